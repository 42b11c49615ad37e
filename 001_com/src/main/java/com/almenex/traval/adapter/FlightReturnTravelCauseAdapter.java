/*
 * Backs a list of refund reasons for a flight ticket and marks the row whose reason text matches
 * the chosen one. setData picks one ReturnCauseInfo as the holder, asks it to build either its
 * own-cause or its other-cause list, and points the adapter at that list. getCount, getItem and
 * getView then read from that list. Until setData runs, the list is null and the adapter reports
 * zero rows, so getView is never reached with a null list.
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
import com.almenex.traval.entity.ReturnCauseInfo;

import java.util.List;

public class FlightReturnTravelCauseAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds the cause lists and the selected reasonText that getView compares each row with; it is
     * not null after construction.
     */
    private ReturnCauseInfo checkReturnCause;//选择的主体，自愿退票或非自愿退票
    /*boolean 区分是自愿退票里面的cause list 还是非自愿退票的cause list*/
    private boolean isOwnCheck = true;
    private List<ReturnCauseInfo> returnCauses;

    public FlightReturnTravelCauseAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The field is still null at this point, so this branch always runs and creates an empty
        // holder; setData(null, ...) then still has an object to build lists on.
        if (checkReturnCause == null) {
            checkReturnCause = new ReturnCauseInfo();
        }
    }

    public void setData(ReturnCauseInfo checkReturnCause, boolean isOwnCheck) {
        this.isOwnCheck = isOwnCheck;
        // A null argument keeps the previous holder (or the empty one from the constructor) rather
        // than replacing it.
        if (checkReturnCause != null) {
            this.checkReturnCause = checkReturnCause;
        }
        if (this.isOwnCheck) {
            this.checkReturnCause.initOwnCauses();
            returnCauses = this.checkReturnCause.ownCauses;
        } else {
            this.checkReturnCause.initOtherCauses();
            returnCauses = this.checkReturnCause.otherCauses;
        }
        notifyDataSetChanged();
    }

    @Override
    public ReturnCauseInfo getItem(int position) {
        return returnCauses != null ? returnCauses.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return returnCauses != null ? returnCauses.size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ReturnCauseViewHolder holder = null;
        if (convertView == null) {
            holder = new ReturnCauseViewHolder();
            convertView = inflater.inflate(R.layout.return_travel_cause_item, null);
            holder.text = (TextView) convertView.findViewById(R.id.flight_return_travel_cause_tv);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.flight_return_select_iv);
            convertView.setTag(holder);
        } else {
            holder = (ReturnCauseViewHolder) convertView.getTag();
        }
        ReturnCauseInfo returnCauseInfo = returnCauses.get(position);
        holder.text.setText(returnCauseInfo.reasonText);
        // A row is marked only when its text is non-empty and equals the holder's reasonText
        // exactly. The else branch clears the mark, which is needed because a recycled row keeps
        // the state of the row it showed before.
        if (!StringUtils2.isEmpty(returnCauseInfo.reasonText) && returnCauseInfo.reasonText.equals(checkReturnCause.reasonText)) {
            holder.selectIcon.setSelected(true);
        } else {
            holder.selectIcon.setSelected(false);
        }
        return convertView;
    }

    public class ReturnCauseViewHolder {
        public TextView text;
        public ImageView selectIcon;
    }
}
