/*
 * Shows a hotel's facilities as a grid fed by CVHotelFacilitiesAdapter and its descriptions as a
 * stack of CVHotelFacilitiesItem rows, with a text toggle that shows or hides that stack. Every
 * constructor calls init, which inflates the layout and wires the adapter and toggle once. setData
 * then refills both parts from a HotelMessageEntity and may hide the whole view. The click
 * listener flips only the description container and swaps the toggle's label and arrow, so the
 * grid stays visible either way.
 */
package com.almenex.home.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.home.adapter.CVHotelFacilitiesAdapter;
import com.almenex.home.entity.HotelMessageEntity;

public class CVHotelFacilitiesView extends LinearLayout {
    private Context context;
    private GridView gridView;
    private LinearLayout facilitiesLayout;
    private TextView expandTv;
    private CVHotelFacilitiesAdapter cvHotelFacilitiesAdapter;
    public CVHotelFacilitiesView(Context context) {
        super(context);
        init(context);
    }

    public CVHotelFacilitiesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHotelFacilitiesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.cv_hotel_facilities_view, this);
        gridView = findViewById(R.id.cv_hotel_facilities_view_facilities_nv_id);
        facilitiesLayout = findViewById(R.id.cv_hotel_facilities_view_facilities_layout_id);
        expandTv = findViewById(R.id.cv_hotel_facilities_view_expand_tv_id);
        cvHotelFacilitiesAdapter = new CVHotelFacilitiesAdapter(context);
        gridView.setAdapter(cvHotelFacilitiesAdapter);
        // onClickListener is set by a field initializer, and Java runs those right after the super
        // constructor returns, so it is already non-null when init attaches it here.
        expandTv.setOnClickListener(onClickListener);
    }

    public void setData(HotelMessageEntity hotelMessageEntity) {
        // A null entity leaves the previous content and visibility untouched.
        if (hotelMessageEntity == null) return;
        // The view collapses only when both facilities and descriptions are empty; either one
        // alone keeps it visible.
        if (StringUtil.isEmpty(hotelMessageEntity.Facilities) && StringUtil.isEmpty(hotelMessageEntity.HotelMessageDescs)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        cvHotelFacilitiesAdapter.setData(hotelMessageEntity.Facilities);
        // Old description rows are removed first so repeated setData calls do not stack
        // duplicates.
        facilitiesLayout.removeAllViews();
        if (hotelMessageEntity.HotelMessageDescs != null) {
            for (int i = 0; i < hotelMessageEntity.HotelMessageDescs.size(); i++) {
                CVHotelFacilitiesItem cvHotelFacilitiesItem = new CVHotelFacilitiesItem(context);
                cvHotelFacilitiesItem.setData(hotelMessageEntity.HotelMessageDescs.get(i));
                facilitiesLayout.addView(cvHotelFacilitiesItem);
            }
        }
        requestLayout();
        invalidate();
    }
    OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.cv_hotel_facilities_view_expand_tv_id) {
                if (facilitiesLayout.getVisibility() == VISIBLE) {
                    facilitiesLayout.setVisibility(GONE);
                    expandTv.setText("展开详情");
                    Drawable drawable = ContextCompat.getDrawable(context, R.drawable.icon_grey_arrow_down);
                    // setCompoundDrawables draws with the drawable's own bounds, so they are set
                    // to its minimum size first; with empty bounds the arrow would draw at no
                    // size.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    expandTv.setCompoundDrawables(null, null, drawable, null);
                } else {
                    facilitiesLayout.setVisibility(VISIBLE);
                    expandTv.setText("收起");
                    Drawable drawable = ContextCompat.getDrawable(context, R.drawable.icon_arrow_up);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    expandTv.setCompoundDrawables(null, null, drawable, null);
                }
            }
        }
    };

}
