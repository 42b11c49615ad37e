package com.pelvevik.Common;

import android.view.animation.Animation;

public class Rotate3dAnimation extends Animation {
}
