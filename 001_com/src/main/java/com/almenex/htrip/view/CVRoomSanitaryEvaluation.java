/*
 * A LinearLayout for rating a room's cleaning: a cleaner photo loaded with Glide, the cleaner
 * number, and a good/bad button pair divided by a vertical line. setData fills in the photo and
 * number when they are given, then passes the rating state to updateBtnView. updateBtnView is
 * public, so it can also be called on its own after a vote to switch the buttons. After a vote,
 * only the chosen side stays visible and disabled. Before a vote, both sides are shown, enabled
 * and given one shared click listener, which has to tell good from bad by the view that was
 * clicked.
 */
package com.almenex.htrip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;

/**房间清洁评价 cv
 */
public class CVRoomSanitaryEvaluation extends LinearLayout{
	private ImageView headImgIV;
	private TextView cleanerNoTV;
	private ImageView badbadIV, goodgoodIV;
	private TextView badbadTV, goodgoodTV;
	private View verticalLineTV;
	private Context context;
	
	public CVRoomSanitaryEvaluation(Context context) {
		super(context);
		init(context);
	}

	public CVRoomSanitaryEvaluation(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CVRoomSanitaryEvaluation(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public CVRoomSanitaryEvaluation(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.cv_roomsanitary_evaluation, this);
		headImgIV = (ImageView) view.findViewById(R.id.headImgIV);
		cleanerNoTV = (TextView) view.findViewById(R.id.cleanerNoTV);
		badbadIV = (ImageView) view.findViewById(R.id.badbadIV);
		goodgoodIV = (ImageView) view.findViewById(R.id.goodgoodIV);

		badbadTV = (TextView) view.findViewById(R.id.badbadTV);
		verticalLineTV = view.findViewById(R.id.verticalLineTV);
		goodgoodTV = (TextView) view.findViewById(R.id.goodgoodTV);
	}
	
	/**
	 * @param cleanerNo 卫生评价 二维码对应的  牌子号
	 * @param hasJudge 是否已经评价
	 * @param isGoodOrBad 本次评价结果：true ：good  ；false：bad
	 */
	public void setData(String urlPhoto, String cleanerNo, boolean hasJudge, boolean isGoodOrBad,
			OnClickListener onClickListener) {
		// Loading is skipped while DialogUtils reports the context's activity as finishing; the
		// same drawable serves as placeholder and as error image.
		if (headImgIV != null && (!StringUtils.isEmpty(urlPhoto))) {
			if(!DialogUtils.isActivityFinishing(context)){
				Glide.with(context).load(urlPhoto).placeholder(R.drawable.bg_default_b).error(R.drawable.bg_default_b).into(headImgIV);
			}
		}
		// An empty number leaves the previous text in place.
		if (cleanerNoTV != null && (!StringUtils.isEmpty(cleanerNo))) {
			cleanerNoTV.setText(cleanerNo);
		}
		// The button update runs only when all five button views were found in the layout.
		if (badbadIV != null && goodgoodIV != null && badbadTV != null && verticalLineTV != null
				&& goodgoodTV != null) {
			updateBtnView(hasJudge,isGoodOrBad,onClickListener);
		}
	}
	
	/**
	 * @param hasJudge 是否已经评价
	 * @param isGoodOrBad 本次评价结果：true ：good  ；false：bad
	 * @param onClickListener 未评价时按钮的点击事件
	 */
	public void updateBtnView(boolean hasJudge,boolean isGoodOrBad,OnClickListener onClickListener){
		if (hasJudge) {
			// Judged as good: only the good icon, switched to its pressed drawable, and its label
			// stay visible, both disabled.
			if (isGoodOrBad) {
				goodgoodTV.setText( "");
				goodgoodIV.setImageResource(R.drawable.goodgoodp);
				goodgoodTV.setVisibility(View.VISIBLE);
				goodgoodTV.setEnabled(false);
				goodgoodIV.setVisibility(View.VISIBLE);
				goodgoodIV.setEnabled(false);
				badbadIV.setVisibility(View.GONE);
				badbadTV.setVisibility(View.GONE);
				verticalLineTV.setVisibility(View.GONE);
			} else {
				// Judged as bad: only the bad label stays, in grey and disabled; the bad icon is
				// hidden too.
				badbadTV.setText( "");
				badbadTV.setTextColor(getResources().getColor(R.color.color_aaaaaa));
				badbadTV.setVisibility(View.VISIBLE);
				badbadTV.setEnabled(false);
				badbadIV.setVisibility(View.GONE);
				goodgoodTV.setVisibility(View.GONE);
				goodgoodIV.setVisibility(View.GONE);
				verticalLineTV.setVisibility(View.GONE);
			}
		} else {
			// Unjudged with a null listener changes nothing, so the views keep their inflated or
			// earlier state.
			if (onClickListener != null) {
				goodgoodTV.setText( "");
				badbadTV.setText( "");
				badbadTV.setTextColor(getResources().getColor(R.color.color_5f274e));
				goodgoodIV.setImageResource(R.drawable.goodgood);
				goodgoodTV.setVisibility(View.VISIBLE);
				goodgoodIV.setVisibility(View.VISIBLE);
				badbadIV.setVisibility(View.VISIBLE);
				badbadTV.setVisibility(View.VISIBLE);
				verticalLineTV.setVisibility(View.VISIBLE);
				// The same listener is set on all four good/bad views, and setEnabled(true) undoes
				// the disabling from an earlier judged state.
				badbadIV.setOnClickListener(onClickListener);
				badbadIV.setEnabled(true);
				badbadTV.setOnClickListener(onClickListener);
				badbadTV.setEnabled(true);
				goodgoodIV.setOnClickListener(onClickListener);
				goodgoodIV.setEnabled(true);
				goodgoodTV.setOnClickListener(onClickListener);
				goodgoodTV.setEnabled(true);
			}
		}
	}
	
}
