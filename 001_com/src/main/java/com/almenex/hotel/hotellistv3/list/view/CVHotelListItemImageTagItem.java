/*
 * Renders one tag badge for a hotel list item from a HotelListMarkerItem: a vertical two-color
 * gradient box holding either a single background image or an optional icon plus colored text,
 * with a small triangle view beneath it. setData is the only entry point after construction and
 * relies on init having found the four child views. Each call resets visibility, layout size and
 * colors, so the view can be rebound to another item. Item color strings fall back to fixed
 * defaults when they cannot be parsed, and image loading is skipped when NetworkUtil reports it
 * disabled.
 */
package com.almenex.hotel.hotellistv3.list.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.hotel.hotellistv3.list.model.HotelListMarkerItem;

public class CVHotelListItemImageTagItem extends RelativeLayout {

    private Context mContext;

    private LinearLayout contentView;
    private ImageView iconIv;
    private TextView titleTv;
    private CVRightTriangleView triangleView;


    public CVHotelListItemImageTagItem(Context context) {
        super(context);
        init(context);
    }

    public CVHotelListItemImageTagItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHotelListItemImageTagItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Clears any children before inflating so the layout is attached only once; the layout is
     * inflated straight into this view, so every found view is one of its descendants.
     */
    private void init(Context context) {
        mContext = context;
        removeAllViews();

        View rootView = LayoutInflater.from(mContext).inflate(R.layout.cv_hotel_list_item_image_tag_item, this);
        contentView = rootView.findViewById(R.id.cvHotelListItemImageTagIconContnetView);
        triangleView = rootView.findViewById(R.id.hotelListItemImageTagBottomTrignale);
        iconIv = rootView.findViewById(R.id.cvHotelListItemImageTagIconIv);
        titleTv = rootView.findViewById(R.id.cvHotelListItemImageTagTitleTv);
    }

    /**
     * A null item changes nothing and leaves the previous contents shown. isSingle chooses between
     * a fully rounded box with no triangle and a box with one square corner and the triangle
     * shown.
     */
    public void setData(HotelListMarkerItem markerItem, boolean isSingle){
        if(markerItem == null) {
            return;
        }
        //背景色--- 上面的背景色
        int bgStartColor = 0, bgEndColor = 0, triangelBgColor = 0;
        // Color.parseColor throws for a null or malformed string, so each of the three colors is
        // parsed in its own try and falls back to its own default without affecting the others.
        try {
            bgStartColor = Color.parseColor(markerItem.getBgStartColor());
        }catch (Exception e){
            bgStartColor = Color.parseColor("#26221B");
        }
        try {
            bgEndColor = Color.parseColor(markerItem.getBgEndColor());
        }catch (Exception e){
            bgEndColor = Color.parseColor("#4F4940");
        }
        try {
            triangelBgColor = Color.parseColor(markerItem.getBottomTriangleColor());
        }catch (Exception e){
            triangelBgColor = Color.parseColor("#4F4940");
        }
        int[] colors = new int[]{bgStartColor, bgEndColor};
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,colors);
        int radius = StringUtil.dip2px(mContext, 2.0f);
        if(isSingle){
            //不显示三角---四角统一圆角
            triangleView.setVisibility(GONE);
            gradientDrawable.setCornerRadius(radius);
        } else {
            triangleView.setVisibility(VISIBLE);
            // GradientDrawable reads these radii as x/y pairs for top-left, top-right,
            // bottom-right and bottom-left, so the trailing 0, 0 leaves only the bottom-left
            // corner square.
            float[] cornerRadii = new float[]{radius, radius, radius, radius, radius, radius, 0, 0};
            gradientDrawable.setCornerRadii(cornerRadii);
        }
        contentView.setBackground(gradientDrawable);
        // The triangle color is set even when the triangle is hidden, so it is already correct if
        // a later call shows it.
        triangleView.setFillColor(triangelBgColor);

        ViewGroup.LayoutParams layoutParams = iconIv.getLayoutParams();
        //如果有背景图---只显示图片不显示文本
        if(StringUtil.isNotEmpty(markerItem.getBackground())){
            if(!NetworkUtil.isImageLoadDisabled(mContext)){
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.dp14);
                iconIv.setLayoutParams(layoutParams);
                iconIv.setVisibility(VISIBLE);
                // Integer.MIN_VALUE is Glide's original-size value; dontAnimate and dontTransform
                // show the loaded image without a fade or any transformation.
                Glide.with(mContext).load(markerItem.getBackground())
                        .override(Integer.MIN_VALUE).dontAnimate().dontTransform()
                        .into(iconIv);
            }
            titleTv.setVisibility(GONE);
        }else{
            // Without a background image, a non-empty icon URL gets a fixed 20x16dp box, and an
            // empty icon URL hides the icon view.
            if(!NetworkUtil.isImageLoadDisabled(mContext)){
                if(StringUtil.isEmpty(markerItem.getIcon())){
                    iconIv.setVisibility(GONE);
                }else{
                    layoutParams.width = mContext.getResources().getDimensionPixelSize(R.dimen.dp20);
                    layoutParams.height = mContext.getResources().getDimensionPixelSize(R.dimen.dp16);
                    iconIv.setLayoutParams(layoutParams);
                    iconIv.setVisibility(VISIBLE);
                    Glide.with(mContext).load(markerItem.getIcon())
                            .override(Integer.MIN_VALUE).dontAnimate().dontTransform()
                            .into(iconIv);
                }
            }
            titleTv.setVisibility(VISIBLE);
            titleTv.setText(markerItem.getText());
            // An empty text color uses the default directly, and a non-empty but unparseable one
            // reaches the catch and gets the same default.
            String titleTxtColorStr = StringUtil.isEmpty(markerItem.getTextColor()) ? "#FDE5C2" : markerItem.getTextColor();
            try {
                titleTv.setTextColor(Color.parseColor(titleTxtColorStr));
            }catch (Exception e){
                titleTv.setTextColor(Color.parseColor("#FDE5C2"));
            }
        }
    }
}
