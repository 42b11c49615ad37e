/*
 * Supplies a layout resource to the full-screen dialog base, hides the inherited header view, and
 * looks up the hotel message and footer views in the inflated root.
 */
package com.almenex.widget.dialogfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvevik.R;
import com.almenex.new_hotel.view.hotelland.HotelDetailLandFooterView;
import com.almenex.new_hotel.view.hotelland.HotelDetailLandMsgView;

public class Test4Fragment extends BaseFullDialogFragment {

    private HotelDetailLandMsgView msgView;
    private HotelDetailLandFooterView footerView;

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_test4;
    }

    @Override
    public void initViews(View vireRoot, LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // headerView is dereferenced here, so it must be non-null by the time initViews runs.
        headerView.setVisibility(View.GONE);
        // findViewById returns null if the layout lacks the id, leaving the field null.
        msgView = vireRoot.findViewById(R.id.fragment4_msgview);
        footerView = vireRoot.findViewById(R.id.fragment4_footview);
    }
}
