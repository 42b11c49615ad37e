/*
 * A list adapter that shows accident insurance products as rows, each with a name, a description
 * and a selection marker. setData replaces the whole product list and setSelectItem moves the
 * single highlight, and both redraw the list. getView reuses row views through a holder kept in
 * the view tag. It colors the row whose position equals the selected index green and every other
 * row grey.
 */
package com.almenex.hotel.order.bookingsuccess.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.R;
import com.almenex.hotel.order.bookingsuccess.model.AccidentInsuranceProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * ListVIew列表产品选择功能适配器
 *
 */
public class CVInsuranceInfoAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    /**
     * The adapter's own list: setData clears and refills it, so later changes to the list object
     * the caller passed in do not reach the adapter.
     */
    private List<AccidentInsuranceProduct> accidentInsuranceProducts = new ArrayList<>();
    /**
     * Not reset by setData, so an index survives a data change; any value outside 0 to count-1,
     * such as -1, highlights no row.
     */
    private int selectItem = -1; //选中的保险产品序号，-1 为未选中。

    private Context context;
    public CVInsuranceInfoAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * The list is left empty when the helper reports the input empty, and every call ends with a
     * redraw.
     */
    public void setData(List<AccidentInsuranceProduct> list) {
        accidentInsuranceProducts.clear();
        if (!com.pelvevik.Common.CommonUtil.isEmpty(list)) {
            accidentInsuranceProducts.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Only one row can be highlighted, because getView compares each position with this single
     * index.
     */
    public void  setSelectItem(int selectItem){
        this.selectItem = selectItem;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return accidentInsuranceProducts.size();
    }

    @Override
    public Object getItem(int i) {
        return accidentInsuranceProducts.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not follow a product across setData calls.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ItemViewHolder itemViewHolder;
        // Child views are looked up once per new row and kept in the tag, so a reused row gets
        // them back without searching again.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.cv_insurance_info_item, null);
            itemViewHolder = new ItemViewHolder();
            /**保险产品集合容器*/
            itemViewHolder.containerView = view.findViewById(R.id.cv_insurance_info_item_view_id);
            /** 保险产品名称*/
            itemViewHolder.titleTv = (TextView) view.findViewById(R.id.cv_insurance_info_item_title_tv_id);
            /**保险产品内容描述*/
            itemViewHolder.contentTv = (TextView) view.findViewById(R.id.cv_insurance_info_item_content_tv_id);
            /**保险产品选择状态*/
            itemViewHolder.selectStateIv = (ImageView) view.findViewById(R.id.cv_insurance_info_item_select_state_iv_id);
            view.setTag(itemViewHolder);
        } else {
            itemViewHolder = (ItemViewHolder) view.getTag();
        }

        AccidentInsuranceProduct info = accidentInsuranceProducts.get(i);
        // Each branch sets both the background and the icon, so a reused row never keeps the
        // previous row's selection state.
        if (i == selectItem) {
            itemViewHolder.containerView.setBackgroundResource(R.drawable.shape_green_5_corners);
            itemViewHolder.selectStateIv.setImageResource(R.drawable.icon_green_select);
        } else {
            itemViewHolder.containerView.setBackgroundResource(R.drawable.shape_db_5_corners);
            itemViewHolder.selectStateIv.setImageResource(R.drawable.icon_grey_unselect);
        }
        itemViewHolder.titleTv.setText(info.ProductName);
        itemViewHolder.contentTv.setText(info.ProductDetail);
        return view;
    }

    /**
     * 列表项UI辅助类，提高ListView运行效率
     */
    private class ItemViewHolder {
        private View containerView;
        private TextView titleTv;
        private TextView contentTv;
        private ImageView selectStateIv;
    }
}
