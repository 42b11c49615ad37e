package com.pelvevik.Common;

import android.widget.TextView;

public class BuilderView extends TextView {
}
