package com.pelvevik.Common;

import android.widget.ListView;

public class DRTL_ListViewUtil extends ListView {
}
