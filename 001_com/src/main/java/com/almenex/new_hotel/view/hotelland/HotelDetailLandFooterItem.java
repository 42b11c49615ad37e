/*
 * Shows one group of special services on the hotel detail page as a horizontal carousel with a
 * group title, an icon and a current/total page counter. init wires up a measuring layout manager,
 * a PagerSnapHelper so swipes settle on one item at a time, a HotelLandSpecialServiceAdapter, and
 * a scroll listener that updates the counter. setItemData supplies the group and its list. Once
 * the layout manager reports a height through OnGetHeight, the carousel is resized to its tallest
 * laid-out item, with a 337dp floor.
 */
package com.almenex.new_hotel.view.hotelland;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.R;
import com.almenex.new_hotel.Entity.hotelland.hotellandfootinfo.HoteldetailFooterListInfo;
import com.almenex.new_hotel.adapter.HotelLandSpecialServiceAdapter;
import com.almenex.new_hotel.view.widget.ScrollRecyclerView;
import com.almenex.widget.layoutmanager.MeasureyLinearLayoutManager;
import com.almenex.widget.recycleview.DividerItemDecoration;

public class HotelDetailLandFooterItem extends LinearLayout implements MeasureyLinearLayoutManager.HeightListener {

    private View view;
    private Context context;
    private ScrollRecyclerView recyclerView;
    private HotelLandSpecialServiceAdapter desAdapter;
    private TextView numTv, countTv, title;
    private int dp10;
    private ImageView icon;
    /**
     * The minimum carousel height, in pixels.
     */
    private int dpHeight = 0;
    /**
     * The largest height seen so far; it only grows across OnGetHeight calls.
     */
    private int mHeight = 0;
    private String pageNumStr;

    public HotelDetailLandFooterItem(Context context) {
        super(context);
        init(context);
    }

    public HotelDetailLandFooterItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HotelDetailLandFooterItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        view = View.inflate(context, R.layout.item_hoteldetail_hotellandfooter, this);
        initView();
        initData();
    }

    private void initView() {
        recyclerView = (ScrollRecyclerView) view.findViewById(R.id.item_hoteldetailland_footerrecy);
        numTv = (TextView) view.findViewById(R.id.item_hoteldetailland_footernumtv);
        countTv = (TextView) view.findViewById(R.id.item_hoteldetailland_footercounttv);
        title = (TextView) view.findViewById(R.id.hotel_landfacilitiesname);
        icon = (ImageView) view.findViewById(R.id.hotel_landfacilitiesicon);
    }

    private void initData() {
        dp10 = AppUtils.dip2px(context.getResources(), 10);
        dpHeight = AppUtils.dip2px(context.getResources(), 337);
        MeasureyLinearLayoutManager linearLayoutManager = new MeasureyLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        linearLayoutManager.setHeightListener(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(recyclerView);
        desAdapter = new HotelLandSpecialServiceAdapter(context);
        recyclerView.setAdapter(desAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.HORIZONTAL, dp10, getResources().getColor(R.color.white)));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取第一个完全显示的ItemPosition
                    int last = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    // Positions start at 0, so the first item shows as 1; if no item is fully
                    // visible, the call returns RecyclerView.NO_POSITION (-1) and the counter
                    // shows 0.
                    numTv.setText((last + 1) + "");
                }
            }
        });
    }

    public void setItemData(HoteldetailFooterListInfo item) {
        // Nothing is bound when there is no group or NetworkUtil.isActivityFinishing(context) is
        // true, so in that case no image load or adapter update is started.
        if (item == null || NetworkUtil.isActivityFinishing(context)) {
            return;
        }
        title.setText(item.GroupName);
        Glide.with(context).load(item.GroupIcon).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(icon);
        // With a null list, the counters keep their previous visibility and the adapter keeps its
        // earlier data.
        if (null != item.SpecialServiceList) {
            numTv.setVisibility(View.VISIBLE);
            countTv.setVisibility(View.VISIBLE);
            countTv.setText("/" + item.SpecialServiceList.size());
            // The counter restarts at page 1 of the list size, for example 1 and /4 for four
            // services.
            numTv.setText("1");
            desAdapter.setData(item.SpecialServiceList);
        }
    }

    public void setPageNumStr(String preStr) {
        this.pageNumStr = preStr;
        // desAdapter is created in init, so after construction the page string always reaches the
        // adapter.
        if (desAdapter != null) {
            desAdapter.setPageNumStr(this.pageNumStr);
        }
    }

    @Override
    public void OnGetHeight(int h) {
        // A reported height of 0 leaves the carousel size and the adapter unchanged.
        if (h != 0) {
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                int height = recyclerView.getChildAt(i).getHeight();
                if (mHeight < height) {
                    mHeight = height;
                }
                // Worked example in dp: a first child of 250 sets mHeight to 250, which is then
                // raised to 337 because both values are below the floor; a following child of 280
                // leaves it at 337. A child of 400 sets mHeight to 400, and since that is not
                // below the floor it stays 400.
                if (height < dpHeight && mHeight < dpHeight) {
                    mHeight = dpHeight;
                }
            }
            ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
            layoutParams.height = mHeight;
            recyclerView.setLayoutParams(layoutParams);
            // The adapter receives the reported height h, not the computed mHeight.
            desAdapter.setItemHeight(h);
        }
    }
}
