/*
 * Backs a pick-a-contact list in which every saved person is a row showing a name and a mobile
 * number. A row is drawn in purple with a tick icon when its name equals the name of any person in
 * the selected list. setData replaces both lists and refreshes the view, and clicks on a row or
 * its edit icon go to the listener by position only. A person with an empty Name gets one built
 * from the English last and first names, and that name is written back into the person object
 * itself.
 */
package com.almenex.hotel.order.createorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.R;
import com.pelvevik.entity.PermanentPerson;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 选择联系人的 Adapter
 */
public class SelectContactsAdapter extends BaseAdapter {

    /**
     * All contacts to show; owned by the adapter, never null, and refilled only by setData.
     */
    private List<PermanentPerson> permanentPersons = new ArrayList<>();
    /**
     * Selected contacts, used only to decide each row's highlight by comparing names.
     */
    private List<PermanentPerson> selectPermanentPersons = new ArrayList<>();
    private Context context;
    /**
     * May be null, in which case clicks only run the tracing hooks.
     */
    private SelectUsualPeopleListener selectUsualPeoplePopupWindowAdapterListener;

    public SelectContactsAdapter(Context context, SelectUsualPeopleListener listener) {
        this.context = context;
        this.selectUsualPeoplePopupWindowAdapterListener = listener;
    }

    public void setData(List<PermanentPerson> contactsList, List<PermanentPerson> selectContactsList) {
        // Clearing first means a null or empty argument leaves that list empty instead of keeping
        // the old entries; the lists hold the caller's person objects, not copies of them.
        permanentPersons.clear();
        selectPermanentPersons.clear();
        if (!com.pelvevik.Common.CommonUtil.isEmpty(contactsList)) {
            permanentPersons.addAll(contactsList);
        }
        if (!com.pelvevik.Common.CommonUtil.isEmpty(selectContactsList)) {
            selectPermanentPersons.addAll(selectContactsList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The row count comes from the contacts alone, so selected people who are not in that list
        // never get a row.
        return permanentPersons.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null, since rows are bound straight from permanentPersons; callers should work
        // from the position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ContactViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.select_contant_item, null);
            viewHolder = new ContactViewHolder();
            viewHolder.rootView = convertView.findViewById(R.id.select_usual_people_item_root_view);
            viewHolder.nameTv = convertView.findViewById(R.id.select_contant_item_name_tv_id);
            viewHolder.selectIcon = convertView.findViewById(R.id.select_contant_item_select_iv_id);
            viewHolder.phoneTv = convertView.findViewById(R.id.select_contant_item_phone_num_tv_id);
            viewHolder.editIcon = convertView.findViewById(R.id.select_usual_address_edit_icon_iv_id);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ContactViewHolder) convertView.getTag();
        }
        PermanentPerson contactsItem = permanentPersons.get(position);
        if (com.pelvevik.Common.CommonUtil.isEmpty(contactsItem.Name)) {
            // Fills an empty Name as LastNameEn + "/" + FirstNameEn on the shared object, so the
            // caller later sees the built name as well.
            contactsItem.Name = contactsItem.LastNameEn + "/" + contactsItem.FirstNameEn;
        }
        viewHolder.nameTv.setText(contactsItem.Name);
        viewHolder.phoneTv.setText(contactsItem.Mobile);
        boolean isSelect = false;
        // A linear scan for each row that matches on Name text, not on object identity, so two
        // contacts that share a name both show as selected.
        for (PermanentPerson selectItem : selectPermanentPersons) {
            if (com.pelvevik.Common.CommonUtil.isEmpty(selectItem.Name)) {
                // Builds the same form of name for selected entries, so that English-only people
                // compare on equal terms with the contact rows.
                selectItem.Name = selectItem.LastNameEn + "/" + selectItem.FirstNameEn;
            }
            if (!com.pelvevik.Common.CommonUtil.isEmpty(selectItem.Name) && selectItem.Name.equals(contactsItem.Name)) {
                isSelect = true;
                break;
            }
        }
        viewHolder.editIcon.setVisibility(View.VISIBLE);
        // Both branches set the colours and the icon, so a recycled row never keeps the previous
        // row's look.
        if (isSelect) {
            viewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.color_common_purple));
            viewHolder.phoneTv.setTextColor(context.getResources().getColor(R.color.color_common_purple));
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.color_333333));
            viewHolder.phoneTv.setTextColor(context.getResources().getColor(R.color.color_333333));
            viewHolder.selectIcon.setVisibility(View.GONE);
        }
        // New listeners are attached on every bind so they carry this row's position, not the
        // position the recycled view was first inflated for.
        viewHolder.editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Tracing hooks, with enter before the callback and exit after it; the pair must
                // stay balanced around the listener call.
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (selectUsualPeoplePopupWindowAdapterListener != null) {
                    selectUsualPeoplePopupWindowAdapterListener.onEditClick(position);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (selectUsualPeoplePopupWindowAdapterListener != null) {
                    selectUsualPeoplePopupWindowAdapterListener.onItemClickListener(position);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        return convertView;
    }

    /**
     * Implemented by the caller; positions index the contacts list that was last passed to
     * setData.
     */
    public interface SelectUsualPeopleListener {

        /**
         * 点击修改联系人
         *
         * @param position 点击的位置
         */
        void onEditClick(int position);

        /**
         * 选择/取消当前联系人
         *
         * @param position 点击的位置
         */
        void onItemClickListener(int position);
    }

    /**
     * Holds the row's views in its tag; rootView takes the select click and editIcon takes the
     * edit click.
     */
    private class ContactViewHolder {
        ImageView selectIcon;
        TextView nameTv;
        TextView phoneTv;
        ImageView editIcon;
        View rootView;
    }
}
