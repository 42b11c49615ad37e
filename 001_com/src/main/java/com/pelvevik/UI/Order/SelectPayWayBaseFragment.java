/*
 * Lists banks as selectable rows and reports the bank the user picks through
 * OnBankSelectedListener. onCreateView inflates the layout, and renderBanks builds one row per
 * entry of banks. The rows then go to BankItemClickListener, which marks the tapped row and calls
 * the listener with the bank at the same index. If selectedBank names a row, that row is checked
 * while rendering through the same click path, so the listener fires then as well.
 */
package com.pelvevik.UI.Order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.BaseFragment;
import com.pelvevik.R;
import com.pelvevik.entity.BankInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择其他银行
 */
public class SelectPayWayBaseFragment extends BaseFragment {

	private LinearLayout bankListLayout;
	private BankInfo selectedBank;
	
	/**
	 * Row i is built from banks.get(i), and the click handler relies on that order to map a row
	 * back to its bank. When the list is empty, the whole list is hidden.
	 */
	private List<BankInfo> banks = new ArrayList<BankInfo>();
	private LayoutInflater inflater;
	private OnBankSelectedListener listener;
	private BankItemClickListener selector;	

	public interface OnBankSelectedListener {
		void onSelected(BankInfo bank);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		view = inflater.inflate(R.layout.select_payway_base, null);
		
		initViews();
		
		return view;
	}
	
	private void initViews() {
		// Rows are inflated with the activity's inflater.
		inflater = activity.getLayoutInflater();
		
		bankListLayout = (LinearLayout) view.findViewById(R.id.payway_list);
		
		renderBanks(bankListLayout);
	}
	
	/**
	 * Adds one equally weighted row per bank and tags it with BankShortName. The tag is what
	 * matches selectedBank afterwards.
	 */
	private void renderBanks(LinearLayout layout) {
		ArrayList<LinearLayout> items = new ArrayList<LinearLayout>();
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		params.weight = 1;
		
		if (banks.size() > 0) {
			layout.setVisibility(View.VISIBLE);
			
			for (BankInfo bank : banks) {
				LinearLayout item = (LinearLayout) inflater.inflate(R.layout.select_bank_list_item, null);
				item.setTag(bank.BankShortName);
				
				TextView bankName = (TextView) item.findViewById(R.id.bank_item_name);
				ImageView bankImage = (ImageView) item.findViewById(R.id.img_bank);
				
				bankName.setText(bank.BankShortName);
				bankImage.setImageDrawable(bank.Bankdrawable);
				
				items.add(item);
				layout.addView(item, params);
			}
		} else {
			layout.setVisibility(View.GONE);
		}
		
		// With no banks the listener gets a zero-length array and has nothing to mark.
		LinearLayout[] array = new LinearLayout[items.size()];
		selector = new BankItemClickListener(items.toArray(array), false);
		
		if (selectedBank != null) {
			if (!TextUtils.isEmpty(selectedBank.BankShortName)) {
				for (LinearLayout item : items) {
					// Matched by tag text, so every row whose short name equals
					// selectedBank.BankShortName is checked in turn.
					if (item.getTag().toString().equals(selectedBank.BankShortName)) {
						selector.setCheckItem(item);
					}
				}
			}
		}
	}

	private class BankItemClickListener implements View.OnClickListener {

		/**
		 * Set from the isCredit argument; renderBanks passes false, so rows are matched by tag and
		 * not by view id.
		 */
		private boolean singleChoice;
		LinearLayout[] items;
		/**
		 * Index of the last row matched by a click, -1 until the first one.
		 */
		int checkedIndex = -1;

		public BankItemClickListener(LinearLayout[] items, boolean isCredit) {
			this.items = items;
			this.singleChoice = isCredit;

			for (int i = 0; i < items.length; i++) {
				LinearLayout item = items[i];
				item.setOnClickListener(this);
			}
		}

		@Override
		public void onClick(View v) {
			LinearLayout clickItem = (LinearLayout) v;
			
			// Each click walks all rows, marking the ones that match and clearing the rest. Two
			// banks with the same short name both match, the listener fires once per match in list
			// order, and checkedIndex ends at the later one.
			for (int i = 0; i < items.length; i++) {
				LinearLayout item = items[i];
				ImageView icon = (ImageView) item.findViewById(R.id.isselected_img);
				
				if (singleChoice) {
					// In this mode rows are compared by view id.
					if (clickItem.getId() == item.getId()) {
						checkedIndex = i;
						icon.setImageResource(R.drawable.cardselect);
						
						if (listener != null)
							listener.onSelected(banks.get(i));
					} else {
						icon.setImageResource(R.drawable.cardnonselect);
					}
				} else {
					if (clickItem.getTag().toString().equals(item.getTag().toString())) {
						checkedIndex = i;
						icon.setImageResource(R.drawable.cardselect);
						
						if (listener != null)
							listener.onSelected(banks.get(i));
					} else {
						icon.setImageResource(R.drawable.cardnonselect);
					}
				}
			}
		}

		public void setCheckItem(LinearLayout item) {
			// A programmatic check goes through onClick, so the listener is told just as for a
			// tap.
			onClick(item);
		}
	}

}
