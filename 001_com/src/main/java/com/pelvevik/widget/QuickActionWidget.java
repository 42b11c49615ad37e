package com.pelvevik.widget;

import android.widget.PopupWindow;

public abstract class QuickActionWidget extends PopupWindow {
}
