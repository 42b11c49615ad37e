/*
 * Centered dialog listing member price rights: a title plus one row per entry, each with an
 * optional image, title and text, and a close button. newInstance stores the data, and
 * onContentCreated builds the rows from it, then caps the dialog at 70% of screen height once
 * layout has run. When the list is non-empty, tapping outside no longer dismisses it, so the close
 * button handled in onClick is the way out.
 */
package com.almenex.hotel.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.hotel.model.HotelDetailMemberRightsData;
import com.almenex.profile.profilemain.model.ImageTextModel;
import com.almenex.widget.dialogfragment.BaseCenterDialogFragment;

public class MemberPriceRightsDialog extends BaseCenterDialogFragment implements View.OnClickListener {
    private HotelDetailMemberRightsData rightsData;

    private ImageView closeButton;

    private TextView titleView;

    /**
     * The data goes straight into a field; onContentCreated reads it, and a null value yields an
     * empty title and a hidden rights list.
     */
    public static MemberPriceRightsDialog newInstance(HotelDetailMemberRightsData rightsData) {
        MemberPriceRightsDialog dialog = new MemberPriceRightsDialog();
        dialog.rightsData = rightsData;
        return dialog;
    }


    @Override
    public void onContentCreated(View view, LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        centerLayout.setBackground(null);
        centerLayout.setGravity(Gravity.CENTER_VERTICAL);
        final LinearLayout rightsLayout = view.findViewById(R.id.member_rights_layout);
        titleView = view.findViewById(R.id.member_rights_title);
        final RelativeLayout dialogLayout = view.findViewById(R.id.member_rights_dialog_layout);
        ScrollView contentScrollView = view.findViewById(R.id.rights_content_scrollview);
        closeButton = view.findViewById(R.id.member_rights_closeBtn);
        closeButton.setOnClickListener(this);
        // The title stays empty when rightsData is null.
        titleView.setText(rightsData != null ? rightsData.getTitle() : null);
        // Clearing first keeps rows from piling up if the content is built again.
        rightsLayout.removeAllViews();

        if (rightsData == null || StringUtil.isEmpty(rightsData.getList())) {
            rightsLayout.setVisibility(View.GONE);
        } else {
            // 权益内容
            LinearLayout.LayoutParams jlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            jlp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp22);
            for (ImageTextModel model : rightsData.getList()) {
                // Null entries are skipped and produce no row.
                if (model == null) continue;
                View v = inflater.inflate(R.layout.hoteldetail_member_rights_item, null);
                ImageView imageView = v.findViewById(R.id.member_rights_item_image);
                // This local titleView shadows the field of the same name, which keeps pointing at
                // the dialog title.
                TextView titleView = v.findViewById(R.id.member_rights_item_title);
                TextView contentView = v.findViewById(R.id.member_rights_item_content);
                if (!StringUtil.isEmpty(model.getText())) {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(model.getText());
                } else {
                    titleView.setVisibility(View.GONE);
                }

                if (!StringUtil.isEmpty(model.getText2())) {
                    contentView.setVisibility(View.VISIBLE);
                    contentView.setText(model.getText2());
                } else {
                    contentView.setVisibility(View.GONE);
                }
                // With no image URL nothing is loaded, and the image view keeps whatever the row
                // layout gives it.
                if (!StringUtil.isEmpty(model.getImgUrl())) {
                    Glide.with(context)
                            .load(model.getImgUrl())
                            .dontTransform()
                            .dontAnimate()
                            .into(imageView);
                }
                rightsLayout.addView(v, jlp);
            }
            // If every entry was null, no row is added and the visibility is left as the layout
            // set it.
            if (rightsLayout.getChildCount()>0){
                rightsLayout.setVisibility(View.VISIBLE);
            }
            // Posting runs the check after layout, when getHeight returns a measured value; on a
            // 2000-pixel-high screen the cap is (int)(2000 * 0.7) = 1400 pixels, applied only when
            // the dialog is taller.
            dialogLayout.post(new Runnable() {
                @Override
                public void run() {
                    int maxHeight = (int) (AppUtils.getScreenHeight(context) * 0.7f);
                    if (dialogLayout.getHeight() > maxHeight) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dialogLayout.getLayoutParams();
                        params.height = maxHeight;
                        dialogLayout.setLayoutParams(params);
                    }

                }
            });
            // Set only in this branch; with no entries, the outside-touch behaviour is left as it
            // was.
            getDialog().setCanceledOnTouchOutside(false);
        }

    }


    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.hoteldetail_member_rights_dialog;
    }

    @Override
    public float getHeightRatio() {
        return 0;
    }

    @Override
    public float getWidthRatio() {
        return 1.0f;
    }


    @Override
    public void onClick(View view) {
        // When AppUtils reports a fast double click, the tap is ignored.
        if (AppUtils.isFastDoubleClick())
            return;
        switch (view.getId()) {
            case R.id.member_rights_closeBtn:
                dismiss();
                break;
        }
    }
}
