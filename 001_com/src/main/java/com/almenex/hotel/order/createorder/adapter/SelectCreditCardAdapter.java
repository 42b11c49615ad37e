/*
 * Lists payment cards by name and marks one as chosen. setData copies the cards and preselects the
 * first one whose CardCode matches the given card, setSelectItem moves the mark, and getView
 * colours the selected row and shows its check icon.
 */
package com.almenex.hotel.order.createorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.Common.CommonUtil;
import com.pelvevik.R;
import com.almenex.hotel.order.createorder.model.CreditCardInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @Action:选择支付方式
 */

public class SelectCreditCardAdapter extends BaseAdapter {

    /**
     * Index of the marked row; -1 means none.
     */
    private int currentSelectItem = -1;
    private Context context;
    private List<CreditCardInfo> creditCardInfos = new ArrayList<>();

    public SelectCreditCardAdapter(Context context) {
        this.context = context;
    }

    /**
     * 设置数据
     */
    public void setData(List<CreditCardInfo> CardInfos, CreditCardInfo currentCardInfo) {
        this.creditCardInfos.clear();
        if (!CommonUtil.isEmpty(CardInfos)) {
            this.creditCardInfos.addAll(CardInfos);
        }
        // Stops at the first CardCode match, and a null CardCode on the current card selects
        // nothing. If no card matches, the previous index is kept.
        if (!CommonUtil.isEmpty(creditCardInfos) && currentCardInfo != null) {
            for (int i = 0; i < creditCardInfos.size(); i++) {
                // CardInfos and creditCardInfos hold the same items at this point, since the copy
                // was just made from it.
                if (currentCardInfo.CardCode != null && currentCardInfo.CardCode.equals(CardInfos.get(i).CardCode)) {
                    currentSelectItem = i;
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 设置选中
     */
    public void setSelectItem(int position) {
        currentSelectItem = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return creditCardInfos.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null, so callers must look cards up by position in their own list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CreditCardViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.select_credit_card_item, null);
            holder = new CreditCardViewHolder();
            holder.cardNameView = (TextView) convertView.findViewById(R.id.select_credit_item_name_tv_id);
            holder.selectedIconView = (ImageView) convertView.findViewById(R.id.select_credit_item_select_iv_id);
            convertView.setTag(holder);
        } else {
            holder = (CreditCardViewHolder) convertView.getTag();
        }
        CreditCardInfo creditCard = creditCardInfos.get(position);
        holder.cardNameView.setText(creditCard.CardName);
        // Both branches set the colour and the icon, so a recycled row never keeps another row's
        // selection look.
        if (currentSelectItem == position) {
            holder.cardNameView.setTextColor(context.getResources().getColor(R.color.color_common_purple));
            holder.selectedIconView.setVisibility(View.VISIBLE);
        } else {
            holder.cardNameView.setTextColor(context.getResources().getColor(R.color.color_333333));
            holder.selectedIconView.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class CreditCardViewHolder {
        TextView cardNameView;
        ImageView selectedIconView;
    }
}
