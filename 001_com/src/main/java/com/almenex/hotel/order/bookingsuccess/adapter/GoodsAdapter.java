/*
 * Keeps the products from a CheckInProductInfo and shows one row each, built in code by
 * GoodsHolder. Counts live on the product objects themselves: the "-" and "+" handlers change
 * currentCount, rebind every row and call onGoodsChanged. The chosen list and the total are read
 * from selectedProducts, which only updateSelection rebuilds, so after a count changes a caller
 * must run updateSelection before reading getSelectedProducts or getTotalPrice.
 */
package com.almenex.hotel.order.bookingsuccess.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.almenex.util.PriceFormatter;
import com.almenex.hotel.order.bookingsuccess.model.checkin.CheckInProductEntity;
import com.almenex.hotel.order.bookingsuccess.model.checkin.CheckInProductInfo;
import com.almenex.hotel.order.listener.GoodsListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The goods one may buy with the self check-in (one row each: name, price, its note, and the count
 * chosen with "-" and "+", at most its MaxAmount when that is set). A change of a count and a click
 * on a note go to the {@link GoodsListener}; the page then reads the chosen goods and their total.
 */
public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.GoodsHolder> {

    private final Context context;
    /**
     * A private list, but it holds the caller's product objects, so count changes show on them
     * too.
     */
    private final List<CheckInProductEntity> products = new ArrayList<>();
    private final List<CheckInProductEntity> selectedProducts = new ArrayList<>();
    private String currency = "";
    private GoodsListener goodsListener;

    public GoodsAdapter(Context context) {
        this.context = context;
    }

    public void setGoodsListener(GoodsListener goodsListener) {
        this.goodsListener = goodsListener;
    }

    public void setProductInfo(CheckInProductInfo productInfo) {
        products.clear();
        if (productInfo != null && productInfo.Products != null) {
            products.addAll(productInfo.Products);
        }
        // A null info or null currcy leaves the currency empty, so prices show with no prefix.
        currency = productInfo == null || productInfo.currcy == null ? "" : productInfo.currcy;
        // Counts already above 0 on the new products count as chosen straight away.
        updateSelection();
        notifyDataSetChanged();
    }

    /** Takes the goods whose count is above 0 as the chosen ones. */
    public void updateSelection() {
        selectedProducts.clear();
        for (CheckInProductEntity product : products) {
            if (product.currentCount > 0) {
                selectedProducts.add(product);
            }
        }
    }

    public List<CheckInProductEntity> getSelectedProducts() {
        // A copy, so callers can't change the chosen list itself; the products in it are the
        // shared ones.
        return new ArrayList<>(selectedProducts);
    }

    /** The price of the chosen goods: count x price summed. */
    public double getTotalPrice() {
        // valueOf takes each price in its decimal form, so 12.5 x 3 plus 8 x 2 adds to exactly
        // 53.5 before doubleValue turns it back.
        BigDecimal total = BigDecimal.ZERO;
        for (CheckInProductEntity product : selectedProducts) {
            total = total.add(BigDecimal.valueOf(product.Price).multiply(BigDecimal.valueOf(product.currentCount)));
        }
        return total.doubleValue();
    }

    @Override
    public GoodsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GoodsHolder(context);
    }

    @Override
    public void onBindViewHolder(final GoodsHolder holder, int position) {
        final CheckInProductEntity product = products.get(position);
        holder.name.setText(product.Name);
        holder.price.setText(currency + PriceFormatter.format(product.Price));
        // The note shows only when Remark is not empty; its click passes the remark to
        // showGoodsDialog.
        holder.note.setVisibility(StringUtil.isEmpty(product.Remark) ? View.GONE : View.VISIBLE);
        holder.note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goodsListener != null) {
                    goodsListener.showGoodsDialog(product.Remark);
                }
            }
        });
        holder.count.setText(String.valueOf(product.currentCount));
        holder.sub.setEnabled(product.currentCount > 0);
        // A MaxAmount of 0 or less means no upper limit; with MaxAmount 2 and a count of 2, "+" is
        // disabled.
        holder.add.setEnabled(product.MaxAmount <= 0 || product.currentCount < product.MaxAmount);
        holder.sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler checks the same bound as the enabled state, so the count never goes
                // below 0 here.
                if (product.currentCount > 0) {
                    changeCount(product, -1);
                }
            }
        });
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same bound as the enabled state of "+" above.
                if (product.MaxAmount <= 0 || product.currentCount < product.MaxAmount) {
                    changeCount(product, 1);
                }
            }
        });
    }

    private void changeCount(CheckInProductEntity product, int change) {
        // Changes the shared product object; selectedProducts is left as it was.
        product.currentCount += change;
        // Rebinds every row so the count text and both buttons' enabled states follow the new
        // value.
        notifyDataSetChanged();
        if (goodsListener != null) {
            goodsListener.onGoodsChanged();
        }
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    static class GoodsHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView price;
        final TextView note;
        final TextView sub;
        final TextView count;
        final TextView add;

        GoodsHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            row.setGravity(Gravity.CENTER_VERTICAL);
            int padding = StringUtil.dip2px(context, 10f);
            row.setPadding(padding, padding, padding, padding);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            // Name, price and the "?" note are stacked in a column that, through weight 1, takes
            // the width left by the count controls.
            name = text(context, texts, null);
            price = text(context, texts, null);
            note = text(context, texts, "?");
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            sub = text(context, row, "-");
            count = text(context, row, null);
            add = text(context, row, "+");
            // Only "-" and "+" get extra side padding, which widens them.
            sub.setPadding(padding, 0, padding, 0);
            add.setPadding(padding, 0, padding, 0);
        }

        /**
         * Adds a 14sp TextView with the given text to parent and returns it; a null value leaves
         * it empty.
         */
        private static TextView text(Context context, LinearLayout parent, String value) {
            TextView text = new TextView(context);
            text.setTextSize(14);
            text.setText(value);
            parent.addView(text);
            return text;
        }
    }
}
