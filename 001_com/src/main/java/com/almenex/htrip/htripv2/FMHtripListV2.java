/*
 * Fragment that keeps its own copy of the trip list and hands it, with the recommendation card, to
 * HtripListAdapterV2 whenever data arrives or the view is requested. Data may arrive before the
 * view exists; it waits in the fields and is shown once onCreateView builds the adapter.
 * Pull-to-refresh and the delete button are passed up to the HtripActionListener. Opening a hotel
 * trip or a travel page is done here, from the row position. The refresh spinner stops only when
 * the host calls stopRefreshing.
 */
package com.almenex.htrip.htripv2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.StringUtil;
import com.almenex.common.TrackUtil;
import com.almenex.htrip.htripv2.adapter.HtripListAdapterV2;
import com.almenex.htrip.htripv2.model.ScenarioRecommendOperation;
import com.almenex.htrip.multiphtrip.model.HZOrderInfo;
import com.almenex.htrip.multiphtrip.model.hotel.ScenarioListHeader;
import com.almenex.htrip.multiphtrip.model.travel.TravelScenariolListHeader;
import com.almenex.util.UrlRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * 出行首页-行程列表: the trips of the member (hotel stays and flights/trains, as FMHtripBaseV2 sorted
 * them) in a pull-to-refresh list. A hotel row opens its trip detail; a travel row's buttons open
 * its pages or delete the trip through the HtripActionListener.
 */
public class FMHtripListV2 extends BaseFragment {

    /**
     * Set by the host. While it is null, a pull and the delete button do nothing.
     */
    private HtripActionListener actionListener;
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private HtripListAdapterV2 adapter;
    private ScenarioRecommendOperation recommendOperation;
    /**
     * Kept final and refilled in place, so the adapter is always given the same list object.
     */
    private final List<HZOrderInfo> orderInfos = new ArrayList<>();

    public void setActionListener(HtripActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and kept in view. Later calls reuse the same list and adapter
        // instead of building them again.
        if (view == null) {
            refreshLayout = new SwipeRefreshLayout(inflater.getContext());
            listView = new ListView(inflater.getContext());
            listView.setDivider(null);
            refreshLayout.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (actionListener != null) {
                        // Passes false for backFromIM.
                        actionListener.onRefresh(false);
                    }
                }
            });
            adapter = new HtripListAdapterV2(inflater.getContext());
            adapter.setListener(new ItemActionListener());
            listView.setAdapter(adapter);
            view = refreshLayout;
        }
        // Runs on every onCreateView, so data set while the view was away is shown when it
        // returns.
        showData();
        return view;
    }

    /** The recommendation card's data and the sorted trips; shown now or when the view is made. */
    public void updateData(ScenarioRecommendOperation recommendOperation, List<HZOrderInfo> orderInfos) {
        this.recommendOperation = recommendOperation;
        this.orderInfos.clear();
        // clear() runs first, so an empty argument removes all rows.
        if (!StringUtil.isEmpty(orderInfos)) {
            this.orderInfos.addAll(orderInfos);
        }
        showData();
    }

    private void showData() {
        // The adapter is null until onCreateView has run; until then the data waits in the fields.
        if (adapter == null) {
            return;
        }
        adapter.setRecommendOperation(recommendOperation);
        adapter.setData(orderInfos, pageNumStr);
    }

    public void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    private HZOrderInfo itemAt(int position) {
        // Out-of-range positions give null, and every caller treats null as "do nothing". For
        // example, position 5 in a 3-item list opens nothing.
        return position >= 0 && position < orderInfos.size() ? orderInfos.get(position) : null;
    }

    private TravelScenariolListHeader travelAt(int position) {
        HZOrderInfo info = itemAt(position);
        // Null when the row has no travel header.
        return info != null ? info.getHtripOrderInfo() : null;
    }

    private void openHotelTrip(int position) {
        HZOrderInfo info = itemAt(position);
        ScenarioListHeader hotel = info != null ? info.getHotelOrderInfo() : null;
        // Needs both a hotel header and an activity; without either, the tap is ignored.
        if (hotel == null || activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ACTHtripV2.class);
        intent.putExtra("orderId", hotel.getRsvnOrderId());
        intent.putExtra("receiveOrderId", hotel.getReceiveOrderID());
        startActivity(intent);
    }

    private void openPage(String url) {
        // Empty URLs and a missing activity are ignored without any message.
        if (!StringUtil.isEmpty(url) && activity != null) {
            UrlRouter.openUrl(activity, url, pageNumStr);
        }
    }

    /** The rows' buttons, by position in the list. */
    private class ItemActionListener implements HtripListAdapterV2.OnItemActionListener {
        @Override
        public void onOrderPrimaryAction(int position) {
            // Only the primary hotel action is tracked; the secondary action opens the same detail
            // without tracking.
            TrackUtil.track(activity, "300034");
            openHotelTrip(position);
        }

        @Override
        public void onOrderSecondaryAction(int position) {
            openHotelTrip(position);
        }

        @Override
        public void onTravelPrimaryAction(int position) {
            // travelAt gives null for rows without a travel header and for stale positions, so
            // travel buttons on such rows do nothing.
            TravelScenariolListHeader travel = travelAt(position);
            if (travel != null) {
                openPage(travel.getTransferUrl());
            }
        }

        @Override
        public void onTravelSecondaryAction(int position) {
            TravelScenariolListHeader travel = travelAt(position);
            if (travel != null) {
                openPage(travel.getTimeLinePageUrl());
            }
        }

        @Override
        public void onTravelTertiaryAction(int position) {
            TravelScenariolListHeader travel = travelAt(position);
            if (travel != null && actionListener != null) {
                // The deletion itself is left to the host, which receives the travel header's
                // order id as the trip id.
                actionListener.onDeleteTrip(travel.getOrderId());
            }
        }

        @Override
        public void onTravelQuaternaryAction(int position) {
            TravelScenariolListHeader travel = travelAt(position);
            if (travel != null) {
                // Opens the same transfer URL as the primary travel action.
                openPage(travel.getTransferUrl());
            }
        }

        @Override
        public void onTravelQuinaryAction(int position) {
            TravelScenariolListHeader travel = travelAt(position);
            if (travel != null) {
                openPage(travel.getOrderDetailUrl());
            }
        }
    }

    /** What the trip list asks its host (FMHtripBaseV2) to do. */
    public interface HtripActionListener {
        void onAddClick();

        void onDeleteTrip(String tripId);

        void onRefresh(boolean backFromIM);

        void onSelfSelectRoomClick();

        void onRoomSelected(String orderId, String hotelHtlId);

        void onCommentSubmit(String orderId, String channelCode, String hotelHtlId, String comment, int score, String tags,
                int roomScore, String contact, String images);

        void onOnlineCheckIn(String url);

        void onOnlineCheckInDetail(String url);

        void onOnlineCheckInSubmit(String orderId, String hotelId);
    }
}
