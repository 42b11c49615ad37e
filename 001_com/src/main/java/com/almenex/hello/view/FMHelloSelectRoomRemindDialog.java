/*
 * Shows a centred dialog with a network image that the user can tap to open a link, or close with
 * a button. newInstance stores the image data and page id, and setListener supplies the link
 * handler. When the content view is created, onContentCreated wires both clicks and calls
 * loadImage. onClick drops fast repeated taps, records a tracking event for each button, and
 * dismisses the dialog. A tap on the image is only forwarded when a listener is set and the link
 * is not empty.
 */
package com.almenex.hello.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.common.TrackUtil;
import com.almenex.hello.model.ImageData;
import com.almenex.widget.dialogfragment.BaseCenterDialogFragment;

public class FMHelloSelectRoomRemindDialog extends BaseCenterDialogFragment implements View.OnClickListener {
    private ImageView contentImage, closeButton;
    private ImageData imageData;
    private H5UrlListener listener;
    private String pageId;

    public void setListener(H5UrlListener listener) {
        this.listener = listener;
    }

    /**
     * The data is kept only in fields, not in arguments. A null data value is accepted here, and
     * loadImage then closes the dialog as soon as it is shown.
     */
    public static FMHelloSelectRoomRemindDialog newInstance(ImageData data, String pageId) {
        FMHelloSelectRoomRemindDialog dialog = new FMHelloSelectRoomRemindDialog();
        dialog.imageData = data;
        dialog.pageId = pageId;
        return dialog;
    }

    @Override
    public float getWidthRatio() {
        return 0.76f;
    }

    @Override
    public float getHeightRatio() {
        return 0;
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_image_dialog;
    }

    @Override
    public void onClick(View view) {
        // Rapid second taps are dropped before tracking, so one burst of taps records one event
        // and dismisses once.
        if (AppUtils.isFastDoubleClick()) {
            //避免连击
            return;
        }
        switch (view.getId()) {
            case R.id.dialog_content_image:
                TrackUtil.trackEvent(context, "840001");
                // The image tap is tracked either way. The dialog only closes after the URL has
                // been handed to a listener, so with no listener or an empty URL it stays open.
                if (listener != null && !StringUtil.isEmpty(imageData.getH5Url())) {
                    listener.onUrlClick(imageData.getH5Url());
                    dismissAllowingStateLoss();
                }
                break;
            case R.id.member_rights_closeBtn:
                TrackUtil.trackEvent(context, "840002");
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onContentCreated(final View content, LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The base layout's background is removed so that only the image and close button are
        // visible, centred vertically.
        centerLayout.setBackground(null);
        centerLayout.setGravity(Gravity.CENTER_VERTICAL);
        contentImage = content.findViewById(R.id.dialog_content_image);
        closeButton = content.findViewById(R.id.member_rights_closeBtn);
        closeButton.setOnClickListener(this);
        contentImage.setOnClickListener(this);
        // Touching outside does not dismiss the dialog, so only the close button or a forwarded
        // link tap closes it.
        getDialog().setCanceledOnTouchOutside(false);
        loadImage();
    }

    public void loadImage() {
        // With no data there is nothing to show, so the dialog closes at once.
        if (null == imageData) {
            dismissAllowingStateLoss();
            return;
        }
        // Offline, no request is made and the image view keeps whatever the layout gives it.
        if (NetworkUtil.isNetworkAvailable(context)) {
            Glide.with(context).asDrawable()
                    .load(imageData.getImgUrl())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {

                            // Returning false lets Glide carry on with its normal handling and put
                            // the drawable into contentImage.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                            // Returning false on failure leaves the failure to Glide's default
                            // handling of the target.
                            return false;
                        }

                    }).into(contentImage);
        }

    }

    public interface H5UrlListener {
        void onUrlClick(String url);
    }

}
