/*
 * Bottom-sheet dialog that lists selectable room counts through HotelOrderSelectedRoomNumAdapter
 * and reports the count picked. The four-argument constructor stores the limits and the current
 * choice, and onBodyCreated hands them to the adapter. A row tap converts the position to a count,
 * notifies RoomNumSelectListener and dismisses the sheet.
 */
package com.almenex.hotel.fillorder.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelvevik.R;
import com.almenex.hotel.fillorder.adapter.HotelOrderSelectedRoomNumAdapter;
import com.almenex.widget.dialogfragment.BaseBottomDialogFragment;

/**
 * 修改房间数量
 */
public class CVHzFillOrderSelectRoomNum extends BaseBottomDialogFragment {

    private ListView roomListView;
    private RoomNumSelectListener roomNumSelectListener;
    private HotelOrderSelectedRoomNumAdapter roomNumAdapter;
    private int maxRoomNum, selectedRoomNum;
    private boolean isAllowAddRoom;
    private int bookedRoomNum;

    public void setRoomNumSelectListener(RoomNumSelectListener roomNumSelectListener) {
        this.roomNumSelectListener = roomNumSelectListener;
    }

    /**
     * This constructor leaves every count at 0 and isAllowAddRoom false, and those are the values
     * the adapter receives if the fragment is created this way.
     */
    public CVHzFillOrderSelectRoomNum(){
    }
    public CVHzFillOrderSelectRoomNum(int maxRoomNum, boolean isAllowAddRoom, int selectedRoomNum,int bookedRoomNum) {
        this.maxRoomNum = maxRoomNum;
        this.isAllowAddRoom = isAllowAddRoom;
        this.selectedRoomNum = selectedRoomNum;
        this.bookedRoomNum = bookedRoomNum;
    }

    @Override
    public void onBodyCreated(View rootView, LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        roomListView = rootView.findViewById(R.id.cvHzFillOrderSelectRoomNumLv);
        roomNumAdapter = new HotelOrderSelectedRoomNumAdapter(context);
        roomListView.setAdapter(roomNumAdapter);

        roomNumAdapter.setData(maxRoomNum,isAllowAddRoom,selectedRoomNum,bookedRoomNum);
        roomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions start at 0 while counts start at 1, so tapping position 2 selects 3
                // rooms.
                selectedRoomNum = position + 1;
                if (roomNumSelectListener != null) {
                    roomNumSelectListener.onRoomNumSelected(selectedRoomNum);
                    
                }
                // dismissAllowingStateLoss lets the tap close the sheet even after the host has
                // saved its state, where a plain dismiss would throw.
                dismissAllowingStateLoss();
            }
        });
        setCenterTitle(R.string.str_140);
        hideLeftImage();
    }

    @Override
    public int getBodyLayoutId() {
        return R.layout.cv_hz_fill_order_selecte_room_num;
    }

    @Override
    public float getHeightRatio() {
        return 0.0f;
    }

    @Override
    public int getMaxHeight() {
        return 0;
    }

    @Nullable
    @Override
    public View getBodyView() {
        return null;
    }

    @Override
    public int getMinHeight() {
        return 200;
    }

    @Override
    public float getMaxHeightRatio() {
        return 0.7f;
    }

    @Override
    public float getMinHeightRatio() {
        return 0.0f;
    }


    /**
     * The argument is the room count (position plus one), not the raw list position.
     */
    public interface RoomNumSelectListener {
        void onRoomNumSelected(int position);
    }
}
