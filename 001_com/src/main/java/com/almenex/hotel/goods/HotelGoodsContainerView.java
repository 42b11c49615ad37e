/*
 * Shows a horizontal strip of hotel add-on goods under a title and a subtitle whose "%s" is filled
 * with half the room price, and reports the total of the selected goods to a GoodsListener.
 * setHotelGoodsInfo drops goods with no stock, stamps each with its position and a purchase cap
 * from dayCount, and gives the list to GoodsAdapter, which calls back into this view when counts
 * change or "more" is tapped. Tapping more opens HotelGoodsActivity for a result, and
 * onActivityResult loads the returned selection into the adapter. Call setDayCount before
 * setHotelGoodsInfo, because the cap is computed only there.
 */
package com.almenex.hotel.goods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.R;
import com.almenex.util.Logger;
import com.almenex.util.PriceFormatter;
import com.almenex.hotel.goods.adapter.GoodsAdapter;
import com.almenex.hotel.goods.model.GoodsInterceptEnum;
import com.almenex.hotel.goods.model.HotelGoodsInfo;
import com.almenex.hotel.goods.model.HotelGoodsModel;
import com.almenex.hotel.goods.view.HotelGoodsView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HotelGoodsContainerView extends LinearLayout implements GoodsAdapter.GoodsClickListener {

    private View view;

    private Context context;

    private RecyclerView recyclerView;
    private GoodsAdapter adapter;
    private TextView title, subTitle;
    /**
     * Page label forwarded to the adapter; it is still null when initData runs, so setPageNumStr
     * pushes the real value later.
     */
    private String pageNumStr;

    /**
     * Kept with its product list emptied; it goes to HotelGoodsActivity beside the separate goods
     * list.
     */
    private HotelGoodsInfo goodsInfo;
    /**
     * Subtitle template: it starts as the string resource, is replaced by the model's SubTitle in
     * setHotelGoodsInfo, and setRoomPrice fills its "%s".
     */
    private String subStr;

    //原始的商品列表
    private List<HotelGoodsModel> originGoodsList = new ArrayList<>();
    //几晚
    private int dayCount = 1;
    //用于设置显示 房价的一半，向下取整
    private int roomPrice = 0;
    //真实的房价
    private int realRoomPrice = 0;

    //积分支付点数
    private int pointNum;

    public HotelGoodsContainerView(Context context) {
        super(context);
        init(context);
    }

    public HotelGoodsContainerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HotelGoodsContainerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        // Passing this as the root attaches the layout, so view is this container itself and the
        // lookups in initView search its children.
        view = View.inflate(context, R.layout.layout_hotelgoodscontainergridview, this);

        initView();
        initData();
    }

    private void initView() {
        title = view.findViewById(R.id.hotelgoods_title);
        subTitle = view.findViewById(R.id.hotelgoods_subtitle);
        recyclerView = view.findViewById(R.id.hotelgoods_gridrecy);
    }

    private void initData() {
        adapter = new GoodsAdapter(context, 1);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        adapter.setGoodsClickListener(this);
        adapter.setPageNumStr(pageNumStr);
        subStr = context.getString(R.string.hotelgoodssubtitle);

        // The container starts hidden.
        view.setVisibility(GONE);
    }

    // 商品数量 改变的时候
    @Override
    public void onSelectNum() {
        // The total is rebuilt from scratch on every count change as the sum of num × price over
        // the adapter's selected goods.
        List<HotelGoodsModel> list = adapter.getSelectedGoods();
        double money = 0;
        for (int i = 0; i < list.size(); i++) {
            money = PriceFormatter.add(Double.valueOf(money), PriceFormatter.multiply(list.get(i).getNum(), Double.valueOf(list.get(i).getMoney())));
        }
        Logger.log("总金额",money+"");

        if(goodsListener != null){
            goodsListener.onSelectionChanged(list, money);
        }
    }

    @Override
    public void onSelectMore(HotelGoodsView hotelGoodsView) {
        // Only ALICREDIT stops the page from opening; NONE, USEFREECOUPON or a missing listener
        // all go on to onMore.
        if(goodsListener != null && GoodsInterceptEnum.ALICREDIT == goodsListener.checkIntercept(hotelGoodsView)){
            return;
        }
        onMore(hotelGoodsView);
    }

    // 点击了更多 跳转更多页面
    public void onMore(HotelGoodsView hotelGoodsView) {
        Intent intent = new Intent(context, HotelGoodsActivity.class);
        intent.putExtra("test", true);
        Bundle bundle = new Bundle();
        // Snapshot of the adapter's goods, restored by onActivityResult if the page returns no
        // list.
        originGoodsList = adapter.getAllGoods();
        bundle.putSerializable("CHECKGOODSLISTS", (Serializable) adapter.getAllGoods());
        bundle.putSerializable("CHECKGOODSINFO", goodsInfo);
        // The full room price is sent here, not the halved value shown in the subtitle.
        bundle.putSerializable("CHECKROOMMONEY", realRoomPrice);
        if(goodsListener != null){
            // checkIntercept is asked again so the page knows the intercept state; with no
            // listener the extra is absent.
            GoodsInterceptEnum interceptEnum = goodsListener.checkIntercept(hotelGoodsView);
            intent.putExtra("CHECKROOMGOODSCLICK", interceptEnum);
        }
        intent.putExtras(bundle);
        ((AbstractBaseActivity) context).startActivityForResult(intent, BUYGOODSRESPONCECODE);
    }


    public static final int BUYGOODSRESPONCECODE = 10001;
    public GoodsListener goodsListener;

    @Override
    public GoodsInterceptEnum interceptClick(HotelGoodsView hotelGoodsView){
        // Without a listener every click is treated as NONE, meaning not intercepted.
        return goodsListener != null ? goodsListener.checkIntercept(hotelGoodsView) : GoodsInterceptEnum.NONE;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == BUYGOODSRESPONCECODE && resultCode == Activity.RESULT_OK) {
            try {
                if (data != null) {
                    List<HotelGoodsModel> hotelGoods = (List<HotelGoodsModel>) data.getSerializableExtra("CHECKGOODSLISTS");
                    // If no list came back, the snapshot taken in onMore is put back so the strip
                    // is not emptied.
                    if (hotelGoods == null) {
                        hotelGoods = new ArrayList<>();
                        hotelGoods.addAll(originGoodsList);
                    }
                    adapter.updateGoodsList(hotelGoods);
                    // Recomputes the total and notifies the listener with the restored selection.
                    onSelectNum();
                }
            } catch (Exception e) {
            }
        }
    }

    // 设置商品选择监听
    public void setGoodsListener(GoodsListener listener) {
        goodsListener = listener;
    }

    // 设置商品数据
    public void setHotelGoodsInfo(HotelGoodsInfo model) {
        if (model == null || model.getProducts() == null || model.getProducts().size() <= 0) {
            return;
        }
        //过滤剩余库存小于等于0的商品
        Iterator<HotelGoodsModel> iterator = model.getProducts().iterator();
        while(iterator.hasNext()){
            if(iterator.next().getCurrentStock() <= 0){
                iterator.remove();
            }
        }
        for (int i = 0; i < model.getProducts().size(); i++) {
            // 记录位置，并按入住天数设置可购买上限
            model.getProducts().get(i).setSortInt(i);
            model.getProducts().get(i).setRoomDayCount(dayCount);
        }
        originGoodsList = model.getProducts();
        // From here on the model holds an empty list; the goods live only in originGoodsList and
        // the adapter.
        model.setProducts(new ArrayList<HotelGoodsModel>());

        this.goodsInfo = model;
        adapter.setGoodsInfo(
                goodsInfo
        );
        adapter.setOriginGoodsList(originGoodsList);
        title.setText(model.getTitle());
        subStr = model.getSubTitle();
        // Re-runs the subtitle with the new template and the last stored price.
        setRoomPrice(realRoomPrice);
    }

    public void setPointNum(int num){
        pointNum = num;
        adapter.setPointNum(num);
    }

    public void setDayCount(int num) {
        dayCount = num;
        // Zero or negative nights become 1. The new value reaches goods only through a later
        // setHotelGoodsInfo or refreshRoomNum.
        if (dayCount <= 0)
            dayCount = 1;
    }

    // 刷新几晚
    public void refreshRoomNum(int num) {
        if (num <= 0)
            num = 1;
        // The adapter gets rooms × nights, for example 2 rooms × 3 nights = 6; a room count of 0
        // counts as 1.
        adapter.setRoomDayCount(num*dayCount);
    }

    public void setRoomPrice(int price) {
        realRoomPrice = price;
        // The int division already rounds down, so 301 gives 150 and 0 gives 0.
        roomPrice = (int) Math.floor(realRoomPrice/2);
        adapter.setRoomPrice(roomPrice);
        // Every "%s" in the template is replaced by the halved price.
        String str = subStr.replace("%s", roomPrice+"");
        subTitle.setText(str);
    }

    // 刷新用户的商品列表 就恢复原来的
    public void refreshOriginGoods() {
        adapter.restoreOriginGoods();
    }

    public void setPageNumStr(String str) {
        pageNumStr = str;
        adapter.setPageNumStr(str);
    }

    public interface GoodsListener{
        /**
         * Gets the current selection and its total after each count change or returned result.
         */
        void onSelectionChanged(List<HotelGoodsModel> hotelGoods, double price);
        /**
         * Decides whether a goods click is intercepted; ALICREDIT blocks the more page.
         */
        GoodsInterceptEnum checkIntercept(HotelGoodsView hotelGoodsView);
    }
}
