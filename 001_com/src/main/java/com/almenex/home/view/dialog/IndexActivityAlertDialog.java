/*
 * Shows a centered alert made of a remote image and a close icon, sized from the screen, and
 * notifies an ImageClickListener when the image is tapped. newInstanceFromResp takes the URL from
 * a response and leaves fixedSize false; newInstance lets the caller choose. Without fixedSize,
 * the ImageView gets a fixed box from the screen shape, and Glide loads into it. With fixedSize,
 * the bitmap is loaded first, and the box then follows the bitmap's own aspect ratio. In both
 * cases, an image is requested only when a network is available and the URL is not empty, and any
 * tap on the image or the close icon dismisses.
 */
package com.almenex.home.view.dialog;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.home.entity.GetIndexActivityAlertResp;
import com.almenex.widget.dialogfragment.BaseCenterDialogFragment;

public class IndexActivityAlertDialog extends BaseCenterDialogFragment {

    private String imageUrl;
    private ImageClickListener listener;
    private boolean fixedSize;

    public static IndexActivityAlertDialog newInstanceFromResp(GetIndexActivityAlertResp resp, ImageClickListener listener) {

        IndexActivityAlertDialog dialog = new IndexActivityAlertDialog();
        // A null response leaves imageUrl null, and the listener is still stored.
        if (resp != null) {
            dialog.imageUrl = resp.getImgUrl();
        }
        dialog.listener = listener;
        return dialog;
    }

    public static IndexActivityAlertDialog newInstance(String imgUrl, boolean fixedSize, ImageClickListener listener) {

        IndexActivityAlertDialog dialog = new IndexActivityAlertDialog();
        dialog.imageUrl = imgUrl;
        dialog.listener = listener;
        dialog.fixedSize = fixedSize;
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_index_activity_altert;
    }

    @Override
    public float getHeightRatio() {
        return 0;
    }

    @Override
    public float getWidthRatio() {
        return 0;
    }

    @Override
    public void onContentCreated(View content, LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        centerLayout.setBackgroundResource(R.drawable.shape_6_corners);
        ImageView iv = (ImageView) content.findViewById(R.id.iv);
        ImageView closeIV = (ImageView) content.findViewById(R.id.closeIV);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv.getLayoutParams();
        int width = AppUtils.getScreenWidth(context);
        int height = AppUtils.getScreenHeight(context);
        // The close icon's height and top margin are read so the landscape height can leave room
        // for it above and below the image.
        RelativeLayout.LayoutParams closeParams = (RelativeLayout.LayoutParams) closeIV.getLayoutParams();
        if (fixedSize) {
            loadAndFitImage(params, iv, width, height, closeParams.height, closeParams.topMargin);
        } else {
            // In landscape, the image takes 70% of the screen height, minus twice the close icon's
            // height plus two top margins. Its width is then 0.9146 of that height. For example,
            // 1080 px high with a 60 px icon and a 10 px margin gives 756 - 160 = 596 high and 545
            // wide.
            if (width > height) {
                height = (int) (height * 0.7f);
                height = height - 2 * (closeParams.height + 2 * closeParams.topMargin);
                width = (int) (height * 0.9146f);
            } else {
                // In portrait, the image spans the screen width less dp30 on each side, and its
                // height is 1.0933 times that width. If dp30 is 90 px on a 1080 px screen, this
                // gives 900x983.
                width -= getResources().getDimensionPixelSize(R.dimen.dp30) * 2;
                height = (int) (width * 1.0933f);
            }

            // If the close icon's space exceeds the available height, the result is zero or
            // negative, and the layout's own size is kept.
            if (width > 0 && height > 0) {
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                params.width = width;
                params.height = height;
                iv.setLayoutParams(params);
            }

            if (NetworkUtil.isNetworkAvailable(context) && StringUtil.isNotEmpty(imageUrl)) {
                Glide.with(context).load(imageUrl)
                        .into(iv);
            }
        }

        iv.setOnClickListener(clickHandler);
        closeIV.setOnClickListener(clickHandler);
    }

    private void loadAndFitImage(RelativeLayout.LayoutParams params, ImageView iv, int width, int height, int closeTipHeight, int closeTipHeightTopMargin) {
        if (NetworkUtil.isNetworkAvailable(context) && StringUtil.isNotEmpty(imageUrl)) {
            // Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, so the bitmap arrives at its own
            // pixel size, and its width and height give the true aspect ratio used below.
            Glide.with(context).asBitmap().override(Integer.MIN_VALUE).centerInside().load(imageUrl).into(new CustomTarget<Bitmap>() {

                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    if (resource == null) {
                        return;
                    }

                    // size the view to the bitmap's aspect ratio
                    int bitmapWidth = resource.getWidth();
                    int bitmapHeight = resource.getHeight();
                    int targetWidth = 0;
                    int targetHeight = 0;
                    // This guard keeps zero sizes out of the ratio math, so neither division below
                    // can divide by zero.
                    if (width > 0 && height > 0 && bitmapWidth > 0 && bitmapHeight > 0) {
                        // In landscape, the height follows the same rule as the non-fixed path,
                        // and the width follows the bitmap ratio. With 596 px of height, an
                        // 800x600 bitmap becomes 794x596.
                        if (width > height) {
                            targetHeight = (int) (height * 0.7f);
                            targetHeight = targetHeight - 2 * (closeTipHeight + 2 * closeTipHeightTopMargin);
                            targetWidth = (int) (bitmapWidth * 1.0f / bitmapHeight * targetHeight);
                        } else {
                            // In portrait, the width is the screen width less dp30 on each side,
                            // and the height follows the bitmap ratio. A 900 px width with a
                            // 600x800 bitmap gives 900x1200.
                            targetWidth = width - iv.getResources().getDimensionPixelSize(R.dimen.dp30) * 2;
                            targetHeight = (int) (targetWidth * (bitmapHeight * 1.0f / bitmapWidth));
                        }
                    }
                    if (targetWidth > 0 && targetHeight > 0) {
                        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        params.width = targetWidth;
                        params.height = targetHeight;
                        iv.setLayoutParams(params);
                    }
                    // The bitmap is shown even when no target size could be computed, in which
                    // case the view keeps its layout size.
                    iv.setImageBitmap(resource);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    // Glide may reuse the bitmap after clearing, so the view drops it and shows
                    // the placeholder instead.
                    iv.setImageBitmap(null);
                    iv.setImageDrawable(placeholder);
                }
            });
        }
    }

    @Override
    public View getContentView() {
        return null;
    }

    /**
     * One handler serves both views: only the image reports to the listener, and both dismiss.
     */
    View.OnClickListener clickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv) {
                if (listener != null) {
                    listener.onImageClick();
                }
            }
            dismiss();
        }
    };

    public interface ImageClickListener {
        void onImageClick();
    }
}
