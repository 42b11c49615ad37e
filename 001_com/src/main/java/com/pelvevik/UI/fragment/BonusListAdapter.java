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

/**
 * Lists wallet bonus entries. Entries of type "充值" use the plus format in green; every other type
 * uses the minus format in red.
 */
public class BonusListAdapter extends BaseAdapter
{
	private List<WalletItemEntity> list = null;
	private Context context;
	private String format;
	private String format1;

	public BonusListAdapter(List<WalletItemEntity> list, Context context)
	{
		this.context = context;
		this.format = context.getResources().getString(R.string.MSG_BonusChargePlus);
		this.format1 = context.getResources().getString(R.string.MSG_BonusChargeSub);

		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	public int getCount()
	{
		// A null list counts as zero rows.
		return (this.list == null) ? 0 : this.list.size();
	}

	LayoutInflater inflater;

	public Object getItem(int paramInt)
	{
		// Returns null for a null or empty list. Otherwise an out-of-range index throws from
		// List.get.
		if ((this.list == null) || (this.list.size() == 0))
			return null;
		return this.list.get(paramInt);
	}

	public long getItemId(int paramInt)
	{
		return 0L;
	}

	public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
	{
		OrderItemHolder localOrderItemHolder;
		// Rows are recycled. The holder is built once per inflated row and kept in its tag.
		if (paramView == null)
		{
			localOrderItemHolder = new OrderItemHolder();
			paramView = this.inflater.inflate(R.layout.bonus_info_item, null);
			localOrderItemHolder.dateText = ((TextView) paramView.findViewById(R.id.txtDateBonus));
			localOrderItemHolder.bonusNameText = ((TextView) paramView.findViewById(R.id.bonusName));
			localOrderItemHolder.typeText = ((TextView) paramView.findViewById(R.id.BonusType));
			localOrderItemHolder.freezeText = ((TextView) paramView.findViewById(R.id.bonus_info_item_txtfreeze));
			localOrderItemHolder.chargeText = ((TextView) paramView.findViewById(R.id.txtChargeBonus));
			localOrderItemHolder.timeView = paramView.findViewById(R.id.bonus_info_item_time_view_id);
			paramView.setTag(localOrderItemHolder);
		} else
		{
			localOrderItemHolder = (OrderItemHolder) paramView.getTag();
		}
		WalletItemEntity localWalletItemEntity = this.list.get(paramInt);
		
		// Visibility is set in both branches because a recycled row keeps whatever the previous
		// entry left.
		if (StringUtil.isEmpty(localWalletItemEntity.DateTimeString))
		{
			localOrderItemHolder.timeView.setVisibility(View.GONE);
		} else
		{
			localOrderItemHolder.timeView.setVisibility(View.VISIBLE);
			localOrderItemHolder.dateText.setText(localWalletItemEntity.DateTimeString);
		}
		
		localOrderItemHolder.bonusNameText.setText(localWalletItemEntity.CampaignName);
		localOrderItemHolder.typeText.setText(localWalletItemEntity.OperateTypeName);
		// Only an exact match of this type name gets the plus format. Any other value, including a
		// variant spelling, is shown as a deduction.
		if (localWalletItemEntity.OperateTypeName.equals("充值"))
		{
			localOrderItemHolder.chargeText.setText(String.format(this.format, new Object[] { localWalletItemEntity.Amount }));
			localOrderItemHolder.chargeText.setTextColor(context.getResources().getColor(R.color.green));
		} else
		{
			localOrderItemHolder.chargeText.setText(String.format(this.format1, new Object[] { localWalletItemEntity.Amount }));
			localOrderItemHolder.chargeText.setTextColor(context.getResources().getColor(R.color.red));
		}
		
		// The freeze label shows only for status code 258. It is reset otherwise, because rows are
		// recycled.
		if (localWalletItemEntity.StatusCode == 258)
		{
			localOrderItemHolder.freezeText.setVisibility(View.VISIBLE);
		} else
		{
			localOrderItemHolder.freezeText.setVisibility(View.GONE);
		}
		return paramView;
	}

	/**
	 * Null observers are ignored instead of being passed to the base class.
	 */
	public void unregisterDataSetObserver(DataSetObserver observer)
	{
		if (observer != null)
		{
			super.unregisterDataSetObserver(observer);
		}
	}

	public class OrderItemHolder
	{
		private TextView bonusNameText;
		private TextView chargeText;
		private TextView dateText;
		private TextView freezeText;
		private TextView typeText;
		private View timeView;
	}

}
