/*
 * Shows room preferences as a list of check boxes. setData copies the preference names and the
 * chosen subset, and getView checks each box whose name is in the chosen list. Clicks report only
 * the row position to HobbySelectListener. The adapter doesn't record clicks itself, so the caller
 * keeps the selection and passes it back through setData to redraw.
 */
package com.almenex.hotel.order.createorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.pelvevik.Common.CommonUtil;
import com.pelvevik.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Describ: 酒店偏好
 */
public class SelfSelectRoomPopupwindwoAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<String> roomHobbys = new ArrayList<>();
    private List<String> selectedRoomHobbys = new ArrayList<>();
    private HobbySelectListener selfSelectRoomPopupwindwoAdapterListener;

    public SelfSelectRoomPopupwindwoAdapter(Context context, HobbySelectListener selfSelectRoomPopupwindwoAdapterListener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.selfSelectRoomPopupwindwoAdapterListener = selfSelectRoomPopupwindwoAdapterListener;
    }

    /**
     * 设置酒店偏好的数据
     *
     * @param selectedRoomHobbys 被选择的
     * @param roomHobbys         偏好名
     */
    public void setData(List<String> roomHobbys, List<String> selectedRoomHobbys) {
        // Both lists are cleared first, so a null or empty argument resets that part.
        this.roomHobbys.clear();
        this.selectedRoomHobbys.clear();
        if (!CommonUtil.isEmpty(roomHobbys)) {
            this.roomHobbys.addAll(roomHobbys);
        }
        if (!CommonUtil.isEmpty(selectedRoomHobbys)) {
            this.selectedRoomHobbys.addAll(selectedRoomHobbys);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return roomHobbys.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final HobbyViewHolder viewHolder;
        if (view == null) {
            viewHolder = new HobbyViewHolder();
            view = inflater.inflate(R.layout.placeorder_room_preference_select_lv_item, null);
            viewHolder.hobbyCheckBox = (CheckBox) view.findViewById(R.id.placeorder_room_preference_select_lv_item_hobby_cb_id);
            view.setTag(viewHolder);
        } else {
            viewHolder = (HobbyViewHolder) view.getTag();
        }
        final String hobby = roomHobbys.get(position);
        viewHolder.hobbyCheckBox.setText(hobby);

        // With no selections the loop below never runs, so this is what unchecks a recycled box.
        if (CommonUtil.isEmpty(selectedRoomHobbys)) {
            viewHolder.hobbyCheckBox.setChecked(false);
        }
        // Each pass makes the same contains test, so after at least one pass the box is checked
        // exactly when hobby is in the selected list.
        for (int i = 0; i < selectedRoomHobbys.size(); i++) {
            if (selectedRoomHobbys.contains(hobby)) {
                viewHolder.hobbyCheckBox.setChecked(true);
            } else {
                viewHolder.hobbyCheckBox.setChecked(false);
            }
        }
        // Each bind replaces the old listener, so a recycled box reports its current position. The
        // box toggles its own check mark on click; the selection lists change only through
        // setData.
        viewHolder.hobbyCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selfSelectRoomPopupwindwoAdapterListener != null) {
                    selfSelectRoomPopupwindwoAdapterListener.onHobbySelected(position);
                }
            }
        });
        return view;
    }

    class HobbyViewHolder {
        CheckBox hobbyCheckBox;
    }

    public interface HobbySelectListener {
        void onHobbySelected(int position);
    }
}
