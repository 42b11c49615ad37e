/*
 * Centered dialog that shows a member-rights alert built from an ImageTextModel, with an optional
 * button that opens the model's URL. It is created through newInstance, which stores the model and
 * the page id used for tracking and URL interception. Once the base class inflates the layout,
 * onContentCreated finds the views and calls refreshContent to fill them. A null model dismisses
 * the dialog at once. The model decides whether the button and close icon appear and whether
 * tapping outside closes the dialog: it needs both button text and a URL.
 */
package com.almenex.profile.profilemain.view.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.common.EventTracker;
import com.almenex.common.TrackUtil;
import com.almenex.loading.UrlInterceptor;
import com.almenex.profile.profilemain.model.ImageTextModel;
import com.almenex.util.UrlRouter;
import com.almenex.widget.dialogfragment.BaseCenterDialogFragment;
import com.almenex.widget.textview.ParagraphTextView;

public class CVMemberRightsFragment extends BaseCenterDialogFragment implements View.OnClickListener {
    private TextView titleTextView;
    private TextView confirmButton;
    private ParagraphTextView contentTextView;
    private ImageView closeButton;
    /**
     * Read by refreshContent each time it runs, so assigning a new model and calling
     * refreshContent again redraws the open dialog.
     */
    public ImageTextModel model;
    private String pageId;

    public static CVMemberRightsFragment newInstance(ImageTextModel model, String pageId) {
        CVMemberRightsFragment fragment = new CVMemberRightsFragment();
        fragment.model = model;
        fragment.pageId = pageId;
        return fragment;
    }
    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_rights_alert;
    }

    @Override
    public float getHeightRatio() {
        return 0;
    }
    @Override
    public float getWidthRatio() {
        return 0.84f;
    }

    @Override
    public void onContentCreated(View contentView, LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        centerLayout.setBackground(null);
        centerLayout.setGravity(Gravity.CENTER_VERTICAL);
        titleTextView = contentView.findViewById(R.id.dialog_right_title);
        contentTextView = contentView.findViewById(R.id.dialog_right_content);
        // 按钮
        confirmButton = contentView.findViewById(R.id.dialog_right_content_btn);
        closeButton = contentView.findViewById(R.id.member_rights_closeBtn);
        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        refreshContent();
    }

    public void refreshContent(){
        if(model == null){
            dismiss();
           return;
        }
        titleTextView.setText(model.getAlertTitle());

        contentTextView.setText(model.getAlertText(),14f, R.color.color_222222,1.2f,0.5f);

        // Without both button text and a URL, the button and close icon are hidden, and the dialog
        // relies on outside taps to close; in the other branch the close icon is shown, so outside
        // taps are turned off.
        if (StringUtil.isEmpty(model.getButtonText()) || StringUtil.isEmpty(model.getDirectUrl())) {
            confirmButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE); // 隐藏右上角关闭按钮
            getDialog().setCanceledOnTouchOutside(true); //点击以外能消失

        }else {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(model.getButtonText());
            closeButton.setVisibility(View.VISIBLE); // 显示右上角关闭按钮
            getDialog().setCanceledOnTouchOutside(false); //点击以外不能消失
        }



    }

    @Override
    public void onClick(View view) {
        //防止重复点击
        if (AppUtils.isFastDoubleClick()) return;
        int id=view.getId();
        if(id==R.id.dialog_right_content_btn){
            // A model whose type is MgmGiftCard, ignoring case, sends an extra tracker event even
            // if the URL check below then returns.
            if ("MgmGiftCard".equalsIgnoreCase(model.getType())){//MGM引流页bi
                EventTracker.track("1012","023",null);
            }
            // An empty URL, or one the UrlInterceptor consumes, returns with the dialog still open
            // and no click tracked; otherwise the URL opens through UrlRouter and the dialog
            // closes.
            if (StringUtil.isEmpty(model.getDirectUrl()) || new UrlInterceptor(context, pageId).intercept(model.getDirectUrl()))
                return;
            //全埋点
            TrackUtil.trackClick(context, pageId +"038");
            UrlRouter.open(context,model.getDirectUrl());
            dismiss();
        }else if (id == R.id.member_rights_closeBtn) {
            dismiss();
        }
    }
}
