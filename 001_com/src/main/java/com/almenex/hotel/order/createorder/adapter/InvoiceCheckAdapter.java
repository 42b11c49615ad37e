/*
 * Shows a list of invoice titles where each row is a company title or a private entry, and marks
 * at most one row as chosen. setData copies the caller's items and chosen index, then
 * notifyDataSetChanged makes the list call getView. getView fills a recycled row through its
 * holder and wires the row's edit icon and click area. Taps are not handled here: they go to the
 * two listeners with the row position and a flag that is true only for PrivateInvoiceEntity rows,
 * and the check mark moves only when setData is called again.
 */
package com.almenex.hotel.order.createorder.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.entity.InvoiceTitle;
import com.almenex.hotel.order.createorder.model.PrivateInvoiceEntity;

import java.util.ArrayList;
import java.util.List;

public class InvoiceCheckAdapter extends BaseAdapter
{
    private Context context;
    /**
     * 选中位置
     */
    private int checkPosition = -1;
    /**
     * Raw list holding both InvoiceTitle and PrivateInvoiceEntity items; getView tells them apart
     * with instanceof.
     */
    private List invoiceList;

    /** 页面编辑和选择的回调*/
    private EditClickListener editClickListener;
    private CheckClickListener checkClickListener;

    public interface EditClickListener{
        void editClick(int position,boolean isPrivate);
    }
    public interface CheckClickListener{
        void checkClick(int position,boolean isPrivate);
    }

    /**
     * getView's click handlers call both listeners without a null check, so both must be non-null
     * before any row is tapped.
     */
    public InvoiceCheckAdapter(Context context,EditClickListener editClickListener, CheckClickListener checkClickListener) {
        invoiceList = new ArrayList();
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.editClickListener = editClickListener;
        this.checkClickListener = checkClickListener;
    }

    /**
     * 设置数据和选中位置
     */
    public void setData(List invoiceList,int checkPosition) {
        // The items are copied into the adapter's own list, so later changes to the caller's list
        // do not reach the adapter until the next setData call.
        this.invoiceList.clear();
        if (!StringUtil.isEmpty(invoiceList)){
            this.invoiceList.addAll(invoiceList);
        }
        // The starting value of -1 matches no row, since positions start at 0, so no check mark
        // shows until a real index is passed here.
        this.checkPosition = checkPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (invoiceList == null) {
            return 0;
        }

        return invoiceList.size();
    }

    @Override
    public Object getItem(int position) {
        if (StringUtil.isEmpty(invoiceList)){
            return null;
        }
        return invoiceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    LayoutInflater inflater;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        InvoiceViewHolder holder;
        View view = convertView;
        // A row is inflated and its children looked up only when no recycled view is offered; a
        // recycled view carries its holder in its tag.
        if (view == null) {
            holder = new InvoiceViewHolder();

            view = LayoutInflater.from(context).inflate(R.layout.invoice_title_item_ll, null);
            holder.titleText = (TextView) view.findViewById(R.id.invoice_title_desc);
            holder.codeText = (TextView) view.findViewById(R.id.invoice_code);
            holder.checkIcon = (ImageView) view.findViewById(R.id.invoice_title_check_sign);
            holder.clickArea = view.findViewById(R.id.click_invoice_item);
            holder.editIcon = (ImageView) view.findViewById(R.id.edit_invoice_item_edit_iv);
            view.setTag(holder);
        } else {
            holder = (InvoiceViewHolder) view.getTag();
        }

        if (!StringUtil.isEmpty(invoiceList)){
            Object listDataItem = invoiceList.get(position);
            // The second instanceof test keeps PrivateInvoiceEntity items out of this branch, so
            // they reach the branch below and report isPrivate as true.
            if (listDataItem instanceof InvoiceTitle && !(listDataItem instanceof PrivateInvoiceEntity)){
                InvoiceTitle invoiceTitle = (InvoiceTitle) listDataItem;
                holder.titleText.setText(invoiceTitle.TaxpayerName);

                // The taxpayer number line is hidden when the number is blank, so a recycled row
                // does not keep the previous row's number on screen.
                if (!StringUtil.isBlank(invoiceTitle.TaxpayerNo)){
                    holder.codeText.setText(context.getResources().getString(R.string.str_txpayerno)+"  "+invoiceTitle.TaxpayerNo);
                    holder.codeText.setVisibility(View.VISIBLE);
                }else{
                    holder.codeText.setVisibility(View.GONE);
                }

                // Listeners are set again on every bind because a recycled row would otherwise
                // report the position it was first built for.
                holder.editIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editClickListener.editClick(position,false);
                    }
                });

                holder.clickArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkClickListener.checkClick(position,false);
                    }
                });

            }else if (listDataItem instanceof PrivateInvoiceEntity){
                PrivateInvoiceEntity privateInvoiceEntity = (PrivateInvoiceEntity) listDataItem;
                holder.titleText.setText(privateInvoiceEntity.TaxpayerName);

                if (!StringUtil.isBlank(privateInvoiceEntity.TaxpayerNo)){
                    holder.codeText.setText(context.getResources().getString(R.string.str_txpayerno)+"  "+privateInvoiceEntity.TaxpayerNo);
                    holder.codeText.setVisibility(View.VISIBLE);
                }else{
                    holder.codeText.setVisibility(View.GONE);
                }

                holder.editIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editClickListener.editClick(position,true);
                    }
                });
                holder.clickArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkClickListener.checkClick(position,true);
                    }
                });
            }
            // Only the row whose position equals checkPosition shows the check icon; with 3 rows
            // and checkPosition 1, only the middle row shows it.
            holder.checkIcon.setVisibility(position == checkPosition ? View.VISIBLE : View.GONE);
        }

        return view;
    }

    /**
     * 发票抬头条目视图
     */
    public class InvoiceViewHolder {

        /**
         * Filled once per inflated row and stored as the row's tag, so rebinding a recycled row
         * skips findViewById.
         */
        public TextView titleText;
        public TextView codeText;

        public ImageView checkIcon;

        public View clickArea;
        public ImageView editIcon;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored instead of being passed to the base class.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
