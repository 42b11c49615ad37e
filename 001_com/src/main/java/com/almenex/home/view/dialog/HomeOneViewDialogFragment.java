/*
 * Shows a centered dialog that hosts a HomeOneView, grows it from zero to full height, and reports
 * how the user left it through an ActionListener. newInstance stores the dialog info, an external
 * HomeOneImageView and the image height in fields, and onContentCreated hands these to the view.
 * Each exit path builds a HomeDialogClickInfo from the same dialogInfo fields, calls the listener
 * if one is set, and then dismisses.
 */
package com.almenex.home.view.dialog;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;
import com.almenex.home.model.HomeDialogClickInfo;
import com.almenex.home.model.HomeDialogInfo;
import com.almenex.widget.dialogfragment.BaseCenterDialogFragment;

public class HomeOneViewDialogFragment extends BaseCenterDialogFragment {
    private HomeDialogInfo dialogInfo;
    private HomeOneView homeOneView;
    private HomeOneImageView homeOneImageView;
    private int dialogWidth = 0;
    private int dialogHeight;
    public int imageHeight;
    public ActionListener clickListener;

    public static HomeOneViewDialogFragment newInstance( HomeDialogInfo dialogInfo, HomeOneImageView homeOneImageView, int imageHeight){
        HomeOneViewDialogFragment fragment = new HomeOneViewDialogFragment();
        fragment.dialogInfo = dialogInfo;
        fragment.homeOneImageView = homeOneImageView;
        fragment.imageHeight = imageHeight;
        return fragment;
    }

    public void setClickListener(ActionListener listener){
        this.clickListener = listener;
    }
    @Override
    public int getLayoutId() {
        return R.layout.dialog_homeoneview;
    }

    @Override
    public float getHeightRatio() {
        return  0.9f;
    }

    @Override
    public float getWidthRatio() {
        return  0.76f;
    }

    @Override
    public void onContentCreated(View content, LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        homeOneView = (HomeOneView) content.findViewById(R.id.dialog_homeoneview);
        // Uses the same 0.76 and 0.9 factors that getWidthRatio and getHeightRatio return, so the
        // view fills the dialog; for a 1080x1920 screen this gives 820x1728 px.
        dialogWidth = (int)(AppUtils.getScreenWidth(context) * 0.76f);
        dialogHeight = (int)(AppUtils.getScreenHeight(context) * 0.9f);
        // Makes the container's background drawable fully transparent, so only what HomeOneView
        // draws is visible.
        centerLayout.getBackground().setAlpha(0);
        homeOneView.setSize(dialogWidth, dialogHeight);
        homeOneView.setImageHeight(imageHeight);
        // Size and image height are set before the image view is attached.
        homeOneView.attachImageView(homeOneImageView);

        // Animates the view's DRAW_HEIGHT property from 0 to the full dialog height over 600 ms,
        // which reveals the content from the top down.
        ObjectAnimator animator = ObjectAnimator.ofFloat(homeOneView, HomeOneView.DRAW_HEIGHT, 0f, dialogHeight);
        animator.setDuration(600);
        animator.start();

        homeOneView.setListener(new HomeOneView.TouchListener() {
            @Override
            public void onImageClick() {
                // With no listener set, the tap still dismisses the dialog but reports nothing.
                if (clickListener != null){
                    HomeDialogClickInfo info = new HomeDialogClickInfo();
                    info.alertId = dialogInfo.AlertId;
                    // A null or empty DirectUrl is reported as "", so listeners never receive a
                    // null URL.
                    if (!TextUtils.isEmpty(dialogInfo.DirectUrl)) {
                        info.directurl = dialogInfo.DirectUrl;
                    } else {
                        info.directurl = "";
                    }
                    info.extraInfo = dialogInfo.ExtraInfo;
                    info.imgurl = dialogInfo.ImgUrl;
                    // Type "2" marks an image tap; both close paths below use "1".
                    info.type = "2";
                    clickListener.onConfirm(info);
                }
                dismissAllowingStateLoss();
            }

            @Override
            public void onOutsideClick() {
                if (clickListener != null){
                    HomeDialogClickInfo info = new HomeDialogClickInfo();
                    info.alertId = dialogInfo.AlertId;
                    if (!TextUtils.isEmpty(dialogInfo.DirectUrl)) {
                        info.directurl = dialogInfo.DirectUrl;
                    } else {
                        info.directurl = "";
                    }
                    info.imgurl = dialogInfo.ImgUrl;
                    info.extraInfo = dialogInfo.ExtraInfo;
                    // Outside taps and the back key send the same payload to onClose.
                    info.type = "1";
                    clickListener.onClose(info);
                }
                dismissAllowingStateLoss();
            }
        });
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the back key is handled; returning true consumes it so the dialog is
                // dismissed here with a report instead of cancelling by default, while other keys
                // return false and keep their normal handling.
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (clickListener != null){
                        HomeDialogClickInfo info = new HomeDialogClickInfo();
                        info.alertId = dialogInfo.AlertId;
                        if (!TextUtils.isEmpty(dialogInfo.DirectUrl)) {
                            info.directurl = dialogInfo.DirectUrl;
                        } else {
                            info.directurl = "";
                        }
                        info.imgurl = dialogInfo.ImgUrl;
                        info.extraInfo = dialogInfo.ExtraInfo;
                        info.type = "1";
                        clickListener.onClose(info);
                    }
                    dismissAllowingStateLoss();
                    return true;
                }
                return false;
            }
        });

    }
    @Override
    public View getContentView() {
        return null;
    }
    /**
     * onConfirm receives image taps and onClose receives outside taps and back presses, each with
     * the same fields filled in.
     */
    public interface ActionListener {
        void onClose(HomeDialogClickInfo dialogInfo);

        void onConfirm(HomeDialogClickInfo dialogInfo);
    }
}
