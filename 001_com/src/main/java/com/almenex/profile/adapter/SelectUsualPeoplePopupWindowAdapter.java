/*
 * Renders a list of PermanentPerson records as rows in a popup picker, deciding for each row
 * whether that person can be selected and then drawing the name, passenger type, chosen document
 * and any warning. setData swaps in the list and the filter settings and asks for a rebind.
 * getView then works out isCanSelected and warningMsgStr, writes both back onto the shared
 * PermanentPerson objects, and styles the recycled row from them. Row clicks and edit-icon clicks
 * go to the listener given to the constructor, keyed by position. A tap on a row that can't be
 * selected is sent to the edit callback instead of the selection callback.
 */
package com.almenex.profile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;
import com.pelvevik.entity.PermanentPerson;
import com.almenex.profile.model.CardCodeNumber;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class SelectUsualPeoplePopupWindowAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<PermanentPerson> peopleList;
    /**
     * crmId and checkType work as a pair: checkType is used to pick a document only for the person
     * whose CRMID equals crmId.
     */
    private String crmId;
    private String checkType;
    /**
     * Each entry is matched as a substring of the chosen CardType to decide whether the row can be
     * selected, and matched exactly when choosing a warning. The field stays null until setData
     * receives a non-null list.
     */
    private List<String> invalueCardTypeList;
    /**
     * When true, a person with an empty Name can't be selected and may get a warning.
     */
    private boolean isTrans;

    public SelectUsualPeoplePopupWindowAdapter(Context context, SelectUsualPeoplePopupWindowAdapterListener selectUsualPeoplePopupWindowAdapterListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.selectUsualPeoplePopupWindowAdapterListener = selectUsualPeoplePopupWindowAdapterListener;
    }

    /**
     * Passing null for invalueCardTypeList keeps the list from the previous call instead of
     * clearing it. The other four values are replaced on every call. notifyDataSetChanged makes
     * the list run getView again for the visible rows.
     */
    public void setData(List<PermanentPerson> peopleList, String crmId, String checkType, List<String> invalueCardTypeList, boolean isTrans) {
        this.peopleList = peopleList;
        this.crmId = crmId;
        this.checkType = checkType;
        this.isTrans = isTrans;
        if (invalueCardTypeList != null) {
            this.invalueCardTypeList = invalueCardTypeList;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView and getItem are never reached before setData has
        // supplied data.
        return peopleList == null ? 0 : peopleList.size();
    }

    @Override
    public Object getItem(int position) {
        return peopleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The layout is inflated without a parent, and the holder is stored as the view's tag
            // so later recycled binds can skip the findViewById lookups.
            convertView = inflater.inflate(R.layout.select_usual_people_popup_window_item, null);
            holder = new ViewHolder();
            holder.rootView = convertView.findViewById(R.id.select_usual_people_item_root_view);
            holder.editIconView = (ImageView) convertView.findViewById(R.id.select_usual_people_edit_icon_iv_id);
            holder.nameView = (TextView) convertView.findViewById(R.id.select_usual_people_name_tv_id);
            holder.peopleTypeView = (TextView) convertView.findViewById(R.id.select_usual_people_people_type_tv_id);
            holder.stateView = (ImageView) convertView.findViewById(R.id.select_usual_people_state_iv_id);
            holder.cardTypeView = (TextView) convertView.findViewById(R.id.select_usual_people_card_type_tv_id);
            holder.cardNumView = (TextView) convertView.findViewById(R.id.select_usual_people_card_num_tv_id);
            holder.warningMsgView = (TextView) convertView.findViewById(R.id.select_usual_people_warning_msg_tv_id);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The person is the caller's own object, so the isCanSelected and warningMsgStr values set
        // below stay on it after binding.
        final PermanentPerson person = peopleList.get(position);

        CardCodeNumber cardCodeNumber = null;

        // Both visibilities are reset on every bind, because a recycled row may still carry the
        // state of the previous person shown in it.
        holder.cardNumView.setVisibility(View.VISIBLE);
        holder.warningMsgView.setVisibility(View.GONE);
        if (StringUtils.isEmpty(person.Birthday)) {
            person.isCanSelected = false;
        }
        //证件存在的可选的证件类目
        if (person.MultipleInfos != null && person.MultipleInfos.size() > 0) {
            person.isCanSelected = true;
            // Example: with crmId "A1", checkType "C06" and infos [C01, C06], person A1 shows the
            // C06 entry. Any other person shows C01, the first entry.
            if (person.CRMID != null && person.CRMID.equals(crmId)) {
                for (CardCodeNumber cardNumber : person.MultipleInfos) {
                    if (cardNumber.CardType != null && cardNumber.CardType.equals(checkType)) {
                        cardCodeNumber = cardNumber;
                        break;
                    }
                }
            }

            // This is the fallback to the first document, so cardCodeNumber is non-null for the
            // rest of this branch.
            if (cardCodeNumber == null && !CommonUtil.isEmpty(person.MultipleInfos)) {
                cardCodeNumber = person.MultipleInfos.get(0);
            }

            // With a non-empty list, the result depends only on whether some entry is contained in
            // CardType. A match sets true and stops the loop; if nothing matches, the last else
            // leaves the flag false. An empty list leaves the flag true.
            if (invalueCardTypeList != null) {
                for (String harmlessInfo : invalueCardTypeList) {
                    if (cardCodeNumber.CardType != null && cardCodeNumber.CardType.contains(harmlessInfo)) {
                        person.isCanSelected = true;
                        break;
                    } else {
                        person.isCanSelected = false;
                    }
                }
            }

            if (isTrans) {
                if (StringUtils.isEmpty(person.Name)) {
                    person.isCanSelected = false;
                }
            }

            holder.cardTypeView.setText(cardCodeNumber.CardTypeName);
            holder.cardNumView.setVisibility(View.VISIBLE);
            holder.cardNumView.setText(cardCodeNumber.CardNo);
        } else {//证件缺失
            // A person with no documents is never selectable. The row shows a prompt to add
            // document info, and the number view is hidden.
            person.isCanSelected = false;
            holder.cardTypeView.setText("补充证件信息");
            holder.cardTypeView.setTextColor(Color.parseColor("#b2899f"));
            holder.cardNumView.setVisibility(View.GONE);


        }

        // Selectable rows show the state icon: purple text with the green icon when selected, dark
        // and grey text with the grey icon otherwise.
        if (person.isCanSelected) {//可选择
            holder.nameView.setTextColor(context.getResources().getColor(R.color.color_333333));
            holder.peopleTypeView.setTextColor(context.getResources().getColor(R.color.color_333333));
            holder.stateView.setVisibility(View.VISIBLE);
            if (person.selectState) {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.color_common_purple));
                holder.peopleTypeView.setTextColor(context.getResources().getColor(R.color.color_common_purple));
                holder.cardTypeView.setTextColor(context.getResources().getColor(R.color.color_common_purple));
                holder.cardNumView.setTextColor(context.getResources().getColor(R.color.color_common_purple));
                holder.stateView.setImageResource(R.drawable.icon_green_select);
            } else {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.color_333333));
                holder.peopleTypeView.setTextColor(context.getResources().getColor(R.color.color_333333));
                holder.cardTypeView.setTextColor(context.getResources().getColor(R.color.color_808080));
                holder.cardNumView.setTextColor(context.getResources().getColor(R.color.color_808080));
                holder.stateView.setImageResource(R.drawable.icon_grey_unselect);
            }

        } else {//不可选择
            // Rows that can't be selected hide the state icon and grey out every text, overriding
            // any colour set earlier in this bind.
            holder.nameView.setTextColor(context.getResources().getColor(R.color.color_808080));
            holder.peopleTypeView.setTextColor(context.getResources().getColor(R.color.color_808080));
            holder.cardTypeView.setTextColor(context.getResources().getColor(R.color.color_808080));
            holder.cardNumView.setTextColor(context.getResources().getColor(R.color.color_808080));
            holder.stateView.setVisibility(View.GONE);

            // The warning is set only for isTrans rows with an empty Name whose chosen CardType
            // appears exactly in invalueCardTypeList. An empty Birthday replaces it with the
            // birthday prompt. Because warningMsgStr lives on the person, any non-empty value is
            // shown, including one stored by an earlier bind.
            if (isTrans) {
                if (StringUtils.isEmpty(person.Name)) {
                    if (cardCodeNumber != null && invalueCardTypeList != null && invalueCardTypeList.contains(cardCodeNumber.CardType)) {
                        person.warningMsgStr = "购买火车票必须包含中文姓名！";
                        if (StringUtils.isEmpty(person.Birthday)) {
                            person.warningMsgStr = "请补充生日信息";
                        }
                    }
                }
            }

            if (!CommonUtil.isEmpty(person.warningMsgStr)) {
                holder.warningMsgView.setText(person.warningMsgStr);
                holder.warningMsgView.setVisibility(View.VISIBLE);
            }
        }
        // Example: Name "张三", LastNameEn "ZHANG" and FirstNameEn "SAN" give "张三     ZHANG/SAN",
        // with five spaces between the parts. An empty Name gives just "ZHANG/SAN".
        String name = "";
        if (!StringUtils.isEmpty(person.Name)) {
            name = person.Name + "     ";
        }
        if (!StringUtils.isEmpty(person.LastNameEn)) {
            name = name + person.LastNameEn + "/" + person.FirstNameEn;
        }
        holder.nameView.setText(name);
        if (!CommonUtil.isEmpty(person.PassengerTypeName)) {
            holder.peopleTypeView.setText("(" + person.PassengerTypeName + ")");
        } else {
            // The text is cleared explicitly so a recycled row doesn't keep the previous person's
            // passenger type.
            holder.peopleTypeView.setText("");
        }


        // Listeners are created again on every bind so they capture this row's position and
        // person, not those of the recycled view's earlier occupant.
        holder.editIconView.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The two tracking calls bracket the callback: enter runs before the listener and
                // exit runs after it, so the exit call has to stay last.
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (selectUsualPeoplePopupWindowAdapterListener != null)
                    selectUsualPeoplePopupWindowAdapterListener.onEditClick(position);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        holder.rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // The listener may be null, so each click checks it. Selectable rows report a
                // selection, and the rest open editing so the missing information can be filled
                // in.
                if (selectUsualPeoplePopupWindowAdapterListener != null)
                    if (person.isCanSelected)
                        selectUsualPeoplePopupWindowAdapterListener.onItemClickListener(position);
                    else
                        selectUsualPeoplePopupWindowAdapterListener.onEditClick(position);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views so each bind only sets their content.
     */
    private class ViewHolder {
        View rootView;
        ImageView editIconView;
        TextView nameView;
        TextView peopleTypeView;
        ImageView stateView;
        TextView cardTypeView;
        TextView cardNumView;
        TextView warningMsgView;
    }

    private SelectUsualPeoplePopupWindowAdapterListener selectUsualPeoplePopupWindowAdapterListener;

    /**
     * Both callbacks receive the adapter position, which the caller resolves against the list it
     * passed to setData.
     */
    public interface SelectUsualPeoplePopupWindowAdapterListener {
        public void onEditClick(int position);

        public void onItemClickListener(int position);
    }
}
