/*
 * Shows a list of hotel goods passed in by intent and returns the user's choice to the caller.
 * onCreate reads the goods list, header info, a click-intercept setting and a money amount from
 * extras, and sorts the goods. It then builds a RecyclerView with header and footer views, plus a
 * title bar. Scrolling feeds a distance to the bar so it follows the header. The confirm button
 * sends the adapter's goods list back with RESULT_OK, and the cancel button finishes without
 * setting a result.
 */
package com.almenex.hotel.goods;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;
import com.almenex.common.TrackUtil;
import com.almenex.hotel.goods.adapter.GoodsAdapter;
import com.almenex.hotel.goods.model.GoodsInterceptEnum;
import com.almenex.hotel.goods.model.HotelGoodsInfo;
import com.almenex.hotel.goods.model.HotelGoodsModel;
import com.almenex.hotel.goods.view.HotelGoodsFooterView;
import com.almenex.hotel.goods.view.HotelGoodsHeaderView;
import com.almenex.hotel.goods.view.HotelGoodsView;
import com.almenex.model.CommonBarLayoutInfo;
import com.almenex.util.Logger;
import com.almenex.widget.CommonBarView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 *酒店商品页
 */
public class HotelGoodsActivity extends AbstractBaseActivity implements GoodsAdapter.GoodsClickListener {
    private GoodsAdapter adapter;
    private RecyclerView recyclerView;
    private CommonBarView barView;
    private HotelGoodsHeaderView headerView;
    private HotelGoodsFooterView footerView;

    private HotelGoodsInfo goodsInfo;
    private List<HotelGoodsModel> goodsList = new ArrayList<>();
    private int titleBarHeight = 0;
    private int checkRoomMoney = 0;
    private int defaultSpan = 1;
    /**
     * interceptClick returns this for every goods view; it becomes NONE when the extra is missing.
     */
    private GoodsInterceptEnum interceptEnum;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Page number that prefixes tracking events and is passed to the adapter; it is set before
        // any views are built.
        pageNumStr = "829";
        setContentView(R.layout.activity_hotel_goods);
        recyclerView = (RecyclerView) findViewById(R.id.layout_hotelgoods_goodsrv);
        barView = (CommonBarView)findViewById(R.id.layout_hotelgoods_goodsbar);
        headerView = new HotelGoodsHeaderView(context);
        footerView = new HotelGoodsFooterView(context);
        // Extras keyed CHECKGOODSLISTS, CHECKGOODSINFO, CHECKROOMGOODSCLICK and CHECKROOMMONEY.
        // The list and enum get defaults when missing, goodsInfo may stay null, and the money
        // defaults to 0.
        goodsList = (List<HotelGoodsModel>) getIntent().getSerializableExtra("CHECKGOODSLISTS");
        goodsInfo = (HotelGoodsInfo) getIntent().getSerializableExtra("CHECKGOODSINFO");
        interceptEnum = (GoodsInterceptEnum) getIntent().getSerializableExtra("CHECKROOMGOODSCLICK");
        if (interceptEnum == null) interceptEnum = GoodsInterceptEnum.NONE;
        checkRoomMoney = getIntent().getIntExtra("CHECKROOMMONEY",0);
        if (goodsList == null)  goodsList = new ArrayList<>();
        // Sorts in place in ascending getSortInt order before the adapter receives the list.
        Collections.sort(goodsList, new Comparator<HotelGoodsModel>() {
            @Override
            public int compare(HotelGoodsModel o1, HotelGoodsModel o2) {
                return o1.getSortInt() - o2.getSortInt();
            }
        });
        initList();
        initBar();
    }

    private void initBar() {
        //绘制标题栏
        titleBarHeight = AppUtils.dip2px(context.getResources(),145);
        barView.setBuild(new CommonBarLayoutInfo().setTitle("选择更多").setRightStr("确定")
                .setLeftRs("取消").setLeftShow(true).setListener(createBarListener())
                .setEndAlpha(0x99).setMaxHeight(145).setLineShow(true));
    }

    private void initList() {
        adapter = new GoodsAdapter(context,2);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        adapter.setPageNumStr(pageNumStr);
        adapter.setGoodsClickListener(this);
        // Header icon and text are set only when info came with the intent; the header is added
        // either way.
        if (goodsInfo!=null)headerView.setData(goodsInfo.getMoreIcon(),goodsInfo.getMoreText());
        adapter.setHeaderView(headerView);
        adapter.setFooterView(footerView);
        // checkRoomMoney / 2 is already integer division, so the limit is half rounded down; 301
        // gives 150.
        int over = (int) Math.floor(checkRoomMoney/2);
        adapter.setMoneyLimit(over);
        adapter.setData(goodsList);
        //修改标题栏
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any exception, such as a different layout manager, is swallowed, and the bar is
                // left unchanged for that scroll.
                try {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // 在屏幕中第一个可见 item 的位置
                    int pos_first = layoutManager.findFirstVisibleItemPosition();
                    // 获取可视的第一个view
                    View itemView = layoutManager.findViewByPosition(pos_first);
                    // While the header is the first visible item, the depth follows its offset:
                    // position 0 with top -40 gives 40.
                    if (itemView != null && itemView instanceof HotelGoodsHeaderView) {
                        // 获得每个成员的高度
                        int item_height = itemView.getHeight();
                        // 获得该项到RecyclerView顶部的距离
                        int recycler_top = itemView.getTop();
                        // 计算出滚动距离(第一个可见项的位置*每个成员的高度-该项到RecyclerView顶部的距离)
                        int depth = pos_first * item_height - recycler_top;
                        barView.setScollview(depth);
                        Logger.log("滑动距离0", depth + "");
                    } else {
                        Logger.log("滑动距离1", titleBarHeight + "");
                        // Once the header has scrolled out, the bar gets a depth 100 pixels past
                        // its full height.
                        barView.setScollview(titleBarHeight + 100);
                    }
                }catch (Exception e){}
            }
        });
    }


    @Override
    public GoodsInterceptEnum interceptClick(HotelGoodsView goodsView) {
        // Gives the same answer for every goods view: the value read in onCreate.
        return interceptEnum;
    }
    @Override
    public void onSelectNum() {
        
    }
    /*是否查看更多*/
    @Override
    public void onSelectMore(HotelGoodsView goodsView) {
        
    }

    /***************************************标题栏*****************************************/
    //页面标题栏监听
    public CommonBarView.BarListener createBarListener(){
        return new CommonBarView.BarListener() {
            @Override
            public void onLeftClick() {
                //返回
                TrackUtil.trackEvent(context, pageNumStr + "002");
                // Tracks event "829002" and closes without calling setResult, so no goods data
                // goes back.
                finish();
            }
            @Override
            public void onRightClick() {
                //确定
                TrackUtil.trackEvent(context, pageNumStr + "001");
                // Tracks event "829001", then returns the adapter's current list under the same
                // key it came in with.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The cast requires the adapter's list to implement Serializable.
                bundle.putSerializable("CHECKGOODSLISTS", (Serializable) adapter.getGoodsList());
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onTitleClick() {

            }
        };
    }
}
