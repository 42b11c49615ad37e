/*
 * Shows three mutually exclusive promotion options (coupon, member points and advance) as radio
 * buttons held in btns at indexes 0, 1 and 2, and reports the chosen index to the listener.
 * setExecuteListener must be called before onActivityCreated. On a fresh start, onActivityCreated
 * reads the order result and coupons from the listener, hides the rows the order doesn't allow and
 * checks the listener's current index. On restore it only re-checks the saved index and keeps the
 * saved points description. Row taps toggle the radios, while the coupon row and the member detail
 * image push further fragments over this one.
 */
package com.pelvevik.UI;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.CommonFunction;
import com.pelvevik.R;
import com.pelvevik.UI.Order.OrderStep1View;
import com.pelvevik.entity.CreateOrderResult;
import com.pelvevik.entity.HotelEnabledEcoupon;

public class SelectPromotionFragment extends Fragment implements View.OnTouchListener,CompoundButton.OnCheckedChangeListener{
	protected AbstractBaseActivity act;
	private View mContentView;
	
	private Button btnCancel;
	private Button btnEnsure;
	private LinearLayout couponLay;
	private LinearLayout memberLay;
	private LinearLayout advanceLay;
	private RadioButton couponRadio;
	private RadioButton memberRadio;
	private RadioButton advanceRadio;
	private TextView couponTxt;
	private TextView memberTxt;
	private TextView advanceTxt;
	private View split1;
	private View split2;
	private RadioButton [] btns;
	private ImageView couponImg;
	private ImageView memberImg;
	
	/**
	 * Coupons supplied by the listener on a fresh start; the coupon row opens the coupon list only
	 * when this holds at least one item.
	 */
	private HotelEnabledEcoupon ecoupon;
	/**
	 * True while changeSelected unchecks the other buttons, so onCheckedChanged ignores those
	 * callbacks.
	 */
	private boolean lock;
	private OrderStep1View.SelectPromotionListener listener;

	/**
	 * Filled in only on a fresh start. After the fragment is restored it stays null, and
	 * member_detail_img then uses extraPointsDescription from the saved state.
	 */
	CreateOrderResult info;
	private String extraPointsDescription;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.mContentView = LayoutInflater.from(act).inflate(R.layout.select_promotion, null);
		this.mContentView.setDrawingCacheEnabled(false);
		btnCancel = (Button)mContentView.findViewById(R.id.btnCancel);
		btnEnsure = (Button)mContentView.findViewById(R.id.btnEnsure);
		
		couponLay = (LinearLayout)mContentView.findViewById(R.id.coupon_lay);
		memberLay = (LinearLayout)mContentView.findViewById(R.id.member_lay);
		advanceLay = (LinearLayout)mContentView.findViewById(R.id.advance_lay);
		
		couponRadio = (RadioButton)mContentView.findViewById(R.id.coupon_radio);
		memberRadio = (RadioButton)mContentView.findViewById(R.id.member_radio);
		advanceRadio = (RadioButton)mContentView.findViewById(R.id.advance_radio);
		btns = new RadioButton[]{couponRadio,memberRadio,advanceRadio};

		couponTxt = (TextView)mContentView.findViewById(R.id.coupon_text);
		memberTxt = (TextView)mContentView.findViewById(R.id.member_text);
		advanceTxt = (TextView)mContentView.findViewById(R.id.advance_text);
		
		couponImg = (ImageView)mContentView.findViewById(R.id.coupon_detail_img);
		memberImg = (ImageView)mContentView.findViewById(R.id.member_detail_img);

		split1 = mContentView.findViewById(R.id.split1);
		split2 = mContentView.findViewById(R.id.split2);
		
		couponLay.setOnTouchListener(this);
		memberLay.setOnTouchListener(this);
		advanceLay.setOnTouchListener(this);
		
		memberImg.setOnTouchListener(this);

