/*
 * Center dialog that shows one notice string, passed to newInstance, in the layout's text view.
 */
package com.almenex.new_hotel.dialogfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvevik.R;
import com.almenex.widget.dialogfragment.BaseCenterDialogFragment;

public class HotelNoticeDialogFragment extends BaseCenterDialogFragment{
    private String noticeText;
    private TextView noticeView;
    /**
     * The text is held in a field rather than in arguments and is written to the view once, in
     * onContentCreated.
     */
    public static HotelNoticeDialogFragment newInstance(String noticeText){
            HotelNoticeDialogFragment hotelNoticeDialogFragment=new HotelNoticeDialogFragment();
            hotelNoticeDialogFragment.noticeText=noticeText;
            return hotelNoticeDialogFragment;
    }
    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.hotel_detailnoticeview;
    }

    @Override
    public void onContentCreated(View contentView, LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        noticeView= (TextView) contentView.findViewById(R.id.hotel_detail_noticerec);
        noticeView.setText(noticeText);

    }

    @Override
    public float getWidthRatio() {
        return 0.84f;
    }

    /**
     * Returns 0 for height, while HotelTagDialogFragment returns 0.6f; BaseCenterDialogFragment
     * decides what each value means.
     */
    @Override
    public float getHeightRatio() {
        return 0;
    }
}
