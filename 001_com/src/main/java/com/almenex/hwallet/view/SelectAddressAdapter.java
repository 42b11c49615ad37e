/*
 * List adapter for the address popup that draws one row per MailAddress. Each row shows the name
 * and mobile number, an address line joined from its parts, a warning label when parts are
 * missing, and a highlight when the row is selected. Selection is held both as an id and as an
 * object, and a row is highlighted when it matches either one. Taps on a row's edit icon go to the
 * EditAddressListener given at construction.
 */
package com.almenex.hwallet.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.R;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.entity.MailAddress;

import java.util.ArrayList;
import java.util.List;

public class SelectAddressAdapter extends BaseAdapter {
    private Context context;
    private EditAddressListener listener;
    private List<MailAddress> mailAddresses = new ArrayList<>();
    /**
     * -1 means no id selection; it highlights nothing unless an address has Id -1.
     */
    private int checkMailAddressId = -1;
    private MailAddress checkMailAddress;

    public interface EditAddressListener{
        void onEditAddress(MailAddress mailAddress);
    }

    public SelectAddressAdapter(Context context,EditAddressListener editListener) {
        this.context = context;
        this.listener = editListener;
    }

    /**
     * Copies the rows into the adapter's own list. checkMailAddress is left unchanged, so an
     * earlier object selection still highlights its row.
     */
    public void setData(List<MailAddress> list,int id) {
        mailAddresses.clear();
        checkMailAddressId = id;
        if(!StringUtil.isEmpty(list)){
            this.mailAddresses.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Same as the id variant, but it sets the object selection and keeps the current id.
     */
    public void setData(List<MailAddress> list, MailAddress mailAddress) {
        mailAddresses.clear();
        checkMailAddress = mailAddress;
        if(!StringUtil.isEmpty(list)){
            this.mailAddresses.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Only the id changes, so a row equal to checkMailAddress stays highlighted as well.
     */
    public void setSelectItem(int id){
        checkMailAddressId = id;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mailAddresses.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Recycled rows reuse the holder stored in the tag; every view state below is set again
        // because a recycled row still carries the previous row's values.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.select_contant_item,null);
            holder = new ViewHolder();
            holder.nameTv  = (TextView) convertView.findViewById(R.id.select_contant_item_name_tv_id);
            holder.selectIv = (ImageView) convertView.findViewById(R.id.select_contant_item_select_iv_id);
            holder.phoneTv = (TextView) convertView.findViewById(R.id.select_contant_item_phone_num_tv_id);
            holder.editIv = (ImageView) convertView.findViewById(R.id.select_usual_address_edit_icon_iv_id);
            holder.warningTv = (TextView) convertView.findViewById(R.id.select_contant_item_waring_iv_id);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        final MailAddress address = mailAddresses.get(position);
        holder.editIv.setVisibility(View.VISIBLE);
        holder.nameTv.setText(address.ReceiverName+"  "+address.Mobile);
        // Hidden first so the warning reflects only this row; each missing part below shows it
        // again.
        holder.warningTv.setVisibility(View.GONE);
        String addressStr = "";
        if(StringUtil.isEmpty(address.ProvinceChs)){
            needShowWarningTv(holder.warningTv);
        }else{
            if(!address.ProvinceChs.contains("")&&!address.ProvinceChs.contains("")&&!address.ProvinceChs.contains("")&&!address.ProvinceChs.contains("")){
                addressStr +=address.ProvinceChs;
            }
        }
        // City and area each need both a code and a name; otherwise the warning shows and that
        // part is left out of the text.
        if(StringUtil.isEmpty(address.CityCode)||StringUtil.isEmpty(address.CityChs)){
            needShowWarningTv(holder.warningTv);
        }else{
            addressStr+=address.CityChs;
        }
        if(StringUtil.isEmpty(address.AreaCode)||StringUtil.isEmpty(address.AreaChs)){
            needShowWarningTv(holder.warningTv);
        }else{
            addressStr +=address.AreaChs;
        }
        if(StringUtil.isEmpty(address.Address)){
            needShowWarningTv(holder.warningTv);
        }else{
            addressStr +=address.Address;
        }
        // The parts are joined without separators.
        holder.phoneTv.setText(addressStr);
        holder.phoneTv.setVisibility(View.VISIBLE);
        // Highlighted when the row matches the selected id or equals the selected object; all
        // other rows get the plain color and no check icon.
        if (checkMailAddressId != address.Id && !address.equals(checkMailAddress)) {
            holder.nameTv.setTextColor(context.getResources().getColor(R.color.color_333333));
            holder.phoneTv.setTextColor(context.getResources().getColor(R.color.color_333333));
            holder.selectIv.setVisibility(View.GONE);
        } else {
            holder.nameTv.setTextColor(context.getResources().getColor(R.color.color_common_purple));
            holder.phoneTv.setTextColor(context.getResources().getColor(R.color.color_common_purple));
            holder.selectIv.setVisibility(View.VISIBLE);
        }
        // Bound again on every call so that a recycled row's icon edits the address now shown in
        // it.
        holder.editIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onEditAddress(address);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView nameTv;
        ImageView selectIv;
        TextView phoneTv;
        ImageView editIv;
        TextView warningTv;
    }

    /**
     * Acts only on GONE; since getView resets the label to GONE first, the first missing part
     * makes it visible and later calls leave it as is.
     */
    private void needShowWarningTv(View v) {
        if (v.getVisibility() == View.GONE) {
            v.setVisibility(View.VISIBLE);
        }
    }
}
