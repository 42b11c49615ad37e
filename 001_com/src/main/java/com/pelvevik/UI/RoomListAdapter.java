/*
 * Builds the rows of a hotel room-type list. Each row shows the cheapest offer of a room type in a
 * fixed main section. Below it, a container is rebuilt on every bind with an optional
 * points-purchase row and one row per extra detail offer. Views that act on a tap carry their
 * room, detail and points flag as keyed tags, and the shared onClick and onTouch handlers read
 * those tags back and pass them to the reserving or item-touch listener.
 */
package com.pelvevik.UI;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.R;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.HotelRoomDetail;
import com.pelvevik.entity.HotelRooms;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

/**
 * 房型列表适配器
 */
@NBSInstrumented
public class RoomListAdapter extends BaseAdapter implements View.OnClickListener, View.OnTouchListener {
    /**
     * getCount and getItem index the list directly, so it must be non-null whenever the adapter is
     * queried.
     */
    private List<HotelRooms> list = null;
    LayoutInflater inflater;
    private Context context;

    private OnItemTouchListener onItemTouchListener;
    private OnReservingListener onReservingListener = null;

    public RoomListAdapter(List<HotelRooms> list, Context context) {
        this.list = list;
        // 通过context获取LayoutInflater
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setData(List<HotelRooms> list) {
        // Replaces the list reference and notifies observers so the attached list view calls
        // getView again.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    /**
     * 重写getView方法，完成自定义布局
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // 首先判断convertView是否为空 如果为空则使用自定义布局初始化convertView
        RoomViewHolder holder = null;
        // A new row is inflated, and its two containers cached in a holder, only when no view is
        // offered. A reused view takes the holder from its tag.
        if (null == convertView) {
            holder = new RoomViewHolder();
            convertView = inflater.inflate(R.layout.roomlist_item, null);
            holder.mainRoomLayout = (RelativeLayout) convertView.findViewById(R.id.main_room_lay);
            holder.otherRoomLayout = (LinearLayout) convertView.findViewById(R.id.other_room_lay);
            convertView.setTag(holder);
        } else {
            holder = (RoomViewHolder) convertView.getTag();
        }

        HotelRooms room = list.get(position);
        // 根据最便宜房型初始化
        initRoomItem(room, room.Cheapest, true, holder.mainRoomLayout);
        // The container is hidden when nothing was added, for example with zero points and no
        // details.
        if (addOtherRoom(room, holder.otherRoomLayout)) {
            holder.otherRoomLayout.setVisibility(View.VISIBLE);
        } else {
            holder.otherRoomLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    private boolean addOtherRoom(HotelRooms room, LinearLayout otherRoomLayout) {
        // Clearing first is needed because a recycled row still holds the child rows of the room
        // it showed before, and without this the rows would pile up.
        otherRoomLayout.removeAllViews();
        // The points row is added only for a positive point count. Its tags carry the room and
        // isPoint true but no detail, so listeners receive a null detail.
        if (room.ExchangeRoomPoint > 0) {
            RelativeLayout pointLay = (RelativeLayout) inflater.inflate(R.layout.hotel_room_item_point, null);
            TextView txtPoint = (TextView) pointLay.findViewById(R.id.txtPoint);
            TextView btnPoint = (TextView) pointLay.findViewById(R.id.btnPoint);
            txtPoint.setText(String.valueOf(room.ExchangeRoomPoint));
            btnPoint.setTag(R.id.room, room);
            btnPoint.setTag(R.id.isPoint, true);
            pointLay.setTag(R.id.room, room);
            pointLay.setTag(R.id.isPoint, true);
            pointLay.setOnTouchListener(RoomListAdapter.this);
            btnPoint.setOnClickListener(RoomListAdapter.this);
            otherRoomLayout.addView(pointLay);
            // The separator after the points row is added even when no detail rows follow.
            otherRoomLayout.addView(inflater.inflate(R.layout.solid_line, null));
        }
        RelativeLayout otherRoomLay;
        if (room.Details != null) {
            for (int i = 0; i < room.Details.size(); i++) {
                HotelRoomDetail otherRoom = room.Details.get(i);
                otherRoomLay = (RelativeLayout) inflater.inflate(R.layout.hotel_room_item_other, null);
                initRoomItem(room, otherRoom, false, otherRoomLay);
                otherRoomLayout.addView(otherRoomLay);
                // Separators go only between detail rows: with 2 details and no points, the
                // children are detail, line, detail, which makes 3.
                if (i < room.Details.size() - 1) {
                    otherRoomLayout.addView(inflater.inflate(R.layout.solid_line, null));
                }
            }
        }
        return otherRoomLayout.getChildCount() > 0 ? true : false;
    }

    /**
     * 初始化显示某条房型信息
     *
     * @param isMainRoom 是否主经营房型
     */
    private void initRoomItem(HotelRooms room, HotelRoomDetail hotelRoom, boolean isMainRoom, RelativeLayout roomLay) {
        TextView txtPrice = (TextView) roomLay.findViewById(R.id.txtPrice);
        TextView txtPriceEndDesc = (TextView) roomLay.findViewById(R.id.txtPriceEndDesc);
        TextView txtRoomName = (TextView) roomLay.findViewById(R.id.txtRoomName);
        TextView txtBtnAction = (TextView) roomLay.findViewById(R.id.btnAction);

        txtRoomName.setText(isMainRoom ? room.roomName : hotelRoom.Name);
        // The price text is the same in both branches; only the trailing description is shown, and
        // only when no guest instance exists.
        if (GuestInfo.GetInstance() != null) {
            txtPrice.setText(String.valueOf(hotelRoom.Price));
            txtPriceEndDesc.setVisibility(View.GONE);
        } else {
            txtPrice.setText(String.valueOf(hotelRoom.Price));
            txtPriceEndDesc.setVisibility(View.VISIBLE);
        }
        // The button is reset to its disabled "full" state first, because a recycled view may
        // still be enabled from another room.
        txtBtnAction.setBackgroundResource(R.drawable.full);
        txtBtnAction.setEnabled(false);
        // The button is bookable only when ShowResv and IsBlocked are both false. With ShowResv
        // true it shows RoomStatus_2 and stays disabled.
        if (!hotelRoom.ShowResv && !hotelRoom.IsBlocked) {
            txtBtnAction.setText(context.getResources().getText(R.string.RoomStatus_4));
            txtBtnAction.setBackgroundResource(R.drawable.btnbgpay_bg);
            txtBtnAction.setEnabled(true);
            txtBtnAction.setTag(R.id.room, room);
            txtBtnAction.setTag(R.id.roomDetail, hotelRoom);
            txtBtnAction.setOnClickListener(this);
        } else {
            txtBtnAction.setText(context.getResources().getText(R.string.RoomStatus_2));
        }
        // The whole row carries tags too, so a touch anywhere on it reports the room and detail
        // with no isPoint tag, which reads as false.
        roomLay.setTag(R.id.room, room);
        roomLay.setTag(R.id.roomDetail, hotelRoom);
        roomLay.setOnTouchListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        NBSEventTraceEngine.onClickEventEnter(v, this);
		/* 预订 */
        if (onReservingListener != null) {
            HotelRooms room = (HotelRooms) v.getTag(R.id.room);
            HotelRoomDetail roomDetail = (HotelRoomDetail) v.getTag(R.id.roomDetail);
            // The tag holds a Boolean, so toString followed by parseBoolean gives true for the
            // points button, and a missing tag gives false.
            boolean isPoint = v.getTag(R.id.isPoint) == null ? false : Boolean.parseBoolean(v.getTag(R.id.isPoint).toString());
            onReservingListener.onReserve(room, roomDetail, isPoint);
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // Only the finger-lift action is forwarded. Returning false leaves the event unconsumed,
        // so the touched view's own handling continues.
        if (action == MotionEvent.ACTION_UP) {
            HotelRooms room = (HotelRooms) v.getTag(R.id.room);
            HotelRoomDetail roomDetail = (HotelRoomDetail) v.getTag(R.id.roomDetail);
            boolean isPoint = v.getTag(R.id.isPoint) == null ? false : Boolean.parseBoolean(v.getTag(R.id.isPoint).toString());
            onItemTouchListener.onItemTouched(room, roomDetail, isPoint);
        }
        return false;
    }

    public void setOnItemTouchListener(OnItemTouchListener onItemTouchListener) {
        this.onItemTouchListener = onItemTouchListener;
    }

    public void setOnReservingListener(OnReservingListener onReservingListener) {
        this.onReservingListener = onReservingListener;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored instead of being passed to the base class.
        if (null != observer) {
            super.unregisterDataSetObserver(observer);
        }
    }

    /**
     * Receives a touch on a room row or the points row, with the tags of the touched view.
     */
    public interface OnItemTouchListener {
        /***
         * @param isPoint   是否点击了“积分+现金购买"
         */
        public void onItemTouched(HotelRooms room, HotelRoomDetail hotelRoom, boolean isPoint);
    }

    /**
     * Receives taps on enabled action buttons and on the points button.
     */
    public interface OnReservingListener {
        /**
         * 开始预定某条房间
         *
         * @param isPoint   是否点击了“积分+现金购买"
         */
        public void onReserve(HotelRooms room, HotelRoomDetail hotelRoom, boolean isPoint);
    }

    /**
     * Caches the main section and the other-offers container of one recycled row so getView does
     * not look them up again.
     */
    public class RoomViewHolder {
        private RelativeLayout mainRoomLayout;
        private LinearLayout otherRoomLayout;
    }
}
