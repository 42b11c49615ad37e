/*
 * Lets the user open a train or plane ticket order list in MemberCenterWebViewActivity. The
 * intent's ticketType can hide one of the two buttons. A tap records the chosen type and asks
 * TripOrderPresenter to load. When the presenter returns an OauthURL through onOauthUrlLoaded,
 * openOrderPage picks that type's order URL and title and launches the web page, so ticketType is
 * the state that links the click to the later callback.
 */
package com.almenex.profile.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.entity.OauthURL;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.almenex.common.TrackUtil;


/**
 * 行程列表
 */
public class ACTTripOrder extends AbstractBaseActivity implements TripOrderPresenter.Callback {
    private TextView trainTicketView;
    private TextView planeTicketView;
    private TripOrderPresenter presenter;
    private OauthURL oauthUrl;
    /**
     * 1 means train and 2 means plane. It comes from the intent (default 0) and is overwritten by
     * each button tap.
     */
    private int ticketType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both page IDs are assigned before super.onCreate, so they are already set when the base
        // class's onCreate runs.
        pageNumStr = "504";
        pageNum = "1020";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_trip_order);
        Intent intent = getIntent();
        if (intent != null) {
            ticketType = intent.getIntExtra("ticketType", 0);
        }
        initViews();
        presenter = new TripOrderPresenter(context, this, dialog);
    }

    private void initViews() {
        trainTicketView = findViewById(R.id.act_trip_order_train_ticket_tv_id);
        planeTicketView = findViewById(R.id.act_trip_order_plane_ticket_tv_id);
        // Type 2 hides the train button and type 1 hides the plane button. Any other value,
        // including the default 0, shows both.
        if (ticketType == 2) {
            trainTicketView.setVisibility(View.GONE);
        } else if (ticketType == 1) {
            planeTicketView.setVisibility(View.GONE);
        }

        trainTicketView.setOnClickListener(clickListener);
        planeTicketView.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.act_trip_order_train_ticket_tv_id:
                    // The tracked page ID is the page string plus a suffix, for example "504" +
                    // "002" gives "504002" for the train button.
                    TrackUtil.trackPage(context, pageNumStr + "002");
                    ticketType = 1;
                    presenter.loadOrder();
                    break;
                case R.id.act_trip_order_plane_ticket_tv_id:
                    TrackUtil.trackPage(context, pageNumStr + "001");
                    ticketType = 2;
                    presenter.loadOrder();
                    break;
            }
        }
    };

    @Override
    public void onOauthUrlLoaded(OauthURL url) {
        oauthUrl = url;
        // A null URL is still stored but opens nothing.
        if (url != null) {
            openOrderPage();
        }
    }

    private void openOrderPage() {
        String title = "订单";
        String orderUrl = null;
        // With a type other than 1 or 2, or a blank URL for the chosen type, orderUrl stays null
        // and no page is opened.
        switch (ticketType) {
            case 1:
                title = "火车票订单";
                if (!StringUtil.isBlank(oauthUrl.trainOrder)) {
                    orderUrl = oauthUrl.trainOrder;
                }
                break;
            case 2:
                title = "机票订单";
                if (!StringUtil.isBlank(oauthUrl.airTickedOrderUrl)) {
                    orderUrl = oauthUrl.airTickedOrderUrl;
                }
                break;
        }
        if (!StringUtil.isBlank(orderUrl)) {
            Intent intent = new Intent(context, MemberCenterWebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("FragmentKind", MemberCenterWebViewActivity.defaultWebKind);
            bundle.putString("URL", orderUrl);
            bundle.putString("title", title);
            bundle.putString("prePageNumStr", pageNumStr);
            bundle.putSerializable("map", AppUtils.getParamMap(context));
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
