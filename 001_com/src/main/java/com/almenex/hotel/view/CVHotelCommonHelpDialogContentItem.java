/*
 * A single row of a help dialog: it inflates a layout with a text view and a leading point marker
 * into this LinearLayout. Every constructor calls init, so both view fields are set before any
 * other method runs. The String constructor sets the row text right after inflation.
 */
package com.almenex.hotel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.R;

public class CVHotelCommonHelpDialogContentItem extends LinearLayout{
	private Context context;
	private TextView contentTv ;
	private View leftPointIV;
	public CVHotelCommonHelpDialogContentItem(Context context) {
		super(context);
		init(context);
	}

	public CVHotelCommonHelpDialogContentItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CVHotelCommonHelpDialogContentItem(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}
	
	public CVHotelCommonHelpDialogContentItem(Context context,String itemText){
		super(context);
		init(context);
		contentTv.setText(itemText);
	}
	
	/**
	 * Uses GONE rather than INVISIBLE, so the marker takes no space and the text moves into its
	 * place.
	 */
	public void hideLeftPoint(){
		if (leftPointIV != null) {
			leftPointIV.setVisibility(View.GONE);
		}
	}

	private void init(Context pContext) {
		context = pContext;
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.hoteldetail_common_help_dialog_item, this);
		contentTv = (TextView)findViewById(R.id.hoteldetail_common_help_item_tv_id);
		leftPointIV = findViewById(R.id.hoteldetail_common_leftpoint_iv_id);
	}
	
}
