package com.almenex.widget.recycleview;

/**
 * The item animator without change animations (see CustomItemAnimator).
 */
public class RecycleItemAnimator extends CustomItemAnimator {
}
