/*
 * A selection panel inflated from insurance_type_select into itself, holding a list of
 * AppConfig.insuranceTypes shown through InsuranceAdapter and a cancel button. Each constructor
 * runs initView. A row click passes the item at that position to
 * OnInsuranceSelectListener.onSelected, and the cancel button calls onCancel.
 */
package com.na517.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.na517.AppConfig;
import com.na517.util.ResourceUtil;
import com.na517.util.adapter.InsuranceAdapter;

public class InsuranceTypeView extends LinearLayout implements AdapterView.OnItemClickListener {
	private Context context;

	OnInsuranceSelectListener listener;
	public void setListener(OnInsuranceSelectListener listener) {
		this.listener = listener;
	}
	public InsuranceTypeView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public InsuranceTypeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	@SuppressLint("NewApi")
	public InsuranceTypeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	private Button cancelButton;
	private ListView listView;

	private void initView() {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(ResourceUtil.getResId(context, "layout","insurance_type_select"), this);
		cancelButton = (Button) view.findViewById(ResourceUtil.getResId(context,"id", "insurance_cancel_btn"));
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A cancel click made before setListener is called is ignored.
				if(listener!=null)
				listener.onCancel();
			}
		});
		
		listView = (ListView) view.findViewById(ResourceUtil.getResId(context, "id","insurance_type_list"));
		
		// The adapter shows the shared AppConfig.insuranceTypes list and onItemClick reads the
		// same list by position, so a tapped row matches its item while that list is unchanged.
		InsuranceAdapter adapter = new InsuranceAdapter(context,AppConfig.insuranceTypes);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// This calls the listener with no null check, so setListener must have been called before
		// a row is tapped.
		listener.onSelected(AppConfig.insuranceTypes.get(position));
	}

}
