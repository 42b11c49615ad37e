/*
 * Lists saved contacts or passengers so the user can pick one or several, and keeps the picked
 * people in a list separate from the row data. setData fills the rows and rebuilds the picked list
 * from given CRMID values. getView binds text through bindView and the check icon through
 * updateChecked, and tags each clickable view with its row position for the one shared click
 * listener. That listener either toggles a pick through checkSelected, which enforces single or
 * capped multiple choice and then refreshes the list, or passes the row to ContactSelectListener
 * for editing. fromType, compared with TicketType constants, decides which rows can be picked and
 * which texts are shown.
 */
package com.almenex.hotel.order.createorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.entity.PermanentPerson;
import com.almenex.util.HotelStyleUtils;
import com.almenex.util.TicketType;

import java.util.ArrayList;
import java.util.List;

public class SelectContactAdapter extends BaseAdapter {

    private Context ctx;
    private List<PermanentPerson> data = new ArrayList<PermanentPerson>();
    private boolean isCheckBox; //是否多选
    /**
     * Cap on picked people in multiple mode; 0 or less means no cap, since checkSelected only
     * tests it when it is above 0.
     */
    private int maxNum;
    /**
     * Picked people in the order they were picked; updateChecked matches rows against this list by
     * CRMID.
     */
    private List<PermanentPerson> selectPermanentPersons = new ArrayList<PermanentPerson>();

    private ContactSelectListener listener;
    /**
     * NEW_CONTACT lets every row be picked through its checkbox area, and CONTACT switches the
     * second text line to the mobile number.
     */
    private int fromType;
    public SelectContactAdapter(Context ctx, boolean isCheckBox, ContactSelectListener listener, int fromType) {
        inflater = LayoutInflater.from(ctx);
        this.ctx = ctx;
        this.isCheckBox = isCheckBox;
        this.listener = listener;
        this.fromType = fromType;
    }

    /**
     * 设置数据、已选中的ID和最大可选人数
     */
    public void setData(List<PermanentPerson> data,List<String> selectedIds,int maxNum) {
        this.maxNum = maxNum;
        // Both lists are cleared first, so passing null or empty data leaves an empty list with
        // nothing picked.
        this.data.clear();
        this.selectPermanentPersons.clear();
        if (!StringUtil.isEmpty(data)){
            this.data.addAll(data);
            //构造勾选项
            if (!StringUtil.isEmpty(selectedIds)){
                for (PermanentPerson per:data){
                    for (String selectId:selectedIds){
                        // A person is marked only when the id equals its CRMID and it may be
                        // picked. This sets selectState on the caller's objects and never clears
                        // it on people left out, and an id listed twice adds the same person
                        // twice.
                        if (null != selectId && selectId.equals(per.CRMID) && (fromType == TicketType.NEW_CONTACT || per.isCanSelected)){
                            per.selectState = true;
                            selectPermanentPersons.add(per);
                        }
                    }
                }
            }
        }

        notifyDataSetChanged();
    }

    public int getSelectedSize(){
        if (selectPermanentPersons != null) {
            return selectPermanentPersons.size();
        }
        return 0;
    }

