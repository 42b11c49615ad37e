/*
 * Builds a home-screen destination section from an ImageItemsMore list. setData clears the inner
 * container and adds one row per entry: a single-image row when countsCurLine is 1, or a two-image
 * row that also takes the next list item when it is 2. The whole view hides itself when the data
 * or its list is null.
 */
package com.almenex.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.pelvevik.R;
import com.almenex.home.entity.ImageItem;
import com.almenex.home.entity.ImageItemsMore;

/**
 * 目的地View
 */
public class CVHomeDestination extends LinearLayout {
    private Context context;
    private LinearLayout rootView;

    public CVHomeDestination(Context context) {
        super(context);
        init(context);
    }

    public CVHomeDestination(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHomeDestination(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.cv_home_destion, this);
        // Rows are added to this inner layout, not to the view itself, so removeAllViews in
        // setData clears only earlier rows.
        rootView = (LinearLayout) findViewById(R.id.fm_home_destinations_layout_id);
    }

    public void setData(ImageItemsMore data) {
        if (data == null || data.imageList == null) {
            this.setVisibility(GONE);
            return;
        }
        this.setVisibility(VISIBLE);
        // Clearing first means repeated calls replace rows instead of adding to them; an empty
        // list leaves a visible but empty section.
        rootView.removeAllViews();

        for (int i = 0; i < data.imageList.size(); i++) {
            ImageItem item = data.imageList.get(i);
            if (item == null) {
                continue;
            }
            if (item.countsCurLine == 1) {//1表示单行一个图片
                CVHomeDestinationOneImgView view = new CVHomeDestinationOneImgView(context);
                view.setData(item);
                rootView.addView(view);
            } else if (item.countsCurLine == 2) { //2表示单行两个图片
                ImageItem itemB = null;
                if (i + 1 < data.imageList.size()) {
                    // The pre-increment uses up the next item as the right image whatever its own
                    // countsCurLine. Counts 1, 2, 5, 1 give a one row, a two row from items 1 and
                    // 2, then a one row; a trailing 2 leaves itemB null.
                    itemB = data.imageList.get(++i);
                }
                CVHomeDestinationTwoImgView view = new CVHomeDestinationTwoImgView(context);
                view.setData(item, itemB);
                rootView.addView(view);
            }
        }
        this.invalidate();
    }
}
