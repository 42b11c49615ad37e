/*
 * Shows wallet bonus records as a list, one row per entry. getCount and getItem read the list
 * given at construction, and getView fills a row, new or recycled, from it. The plus and minus
 * format strings are read once in the constructor, and each row's amount uses one of them
 * depending on the operation type. A row holder stored in the view's tag keeps the looked-up child
 * views between reuses.
 */
package com.pelvevik.UI.fragment;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.entity.WalletItemEntity;

import java.util.List;

public class BonusListAdapter extends BaseAdapter
{
	/**
	 * Kept by reference and never copied; a null list gives a count of zero.
	 */
	private List<WalletItemEntity> list = null;
	private Context context;
	private String plusFormat;
	private String minusFormat;

	public BonusListAdapter(List<WalletItemEntity> list, Context context)
	{
		this.context = context;
		this.plusFormat = context.getResources().getString(R.string.MSG_BonusChargePlus);
		this.minusFormat = context.getResources().getString(R.string.MSG_BonusChargeSub);

		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	public int getCount()
	{
		return (this.list == null) ? 0 : this.list.size();
	}

	LayoutInflater inflater;

	public Object getItem(int position)
	{
		if ((this.list == null) || (this.list.size() == 0))
			return null;
		return this.list.get(position);
	}

	public long getItemId(int position)
	{
		return 0L;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		BonusItemHolder holder;
		// A new row is inflated and its child views are looked up once; the holder stored as the
		// tag lets a recycled row skip those lookups.
		if (convertView == null)
		{
			holder = new BonusItemHolder();
			convertView = this.inflater.inflate(R.layout.bonus_info_item, null);
			holder.dateText = ((TextView) convertView.findViewById(R.id.txtDateBonus));
			holder.bonusNameText = ((TextView) convertView.findViewById(R.id.bonusName));
			holder.typeText = ((TextView) convertView.findViewById(R.id.BonusType));
			holder.freezeText = ((TextView) convertView.findViewById(R.id.bonus_info_item_txtfreeze));
			holder.chargeText = ((TextView) convertView.findViewById(R.id.txtChargeBonus));
			holder.timeView = convertView.findViewById(R.id.bonus_info_item_time_view_id);
			convertView.setTag(holder);
		} else
		{
			holder = (BonusItemHolder) convertView.getTag();
		}
		WalletItemEntity item = this.list.get(position);
		
		// A row with no date text hides the whole time area instead of showing an empty date; the
		// explicit VISIBLE is needed because a recycled row may have been hidden for an earlier
		// entry.
		if (StringUtil.isEmpty(item.DateTimeString))
		{
			holder.timeView.setVisibility(View.GONE);
		} else
		{
			holder.timeView.setVisibility(View.VISIBLE);
			holder.dateText.setText(item.DateTimeString);
		}
		
		holder.bonusNameText.setText(item.CampaignName);
		holder.typeText.setText(item.OperateTypeName);
		// Only an exact match of the operation type name with the fixed string gets the plus
		// format and green colour; any other name, including an empty one, gets the minus format
		// and red.
		if (item.OperateTypeName.equals("充值"))
		{
			holder.chargeText.setText(String.format(this.plusFormat, new Object[] { item.Amount }));
			holder.chargeText.setTextColor(context.getResources().getColor(R.color.green));
		} else
		{
			holder.chargeText.setText(String.format(this.minusFormat, new Object[] { item.Amount }));
			holder.chargeText.setTextColor(context.getResources().getColor(R.color.red));
		}
		
		// Only status code 258 shows the freeze label; every other code hides it, which also
		// clears a label left on a recycled row.
		if (item.StatusCode == 258)
		{
			holder.freezeText.setVisibility(View.VISIBLE);
		} else
		{
			holder.freezeText.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * A null observer is ignored instead of being passed to the base class.
	 */
	public void unregisterDataSetObserver(DataSetObserver observer)
	{
		if (observer != null)
		{
			super.unregisterDataSetObserver(observer);
		}
	}

	public class BonusItemHolder
	{
		private TextView bonusNameText;
		private TextView chargeText;
		private TextView dateText;
		private TextView freezeText;
		private TextView typeText;
		private View timeView;
	}

}
