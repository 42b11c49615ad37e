package com.almenex.profile.comment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.entity.OrderInfo;
import com.almenex.common.LanguageUtils;

import java.util.ArrayList;
import java.util.List;

public class HotelUnCommentAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private OnHotelUnCommentAdapterListener onHotelUnCommentAdapterListener;
    private Context context;
    private List<OrderInfo> orderList = new ArrayList<OrderInfo>();

    public HotelUnCommentAdapter(Context context, OnHotelUnCommentAdapterListener onHotelUnCommentAdapterListener) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.onHotelUnCommentAdapterListener = onHotelUnCommentAdapterListener;
    }

    /**
     * Replaces the whole list. A null or empty input leaves the adapter empty, and observers are
     * notified in either case.
     */
    public void setData(List<OrderInfo> list) {
        orderList.clear();
        if (!StringUtil.isEmpty(list)) {
            orderList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orderList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final HotelUnCommentViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new HotelUnCommentViewHolder();
            convertView = layoutInflater.inflate(R.layout.my_uncomment_hotel_order_list_item, null);
            viewHolder.hotelNameText = (TextView) convertView.findViewById(R.id.my_uncomment_hotel_order_list_item_hotel_name_tv_id);
            viewHolder.roomInfoText = (TextView) convertView.findViewById(R.id.my_uncomment_hotel_order_list_item_room_info_tv_id);
            viewHolder.topDividerLine = convertView.findViewById(R.id.uncomemnt_top_divider_line);
            viewHolder.toCommentText = (TextView) convertView.findViewById(R.id.tv_to_comment);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HotelUnCommentViewHolder) convertView.getTag();
        }
        viewHolder.toCommentText.setText(LanguageUtils.getText("key.42.4", "评价"));
        OrderInfo order = orderList.get(position);
        // An empty hotel name leaves the text as it was. On a recycled row, this can show the
        // previous order's name.
        if (!StringUtil.isEmpty(order.hotelName)) {
            viewHolder.hotelNameText.setText(order.hotelName);
        }
        setRoomInfo(order, viewHolder.roomInfoText);
        // When there is no listener, no click handler is set. A reused view keeps a handler from
        // an earlier bind only if one was set before.
        if (onHotelUnCommentAdapterListener != null) {
            viewHolder.toCommentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onHotelUnCommentAdapterListener.onCommentClick(position);
                }
            });
        }
        // Only the first row shows the top divider. Visibility is reset on every bind for reused
        // views.
        viewHolder.topDividerLine.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }

    @SuppressLint("SimpleDateFormat")
    private void setRoomInfo(OrderInfo order, TextView roomInfoText) {
        // Concatenates the start date and the room type name with no separator. Either part is
        // skipped when empty.
        String roomInfo = "";

        if (!StringUtil.isEmpty(order.startDateText)) {
            roomInfo += order.startDateText;
        }
        // The emptiness check is on roomType, while the text appended is roomTypeName.
        if (!StringUtil.isEmpty(order.roomType)) {
            roomInfo += order.roomTypeName;
        }
        roomInfoText.setText(roomInfo);
    }

    private class HotelUnCommentViewHolder {
        private View topDividerLine;
        private TextView hotelNameText;
        private TextView roomInfoText;
        private TextView toCommentText;
    }

    /**
     * Receives the adapter position when a row's comment button is tapped.
     */
    public interface OnHotelUnCommentAdapterListener {
        void onCommentClick(int position);
    }
}
