/*
 * A compound view that inflates the search-recommendation layout and keeps references to its title
 * icon, title text, button text and the FlowLayout that holds items. Each constructor ends in
 * init, which does the inflation.
 */
package com.almenex.home.homeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.R;
import com.pelvevik.widget.flow.FlowLayout;

public class CVSearchRecommendModule extends RelativeLayout {

    //title
    private ImageView titleIcon;
    private TextView titleTV;
    private TextView btnTV;

    private FlowLayout itemContentFL;
    private Context mContext;
    public CVSearchRecommendModule(Context context) {
        // The shorter constructors delegate with null attributes and style 0, so init runs once
        // per instance.
        this(context, null);
    }

    public CVSearchRecommendModule(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CVSearchRecommendModule(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CVSearchRecommendModule(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Inflated with no root and then added, so the root's layout_ attributes in the XML are
        // dropped and addView gives it default RelativeLayout params.
        View view = inflate(context, R.layout.cv_search_recommend_module, null);
        titleIcon = (ImageView) view.findViewById(R.id.search_RecommendItem_title_iv);
        titleTV = (TextView)view.findViewById(R.id.search_RecommendItem_title_tv);
        btnTV = (TextView) view.findViewById(R.id.search_RecommendItem_btn_tv);
        itemContentFL = (FlowLayout)view.findViewById(R.id.search_RecommendItem_content_fl);
        addView(view);
    }

    private void setData() {

        // Clears every item view from the flow layout.
        itemContentFL.removeAllViews();

    }

    private TextView getItemTextView() {
        return null;
    }
}
