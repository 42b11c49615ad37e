/*
 * List adapter that shows past flight searches as single text rows and passes the tapped row's
 * FlyQueryData to a HistoryClickListener. setData swaps in the caller's list and refreshes,
 * keeping a reference to that list instead of a copy. getView recycles rows through a ViewHolder.
 * Each row is labelled with its departure and arrival city names or, when present, with a
 * clear-history description that overrides them.
 */
package com.almenex.traval.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.traval.entity.FlyQueryData;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class FlightSearchHistoryAdapter extends BaseAdapter {

    /**
     * Null until setData receives a non-null list; getCount and getItem treat null as empty.
     */
    private List<FlyQueryData> historyQueryDatas;
    private Context context;
    private LayoutInflater inflater;
    private HistoryClickListener listener;

    public FlightSearchHistoryAdapter(Context context, HistoryClickListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 给Adpater设置数据
     */
    public void setData(List<FlyQueryData> flyQueryDatas) {
        // Clears the old list in place before swapping, unless the caller passed that same list back.
        if (historyQueryDatas != null && historyQueryDatas != flyQueryDatas) {
            historyQueryDatas.clear();
        }
        // A null argument keeps the old reference, which the check above has already emptied, so
        // the list shows no rows.
        if (flyQueryDatas != null) {
            historyQueryDatas = flyQueryDatas;
        }
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public FlyQueryData getItem(int position) {
        return historyQueryDatas == null ? null : historyQueryDatas.get(position);
    }

    @Override
    public int getCount() {
        return historyQueryDatas == null ? 0 : historyQueryDatas.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder ;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.flight_history_text_ll, null);
            viewHolder.textView = view.findViewById(R.id.flight_history_desc_tv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Reads the list directly; getView is only asked for positions below getCount, which is
        // zero while the list is null.
        final FlyQueryData flyQueryData = historyQueryDatas.get(position);
        // Only the departure side is null-checked before the city pair is built.
        if (flyQueryData.goFlightBase_CityAirport != null) {
            viewHolder.textView.setText(createFlyPlaceStr(flyQueryData));
        }
        // This check runs after the city pair, so a non-empty clear-history text wins when both
        // are present.
        if (!StringUtil.isEmpty(flyQueryData.clearHistoryDesc)) {
            viewHolder.textView.setText(flyQueryData.clearHistoryDesc);
        }
        // A new listener is attached on every bind, so a recycled row reports the item now at its
        // position.
        viewHolder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.onHistoryClick(flyQueryData);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        return view;
    }

    public class ViewHolder {
        public TextView textView;
    }

    /**
     * 组装出发地和目的地
     */
    private String createFlyPlaceStr(FlyQueryData flyQueryData) {
        // Produces text such as "A  -  B", with two spaces on each side of the dash.
        StringBuffer flyPlace = new StringBuffer();
        flyPlace.append(flyQueryData.goFlightBase_CityAirport.CityName);
        flyPlace.append("  -  ");
        flyPlace.append(flyQueryData.toFlightBase_CityAitrport.CityName);
        return flyPlace.toString();
    }

    public interface HistoryClickListener {
        void onHistoryClick(FlyQueryData flyQueryData);
    }
}
