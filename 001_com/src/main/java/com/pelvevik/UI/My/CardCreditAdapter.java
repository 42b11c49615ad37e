/*
 * Binds credit records to rows of a ListView, recycling row views through a cached holder of the
 * row's TextViews. Each row shows date, name, a consume-or-recharge label and an amount, chosen
 * from the record's camount.
 */
package com.pelvevik.UI.My;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvevik.R;
import com.pelvevik.entity.CreditDetailInfo;

import java.util.List;

/**
 * <p/>
 * Title:CardCreditAdapter
 * <p/>
 * Description:
 * 
 * ListView 充值明细数据列表适配器
 */
public class CardCreditAdapter extends BaseAdapter
{

    private List<CreditDetailInfo> list = null;

    LayoutInflater inflater;

    public CardCreditAdapter(List<CreditDetailInfo> list, Context context)
    {
        // Keeps the caller's list reference rather than a copy, so rows the activity appends
        // appear after notifyDataSetChanged.
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        ViewContent viewConent = null;
        // A new row is inflated only when no recycled view is offered; its views are looked up
        // once and cached in the tag holder for reuse.
        if (convertView == null)
        {
            viewConent = new ViewContent();
            convertView = inflater.inflate(R.layout.card_credit_item, null);

            viewConent.txtDate = (TextView) convertView.findViewById(R.id.txtDate);
            viewConent.name = (TextView) convertView.findViewById(R.id.txtName);
            viewConent.charge = (TextView) convertView.findViewById(R.id.txtCharge);
            viewConent.type = (TextView) convertView.findViewById(R.id.txtType);

            convertView.setTag(viewConent);
        }
        else
        {
            viewConent = (ViewContent) convertView.getTag();
        }

        // txtDate 消费时间
        // name 消费地点
        // charge 充值或不变
        CreditDetailInfo d = list.get(position);

        viewConent.txtDate.setText(d.bdate);
        viewConent.name.setText(d.name);

        // A null or "-" camount marks a consumption showing famount; anything else is a recharge
        // showing camount. For example, camount "-" with famount "120" shows the Consume label and
        // "￥120".
        if (d.camount == null || d.camount.equals("-"))
        {
            // 消费
            viewConent.type.setText(R.string.Consume);
            viewConent.charge.setText("￥" + d.famount);
        }
        else
        {
            // 充值
            viewConent.type.setText(R.string.Recharge);
            viewConent.charge.setText("￥" + d.camount);
        }

        return convertView;
    }

    public class ViewContent
    {
        private TextView txtDate;

        private TextView name;

        private TextView charge;

        private TextView type;

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer)
    {
        // Null observers are ignored instead of being passed to the base class.
        if (observer != null)
        {
            super.unregisterDataSetObserver(observer);
        }
    }
}
