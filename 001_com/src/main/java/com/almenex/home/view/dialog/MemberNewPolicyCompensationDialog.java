/*
 * Shows a compensation notice with an icon, a title, a body text and one of two button rows, and
 * tells a CompensationListener when the user asks for compensation. newInstance stores the data,
 * message and type. onContentCreated finds the views, routes all three buttons to this fragment's
 * onClick and blocks dismissal by outside touch, then calls refreshContent to fill them in.
 * refreshContent may also be called again later to redraw from the stored dialogData and type.
 */
package com.almenex.home.view.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.R;
import com.almenex.profile.profilemain.model.MemberCompensationDialogData;
import com.almenex.widget.dialogfragment.BaseCenterDialogFragment;

public class MemberNewPolicyCompensationDialog extends BaseCenterDialogFragment implements View.OnClickListener {

    private MemberCompensationDialogData dialogData;
    private int type ;
    private ImageView imageView;
    private TextView titleView;
    private TextView contentView2;
    private LinearLayout toGetLayout;
    private LinearLayout hasGetLayout;
    private TextView iSeeButton;
    private TextView getCompensationButton;
    private TextView noNeedButton;
    private String message = "";
    // type：1 显示“领取补偿”按钮，2 显示“我知道了”按钮
    public static MemberNewPolicyCompensationDialog newInstance(MemberCompensationDialogData dialogData, String message, int type) {

        MemberNewPolicyCompensationDialog dialog = new MemberNewPolicyCompensationDialog();
        dialog.dialogData = dialogData;
        dialog.message = message;
        dialog.type = type;
        return dialog;
    }

    private CompensationListener listener;

    public void setListener(CompensationListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_member_newpolicy_compensation_dialog;
    }

    @Override
    public float getHeightRatio() {
        return 0;
    }

    @Override
    public float getWidthRatio() {
        return 0.76f;
    }

    @Override
    public void onContentCreated(View content, LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Removes the container's background and centers the content vertically, so the layout's
        // own card provides the look.
        centerLayout.setBackground(null);
        centerLayout.setGravity(Gravity.CENTER_VERTICAL);
            imageView = content.findViewById(R.id.compensation_dialog_image);
            titleView = content.findViewById(R.id.compensation_dialog_title);
            contentView2 = content.findViewById(R.id.compensation_dialog_content);
            toGetLayout = content.findViewById(R.id.to_get_compensation_button_layout);
            hasGetLayout = content.findViewById(R.id.has_get_compensation_button_layout);
            iSeeButton = content.findViewById(R.id.i_see_button);
            getCompensationButton = content.findViewById(R.id.get_compensation_button);
            noNeedButton = content.findViewById(R.id.no_need_button);
            noNeedButton.setOnClickListener(this);
            iSeeButton.setOnClickListener(this);
            getCompensationButton.setOnClickListener(this);
            // Outside taps are ignored, so only the buttons can close the dialog.
            getDialog().setCanceledOnTouchOutside(false);


        refreshContent();
    }

    public void refreshContent(){
        // With no data, the dialog closes at once instead of showing empty views.
        if (dialogData == null){
            dismissAllowingStateLoss();
        }else{
            // The icon, title, text and button row are all filled in only when a network is
            // available; otherwise the views keep their layout defaults.
            if (NetworkUtil.isNetworkAvailable(context)) {
                // Both callbacks return false, so Glide carries on with its default handling and
                // sets the loaded drawable into imageView itself.
                Glide.with(context).asDrawable().load(dialogData.getIcon()).listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException exception, Object model, Target target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        return handleReady((Drawable) resource, model, target, dataSource, isFirstResource);
                    }

                    public boolean handleReady(Drawable resource, Object model, Target<Drawable> target,
                                               com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).into(imageView);

                titleView.setText(dialogData.getTitle());
                contentView2.setText(dialogData.getText());
                // Type 2 shows the "has got" row and type 1 the "to get" row; any other value
                // leaves both rows as the layout defines them.
                if(type == 2){
                    toGetLayout.setVisibility(View.GONE);
                    hasGetLayout.setVisibility(View.VISIBLE);
                }else if(type == 1){
                    toGetLayout.setVisibility(View.VISIBLE);
                    hasGetLayout.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Taps that AppUtils treats as a fast double click are dropped, so a quick second tap
        // cannot fire the listener twice.
        if (AppUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()){
            case R.id.get_compensation_button:
                // The listener is notified before dismissal; if none is set, this button leaves
                // the dialog open.
                if (listener != null){
                    listener.onGetCompensation();
                    dismissAllowingStateLoss();
                }
                break;
            case R.id.i_see_button:
                dismissAllowingStateLoss();
                break;
            case R.id.no_need_button:
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public View getContentView() {
        return null;
    }

    public interface CompensationListener {
        void onGetCompensation();
    }
}
