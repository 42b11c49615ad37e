/*
 * Builds one search-screen section entirely in code: a title row with icon, title and right-hand
 * text button, and below it a LineFlowLayout of rounded TextView chips, one per SearchItem.
 * setData configures the section and fills chips from offsetIndex 0. The flow layout's line limit
 * decides how many chips appear, and its getShowCount drives paging. isBtnClear picks the right
 * button's job: either wipe the chips, the list and a stored preference and hide the section, or
 * advance offsetIndex through newNext to show the next batch. data, offsetIndex, isBtnClear and
 * itemClick are shared by these paths.
 */
package com.almenex.home.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;
import com.almenex.home.model.SearchItem;
import com.almenex.widget.flowlinesize.LineFlowLayout;

import java.util.List;

public class CVSearchRecommendItemView extends RelativeLayout {

    private Context ctx;
    /**
     * Right button mode: true clears history, false pages to the next batch.
     */
    private boolean isBtnClear = false;
    private ImageView titleIcon;
    private TextView titleTV;
    /**
     * Index into data of the first chip shown; newNext advances it and every data replacement
     * resets it to 0.
     */
    private int offsetIndex;
    private LineFlowLayout flowLayout;
    private MarginLayoutParams itemParams;
    private View.OnClickListener itemClick;
    private TextView rightBtnTV;
    private List<SearchItem> data;
    private String histroryKey;

    public CVSearchRecommendItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public CVSearchRecommendItemView(Context context) {
        this(context, null);
    }

    public CVSearchRecommendItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CVSearchRecommendItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.ctx = context;

