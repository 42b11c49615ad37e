/*
 * Builds a vertical column of tappable icon images from a list of member identification details,
 * adding one icon for each entry with a non-empty icon URL. setIdentifications clears the column
 * on each call, so it can be re-run with new data, and it hides the whole view for an empty list.
 * Icons load asynchronously through Glide into a custom target. Each tap first hands the entry's
 * redirect URL to UrlInterceptor, and passes it to UrlRouter only when the interceptor returns
 * false.
 */
package com.almenex.profile.profilemain.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.Glide;
import com.pelvevik.Common.StringUtil;
import com.almenex.loading.UrlInterceptor;
import com.almenex.profile.profilemain.model.MemberIdentificationDetail;
import com.almenex.util.UrlRouter;

import java.util.List;

public class CVProfileIdentificationView extends LinearLayout {
    // view

    private LinearLayout mRootView;


    //view data
    private String pageNumStr = "";
    private Context mContext;

    public CVProfileIdentificationView(Context context) {
        super(context);
        init(context);
    }

    public CVProfileIdentificationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVProfileIdentificationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // All icons go into this inner wrap-content column instead of the outer layout, so
        // removeAllViews on it clears only the icons.
        mRootView = new LinearLayout(context);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRootView.setLayoutParams(params);
        mRootView.setOrientation(VERTICAL);
        addView(mRootView);
    }

    public void setIdentifications(List<MemberIdentificationDetail> identifications) {
        mRootView.removeAllViews();

        // An empty list hides the view after the old icons have already been removed, so no
        // earlier icons remain if it is shown again.
        if (StringUtil.isEmpty(identifications)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        for (int i = 0; i < identifications.size(); i++) {
            MemberIdentificationDetail detail = identifications.get(i);

            if (StringUtil.isEmpty(detail.getIcon())) {
                continue;
            }

            ImageView imageView = new ImageView(mContext);
            // Each icon is fixed at 23 dp high with a wrap-content width. FIT_START aligns the
            // scaled drawable to the start edge.
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, StringUtil.dip2px(getContext(), 23));
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.FIT_START);
            mRootView.addView(imageView);

            // The target writes the drawable straight into this row's ImageView once it arrives.
            // onLoadCleared is empty, so clearing the request leaves the last image in place.
            Glide.with(mContext).load(detail.getIcon()).into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    imageView.setImageDrawable(resource);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });

            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A blank redirect URL makes the icon ignore taps. The interceptor is built
                    // with pageNumStr, which is never changed from "" in this class.
                    if (!StringUtil.isBlank(detail.getRedirectUrl())) {
                        if (!new UrlInterceptor(mContext, pageNumStr).intercept(detail.getRedirectUrl())) {
                            UrlRouter.openUrl(mContext, detail.getRedirectUrl());
                        }
                    }
                }
            });

            // The gap depends on the list index, not on how many icons were added. If entry 0 is
            // skipped for an empty icon, the first visible icon (index 1) still gets the 8 dp top
            // margin.
            if (i > 0) {
                LayoutParams llParams = (LayoutParams) imageView.getLayoutParams();
                llParams.topMargin = StringUtil.dip2px(mContext, 8);
                imageView.setLayoutParams(llParams);
            }
        }
    }
}
