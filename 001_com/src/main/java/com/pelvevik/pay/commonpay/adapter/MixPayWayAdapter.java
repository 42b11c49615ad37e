/*
 * Shows a short pay-way list plus one footer row in a RecyclerView. setData copies the given ways
 * and the selection. A row click stores the clicked way as selected, redraws every row and then
 * tells the PayWayClickListener, while the footer only calls the MorePayWayCallback. Which row
 * shows the tick is decided in isSelected.
 */
package com.pelvevik.pay.commonpay.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.R;
import com.pelvevik.entity.BankInfo;
import com.pelvevik.pay.listener.MorePayWayCallback;
import com.pelvevik.pay.listener.PayWayClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The short third-party pay way list inside the mixed-pay views: one row per way with a tick on
 * the selected one, and a last row "more pay ways" that opens the full list.
 */
public class MixPayWayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_BANK = 0;
    private static final int TYPE_MORE = 1;

    private Context context;
    /**
     * The adapter's own list, refilled by setData, so later changes to the caller's list don't
     * show until setData runs again.
     */
    private List<BankInfo> bankInfos = new ArrayList<BankInfo>();
    private BankInfo selectedBank;
    private PayWayClickListener payWayClickListener;
    private MorePayWayCallback morePayWayCallback;

    public MixPayWayAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<BankInfo> banks) {
        setData(banks, null);
    }

    /**
     * Passing null as selected clears the tick; a null list empties the rows but still leaves the
     * footer.
     */
    public void setData(List<BankInfo> banks, BankInfo selected) {
        bankInfos.clear();
        if (banks != null) {
            bankInfos.addAll(banks);
        }
        selectedBank = selected;
        notifyDataSetChanged();
    }

    public void setSelectedBank(BankInfo bankInfo) {
        selectedBank = bankInfo;
        notifyDataSetChanged();
    }

    public void setPayWayClickListener(PayWayClickListener listener) {
        this.payWayClickListener = listener;
    }

    public void setMorePayWayCallback(MorePayWayCallback callback) {
        this.morePayWayCallback = callback;
    }

    @Override
    public int getItemCount() {
        // One extra position for the footer, so an empty list still has one row.
        return bankInfos.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to size minus one are ways and the last position is the footer: with three
        // ways, position 3 is the footer.
        return position < bankInfos.size() ? TYPE_BANK : TYPE_MORE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_MORE) {
            return new MoreHolder(inflater.inflate(R.layout.thrid_pay_way_bank_list_footer, parent, false));
        }
        return new BankHolder(inflater.inflate(R.layout.thrid_pay_way_lv_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer has no way behind it, so it returns before bankInfos is read, which would go
        // past the end.
        if (holder instanceof MoreHolder) {
            ((MoreHolder) holder).text.setText("更多支付方式");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (morePayWayCallback != null) {
                        morePayWayCallback.onMorePayWayClick();
                    }
                }
            });
            return;
        }
        final BankInfo bankInfo = bankInfos.get(position);
        BankHolder bankHolder = (BankHolder) holder;
        String name = bankInfo.BankShortName;
        // a bound card (PayType 4) shows its last four digits, as ThridPayWayAdapter does
        if (bankInfo.PayType == 4 && bankInfo.AccountCardNumber != null) {
            // For card number "6222021234" the row shows the short name followed by " (1234)"; a
            // number of four digits or fewer is shown whole.
            String number = bankInfo.AccountCardNumber;
            name = name + " (" + (number.length() > 4 ? number.substring(number.length() - 4) : number) + ")";
        }
        bankHolder.name.setText(name);
        // An id of 0 means no icon is set for this row.
        if (bankInfo.BankResourceId != 0) {
            bankHolder.icon.setImageResource(bankInfo.BankResourceId);
        }
        // INVISIBLE keeps the tick's space, so names stay aligned whether ticked or not.
        bankHolder.selected.setVisibility(isSelected(bankInfo) ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter updates its own selection before the listener hears of it, so the
                // tick moves even without a listener.
                selectedBank = bankInfo;
                notifyDataSetChanged();
                if (payWayClickListener != null) {
                    payWayClickListener.onThirdPayWayChanged(bankInfo);
                }
            }
        });
    }

    /** same pay type, and for bound cards (PayType 4) the same binding */
    private boolean isSelected(BankInfo bankInfo) {
        if (selectedBank == null || bankInfo.PayType != selectedBank.PayType) {
            return false;
        }
        // Two bound cards count as one only when their BindId compares equal with ==; any other
        // type matches on PayType alone.
        return bankInfo.PayType != 4 || bankInfo.BindId == selectedBank.BindId;
    }

    static class BankHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        ImageView selected;

        BankHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.img_bank);
            name = (TextView) itemView.findViewById(R.id.bank_item_name);
            selected = (ImageView) itemView.findViewById(R.id.thridPayWayLvItemSelectedIv);
        }
    }

    static class MoreHolder extends RecyclerView.ViewHolder {
        TextView text;

        MoreHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.bank_redbag);
        }
    }
}
