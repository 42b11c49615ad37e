package com.pelvevik.widget;

import android.widget.PopupWindow;

public class MyPopupWindow extends PopupWindow {
}
