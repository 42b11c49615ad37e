/*
 * Reshapes each page of this ViewPager while it scrolls, according to the selected
 * TransitionEffect, and can wrap each page in an OutlineContainer. Both constructors and
 * setTransitionEffect install a PageTransformer that calls transform. transform first resets the
 * page's alpha, rotations, scales and translation, then applies the effect for offsets strictly
 * between -1 and 1. The adapter registers its page objects with setObjectForPosition, so
 * findViewFromObject can map a position back to its view, stepping out to the outline frame when
 * addView wrapped the page.
 */
package com.pelvevik.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * A ViewPager that animates the change of page with one of the {@link TransitionEffect}s, can
 * fade the pages as they go and can put an outline round each page. Its adapter tells it which
 * object stands for which position ({@link #setObjectForPosition}).
 */
public class JazzyViewPager extends ViewPager {

    /** The page changes it can draw (the names of the jazzy_effects array). */
    public enum TransitionEffect {
        Standard, Tablet, CubeIn, CubeOut, FlipVertical, FlipHorizontal, Stack, ZoomIn, ZoomOut, RotateUp, RotateDown, Accordion
    }

    /**
     * Maps each position to its page object and is filled by the adapter. Entries are never
     * removed here, so a position keeps its last object until it is overwritten.
     */
    private final Map<Integer, Object> objects = new HashMap<Integer, Object>();
    private TransitionEffect effect = TransitionEffect.Standard;
    private boolean fadeEnabled;
    private boolean outlineEnabled;
    /**
     * Defaults to opaque white. It is read only when addView wraps a page, so changing it later
     * leaves existing outlines as they are.
     */
    private int outlineColor = 0xffffffff;

    public JazzyViewPager(Context context) {
        super(context);
        applyEffect();
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyEffect();
    }

    public void setTransitionEffect(TransitionEffect effect) {
        // A null effect falls back to Standard, which only resets the page and fades it.
        this.effect = effect != null ? effect : TransitionEffect.Standard;
        applyEffect();
    }

    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
    }

    public void setOutlineEnabled(boolean enabled) {
        outlineEnabled = enabled;
    }

    public void setOutlineColor(int color) {
        outlineColor = color;
    }

    public void setObjectForPosition(Object obj, int position) {
        objects.put(position, obj);
    }

    /** The view added for the position (its outline frame, when outlines are on). */
    public View findViewFromObject(int position) {
        Object obj = objects.get(position);
        if (!(obj instanceof View))
            return null;
        View view = (View) obj;
        if (view.getParent() instanceof OutlineContainer)
            return (View) view.getParent();
        return view;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Only pages are wrapped. Decor views are added as they are, and so is a child that is
        // already an OutlineContainer, so no page is ever wrapped twice.
        if (outlineEnabled && !(child instanceof OutlineContainer) && isPage(child)) {
            OutlineContainer container = new OutlineContainer(getContext());
            container.setOutlineColor(outlineColor);
            container.addView(child);
            super.addView(container, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    private boolean isPage(View child) {
        // A child whose layout params are not this pager's LayoutParams counts as a page. One with
        // pager params is a page unless it is marked isDecor.
        return !(child.getLayoutParams() instanceof LayoutParams) || !((LayoutParams) child.getLayoutParams()).isDecor;
    }

    private void applyEffect() {
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                transform(page, position);
            }
        });
    }

    /** position: 0 the page in view, -1 one page to the left, 1 one to the right. */
    void transform(View page, float position) {
        float abs = Math.abs(position);
        // With fade on, alpha falls linearly with the offset: position -0.25 gives 0.75. Pages a
        // full page or more away stay opaque.
        page.setAlpha(fadeEnabled && abs < 1 ? 1 - abs : 1f);
        // Every property is reset on each call, so nothing from an earlier frame or a previous
        // effect lingers.
        page.setRotation(0);
        page.setRotationX(0);
        page.setRotationY(0);
        page.setScaleX(1);
        page.setScaleY(1);
        page.setTranslationX(0);
        // Pages a full page or more away keep these reset values.
        if (abs >= 1)
            return;
        int w = page.getWidth();
        int h = page.getHeight();
        switch (effect) {
            case Tablet:
                page.setRotationY(30 * position);
                break;
            case CubeIn:
                // The page rotates about its edge nearest the current page. A right-hand page at
                // position 0.5 pivots on its left edge and turns -45°.
                page.setPivotX(position > 0 ? 0 : w);
                page.setRotationY(-90 * position);
                break;
            case CubeOut:
                page.setPivotX(position < 0 ? w : 0);
                page.setRotationY(90 * position);
                break;
            case FlipVertical:
                page.setTranslationX(-position * w);
                page.setRotationX(180 * position);
                // The flip hides the page once it is more than half turned, for example past 90°
                // at position 0.5. The translation keeps the page over the centre while it turns.
                page.setVisibility(abs < 0.5f ? VISIBLE : INVISIBLE);
                break;
            case FlipHorizontal:
                page.setTranslationX(-position * w);
                page.setRotationY(180 * position);
                page.setVisibility(abs < 0.5f ? VISIBLE : INVISIBLE);
                break;
            case Stack:
                // Only the incoming page on the right is pulled back over the current page. The
                // page on the left scrolls away as usual.
                if (position > 0)
                    page.setTranslationX(-position * w);
                break;
            case ZoomIn:
                // ZoomIn shrinks a leaving page, to 0.7 at offset 0.3. ZoomOut grows it, to 1.3 at
                // the same offset.
                page.setScaleX(1 - abs);
                page.setScaleY(1 - abs);
                break;
            case ZoomOut:
                page.setScaleX(1 + abs);
                page.setScaleY(1 + abs);
                break;
            case RotateUp:
                page.setPivotX(w / 2f);
                page.setPivotY(0);
                page.setRotation(-15 * position);
                break;
            case RotateDown:
                page.setPivotX(w / 2f);
                page.setPivotY(h);
                page.setRotation(15 * position);
                break;
            case Accordion:
                page.setPivotX(position < 0 ? 0 : w);
                // The page is squeezed towards its outer edge: position -0.4 pivots on the left
                // edge with scale 0.6.
                page.setScaleX(position < 0 ? 1 + position : 1 - position);
                break;
            default:
                break;
        }
        // Only the flips change visibility inside the switch, so every other effect must show the
        // page again after a flip effect has hidden it.
        if (effect != TransitionEffect.FlipVertical && effect != TransitionEffect.FlipHorizontal)
            page.setVisibility(VISIBLE);
    }
}
