/*
 * Lists passengers with name, passenger type, ID type and number, a check mark and an insurance
 * button, and lets the user pick an insurance for one passenger. A tap on a row's button stores
 * that row's index in pos and opens a dialog holding an InsuranceTypeView. The dialog's select
 * callback writes the chosen insurance back to the passenger at pos, refreshes the list and tells
 * the OnReSelectInsuranceListener. pos and mDialog are shared between the click, the dialog and
 * its callbacks, so each callback acts on the row and dialog of the latest click.
 */
package com.na517.util.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.na517.AppConfig;
import com.na517.model.Passenger;
import com.na517.util.LogUtil;
import com.na517.util.PriceFormatter;
import com.na517.util.ResourceUtil;
import com.na517.util.ToastUtil;
import com.na517.view.InsuranceTypeView;

public class ChoicePassengersAdapter extends ArrayListAdapter<Passenger>{
	private LayoutInflater inflater;
	Dialog mDialog;
	/**
	 * Index of the passenger whose insurance is being chosen; set by
	 * PassengerInsuranceClickListener just before the dialog opens and read by
	 * InsuranceSelectListener when a choice comes back.
	 */
	int pos;

	OnReSelectInsuranceListener mOnReSelectInsurance;
	public void setmOnReSelectInsurance(OnReSelectInsuranceListener mOnReSelectInsurance) {
		this.mOnReSelectInsurance = mOnReSelectInsurance;
	}

	public ChoicePassengersAdapter(Activity context) 
	{
		super(context);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// Views are looked up again on every bind rather than kept in a holder; only the inflation
		// is skipped for recycled rows.
		if(convertView==null)
			convertView=inflater.inflate(ResourceUtil.getResId(mContext, "layout", "adapter_onepassager"), null);
		TextView name=(TextView)convertView.findViewById(ResourceUtil.getResId(mContext, "id", "passger_name"));
		TextView cardNum=(TextView)convertView.findViewById(ResourceUtil.getResId(mContext, "id", "id_no"));
		CheckedTextView selected=(CheckedTextView)convertView.findViewById(ResourceUtil.getResId(mContext, "id", "checked_text_view"));
		Button mInsuranceBtn=(Button)convertView.findViewById(ResourceUtil.getResId(mContext, "id", "passger_insurance_btn"));

		mInsuranceBtn.setVisibility(View.INVISIBLE);

		Passenger passenger = mList.get(position);
		name.setText(passenger.name+"("+mContext.getResources().getString(Passenger.getPTypeResId(mContext, passenger.pType))+")");
		cardNum.setText(mContext.getResources().getString(Passenger.getIdTypeResId(mContext, passenger.idType)) +  ":"+passenger.idNumber);
		selected.setChecked(passenger.selected);
		
		// No insurance and an insurance whose KeyID is "0" both show zero copies; otherwise the
		// button shows RealPrice as formatted by PriceFormatter.
		if(passenger.Insurance==null){
			mInsuranceBtn.setText("保险0份");
		}
		else if(passenger.Insurance.KeyID.equals("0")){
			mInsuranceBtn.setText("保险0份");
		}
		else{
		    mInsuranceBtn.setText("保险"+PriceFormatter.format(passenger.Insurance.RealPrice+"")+"元");
		}
		mInsuranceBtn.setOnClickListener(new PassengerInsuranceClickListener(this,position));
		return convertView;	
	}		
	final void showInsuranceChoiceDialog(){
		LogUtil.debug("HY","insurance:"+AppConfig.insuranceTypes.toString());
		// Nothing opens when no insurance types are configured, or when the passenger's ID type
		// isn't 1.
		if(AppConfig.insuranceTypes.size()==0){
			ToastUtil.show(mContext, "暂不支持购买保险");
			return;
		}
		if(mList.get(pos).idType!=1){// 1: 身份证
			ToastUtil.show(mContext, "购买保险现只支持身份证");
			return;
		}
		int count=AppConfig.insuranceTypes.size();
		// Marks in the shared AppConfig.insuranceTypes which type the dialog shows as chosen: the
		// one whose KeyID matches the passenger's current insurance, or the first type when the
		// passenger has none. These flags are global, so each opening rewrites them for the
		// current passenger.
		if(mList.get(pos).Insurance!=null){
			for(int i=0;i<count;i++){
			if(AppConfig.insuranceTypes.get(i).KeyID.equals(mList.get(pos).Insurance.KeyID))
				AppConfig.insuranceTypes.get(i).isselect=1;
			else
				AppConfig.insuranceTypes.get(i).isselect=0;            
			}
		}else{
			for(int i=1;i<count;i++){
			AppConfig.insuranceTypes.get(i).isselect=0;              
			}        
			AppConfig.insuranceTypes.get(0).isselect=1; 
		}
		InsuranceTypeView mInsuranceTypeView=new InsuranceTypeView(mContext);      
		mInsuranceTypeView.setListener(new InsuranceSelectListener(this));
		
		mDialog = new Dialog(mContext, ResourceUtil.getResId(mContext, "style", "ProgressDialog"));
		mDialog.setContentView(mInsuranceTypeView);
		mDialog.show();
	}


	/** Told when a passenger's insurance was chosen again. */
	public interface OnReSelectInsuranceListener {
		void onReSelectInsurance();
	}

	/** The row's insurance button opens the insurance choice for that passenger. */
	static final class PassengerInsuranceClickListener implements View.OnClickListener {
		private final ChoicePassengersAdapter adapter;
		private final int position;

		PassengerInsuranceClickListener(ChoicePassengersAdapter adapter, int position) {
			this.adapter = adapter;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			adapter.pos = position;
			adapter.showInsuranceChoiceDialog();
		}
	}

	/** The chosen insurance becomes the passenger's; cancel only closes the choice. */
	static final class InsuranceSelectListener implements com.na517.view.OnInsuranceSelectListener {
		private final ChoicePassengersAdapter adapter;

		InsuranceSelectListener(ChoicePassengersAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void onSelected(com.na517.model.Insurance insurance) {
			// Writes to the row saved in pos, so pos must still point at the passenger whose
			// button opened this dialog.
			adapter.mList.get(adapter.pos).Insurance = insurance;
			adapter.mDialog.dismiss();
			adapter.notifyDataSetChanged();
			if (adapter.mOnReSelectInsurance != null) {
				adapter.mOnReSelectInsurance.onReSelectInsurance();
			}
		}

		@Override
		public void onCancel() {
			adapter.mDialog.dismiss();
		}
	}
}
