/*
 * A single route-option card showing a travel mode icon, the mode name, a time and a distance.
 * setDataInfo fills the four texts, and setSelect switches background and text colors between a
 * highlighted and a plain look; the card starts plain.
 */
package com.almenex.hotel.around.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.R;
import com.almenex.hotel.around.model.RoutePlanDisplayItemData;
import com.almenex.widget.iconfont.ICFontTextView;

public class CVHotelAroundRoutePlanItem extends LinearLayout {
    private ICFontTextView typeIFTv;
    private TextView typeNameTv;
    private TextView timeTv;
    private TextView distanceTv;
    private Context mContext;

    public CVHotelAroundRoutePlanItem(Context context) {
        super(context);
        init(context);
    }

    public CVHotelAroundRoutePlanItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHotelAroundRoutePlanItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates into this layout and applies the plain background, so a new card looks unselected
     * until setSelect(true) is called.
     */
    private void init(Context context) {
        mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.cv_hotel_around_route_plan_item,
                this, true);

        typeIFTv = view.findViewById(R.id.cvRoutePlanItemTypeIFTv);
        typeNameTv = view.findViewById(R.id.cvRoutePlanItemTypeNameTv);
        timeTv = view.findViewById(R.id.cvRoutePlanItemTypeTimeTv);
        distanceTv = view.findViewById(R.id.cvRoutePlanItemTypeDistanceTv);

        setBackgroundResource(R.drawable.shape_f9f9f9_6_corners);
    }

    /**
     * A null argument leaves the previous texts in place; icon and name come from string resource
     * ids, while time and distance are plain strings.
     */
    public void setDataInfo(RoutePlanDisplayItemData routePlanDisplayItemData) {
        if (routePlanDisplayItemData == null)
            return;
        typeIFTv.setText(routePlanDisplayItemData.getTypeIconFontResId());
        typeNameTv.setText(routePlanDisplayItemData.getTypeNameResId());
        timeTv.setText(routePlanDisplayItemData.getTimeStr());
        distanceTv.setText(routePlanDisplayItemData.getDistanceStr());
    }

    /**
     * Applies the same color to all four text views, so icon, name, time and distance always
     * change together.
     */
    public void setSelect(boolean isSelect) {
        if (isSelect) {
            setBackgroundResource(R.drawable.shape_528fe2_stoke_05528fe2_6_corners);
            setViewTextColor(typeIFTv, true);
            setViewTextColor(typeNameTv, true);
            setViewTextColor(timeTv, true);
            setViewTextColor(distanceTv, true);
        } else {
            setBackgroundResource(R.drawable.shape_f9f9f9_6_corners);
            setViewTextColor(typeIFTv, false);
            setViewTextColor(typeNameTv, false);
            setViewTextColor(timeTv, false);
            setViewTextColor(distanceTv, false);
        }
    }

    /**
     * Resolves the highlight or plain color from the context stored in init.
     */
    private void setViewTextColor(TextView textView, boolean isSelected) {
        if (isSelected) {
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.color_528fe2));
        } else {
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
        }
    }
}
