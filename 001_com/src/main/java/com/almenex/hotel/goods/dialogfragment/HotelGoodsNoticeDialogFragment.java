/*
 * A centered dialog showing one image above a line of text, both passed to newInstance and kept in
 * public fields. Its content comes from the layout returned by getLayoutId, and onContentCreated
 * fills it in. The dialog width ratio is 0.84 and the image keeps an 11:8 shape, sized from the
 * screen width.
 */
package com.almenex.hotel.goods.dialogfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;
import com.almenex.widget.dialogfragment.BaseCenterDialogFragment;
import com.almenex.widget.imageview.SmallCommonRoundImageView;

public class HotelGoodsNoticeDialogFragment extends BaseCenterDialogFragment{

    public String imageUrl;
    public String contentText;

    public HotelGoodsNoticeDialogFragment(){

    }

    public static HotelGoodsNoticeDialogFragment newInstance(String imageUrl, String contentText){
        HotelGoodsNoticeDialogFragment fragment = new HotelGoodsNoticeDialogFragment();
        fragment.imageUrl = imageUrl;
        fragment.contentText = contentText;
        return fragment;
    }

    private SmallCommonRoundImageView imageView;
    private TextView textView;

    @Override
    public View getContentView() {
        // Returns no prebuilt view; the content is the layout from getLayoutId.
        return null;
    }

    @Override
    public float getWidthRatio() {
        return 0.84f;
    }

    @Override
    public float getHeightRatio() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialogfragment_hotelgoods;
    }

    @Override
    public void onContentCreated(View rootView, LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        imageView = rootView.findViewById(R.id.dialogfragment_hotelgoods_img);
        textView = rootView.findViewById(R.id.dialogfragment_hotelgoods_tv);

        // With a 1080 px screen the image is 907 px wide and 907 × 8 / 11 = 659 px tall.
        int width = (int)(AppUtils.getScreenWidth(context) * 0.84f);
        int height = width * 8 / 11;
        // The image's parent in the layout must be a LinearLayout for this cast to work.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        params.height = height;
        imageView.setLayoutParams(params);

        imageView.setImageView(imageUrl, 5, 0, 5, 0);
        textView.setText(contentText);

    }
}
