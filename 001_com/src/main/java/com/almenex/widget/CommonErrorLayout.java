/*
 * Shows an error placeholder with an image, a message and optional back and refresh buttons that
 * report taps through OnErrorActionListener. Settings come first from XML attributes read in the
 * constructor, then init inflates the layout and initData pushes the current field values onto the
 * views. setBuilder replaces those fields from a CommonErrorLayoutInfo and runs initData again, so
 * the views follow the most recent configuration. Texts, image and visibility are kept in fields
 * rather than read back from the views.
 */
package com.almenex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;
import com.almenex.model.CommonErrorLayoutInfo;
import com.almenex.util.Logger;

public class CommonErrorLayout extends LinearLayout {

    OnErrorActionListener listener;

    private TextView backTv;
    private TextView refreshTv;
    private TextView errTv;
    private ImageView imageView;

    private Context context;
    private View view;

    /**
     * Image side length in pixels, where 0 leaves the layout's own size.
     */
    private int imageheight;
    /**
     * Top margin of the message in pixels, where 0 keeps the layout's margin.
     */
    private int noticetop;
    private boolean backshow = true;
    private boolean refreshshow = true;

    //支持直接用网址
    private String imageUrl;
    @DrawableRes
    private int imageRs = R.drawable.icon_hoteldetailloaderr;

    private int backgroundRs;
    private int refreshgroundRs;

    private String errStr;
    private String backStr;
    private String refreshStr;

    public void setListener(OnErrorActionListener listener) {
        this.listener = listener;
    }

    public CommonErrorLayout(Context context) {
        this(context, null);
    }

    public CommonErrorLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonErrorLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by position, so indices 0 to 6 must match the order of entries in
        // the commonerrlayoutStyle styleable.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.commonerrlayoutStyle);
        backgroundRs = typedArray.getResourceId(0, R.drawable.shape_stroke_purple_100_corners);
        refreshgroundRs = typedArray.getResourceId(4, R.drawable.shape_stroke_purple_100_corners);
        // Read as a plain integer and used directly as pixels, with a default of 106dp converted
        // to pixels.
        imageheight = typedArray.getInt(2, AppUtils.dip2px(context, 106));
        noticetop = typedArray.getDimensionPixelSize(3, AppUtils.dip2px(context, 9));
        backshow = typedArray.getBoolean(1, true);
        refreshshow = typedArray.getBoolean(5, true);
        imageRs = typedArray.getResourceId(6, R.drawable.icon_hoteldetailloaderr);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        view = View.inflate(context, R.layout.layout_commonerrorview, this);
        initView();
        initData();
    }

    private void initView(){
        backTv = (TextView) view.findViewById(R.id.layout_commondetail_errback);
        refreshTv = (TextView) view.findViewById(R.id.layout_commondetail_errrefresh);
        imageView = (ImageView) view.findViewById(R.id.layout_commondetail_errimg);
        errTv = (TextView) view.findViewById(R.id.layout_commondetail_errtxt);

        backTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onBackClick();
            }
        });
        refreshTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onRefreshClick();
            }
        });
    }

    private void initData(){
        if (imageheight != 0){
            // The cast requires the image and the message to sit inside a RelativeLayout in
            // layout_commonerrorview.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            // Width and height get the same value, so the image is square.
            layoutParams.width = layoutParams.height = imageheight;
            imageView.setLayoutParams(layoutParams);
        }
        if (noticetop != 0){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) errTv.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, noticetop, layoutParams.rightMargin, layoutParams.bottomMargin);
            errTv.setLayoutParams(layoutParams);
        }
        if (backshow){
            backTv.setVisibility(VISIBLE);
            backTv.setBackgroundResource(backgroundRs);
        }else{
            backTv.setVisibility(GONE);
        }
        if (refreshshow){
            refreshTv.setVisibility(VISIBLE);
            refreshTv.setBackgroundResource(refreshgroundRs);
        }else{
            refreshTv.setVisibility(GONE);
        }
        // A non-empty URL takes precedence over imageRs. Glide loads it with the default error
        // drawable as fallback and caches the decoded resource on disk.
        if (!TextUtils.isEmpty(imageUrl)){
            Glide.with(context)
                    .load(imageUrl)
                    .error(R.drawable.icon_hoteldetailloaderr)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(imageView);
        }else if(imageRs != 0){//加载指定的图片资源
            // The resource is set as the view's background, not its image content.
            imageView.setBackgroundResource(imageRs);
        }
        // Empty or null strings keep whatever text the layout or an earlier call already set.
        if (!TextUtils.isEmpty(errStr)){
            errTv.setText(errStr);
        }
        if (!TextUtils.isEmpty(backStr)){
            backTv.setText(backStr);
        }
        if (!TextUtils.isEmpty(refreshStr)){
            refreshTv.setText(refreshStr);
        }
    }

    public void setBuilder(CommonErrorLayoutInfo info){
        if (info != null){
            // Heights in info are taken as dp and converted to pixels before initData applies
            // them.
            imageheight = AppUtils.dip2px(context, info.getImageHeight());
            noticetop = AppUtils.dip2px(context, info.topHeight);
            backshow = info.backshow;
            refreshshow = info.refreshshow;
            imageUrl = info.imageUrl;
            backgroundRs = info.getBackgroundRs();
            refreshgroundRs = info.getRefreshgroundRs();
            errStr = info.getErrStr();
            backStr = info.getBackStr();
            refreshStr = info.getRefreshStr();
            // The listener is replaced even when info carries none, which drops any listener set
            // through setListener.
            listener = info.getListener();
            imageRs = info.imageRs;
            initData();
        }else{
            // A null info changes nothing and is only logged.
            Logger.log("CommonErrorLayout", "----------------------------------no text");
        }
    }

    public TextView getBackTv() {
        return backTv;
    }

    public TextView getRefreshTv() {
        return refreshTv;
    }

    public TextView getErrTv() {
        return errTv;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public interface OnErrorActionListener{
        void onBackClick();
        void onRefreshClick();
    }

    public OnErrorActionListener getListener() {
        return listener;
    }
}
