/*
 * Shows the chosen passengers of a flight order, each with a two-step remove control. A row shows
 * a delete icon, or a confirm text instead when the person's isSelectDelete flag is set. Taps are
 * passed to OnClearPeopleListener with SELECT_DELETE or SURE_DELETE and the row position. Changing
 * isSelectDelete and refreshing is left to the listener, because the adapter itself only sets
 * isCanSelected.
 */
package com.almenex.traval.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.Common.StringUtils2;
import com.pelvevik.R;
import com.pelvevik.entity.PermanentPerson;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

public class FlyCheckPeopleAdapter extends BaseAdapter {
    /**
     * Action codes passed to OnClearPeopleListener: 1 for the tap on the icon, 2 for the tap on
     * the confirm text.
     */
    public static final int SELECT_DELETE = 1;
    public static final int SURE_DELETE = 2;

    private Context context;
    private LayoutInflater inflater;
    private List<PermanentPerson> list;
    /**
     * Must be non-null, because the click handler calls it without a check.
     */
    private OnClearPeopleListener listener;

    String[] strs = new String[]{"", "", "", "", "", "", "", "", ""};
    public FlyCheckPeopleAdapter(Context context, OnClearPeopleListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * A null list is ignored and the old one stays, but the view is refreshed either way.
     */
    public void setData(List<PermanentPerson> data) {
        if (data != null) {
            list = data;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public PermanentPerson getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PeopleViewHolder holder = null;
        if (convertView == null) {
            holder = new PeopleViewHolder();
            convertView = inflater.inflate(R.layout.flight_people_item, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.flight_people_name_tv);
            holder.numberText = (TextView) convertView.findViewById(R.id.flight_people_number_and_type_tv);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.flight_clear_this_people_iv);
            holder.deleteText = (TextView) convertView.findViewById(R.id.flight_clear_this_people_tv);
            convertView.setTag(holder);
        } else {
            holder = (PeopleViewHolder) convertView.getTag();
        }
        PermanentPerson person = list.get(position);
        // Name is shown only when both Name and CardType are filled; otherwise, if LastNameEn is
        // filled, the row shows LastNameEn, a slash and FirstNameEn.
        if ((!StringUtils2.isEmpty(person.Name)) && (!StringUtils2.isEmpty(person.CardType)) && !person.CardType.equals("")) {
            holder.nameText.setText(person.Name);
        } /*英文字段*/else if (!StringUtils2.isEmpty(person.LastNameEn)) {
            holder.nameText.setText(person.LastNameEn + "/" + person.FirstNameEn);
        }
        // Card type name and card number are separated by four spaces.
        holder.numberText.setText(person.CardTypeName + "    " + person.CardNo);
        // isSelectDelete decides which of the two controls is visible, so exactly one of them
        // shows on each row.
        if (person.isSelectDelete) {
            holder.deleteIcon.setVisibility(View.GONE);
            holder.deleteText.setVisibility(View.VISIBLE);
        } else {
            holder.deleteIcon.setVisibility(View.VISIBLE);
            holder.deleteText.setVisibility(View.GONE);
        }
        // Fresh listeners on each bind tie a tap to this row's person and position, even when the
        // view is recycled.
        holder.deleteIcon.setOnClickListener(new PeopleClickListener(person, SELECT_DELETE, position));
        holder.deleteText.setOnClickListener(new PeopleClickListener(person, SURE_DELETE, position));
        return convertView;
    }

    @NBSInstrumented
    public class PeopleClickListener implements View.OnClickListener {
        public PermanentPerson person;
        /*1 select，2 确定*/
        public int actionType;
        public int position;

        public PeopleClickListener(PermanentPerson person, int actionType, int position) {
            this.person = person;
            this.actionType = actionType;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view, this);
            // The branch depends on the clicked view's id, not on the stored actionType, so the
            // code reported depends only on which control was tapped.
            if (view.getId() == R.id.flight_clear_this_people_iv) {
                // The flag is set before the listener runs, so the listener already sees it set.
                person.isCanSelected = true;
                listener.onClearPeople(person, SELECT_DELETE, position);
            } else if (view.getId() == R.id.flight_clear_this_people_tv) {
                listener.onClearPeople(person, SURE_DELETE, position);
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }


    /**
     * 清除点击事件
     */
    public interface OnClearPeopleListener {
        public void onClearPeople(PermanentPerson person, int actionType, int position);
    }

    public class PeopleViewHolder {
        public TextView nameText;
        public TextView numberText;
        public ImageView deleteIcon;
        public TextView deleteText;
    }
}
