/*
 * Lists room counts from 1 to maxRoomNum to pick from, marking the currently chosen count with an
 * icon and a highlight colour. setData takes all four values at once and redraws. getView derives
 * each row's label from its position and writes one description line that is the same for every
 * row. Rows are addressed by position only, as getItem returns null.
 */
package com.almenex.hotel.fillorder.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.R;

public class HotelOrderSelectedRoomNumAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    private Context context;
    /**
     * Number of rows; the row at position i stands for i + 1 rooms.
     */
    private int maxRoomNum;
    private boolean isOneSelf;
    /**
     * One-based: a value of 2 highlights the row at position 1, and 0 highlights none.
     */
    private int selectRoomNum;
    private int lastRoomNum;

    public HotelOrderSelectedRoomNumAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setData(int maxRoomNum, boolean isOneSelf, int selectRoomNum, int lastRoomNum) {
        this.maxRoomNum = maxRoomNum;
        this.isOneSelf = isOneSelf;
        this.selectRoomNum = selectRoomNum;
        this.lastRoomNum = lastRoomNum;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return maxRoomNum;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RoomNumViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cv_hz_fill_order_selecte_room_num_item,null);
            holder = new RoomNumViewHolder();
            holder.stateIcon = (ImageView) convertView.findViewById(R.id.cvHzFillOrderSelectRoomNumItemStateIv);
            holder.roomNumTv = (TextView) convertView.findViewById(R.id.cvHzFillOrderSelectRoomNumTv);
            holder.roomDesTv = (TextView) convertView.findViewById(R.id.cvHzFillOrderSelectRoomNumDesTv);
            convertView.setTag(holder);
        } else {
            holder = (RoomNumViewHolder) convertView.getTag();
        }

        if (position == selectRoomNum - 1) {
            holder.stateIcon.setVisibility(View.VISIBLE);
            holder.roomNumTv.setTextColor(ContextCompat.getColor(context, R.color.color_common_purple));
        } else {
            // INVISIBLE keeps the icon's space, so labels in selected and unselected rows stay
            // aligned.
            holder.stateIcon.setVisibility(View.INVISIBLE);
            holder.roomNumTv.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
        }

        // The string resource holds a ${roomNum} placeholder that is replaced with the one-based
        // count, so position 2 shows 3.
        holder.roomNumTv.setText(context.getResources().getString(R.string.str_498).replace("${roomNum}", (position + 1) + ""));

        // The description depends only on the setData values, never on position. Checks run in
        // order and the first match wins. With no match the text is empty, which also wipes text a
        // recycled row showed before.
        String desStr = "";
        if (maxRoomNum == 1 && isOneSelf) {
            desStr = context.getResources().getString(R.string.str_521);
        } else if (lastRoomNum == 1) {
            desStr = context.getResources().getString(R.string.str_520);
        } else if (maxRoomNum == 1) {
            desStr = context.getResources().getString(R.string.str_522);
        }

        holder.roomDesTv.setText(desStr);

        return convertView;
    }

    private class RoomNumViewHolder {
        private ImageView stateIcon;
        private TextView roomNumTv;
        private TextView roomDesTv;
    }
}
