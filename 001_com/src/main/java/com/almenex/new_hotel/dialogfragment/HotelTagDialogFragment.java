/*
 * Center dialog that lists a hotel's basic-info tags in a vertical RecyclerView backed by
 * TagAdapter. newInstance stores the tag list on the instance, and onContentCreated builds the
 * adapter from that list and attaches it with a FullyLinearLayoutManager.
 */
package com.almenex.new_hotel.dialogfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvevik.R;
import com.almenex.new_hotel.Entity.hotelbasicinfo.HotelBasicInfoTagEntity;
import com.almenex.new_hotel.adapter.TagAdapter;
import com.almenex.widget.dialogfragment.BaseCenterDialogFragment;
import com.almenex.widget.layoutmanager.FullyLinearLayoutManager;

import java.util.List;

public class HotelTagDialogFragment extends BaseCenterDialogFragment{
    private RecyclerView tagRecycler;
    private TagAdapter tagAdapter;

    private List<HotelBasicInfoTagEntity> tags;


    /**
     * Keeps the caller's list as given, with no copy made here, and does not read it until
     * onContentCreated.
     */
    public static HotelTagDialogFragment newInstance(List<HotelBasicInfoTagEntity> tags){
            HotelTagDialogFragment hotelTagDialogFragment=new HotelTagDialogFragment();
            hotelTagDialogFragment.tags=tags;
            return hotelTagDialogFragment;
    }


    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.hotel_detailtagview;
    }

    @Override
    public void onContentCreated(View contentView, LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
            tagRecycler= (RecyclerView) contentView.findViewById(R.id.hotel_detail_tagrec);

            tagAdapter=new TagAdapter(context,tags);
            tagRecycler.setLayoutManager(new FullyLinearLayoutManager(context));
            tagRecycler.setAdapter(tagAdapter);

    }

    @Override
    public float getWidthRatio() {
        return 0.84f;
    }

    /**
     * Unlike the brand and notice dialogs, which return 0, this dialog passes a 0.6 height ratio
     * to the base dialog.
     */
    @Override
    public float getHeightRatio() {
        return 0.6f;
    }
}