		couponRadio.setOnCheckedChangeListener(this);
		memberRadio.setOnCheckedChangeListener(this);
		advanceRadio.setOnCheckedChangeListener(this);
		// Reports the checked index, or -1 if none is checked, together with the listener's own
		// map and selection.
		btnEnsure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.done(getSelectIndex(),listener.getSelectMap(),listener.getSelected());
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.dissmiss();
			}
		});
		return mContentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// -1 marks that no selection was saved.
		if(savedInstanceState != null){
			int index = savedInstanceState.getInt("selectIndex", -1);
			extraPointsDescription = savedInstanceState.getString("extraPointsDescription");
			if(index != -1){
				setSelectIndex(index);
			}
		}else{
			this.info = listener.getOrderResult();
			this.ecoupon = listener.getCurrentCoupons();			
			// A flag of 0 hides a row. split1 is hidden when either the coupon or the member row
			// is hidden, and split2 goes with the advance row.
			if(info.isCanUseECoupon == 0){
				couponLay.setVisibility(View.GONE);
				split1.setVisibility(View.GONE);
			}
			if(info.isCanExtraPoints == 0){
				memberLay.setVisibility(View.GONE);
				split1.setVisibility(View.GONE);
			}
			if(info.isCanUseAdvance == 0){
				advanceLay.setVisibility(View.GONE);
				split2.setVisibility(View.GONE);
			}else{
				advanceTxt.setText(info.AdvanceTitle);
			}	
			initStatus();
		}
		
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		act = (AbstractBaseActivity)activity;
	}

	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selectIndex", getSelectIndex());
        // Falls back to the restored description when info is null, so the text survives repeated
        // recreations.
        outState.putString("extraPointsDescription", info != null ? info.ExtraPointsDescription : extraPointsDescription);

        
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction()!=MotionEvent.ACTION_DOWN)return false;
		switch(v.getId()){
		case R.id.coupon_lay:
			// A checked coupon is cleared directly. An unchecked one is not checked here; instead
			// it opens the coupon list, or shows a dialog when there are no coupons.
			if(couponRadio.isChecked()){
				couponRadio.setChecked(false);
			}else{
				if(ecoupon!= null && ecoupon.ecouponItem != null && ecoupon.ecouponItem.size() != 0){
					SelectCouponFragment newfragment = new SelectCouponFragment();

					newfragment.setExecuteListener(listener);
					// Adds the coupon list over the same container and hides this fragment, and
					// the back stack entry lets back restore this screen. The coupon fragment gets
					// the same listener.
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
					ft.add(R.id.fragment_layout, newfragment);
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					ft.addToBackStack(null);
					ft.hide(SelectPromotionFragment.this);
					ft.show(newfragment);
					
					ft.commit();
				}else{
					CommonFunction.ShowDialog(act,R.string.MSG_BOOKING_025);
				}
			}
			break;
		case R.id.member_lay:
			memberRadio.setChecked(!memberRadio.isChecked()?true:false);
			break;
		case R.id.advance_lay:
			advanceRadio.setChecked(!advanceRadio.isChecked()?true:false);
			break;
		case R.id.member_detail_img:
			ShowContentFragment fragment = new ShowContentFragment();
			fragment.setContent(info != null ? info.ExtraPointsDescription : extraPointsDescription);
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
			ft.add(R.id.fragment_layout, fragment);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.addToBackStack(null);
			ft.hide(SelectPromotionFragment.this);
			ft.show(fragment);
			ft.commit();
			break;
		default:
			break;
		}
		return true;
	}
	@Override
	public void onCheckedChanged(CompoundButton view, boolean isChecked) {
		if(lock) return;
		
		switch(view.getId()){
		case R.id.coupon_radio:
			changeSelected(0);
			break;
		case R.id.member_radio:
			changeSelected(1);
			break;
		case R.id.advance_radio:
			changeSelected(2);
			break;
		default:
			return;	
		}

	}
	/**
	 * For example, checking member calls changeSelected(1), which unchecks coupon. Without lock,
	 * that uncheck would call changeSelected(0) and uncheck member again. Buttons that are already
	 * unchecked raise no callback, since CompoundButton only notifies on a change.
	 */
	private void changeSelected(int index) {
		// 取消其他选项时屏蔽回调
		lock = true;
		try{
			for(int a=0;a<3;a++){
				if(a == index)continue;
				btns[a].setChecked(false);
			}
		}finally{
			lock = false;
		}
	}
	/**
	 * Checks btns[index] for an index from 0 to 2, and any other value does nothing. Checking
	 * raises onCheckedChanged, which clears the other two.
	 */
	private void setSelectIndex(int index){
		if(index != -1)
			for(int a =0;a<3;a++){
				if(a == index){
					btns[a].setChecked(true);
					break;
				}
			}
	}
	
	/**
	 * Returns the first checked index, or -1 when none is checked.
	 */
	private int getSelectIndex(){
		int index = -1;
		for(int a =0;a<3;a++){
			if(btns[a].isChecked())
				return a;
		}
		return index;
	}
	
	public void setExecuteListener(OrderStep1View.SelectPromotionListener listener) {
		this.listener = listener;		
	}
	
	/**
	 * Takes the starting selection from the listener.
	 */
	public void initStatus(){
		setSelectIndex(listener.getCurrentSelectIndex());
	}
	
	/**
	 * Static nested fragment that uses its own activity for inflating. It shows contentString
	 * only on a fresh start, because the text isn't saved in the state bundle.
	 */
	public static class ShowContentFragment extends android.support.v4.app.Fragment{
		private TextView content;
		private Button cancel;
		private String contentString;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View parent = LayoutInflater.from(getActivity()).inflate(R.layout.promotion_pop_showcontent,null);
			parent.setDrawingCacheEnabled(false);
			this.content = (TextView) parent.findViewById(R.id.content);
			this.cancel = (Button) parent.findViewById(R.id.btnCancel);
			cancel.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Pops the back stack entry added when this was shown, which brings back the
					// hidden promotion screen.
					getFragmentManager().popBackStack();
				}
			});
			return parent;
		}
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			if(savedInstanceState == null){
				if(!TextUtils.isEmpty(contentString)){
					content.setText(contentString);
				}
			}
		}
		public void setContent(String content){
			this.contentString = content;
		}
		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
		}
	}
}