        RelativeLayout titleLayout = new RelativeLayout(ctx);
        // The id lets flowLayout be placed BELOW this row by a RelativeLayout rule.
        titleLayout.setId(R.id.search_recommend_title_rl);
        addView(titleLayout, new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

        rightBtnTV = new TextView(ctx);
        rightBtnTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        rightBtnTV.setTextColor(ContextCompat.getColor(ctx, R.color.color_999999));
        rightBtnTV.setGravity(Gravity.CENTER);
        // The button starts disabled with no listener; setData reads its enabled state to decide
        // whether initRightClickListener still has to run.
        rightBtnTV.setEnabled(false);
        rightBtnTV.setVisibility(GONE);
        int rightHPadding = getResources().getDimensionPixelSize(R.dimen.dp10);
        int rightVPadding = getResources().getDimensionPixelSize(R.dimen.dp5);
        rightBtnTV.setPadding(rightHPadding, rightVPadding, rightHPadding, 0);
        LayoutParams rightLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightLP.addRule(RelativeLayout.CENTER_VERTICAL);
        titleLayout.addView(rightBtnTV, rightLP);

        LayoutParams titleIconLP = new LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.dp14),
                getResources().getDimensionPixelSize(R.dimen.dp14));
        titleIcon = new ImageView(ctx);
        titleIconLP.addRule(RelativeLayout.CENTER_VERTICAL);
        titleLayout.addView(titleIcon, titleIconLP);

        titleTV = new TextView(ctx);
        titleTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleTV.setTextColor(ContextCompat.getColor(ctx, R.color.color_333333));
        LayoutParams titleLP = new LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        titleLP.addRule(RelativeLayout.CENTER_VERTICAL);
        // The 20dp left margin puts the title after the 14dp icon, which sits at the row's start
        // with no margin.
        titleLP.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp20);
        titleLayout.addView(titleTV, titleLP);

        LayoutParams flowLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        flowLayout = new LineFlowLayout(ctx);
        flowLP.topMargin = getResources().getDimensionPixelSize(R.dimen.dp4);
        flowLP.addRule(RelativeLayout.BELOW, R.id.search_recommend_title_rl);
        addView(flowLayout, flowLP);

        // This one params object is passed to every chip, so all chips share the same right and
        // top spacing.
        itemParams = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        itemParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp10);
        itemParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp12);

        setPadding(getResources().getDimensionPixelSize(R.dimen.dp15), 0, getResources().getDimensionPixelSize(R.dimen.dp5), 0);

    }

    private void initRightClickListener() {
        rightBtnTV.setEnabled(true);
        rightBtnTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBtnClear) {
                    if (flowLayout != null) {
                        flowLayout.removeAllViews();
                    }
                    if (data != null) {
                        data.clear();
                    }
                    // Writes null under the set history key, or "searchHistoryV2" when none was
                    // set; the list cleared above is the same object that setData or
                    // updateItemData received.
                    PreferenceUtils.putString(histroryKey != null ? histroryKey : "searchHistoryV2", null);
                    setVisibility(GONE);
                } else {
                    newNext();
                }
            }
        });
    }

    /**
     * Swaps in a new list and restarts at the first chip, keeping the current title, button and
     * click handler; an empty list is ignored and the old chips stay.
     */
    public void updateItemData(List<SearchItem> historyLabels) {
        if (StringUtil.isEmpty(historyLabels)) return;
        data = historyLabels;
        offsetIndex = 0;
        setItemData(data);
        setVisibility(VISIBLE);
    }

    public void setData(String categoryIconNormal,
                        String categoryName,
                        List<SearchItem> list,
                        int lineCount,
                        String desc,
                        boolean isBtnClear,
                        View.OnClickListener onclick) {
        if (StringUtil.isEmpty(list)) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);

        this.data = list;
        this.isBtnClear = isBtnClear;
        this.itemClick = onclick;
        Glide.with(ctx).load(categoryIconNormal)
                .placeholder(isBtnClear ? R.drawable.ic_search_recommend_history : R.drawable.ic_search_result_item_def)
                .dontTransform()
                .dontAnimate()
                .into(titleIcon);
        if (StringUtil.isBlank(categoryName)) {
            titleTV.setVisibility(GONE);
        } else {
            titleTV.setVisibility(VISIBLE);
            titleTV.setText(categoryName);
        }

        if (StringUtil.isBlank(desc)) {
            rightBtnTV.setVisibility(GONE);
            rightBtnTV.setEnabled(false);
        } else {
            rightBtnTV.setText(desc);
            rightBtnTV.setVisibility(VISIBLE);
            // A blank desc disables the button, so the next non-blank desc installs the listener
            // again through this check.
            if (!rightBtnTV.isEnabled()) {
                initRightClickListener();
            }
        }
        flowLayout.setMaxLineNumber(lineCount);

        offsetIndex = 0;
        setItemData(data);
        if (!isBtnClear) {
            if (rightBtnTV.getVisibility() == VISIBLE) {
                // getShowCount depends on the chips having been laid out, so the check is posted
                // to run after layout; if every item shows on the first page there is nothing to
                // page to and the button is hidden.
                flowLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (data.size() == flowLayout.getShowCount()) {
                            rightBtnTV.setVisibility(GONE);
                            rightBtnTV.setEnabled(false);
                        }
                    }
                });

            }
        }
    }

    private void setItemData(List<SearchItem> list) {

        if (StringUtil.isEmpty(list)) return;
        if (flowLayout.getChildCount() > 0) {
            flowLayout.removeAllViews();
        }

        int hPadding = getResources().getDimensionPixelSize(R.dimen.dp13);
        int vPadding = getResources().getDimensionPixelSize(R.dimen.dp6);

        for (SearchItem item : list) {
            // Null items and items with a blank display name get no chip.
            if (item == null || StringUtil.isBlank(item.getDisplayName())) continue;
            // Each item is stamped with the current title text, so the item read back from a
            // chip's tag carries its section name.
            item.setCategoryName(titleTV.getText().toString());
            TextView view = new TextView(ctx);
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            // The item's own colour string is parsed only when AppUtils.isValidColor accepts it;
            // otherwise the default 333333 colour is used.
            view.setTextColor((AppUtils.isValidColor(item.getNameColor())) ? Color.parseColor(item.getNameColor()) : ContextCompat.getColor(ctx, R.color.color_333333));
            view.setPadding(hPadding, vPadding, hPadding, vPadding);
            view.setText(StringUtils.truncate(item.getDisplayName(), 10));
            view.setBackgroundResource(R.drawable.shape_solid_f8f8f8_50_corners);
            // All chips share one listener; the item stored by setTag below is how a click tells
            // them apart.
            view.setOnClickListener(itemClick);
            view.setTag(item);
            flowLayout.addView(view, itemParams);
        }
    }

    private void newNext() {
        // Example: 20 items, 8 shown per page: offset goes 0, 8, 16; if the last page shows 4, 16
        // + 4 = 20 is not below the size, so offset wraps to 0 and the first batch returns.
        offsetIndex = offsetIndex + flowLayout.getShowCount();
        if (offsetIndex >= data.size()) {
            offsetIndex = 0;
        }
        // Only the tail from offsetIndex is passed; the line limit decides how many of those chips
        // actually show.
        setItemData(this.data.subList(offsetIndex, data.size()));
    }

    /**
     * Chooses the preference key the clear button wipes; without it the default key is used.
     */
    public void setHistroryKey(String key) {
        this.histroryKey = key;
    }
}
