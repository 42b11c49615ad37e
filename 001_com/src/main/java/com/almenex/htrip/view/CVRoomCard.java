/*
 * A LinearLayout showing a room card: an optional header, an optional footer and a barcode built
 * from the card's barcode message. setData shows or hides each text view depending on whether its
 * field is empty. When a message is present, setData draws the barcode with BarCodeGenerator to
 * the screen width minus a 31dp margin on each side.
 */
package com.almenex.htrip.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.CommonUtil2;
import com.pelvevik.R;
import com.almenex.htrip.barcode.BarCodeGenerator;
import com.almenex.htrip.model.RoomCardSummary;

/**房卡 cv
 */
public class CVRoomCard extends LinearLayout{
	private Context context;
	private ImageView barCodeIv;
	private TextView verifyCodeTv;
	private TextView roomCardTitleTv;
	
	public CVRoomCard(Context context) {
		super(context);
		init(context);
	}

	public CVRoomCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CVRoomCard(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.cv_room_card, this);
		barCodeIv = (ImageView) findViewById(R.id.cv_room_card_barcode_iv_id);
		verifyCodeTv = (TextView) findViewById(R.id.cv_room_card_verify_code_tv_id);
		roomCardTitleTv = (TextView) findViewById(R.id.cv_room_card_title_tv_id);
	}
	/**
	 * 填充数据
	 */
	public void setData(RoomCardSummary roomCard) {
		// roomCard must not be null, because its fields are read directly.
		if(!CommonUtil.isEmpty(roomCard.Header)){
			roomCardTitleTv.setVisibility(VISIBLE);
			roomCardTitleTv.setText(roomCard.Header);
		}else{
			roomCardTitleTv.setVisibility(GONE);
		}
		
		if(!CommonUtil.isEmpty(roomCard.Footer)){
			verifyCodeTv.setVisibility(VISIBLE);
			verifyCodeTv.setText(roomCard.Footer);
		}else{
			verifyCodeTv.setVisibility(GONE);
		}
		// 房卡信息
		String barCodeStr = roomCard.BarCodeMessage;
		// 条形码
		if (!CommonUtil.isEmpty(barCodeStr)) {
			// A new generator is made on each call; its bitmap is as wide as the screen less twice
			// dip2px(31) and as tall as dip2px(45).
			BarCodeGenerator barCodeG = new BarCodeGenerator(context);
			barCodeG.setData(barCodeStr);
			Bitmap res = barCodeG.createBitmap(CommonUtil2.getScreenWidth(context)
					- (CommonUtil.dip2px(context, 31) * 2),
					CommonUtil.dip2px(context, 45));
			// When the message is empty, this branch is skipped and the image view keeps whatever
			// bitmap it already had.
			barCodeIv.setImageBitmap(res);
		}
		invalidate();
	}
}
