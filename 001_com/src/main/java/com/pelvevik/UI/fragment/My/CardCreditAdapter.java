/*
 * Turns a list of credit detail records into list rows showing a date, a name, an amount and an
 * optional invoice button. The amount is filled into a credit or debit message and colored by
 * transaction type, and a frozen marker appears when part of the amount is frozen. getView reuses
 * row views through a holder stored as the view's tag. Invoice button clicks go to the listener
 * given to the constructor. getCount treats a null list as empty, so getView, which reads the list
 * directly, is only asked for rows that exist.
 */
package com.pelvevik.UI.fragment.My;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvevik.R;
import com.almenex.hwallet.model.CreditDetailInfo;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class CardCreditAdapter extends BaseAdapter
{

	/**
	 * The pattern keeps at most two decimals and drops trailing zeros, so 12.5 shows as "12.5",
	 * 100.0 as "100" and 3.456 as "3.46".
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("#########.##");
	private Context context;
	private List<CreditDetailInfo> list = null;
	private SimpleDateFormat dateFormat, dateFormat1;
	private String creditFormat, debitFormat;

	private OnInvoiceClickListener listener;

	public CardCreditAdapter(List<CreditDetailInfo> list, Context context, OnInvoiceClickListener listener)
	{
		this.context = context;
		this.dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		this.dateFormat1 = new SimpleDateFormat("");
		// Each of the two message strings is filled by String.format with the formatted amount as
		// its only argument.
		this.creditFormat = context.getResources().getString(R.string.MSG_BOOKING_013);
		this.debitFormat = context.getResources().getString(R.string.MSG_BOOKING_015);
		this.list = list;
		this.listener = listener;
		// The inflater is assigned here because getView inflates every new row with it.
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position)
	{
		// A null or empty list gives null, and any other position is passed straight to list.get,
		// which throws when it is out of range.
		return list == null || list.size() == 0 ? null : list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		CreditViewHolder holder;
		if (convertView == null)
		{
			holder = new CreditViewHolder();
			convertView = inflater.inflate(R.layout.card_credit_item, null);
			holder.dateText = (TextView) convertView.findViewById(R.id.txtDate);
			holder.nameText = (TextView) convertView.findViewById(R.id.txtName);
			holder.chargeText = (TextView) convertView.findViewById(R.id.txtCharge);
			holder.freezeText = (TextView) convertView.findViewById(R.id.txtfreeze);
			holder.invoiceButton = (TextView) convertView.findViewById(R.id.credit_invoice_btn);
			convertView.setTag(holder);
		}
		else
		{
			holder = (CreditViewHolder) convertView.getTag();
		}
		final CreditDetailInfo detail = list.get(position);
		holder.dateText.setText(detail.depositTime);
		holder.nameText.setText(detail.transName);
		// The marker is hidden on every bind because the holder is reused, and without this a
		// recycled row from a frozen record would keep showing it.
		holder.freezeText.setVisibility(View.GONE);

		// Only transType 1 uses the credit message in green; every other value, including 0, uses
		// the debit message in red.
		if (detail.transType == 1)
		{
			holder.chargeText.setText(String.format(creditFormat, decimalFormat.format(detail.amount)));
			holder.chargeText.setTextColor(context.getResources().getColor(R.color.green));
		}
		else
		{
			holder.chargeText.setText(String.format(debitFormat, decimalFormat.format(detail.amount)));
			holder.chargeText.setTextColor(context.getResources().getColor(R.color.red));
		}
		if (detail.freezedAmount > 0f)
		{
			holder.freezeText.setVisibility(View.VISIBLE);
		}
		if (detail.invoiceFlag)
		{
			holder.invoiceButton.setVisibility(View.VISIBLE);
		}
		else {
			holder.invoiceButton.setVisibility(View.GONE);
		}
		// A new listener is set on each bind and captures this row's record, so a recycled button
		// reports the record it currently shows.
		holder.invoiceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onInvoiceClick(detail);
				}
			}
		});

		return convertView;
	}

	LayoutInflater inflater;

	public class CreditViewHolder
	{
		private TextView dateText, nameText, chargeText, freezeText,invoiceButton;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer)
	{

		// A null observer is ignored rather than passed on to the base adapter.
		if (observer != null)
		{
			super.unregisterDataSetObserver(observer);
		}
	}

	public interface OnInvoiceClickListener {
		void onInvoiceClick(CreditDetailInfo data);
	}
}
