/*
 * Lists a booking's ticket numbers with passenger name and status, and lets the user open a
 * change-rule web page in MemberCenterWebViewActivity. setData replaces the list, rule URL and
 * page number in one call and refreshes the view; getView binds each row from those fields. Every
 * row's rule area opens the same URL, but the rule caption is shown only on the first row. The
 * page number stored here is forwarded with the web page launch.
 */
package com.almenex.traval.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.Common.StringUtils2;
import com.pelvevik.R;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.almenex.traval.entity.AirTicketNo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

public class FlightTicketNoAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<AirTicketNo> airTicketNoList;
    /*可不可以退改签*/
    private boolean canChange;
    /**
     * URL of the rule page. A blank value hides the caption on the first row, and an empty value
     * makes the click do nothing.
     */
    private String changeDetailUrl;
    /**
     * Sent to the web page as prePageNumStr.
     */
    private String pageNum;

    public FlightTicketNoAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<AirTicketNo> airTicketNoList, boolean canChange, String changeDetailUrl, String pageNum) {
        this.airTicketNoList = airTicketNoList;
        this.pageNum = pageNum;
        this.canChange = canChange;
        this.changeDetailUrl = changeDetailUrl;
        notifyDataSetChanged();
    }

    @Override
    public AirTicketNo getItem(int position) {
        return airTicketNoList != null ? airTicketNoList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return airTicketNoList != null ? airTicketNoList.size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TicketNoViewHolder holder = null;
        if (convertView == null) {
            holder = new TicketNoViewHolder();
            convertView = inflater.inflate(R.layout.flight_ticketno_list_item, null);
            holder.ruleLayout = (RelativeLayout) convertView.findViewById(R.id.flight_look_rule_rl);
            holder.ticketNoText = (TextView) convertView.findViewById(R.id.flight_ticketno_tv);
            holder.statusText = (TextView) convertView.findViewById(R.id.flight_ticketno_stutas_tv);
            holder.lineView = convertView.findViewById(R.id.flight_ticketno_line_v);
            holder.ruleDescText = (TextView) convertView.findViewById(R.id.flight_rule_desc_tv);
            convertView.setTag(holder);
        } else {
            holder = (TicketNoViewHolder) convertView.getTag();
        }
        AirTicketNo airTicketNo = airTicketNoList.get(position);
        // The divider shows only under the last row: with three tickets, only position 2 gets it.
        holder.lineView.setVisibility(position == airTicketNoList.size() - 1 ? View.VISIBLE : View.GONE);
        // Passenger name and ticket number are joined by one space.
        holder.ticketNoText.setText(String.format("%s %s", airTicketNo.PassengerName, airTicketNo.TicketNo));
        holder.statusText.setText(returnStatusDesc(airTicketNo.Status));
        // Visibility is set in both branches because a recycled row may come from another
        // position.
        if (position == 0) {/*上面*/
            holder.ruleDescText.setVisibility(StringUtils2.isBlank(changeDetailUrl) ? View.GONE : View.VISIBLE);
        } else {
            holder.ruleDescText.setVisibility(View.GONE);
        }
        // A new listener is set on each bind, so a recycled row never keeps an old one; every row
        // opens the same changeDetailUrl.
        holder.ruleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The enter and exit calls bracket the handler for the NBS instrumentation agent
                // and must stay paired.
                NBSActionInstrumentation.onClickEventEnter(view, this);
                gotoWebView();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return convertView;
    }

    /**
     * Does nothing when the URL is empty; otherwise it opens the default web kind with an empty
     * title and source.
     */
    private void gotoWebView() {
        if (!StringUtils2.isEmpty(changeDetailUrl)) {
            gotoWebView(context, MemberCenterWebViewActivity.defaultWebKind,
                    changeDetailUrl, "", "");
        }
    }

    /**
     * Maps a ticket status code (0 to 70 in steps of ten) to its text; codes outside the cases
     * keep the initial value. The result is wrapped in parentheses only when StringUtils2 reports
     * it non-empty.
     */
    private String returnStatusDesc(int status) {
        String desc = "";
        switch (status) {
            case 0:
                desc = "";
                break;
            case 10:
                desc = "";
                break;
            case 20:
                desc = "";
                break;
            case 30:
                desc = "";
                break;
            case 40:
                desc = "";
                break;
            case 50:
                desc = "";
                break;
            case 60:
                desc = "";
                break;
            case 70:
                desc = "";
                break;
        }
        if (!StringUtils2.isEmpty(desc)) {
            desc = "(" + desc + ")";
        }
        return desc;
    }

    /**
     * Builds the extras that MemberCenterWebViewActivity reads: fragment kind, URL, title (null
     * becomes an empty string), source, the stored page number and the parameter map from
     * AppUtils. It then starts the activity from the given context.
     */
    private void gotoWebView(Context context, int fragmentKind,
                             String url, String title, String source) {
        // Checks again with StringUtils, so a direct caller passing an empty URL starts nothing.
        if(StringUtils.isEmpty(url)){
            return;
        }

        Intent intent = new Intent(context, MemberCenterWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("FragmentKind", fragmentKind);
        bundle.putString("URL", url);
        bundle.putString("title", title == null ? "" : title);
        bundle.putString("source", source);
        /*air pageid*/
        bundle.putString("prePageNumStr", pageNum);
        bundle.putSerializable("map", AppUtils.getParamMap(context));
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    public class TicketNoViewHolder {
        public RelativeLayout ruleLayout;
        public TextView ticketNoText;
        /*票号的状态*/
        public TextView statusText;
        /*分割线*/
        public View lineView;
        /*查看退票规则*/
        public TextView ruleDescText;
    }
}
