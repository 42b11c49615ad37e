/*
 * RecyclerView adapter that keeps its own copy of the coupon list and draws each coupon into a
 * row. It holds no selection of its own and only shows each coupon's isSelected flag, so a new
 * choice appears only after the listener changes the coupons and calls setData again. Two flags
 * drive a row: isCanUse decides the look (tip text, check mark, dimming), and isEnable decides
 * whether a click reaches the listener.
 */
package com.almenex.hotel.coupons.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.almenex.hotel.coupons.model.EcouponItem77;

import java.util.ArrayList;
import java.util.List;

/**
 * The coupons (or vouchers) a booking may use, one coupon row (almenex_coupon_list_item) each:
 * value, name, description, validity, and whether it is chosen. A click on a row goes to
 * {@link CouponSelectListener#onItemClick(int)} with its position, unless the booking can't use
 * the coupon (isEnable false): then its unableReason is shown; a click on the coupon's type
 * to {@link CouponSelectListener#onAction()}.
 */
public class CouponListAdapter extends RecyclerView.Adapter<CouponListAdapter.CouponHolder> {

    private final Context context;
    private final CouponSelectListener listener;
    private final List<EcouponItem77> coupons = new ArrayList<>();

    public CouponListAdapter(Context context, CouponSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setData(List<EcouponItem77> coupons) {
        this.coupons.clear();
        if (coupons != null) {
            this.coupons.addAll(coupons);
        }
        notifyDataSetChanged();
    }

    @Override
    public CouponHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is a full-width LinearLayout that wraps the inflated item layout; the
        // RecyclerView LayoutParams go on this outer view, so the row spans the list's width.
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        View.inflate(context, R.layout.almenex_coupon_list_item, row);
        return new CouponHolder(row);
    }

    @Override
    public void onBindViewHolder(CouponHolder holder, final int position) {
        final EcouponItem77 coupon = coupons.get(position);
        holder.price.setText(coupon.getCouponValue());
        holder.type.setText(StringUtil.isEmpty(coupon.getCouponText()) ? coupon.getTiketType() : coupon.getCouponText());
        holder.name.setText(coupon.getCouponName());
        // Each date has its dashes turned to dots, so Y-M-D becomes Y.M.D. The dash between begin
        // and end is always written, so with neither date set the text is just "-".
        StringBuilder validity = new StringBuilder();
        if (!StringUtil.isEmpty(coupon.getBeginDate())) {
            validity.append(coupon.getBeginDate().replace("-", "."));
        }
        validity.append("-");
        if (!StringUtil.isEmpty(coupon.getEndDate())) {
            validity.append(coupon.getEndDate().replace("-", "."));
        }
        holder.validity.setText(validity.toString());
        // A usable coupon shows its extra tips and one that can't be used shows why; the line
        // hides when that text is empty or null.
        holder.tips.setText(coupon.isCanUse() ? coupon.getExtraTips() : coupon.getCanNotUseReason());
        holder.tips.setVisibility(StringUtil.isEmpty(holder.tips.getText().toString()) ? View.GONE : View.VISIBLE);
        holder.check.setSelected(coupon.isSelected());
        // INVISIBLE rather than GONE keeps the check mark's space in the row even when the mark is
        // hidden.
        holder.check.setVisibility(coupon.isCanUse() ? View.VISIBLE : View.INVISIBLE);
        // Coupons that can't be used are drawn at half opacity but still receive clicks.
        holder.itemView.setAlpha(coupon.isCanUse() ? 1f : 0.5f);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The coupon is captured as final, so the click acts on the coupon this row was
                // last bound to.
                if (!coupon.isEnable()) {
                    ToastUtil.show(context, coupon.getUnableReason());
                } else if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        // The type text takes its own click, so touching it calls onAction instead of the row's
        // click.
        holder.type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAction();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    static class CouponHolder extends RecyclerView.ViewHolder {
        final TextView price;
        final TextView type;
        final TextView name;
        final TextView validity;
        final TextView tips;
        final ImageView check;

        CouponHolder(View itemView) {
            super(itemView);
            price = (TextView) itemView.findViewById(R.id.coupon_price_tv);
            type = (TextView) itemView.findViewById(R.id.coupon_type_tv);
            name = (TextView) itemView.findViewById(R.id.coupon_effect_detail_desc_tv);
            validity = (TextView) itemView.findViewById(R.id.coupon_time_validity_desc_tv);
            tips = (TextView) itemView.findViewById(R.id.coupon_time_over_tv);
            check = (ImageView) itemView.findViewById(R.id.couponListItemSelectIv);
        }
    }

    public interface CouponSelectListener {
        /** A coupon row was clicked. */
        void onItemClick(int position);

        /** The coupon's type was clicked. */
        void onAction();
    }
}
