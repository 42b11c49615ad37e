/*
 * Draws a rating as a horizontal row of star images built once in the constructor from styled
 * attributes. setStar caps the value at 5, reports it to the listener, fills whole stars, empties
 * the rest, then picks one of five partial-star drawables for the fractional part. The drawable
 * setters only change fields, so new drawables appear at the next setStar call, and starImageSize
 * is read only while the constructor builds the row.
 */
package com.almenex.new_hotel.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvevik.R;

import java.math.BigDecimal;

public class RatingBarView extends LinearLayout {
    /**
     * starStep holds the last value given to setStar, after the cap at 5.
     */
    private float starImageSize, starPadding, starStep;
    private int starCount;
    private Drawable starEmptyDrawable, starFillDrawable, starHalfDrawable;
    private boolean mClickable;
    private StepSize stepSize;
    private OnRatingChangeListener onRatingChangeListener;

    public void setStarHalfDrawable(Drawable starHalfDrawable) {
        this.starHalfDrawable = starHalfDrawable;
    }

    public void setStarFillDrawable(Drawable starFillDrawable) {
        this.starFillDrawable = starFillDrawable;
    }

    public void setStarEmptyDrawable(Drawable starEmptyDrawable) {
        this.starEmptyDrawable = starEmptyDrawable;
    }

    @Override
    public void setClickable(boolean clickable) {
        this.mClickable = clickable;
    }

    public void setOnRatingChangeListener(
            OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    public void setStarImageSize(float starImageSize) {
        this.starImageSize = starImageSize;
    }

    public void setStepSize(StepSize stepSize) {
        this.stepSize = stepSize;
    }

    public RatingBarView(Context context) {
        this(context, null);
    }

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(HORIZONTAL);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RatingBarView);
        // Dimension defaults are raw pixels, 20 for size and 10 for padding; without attributes
        // the row has five stars and a value of 1.0.
        starImageSize = array.getDimension(R.styleable.RatingBarView_starImageSize, 20);
        starPadding = array.getDimension(R.styleable.RatingBarView_starPadding, 10);
        starStep = array.getFloat(R.styleable.RatingBarView_starStep, 1.0f);
        // fromStep throws for any value other than 0 or 1; the default of 1 maps to Full.
        stepSize = StepSize.fromStep(array.getInt(R.styleable.RatingBarView_stepSize, 1));
        starCount = array.getInteger(R.styleable.RatingBarView_starCount, 5);
        starEmptyDrawable = array.getDrawable(R.styleable.RatingBarView_starEmpty);
        starFillDrawable = array.getDrawable(R.styleable.RatingBarView_starFill);
        starHalfDrawable = array.getDrawable(R.styleable.RatingBarView_starHalf);
        mClickable = array.getBoolean(R.styleable.RatingBarView_clickable, true);
        array.recycle();
        // Children are created only here, so starCount fixes how many stars setStar can index.
        for (int i = 0; i < starCount; i++) {
            ImageView imageView = getStarImageView();
            imageView.setImageDrawable(starEmptyDrawable);
            addView(imageView);
        }
        // This runs before a listener can be attached, so the initial value is not reported.
        setStar(starStep);
    }

    private ImageView getStarImageView() {
        ImageView imageView = new ImageView(getContext());
        LinearLayout.LayoutParams params = new LayoutParams(
                Math.round(starImageSize), Math.round(starImageSize));
        // Each star, including the last, gets starPadding as a right margin.
        params.setMargins(0, 0, Math.round(starPadding), 0);
        imageView.setLayoutParams(params);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageDrawable(starEmptyDrawable);
        imageView.setMinimumWidth(10);
        imageView.setMaxHeight(10);
        return imageView;
    }


    public void setStar(float starStep) {
        // The cap is the fixed 5, not starCount.
        if (starStep >= 5) {
            starStep = 5;
        }
        if (onRatingChangeListener != null) {
            // The listener receives the capped value before the stars are redrawn.
            onRatingChangeListener.onRatingChanged(starStep);
        }
        this.starStep = starStep;
        int full = (int) starStep;
        // Subtracting through decimal strings keeps the fraction exact. For 3.7, float subtraction
        // gives about 0.70000005, which would fail the <=0.7 test; BigDecimal gives 0.7 and
        // selects cellstar7.
        Float withoutFullPortion = new BigDecimal(Float.toString(starStep)).subtract(new BigDecimal(Integer.toString(full))).floatValue();
        for (int i = 0; i < full; i++) {
            ImageView imageView = (ImageView) getChildAt(i);
            imageView.setImageDrawable(starFillDrawable);
        }
        // Resetting every star from full onward clears stars filled by an earlier, higher value.
        for (int i = full; i < starCount; i++) {
            ImageView imageView = (ImageView) getChildAt(i);
            imageView.setImageDrawable(starEmptyDrawable);
        }
        // Fractions up to 0.2 give cellstar2, up to 0.4 cellstar4, exactly 0.5 cellstar5, then up
        // to 0.7 cellstar7 and up to 0.9 cellstar9. For 2.45 the fraction is 0.45, which shows
        // cellstar7; a fraction above 0.9 leaves that star empty.
        if (withoutFullPortion > 0 && withoutFullPortion <=0.2f) {
            ImageView imageView = (ImageView) getChildAt(full);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.hoteldetail_cellstar2));
        } else if (withoutFullPortion > 0 && withoutFullPortion <=0.4f) {
            ImageView imageView = (ImageView) getChildAt(full);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.hoteldetail_cellstar4));
        } else if (withoutFullPortion == 0.5) {
            ImageView imageView = (ImageView) getChildAt(full);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.hoteldetail_cellstar5));
        } else if (withoutFullPortion > 0 && withoutFullPortion <=0.7) {
            ImageView imageView = (ImageView) getChildAt(full);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.hoteldetail_cellstar7));
        } else if (withoutFullPortion > 0 && withoutFullPortion <=0.9) {
            ImageView imageView = (ImageView) getChildAt(full);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.hoteldetail_cellstar9));
        }

    }


    public interface OnRatingChangeListener {
        void onRatingChanged(float ratingCount);
    }


    public enum StepSize {
        Half(0),
        Full(1);

        int step;

        StepSize(int step) {
            this.step = step;
        }

        /**
         * Linear search over the two constants by their step value.
         */
        public static StepSize fromStep(int step) {
            for (StepSize e : StepSize.values()) {
                if (e.step == step) {
                    return e;
                }
            }
            throw new IllegalArgumentException();
        }

    }
}
