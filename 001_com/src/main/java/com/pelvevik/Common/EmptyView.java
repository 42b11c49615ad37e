/*
 * Placeholder view that inflates the empty_view layout with an image and a title. Each constructor
 * inflates through Init first; only the attribute-set constructor then applies styled attributes
 * for image, title text, title color and background color.
 */
package com.pelvevik.Common;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.R;

public class EmptyView extends LinearLayout {
    private ImageView image = null;
    private TextView title = null;
    private String titletxt;
    private int titleColor;
    private int backgroundColor;

    public EmptyView(Context context) {
        super(context);
        Init(context);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init(context);

        // If an attribute is missing, the title color defaults to color_cccccc and the background
        // to white; an image id of 0 keeps the layout's image. The array is recycled after
        // reading.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.EmptyView);
        int image = array.getResourceId(R.styleable.EmptyView_image, 0);
        if (0 != image) {
            this.image.setImageResource(image);
        }

        titletxt = array.getString(R.styleable.EmptyView_title);
        titleColor = array.getColor(R.styleable.EmptyView_titlecolor, ContextCompat.getColor(context, R.color.color_cccccc));
        backgroundColor = array.getColor(R.styleable.EmptyView_background_color, ContextCompat.getColor(context, R.color.white));
        if (!TextUtils.isEmpty(titletxt)) {
            title.setText(titletxt);
        }
        title.setTextColor(titleColor);
        setBackgroundColor(backgroundColor);
        array.recycle();
    }

    /**
     * This constructor ignores attrs, so XML styling is not applied.
     */
    public EmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Init(context);
    }

    /**
     * A null or empty title is ignored and the previous text stays.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)
                && null != this.title) {
            this.title.setText(title);
        }
    }

    public void setImage(int resId) {
        if (0 != resId) {
            image.setImageResource(resId);
        }
    }

    private void Init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.empty_view, this);
        image = (ImageView) findViewById(R.id.image);
        title = (TextView) findViewById(R.id.title);
    }

    public void setTitleColor(int color) {
        title.setTextColor(color);
    }
}