    public List<PermanentPerson> getSelectPermanentPersons(){
        // Returns the adapter's own list, so later taps change what the caller holds.
        return selectPermanentPersons;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    LayoutInflater inflater;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The row position is stored as a tag under the checkbox layout id used as a key;
            // views without that tag are ignored.
            if (v.getTag(R.id.contact_item_checkbox_ll) == null) return;
            int pos = (Integer) v.getTag(R.id.contact_item_checkbox_ll);
            PermanentPerson p = data.get(pos);

            // The checkbox area picks when the person may be picked or the screen is NEW_CONTACT,
            // and the edit area always edits. The row itself picks only when isCanSelected is
            // true, and every other tap becomes an edit request.
            if (v.getId() == R.id.contact_item_checkbox_ll){
                if (p.isCanSelected || fromType == TicketType.NEW_CONTACT){
                    checkSelected(p, pos);
                }else{
                    if (listener != null){
                        listener.onEditClick(pos, p);
                    }
                }
            }else if (v.getId() == R.id.contact_item_edit_ll){
                if (listener != null){
                    listener.onEditClick(pos, p);
                }
            }else{
                if (p.isCanSelected){
                    checkSelected(p, pos);
                }else{
                    if (listener != null){
                        listener.onEditClick(pos, p);
                    }
                }
            }
        }
    };

    /**
     * 选择操作
     *
     * @param per 乘机人信息
     * @param pos 位置
     */
    private void checkSelected(PermanentPerson per, int pos) {
        // 判断当前选择的区别化
        if (!isCheckBox) {
            // Single mode replaces the pick and reports it at once; selectState is left unchanged
            // here because updateChecked matches by CRMID.
            selectPermanentPersons.clear();
            selectPermanentPersons.add(per);
            if (listener != null){
                listener.onSingleSelect();
            }
        } else {
            // 控制最大选择人数
            if (maxNum > 0 && !per.selectState && getSelectedSize() >= maxNum) {
                // Reached only when a cap is set, this person is not yet picked and the cap is
                // full. With maxNum 2 and two people picked, tapping a third shows the toast and
                // returns, while tapping one of the two goes on below and deselects that person.
                ToastUtil.show(ctx, getTips());
                return;
            }
            //拿到集合中的值，再进行处理
            if (selectPermanentPersons.contains(per)) {
                // Any existing entry is removed before the toggle, so the person is in the list at
                // most once after this step.
                selectPermanentPersons.remove(per);
            }

            // 设置选择状态
            per.selectState = !per.selectState;
            if (per.selectState) {
                selectPermanentPersons.add(per);
            }
        }
        notifyDataSetChanged();
    }

    private String getTips(){
        // Any fromType other than CONTACT and NEW_CONTACT gets the passenger wording; each message
        // is filled with maxNum.
        if (fromType == TicketType.CONTACT){
            return ctx.getString(R.string.select_peoplelist_limit,maxNum);
        }else if (fromType == TicketType.NEW_CONTACT){
            return ctx.getString(R.string.select_peoplelist_newlimit,maxNum);
        }
        return ctx.getString(R.string.select_passengerlist_limit, maxNum);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder holder;
        View v = convertView;
        if (v == null) {
            holder = new ContactViewHolder();
            v = inflater.inflate(R.layout.layout_contact_item, null);
            holder.checkboxLayout = (LinearLayout) v.findViewById(R.id.contact_item_checkbox_ll);
            holder.editLayout = (LinearLayout) v.findViewById(R.id.contact_item_edit_ll);
            holder.checkboxIcon = (ImageView) v.findViewById(R.id.contact_item_checkbox_iv);
            holder.editIcon = (ImageView) v.findViewById(R.id.contact_item_edit_iv);
            holder.nameText = (TextView) v.findViewById(R.id.contact_item_name_tv);
            holder.cardIdText = (TextView) v.findViewById(R.id.contact_item_cardId_tv);
            holder.bottomLine = v.findViewById(R.id.contact_item_bottom_line);
            v.setTag(holder);
        } else {
            holder = (ContactViewHolder) v.getTag();
        }

        final PermanentPerson per = data.get(position);
        bindView(holder, per);
        updateChecked(per, holder);

        // Hides the divider under the last row only: with 5 rows, position 4 hides it and
        // positions 0 to 3 show it.
        if (getCount() > 0 && position == getCount() - 1) {
            holder.bottomLine.setVisibility(View.GONE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
        // People who may not be picked get the listener on the checkbox area, and the others on
        // the edit area; the row itself always gets it below.
        if (per.isCanSelected == false){
            holder.checkboxLayout.setOnClickListener(clickListener);
        }else{
            holder.editLayout.setOnClickListener(clickListener);
        }
        // Positions are set again on every bind because recycled views would otherwise keep the
        // position of an earlier row.
        holder.checkboxLayout.setTag(R.id.contact_item_checkbox_ll, Integer.valueOf(position));
        holder.editLayout.setTag(R.id.contact_item_checkbox_ll, Integer.valueOf(position));
        v.setTag(R.id.contact_item_checkbox_ll, Integer.valueOf(position));
        v.setOnClickListener(clickListener);

        return v;
    }

    private void bindView(ContactViewHolder holder, PermanentPerson per) {
        StringBuilder text = new StringBuilder();
        StringBuilder warn = new StringBuilder();
        // The fallback name "Last/First" is built only when both English names are present;
        // otherwise an empty Name falls back to an empty string.
        if (!StringUtil.isEmpty(per.LastNameEn) && !StringUtil.isEmpty(per.FirstNameEn)) {
            text.append(per.LastNameEn)
                    .append("/")
                    .append(per.FirstNameEn);
        }
        if (fromType == TicketType.CONTACT){
            String nameText = per.Name;
            if (StringUtils.isEmpty(per.Name)){
                nameText = text.toString();
            }
            holder.nameText.setText(HotelStyleUtils.format(1,nameText));
            holder.cardIdText.setText(HotelStyleUtils.format(2, per.Mobile));
            if (StringUtil.isBlank(per.Mobile)){
                holder.cardIdText.setVisibility(View.GONE);
            }else{
                holder.cardIdText.setVisibility(View.VISIBLE);
            }
        }else{
            String nameText = per.Name;
            if (StringUtils.isEmpty(per.Name)){
                nameText = text.toString();
            }
            holder.nameText.setText(HotelStyleUtils.format(1,nameText));
            // A warning message replaces the card line. Otherwise the card type name comes before
            // the card number only outside NEW_CONTACT, and the line is hidden when nothing was
            // added.
            if (StringUtil.isBlank(per.warningMsgStr)){
                if (!StringUtil.isBlank(per.CardNo)){
                    if (fromType != TicketType.NEW_CONTACT && !StringUtil.isBlank(per.CardTypeName)){
                        warn.append(per.CardTypeName).append("  ");
                    }
                    warn.append(HotelStyleUtils.format(3, per.CardNo));
                }
            }else{
                warn.append(per.warningMsgStr);
            }
            holder.cardIdText.setText(warn.toString());

            if (StringUtil.isBlank(warn.toString())){
                holder.cardIdText.setVisibility(View.GONE);
            }else{
                holder.cardIdText.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateChecked(PermanentPerson per, ContactViewHolder holder) {
        boolean hasSelect = false;
        // Matching by CRMID rather than by object means a person with a blank CRMID is never shown
        // as picked.
        for (PermanentPerson entrance : selectPermanentPersons) {
            if (null != entrance && !StringUtil.isBlank(per.CRMID) && per.CRMID.equals(entrance.CRMID)) {
                hasSelect = true;
                break;
            }
        }

        // Multiple mode always shows the box and swaps between checked and unchecked images;
        // single mode shows the radio image only on the picked row.
        if (isCheckBox) {
            holder.checkboxIcon.setVisibility(View.VISIBLE);
            holder.checkboxIcon.setImageResource(hasSelect ? R.drawable.icon_search_select_cb : R.drawable.icon_contact_item_unchecked);
        } else {
            holder.checkboxIcon.setImageResource(R.drawable.icon_search_select_rb);
            holder.checkboxIcon.setVisibility(hasSelect ? View.VISIBLE : View.GONE);
        }
    }

    private final class ContactViewHolder {
        LinearLayout checkboxLayout;
        LinearLayout editLayout;
        /**
         * 联系人员工卡checkbox兼RadioButton
         */
        ImageView checkboxIcon;

        /**
         * 联系人编辑图标
         */
        ImageView editIcon;
        /**
         * 联系人员工卡NameText
         */
        TextView nameText;
        /**
         * 联系人员工卡CardSN
         */
        TextView cardIdText;
        /**
         * 联系人员工卡bottom_line
         */
        View bottomLine;
    }


    /**
     * onEditClick receives taps on edit areas and on people who cannot be picked, and
     * onSingleSelect follows each pick in single mode.
     */
    public interface ContactSelectListener{
        public void onEditClick(int pos, PermanentPerson perm);
        public void onSingleSelect();
    }
}
