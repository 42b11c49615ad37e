package com.pelvevik.widget.popupwindow;

import android.widget.PopupWindow;

public class CVCommonDismissDialogPopupWindow extends PopupWindow {
}
