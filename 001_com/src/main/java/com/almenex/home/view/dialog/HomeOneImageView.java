/*
 * Custom LinearLayout that inflates a layout holding an image, overlaid text, a close icon and a
 * spacer, and sizes them to the screen once a bitmap arrives. setView fixes the root size and
 * makes the spacer half that height. setData sets or hides the text, then loads the image through
 * Glide into a target, but only when the network is available. When the bitmap is ready, the
 * target scales it to 76% of screen width, caps its height at 90% of screen height, and sizes and
 * places the text by the same scale. It then reports the final image height to the HeightListener.
 */
package com.almenex.home.view.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.Glide;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.R;
import com.almenex.util.ImageTransformation;
import com.almenex.util.Logger;
import com.almenex.util.TextSizeUtil;

public class HomeOneImageView extends LinearLayout {
    private Context context;
    private View view;
    private View emptyView;
    private ImageView imageView;
    private ImageView closeView;
    private RelativeLayout imageContainer;
    private TextView textView;
    private RelativeLayout rootLayout;

    private int width;
    private int height;
    /**
     * Kept so the asynchronous target can read the text set by the latest setData call.
     */
    private String txt;

    /**
     * Text box width and one-line threshold: 68% of screen width, for example 734 px on a 1080 px
     * screen.
     */
    private int textWidth;
    private HeightListener listener;

    public void setListener(HeightListener listener) {
        this.listener = listener;
    }

    public HomeOneImageView(Context context) {
        super(context);
        init(context);
    }

    public HomeOneImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeOneImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        view = View.inflate(context, R.layout.layout_homeoneimageview, this);
        initView();
    }

    private void initView() {
        rootLayout = view.findViewById(R.id.layout_homeonerl);
        emptyView = view.findViewById(R.id.layout_homeoneview);
        imageView = view.findViewById(R.id.layout_homeoneimage);
        closeView = view.findViewById(R.id.layout_homeoneclose);
        imageContainer = view.findViewById(R.id.layout_homeoneimgrl);
        textView = view.findViewById(R.id.layout_homeonetxt);

        textWidth = (int) (AppUtils.getScreenWidth(context) * 0.68);
    }

    public void setView(int width, int height) {
        this.width = width;
        this.height = height;
        rootLayout.setLayoutParams(new LayoutParams(width, height));
        RelativeLayout.LayoutParams emptyParams = (RelativeLayout.LayoutParams) emptyView.getLayoutParams();
        // The spacer takes half the root height given here.
        emptyParams.height = height / 2;
        emptyView.setLayoutParams(emptyParams);
    }

    public void setData(String imageUrl, final String txt) {
        this.txt = txt;
        if (!TextUtils.isEmpty(txt)) {
            textView.setVisibility(VISIBLE);
            textView.setText(txt);
        } else {
            textView.setVisibility(GONE);
        }

        // Offline, no load starts, so the image is left as it was and the listener is never told a
        // height.
        if (NetworkUtil.isNetworkAvailable(context)) {
            Glide.with(context).asBitmap().load(imageUrl).skipMemoryCache(true).fitCenter().transform(new ImageTransformation(context, 2)).into(simpleTarget);
        }
    }

    CustomTarget<Bitmap> simpleTarget = new CustomTarget<Bitmap>() {
        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            // m scales the bitmap's width to 76% of screen width. For example, a 1080 px screen
            // and a 600 px bitmap give 820.8 / 600 = 1.368.
            double m = AppUtils.getScreenWidth(context) * 0.76 / resource.getWidth();
            Logger.d("测试高度0", m + "");
            // The height is scaled by the same m, so a 900 px high bitmap becomes 1231 px. It is
            // then capped at 90% of screen height, 1728 px on a 1920 px screen, while the width
            // stays at 76% of screen width.
            int imgHeight = (int) (resource.getHeight() * m);
            if (imgHeight > AppUtils.getScreenHeight(context) * 0.9) {
                imgHeight = (int) (AppUtils.getScreenHeight(context) * 0.9);
            }
            RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            imgParams.width = (int) (AppUtils.getScreenWidth(context) * 0.76);
            imgParams.height = imgHeight;
            imageView.setLayoutParams(imgParams);

            RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
            containerParams.width = (int) (AppUtils.getScreenWidth(context) * 0.76);
            containerParams.height = imgHeight;
            containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            imageContainer.setLayoutParams(containerParams);

            try {
                if (!TextUtils.isEmpty(txt)) {
                    int txtSize = 0;
                    // Large and small text sizes also scale with m. With m = 1.368 they are 16 dip
                    // and 13 dip after truncation.
                    int txtFound = (int) (12 * m);
                    int txtHeight = 0;
                    int largeDivide = 159;
                    int divide = 129;
                    int normalPadding = 43;
                    int extraPadding = 53;
                    txtSize = (int) (10 * m);
                    // The large size is applied first so the measured width reflects it when
                    // choosing between one line and the smaller size.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtFound);
                    int txtWidth = (int) TextSizeUtil.measureTextWidth(textView);
                    // 文字一行能放下时保持大号字体，否则换成小号字体
                    if (textWidth > txtWidth) {
                        // On screens with density above 3, the raw numbers times m are used as
                        // pixels. Otherwise the dp values are converted to pixels first and then
                        // scaled by m. The one-line case uses the larger offsets in both branches.
                        if (context.getResources().getDisplayMetrics().density > 3) {
                            txtHeight = (int) (largeDivide * m);
                        } else {
                            txtHeight = AppUtils.dip2px(context.getResources(), extraPadding);
                            txtHeight = (int) (txtHeight * m);
                        }
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtFound);
                    } else {
                        if (context.getResources().getDisplayMetrics().density > 3) {
                            txtHeight = (int) (divide * m);
                        } else {
                            txtHeight = AppUtils.dip2px(context.getResources(), normalPadding);
                            txtHeight = (int) (txtHeight * m);
                        }
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtSize);
                    }
                    Logger.d("测试高度1", txtHeight + "");

                    RelativeLayout.LayoutParams txtParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                    txtParams.width = textWidth;
                    // The computed height becomes the text's top margin, pushing it down over the
                    // image.
                    txtParams.setMargins(0, txtHeight, 0, 0);
                    txtParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    textView.setLayoutParams(txtParams);
                }
            } catch (Exception e) {
            }
            imageView.setImageBitmap(resource);

            if (listener != null) {
                // Reports the capped height, the same value given to the image and its container.
                listener.onImageHeight(imgHeight);
            }
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            // Drops the bitmap when Glide clears the load and shows the placeholder instead.
            imageView.setImageBitmap(null);
            imageView.setImageDrawable(placeholder);
        }
    };

    public interface HeightListener {
        void onImageHeight(int imgHeight);
    }
}
