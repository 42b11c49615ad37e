/*
 * Center dialog that fills its layout's title and body from a HotelHeadNegativeEntity passed to
 * newInstance. The entity is held in a field and read when onContentCreated receives the content
 * view.
 */
package com.almenex.new_hotel.dialogfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.R;
import com.almenex.new_hotel.Entity.hotelheadinfo.HotelHeadNegativeEntity;
import com.almenex.widget.dialogfragment.BaseCenterDialogFragment;

public class HotelBrandDialogFragment extends BaseCenterDialogFragment{
    private ImageView imageView;
    private TextView titleView;
    private TextView bodyView;

    private HotelHeadNegativeEntity negativeInfo;
    /**
     * Stores the entity directly on the new instance rather than in a Bundle of arguments.
     */
    public static HotelBrandDialogFragment newInstance(HotelHeadNegativeEntity negativeInfo) {
        HotelBrandDialogFragment hotelBrandDialogFragment = new HotelBrandDialogFragment();
        hotelBrandDialogFragment.negativeInfo = negativeInfo;
        return hotelBrandDialogFragment;
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.hotel_branddialogview;
    }

    @Override
    public void onContentCreated(View contentView, LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        imageView= (ImageView) contentView.findViewById(R.id.hotel_brand_dialogimg);
        titleView= (TextView) contentView.findViewById(R.id.hotel_brand_dialogtitle);
        bodyView= (TextView) contentView.findViewById(R.id.hotel_brand_dialogbody);

        // With a null entity, the title and body keep whatever the layout defines. The body shows
        // the entity's SubTitle.
        if (negativeInfo!=null){
            titleView.setText(negativeInfo.Title);
            bodyView.setText(negativeInfo.SubTitle);
        }


    }

    @Override
    public float getWidthRatio() {
        return 0.84f;
    }

    @Override
    public float getHeightRatio() {
        return 0;
    }
}
