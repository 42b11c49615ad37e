/*
 * Shows the empty state of the trip home page, with three action buttons and a pull-to-refresh
 * layout, and passes each action to an EmptyStateListener set by the host. onCreateView inflates
 * and wires the layout only the first time, while the inherited view is null, and returns the same
 * view on later calls. Each button tap first records a tracking event with the current source and
 * its own event code, then calls the matching listener method if a listener is set. After its
 * reload, which a pull starts through onRefresh, the host calls stopRefreshing to end the spinner.
 */
package com.almenex.htrip.htripv2;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.Common.BaseFragment;
import com.pelvevik.R;
import com.almenex.common.EventTracker;

/**
 * 出行首页-无数据
 */
public class FMHtripEmpty extends BaseFragment
{
    /** 加酒店按钮，加机票按钮，订酒店按钮 */
    private TextView addHotelTv,addFlightTv,orderHotelTv;
    /**
     * May stay null; every callback checks it first, so without a listener a tap only records its
     * event and a pull does nothing.
     */
    private EmptyStateListener listener;
    private SwipeRefreshLayout refreshLayout;
    private ImageView wifiImage;
    private String source; //埋点来源

    public void setListener(EmptyStateListener listener)
    {
        this.listener = listener;
    }

    public interface EmptyStateListener
    {
        /** 订酒店 */
        void onOrderHotel();
        /** 加酒店 */
        void onAddHotel();
        /** 加机票 */
        void onAddFlight();
        /** 重新加载 */
        void onRefresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Lookups and listener wiring run only while the inherited view is still null; later calls
        // return that same view with its listeners already attached.
        if (view == null)
        {
            // Inflated with no parent, so the root's XML layout params are not resolved against
            // the container.
            view = inflater.inflate(R.layout.fm_htrip_empty_v, null);
            addHotelTv = (TextView)view.findViewById(R.id.htripEmptyAddHotelTv);
            addFlightTv = (TextView)view.findViewById(R.id.htripEmptyAddFlightTv);
            orderHotelTv = (TextView) view.findViewById(R.id.htripEmptyOrderHotelTv);

            wifiImage = (ImageView) view.findViewById(R.id.htripwifi_image);

            refreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.htripEmptyRefresh);
            addHotelTv.setOnClickListener(clickListener);
            addFlightTv.setOnClickListener(clickListener);
            orderHotelTv.setOnClickListener(clickListener);

            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
            {
                @Override
                public void onRefresh()
                {
                    if(listener != null)
                    {
                        listener.onRefresh();
                    }
                }
            });
        }
        // Runs on every call, not only the first, so the image is hidden again each time the
        // cached view is returned.
        wifiImage.setVisibility(View.GONE);
        // Reset on every call, including when the cached view is reused, so all three button
        // events carry this source.
        source = "1001";
        return view;
    }

    /**
     * As a field initializer it runs at construction, so it exists before onCreateView attaches
     * it; each branch tracks before notifying, and ids not listed do nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.htripEmptyAddFlightTv://加机票
                    EventTracker.trackEvent(source, "002", null);
                    if(listener != null)
                    {
                        listener.onAddFlight();
                    }
                    break;
                case R.id.htripEmptyAddHotelTv://加酒店
                    EventTracker.trackEvent(source, "003", null);
                    if(listener != null)
                    {
                        listener.onAddHotel();
                    }
                    break;
                case R.id.htripEmptyOrderHotelTv: //订酒店
                    EventTracker.trackEvent(source, "001", null);
                    if(listener != null)
                    {
                        listener.onOrderHotel();
                    }
                    break;
            }
        }
    };

    /**
     * The null check covers calls made before onCreateView has built the layout.
     */
    public void stopRefreshing()
    {
        if(refreshLayout != null)
        {
            refreshLayout.setRefreshing(false);
        }
    }


}
