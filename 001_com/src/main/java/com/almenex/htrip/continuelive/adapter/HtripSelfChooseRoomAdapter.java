/*
 * Binds SelectRoomInfo items to a list of rooms. Each row shows the room number, a tag text, a
 * flow of small tag labels and a divider that is hidden under the last row. setData copies the
 * given items into the adapter's own list. getView rebuilds the tag labels on every bind, so
 * recycled rows never keep labels from another room.
 */
package com.almenex.htrip.continuelive.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.htrip.continuelive.model.SelectRoomInfo;
import com.almenex.widget.flowlinesize.LineFlowLayout;
import com.almenex.widget.textview.DinalternateBoldTextView;

import java.util.ArrayList;
import java.util.List;

/**
 *  描述：行程助手-在住-选择房间列表
 */

public class HtripSelfChooseRoomAdapter  extends BaseAdapter{

    private LayoutInflater inflater;
    private Context mContext;
    private List<SelectRoomInfo> mRoomSelectList;

    public HtripSelfChooseRoomAdapter(Context context) {
        // The list is created once here and only cleared and refilled afterwards, so the field is
        // never null.
        mRoomSelectList = new ArrayList<>();
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    public void setData(List<SelectRoomInfo> listData) {
        // Clearing and then adding copies the elements, so later changes to the caller's list are
        // not shown until setData is called again. A null or empty argument leaves the list empty.
        mRoomSelectList.clear();
        if (!StringUtil.isEmpty(listData)) {
            mRoomSelectList.addAll(listData);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mRoomSelectList == null ? 0 : mRoomSelectList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when the list is empty. For a non-empty list, a position outside the list
        // still throws from get.
        if (!StringUtil.isEmpty(mRoomSelectList)) {
            return mRoomSelectList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RoomItemHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fm_htrip_self_choose_room_list_item, null);
            holder = new RoomItemHolder();
            holder.roomNumTv = convertView.findViewById(R.id.select_room_item_roomnum);
            holder.tagTv = convertView.findViewById(R.id.select_room_item_tag_text);
            holder.tagsLayout = convertView.findViewById(R.id.selece_room_item_tags_layout);
            holder.dividerView = convertView.findViewById(R.id.divider_dotted);
            convertView.setTag(holder);
        } else {
            holder = (RoomItemHolder) convertView.getTag();
        }

        SelectRoomInfo info = mRoomSelectList.get(position);
        holder.roomNumTv.setText(info.getRoomNo());
        holder.tagTv.setText(info.getTagText());
        // Old labels are removed first because a recycled row still holds the labels of the room
        // it showed before.
        holder.tagsLayout.removeAllViews();

        holder.tagsLayout.setMaxLineNumber(2);
        // One margin object with a 10dp right margin is shared by every label added in the loop
        // below.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dp10);
        // getTags() is called on every pass and must not return null. Entries that StringUtil
        // treats as empty are skipped, so they leave no blank label.
        for (int i = 0; i < info.getTags().size(); i++) {
            if (StringUtil.isEmpty(info.getTags().get(i))) {
                continue;
            }
            TextView textView = new TextView(mContext);
            textView.setBackgroundResource(R.drawable.shape_ededed_1dp_corners);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11f);
            textView.setTextColor(ContextCompat.getColor(mContext,R.color.color_666666));
            textView.setText(info.getTags().get(i));
            // The padding of 6dp left and right and 2dp top and bottom is converted to pixels for
            // this device's density.
            textView.setPadding(StringUtil.dip2px(mContext, 6),
                    StringUtil.dip2px(mContext, 2),
                    StringUtil.dip2px(mContext,6),
                    StringUtil.dip2px(mContext,2));
            holder.tagsLayout.addView(textView, params);
        }

        // Only the last row hides its divider. With three rooms, position 2 hides it while
        // positions 0 and 1 show it, and the else branch restores it on a recycled row.
        if(position == mRoomSelectList.size() -1){
            holder.dividerView.setVisibility(View.GONE);
        }else{
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }


    /**
     * Caches a row's views so a recycled row skips the view lookups.
     */
    private class RoomItemHolder {

        DinalternateBoldTextView roomNumTv;
        TextView tagTv;
        LineFlowLayout tagsLayout;
        LinearLayout dividerView;
    }
}
