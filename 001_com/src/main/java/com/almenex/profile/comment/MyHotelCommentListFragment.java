/*
 * Lists the user's hotel comments in two tabs: orders still waiting for a comment, and comments
 * already written. A CommentListPresenter fetches the data and calls back through the
 * CommentListView methods. These fill orderList or commentList, update the matching adapter and
 * switch between the list and the empty layout. Uncommented orders load when the view is created.
 * The commented list loads its first page on a switch to its tab while commentList is empty, then
 * pages on pull-up while fewer items are held than the server's total. Tapping a comment button
 * opens a React Native page and listens once for a commentSuccess result, which reloads the
 * uncommented orders.
 */
package com.almenex.profile.comment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NeedVerifyBaseFragment;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.entity.HoteListComment;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.reactnative.ReactModuleEvent;
import com.pelvevik.reactnative.ReactNativeRouter;
import com.pelvevik.widget.PullLoadListener;
import com.pelvevik.widget.XListView;
import com.almenex.common.EventTracker;
import com.almenex.common.LanguageUtils;
import com.almenex.common.TrackUtil;
import com.almenex.new_hotel.detail.HotelDetailNavigator;
import com.almenex.profile.comment.adapter.HotelCommentedAdapter;
import com.almenex.profile.comment.adapter.HotelUnCommentAdapter;
import com.almenex.util.json.JsonUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的——我的点评列表Fragment
 *
 */
public class MyHotelCommentListFragment extends NeedVerifyBaseFragment implements CommentListPresenter.CommentListView, HotelUnCommentAdapter.OnHotelUnCommentAdapterListener {

    private ActionBar actionBar;
    private XListView commentListView;
    private PullLoadListener loadMoreListener;
    private RelativeLayout emptyLayout;
    private HotelUnCommentAdapter unCommentAdapter;
    private HotelCommentedAdapter commentedAdapter;
    private View uncommentTabLayout;
    private View commentedTabLayout;
    private View uncommentedIndicator; // 未点评 tab 下方标志
    private View commentedIndicator;   // 已点评 tab 下方标志
    private TextView otherText;
    private TextView emptyViewText;
    private TextView uncommentTabText;
    private TextView commentTabText;
    /**
     * Tab ids compared with currentTab. currentTab starts on the uncommented tab, which matches
     * the adapter set in initPresenter.
     */
    private final int TAB_UNCOMMENTED = 1;
    private final int TAB_COMMENTED = 2;
    private int currentTab = 1;

    /**
     * Commented items accumulated across pages; only onCommentsRefreshed clears them.
     */
    private List<HoteListComment> commentList = new ArrayList<>();
    /**
     * The fragment's own copy of the orders last shown, used to map a clicked position back to its
     * order.
     */
    private List<OrderInfo> orderList = new ArrayList<>();
    /**
     * Page number passed by load-more. Every loaded page, first or later, advances it by one;
     * after the page-1 response it becomes 2.
     */
    private int pageIndex = 1;   // 第一页 从1开始算
    private int pageSize = 10;
    /**
     * Server-reported count of commented items, which updateLoadMoreState compares with the size
     * of commentList.
     */
    private int totalCount;

    private CommentListPresenter presenter;
    /**
     * One-shot subscriber for the result of the React Native comment page. A new one is set on
     * each comment click and cleared after its first event.
     */
    private ReactModuleEvent.EventListener reactEventListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the inherited tracking identifiers that the click and event tracking calls below
        // prefix or pass.
        pageNumStr = "";
        pageNum = "1018";
    }

    public static MyHotelCommentListFragment newInstance() {
        return new MyHotelCommentListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated into the inherited view field, which initViews reads. The three init steps must
        // stay in this order, because initTexts and initPresenter use views that initViews looks
        // up.
        view = inflater.inflate(R.layout.my_hote_comment, null);
        initViews();
        initTexts();
        initPresenter();
        return view;
    }

    private void initViews() {
        actionBar = (ActionBar) view.findViewById(R.id.actionBar);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.emptyLay);
        commentListView = (XListView) view.findViewById(R.id.myHotelCommentList);
        uncommentTabLayout = view.findViewById(R.id.my_hotel_comment_uncomment_layout_id);
        commentedTabLayout = view.findViewById(R.id.my_hotel_comment_commented_layout_id);
        uncommentedIndicator = view.findViewById(R.id.my_hotel_comment_uncommented_indicator_id);
        commentedIndicator = view.findViewById(R.id.my_hotel_comment_commented_indicator_id);
        otherText = (TextView) view.findViewById(R.id.txtOther);
        emptyViewText = (TextView) view.findViewById(R.id.empty_view_txt_2_iv_id);
        uncommentTabText = (TextView) view.findViewById(R.id.my_hotel_comment_uncomment_tv_id);
        commentTabText = (TextView) view.findViewById(R.id.my_hotel_comment_comment_tv_id);
        // Pull-to-load starts off because the first tab shows orders, which are loaded without
        // page arguments.
        commentListView.disablePullLoad();
        commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only uncommented rows open the hotel here; commented rows go through the adapter
                // listener. The size check guards against a position outside orderList. The click
                // is tracked with a 1-based position.
                if (TAB_UNCOMMENTED == currentTab && !StringUtil.isEmpty(orderList) && position < orderList
                        .size()) {
                    TrackUtil.trackClickWithValue(activity, pageNumStr + "003", position + 1 + "");
                    OrderInfo orderInfo = orderList.get(position);
                    openHotelDetail(orderInfo.hotelID);
                }
            }
        });

        uncommentTabLayout.setOnClickListener(tabClickListener);
        commentedTabLayout.setOnClickListener(tabClickListener);
    }

    private void initTexts() {
        actionBar.setTitle(LanguageUtils.getText("key.42.1", getString(R.string.str_051)));
        uncommentTabText.setText(LanguageUtils.getText("key.42.2", getString(R.string.str_052)));
        commentTabText.setText(LanguageUtils.getText("key.42.3", getString(R.string.str_053)));
    }

    /**
     * Each branch sets currentTab first, because updateLoadMoreState and showEmptyView read it. It
     * then swaps the indicators, tab text colors and adapter.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.my_hotel_comment_commented_layout_id:
                    // 已点评
                    TrackUtil.trackClick(activity, pageNumStr + "011");
                    EventTracker.trackEvent(pageNum, "002", null);
                    currentTab = TAB_COMMENTED;
                    // Re-evaluates pull-to-load for the commented list. With nothing loaded, both
                    // the size and totalCount are 0, so it stays disabled until a page arrives.
                    updateLoadMoreState();
                    uncommentedIndicator.setVisibility(View.GONE);
                    commentedIndicator.setVisibility(View.VISIBLE);
                    uncommentTabText.setTextColor(getResources().getColor(R.color.color_333333));
                    commentTabText.setTextColor(getResources().getColor(R.color.color_common_purple));
                    // Created lazily on the first visit to this tab, and reused on later visits.
                    if (null == commentedAdapter) {
                        commentedAdapter = new HotelCommentedAdapter(activity, createCommentedItemListener());
                    }
                    commentListView.setAdapter(commentedAdapter);
                    // The first page is fetched only while nothing is held; a later visit shows
                    // the items already in commentList.
                    if (StringUtil.isEmpty(commentList)) {
                        showEmptyView();
                        loadFirstPage();
                    } else {
                        hideEmptyView();
                    }
                    break;
                case R.id.my_hotel_comment_uncomment_layout_id:
                    TrackUtil.trackClick(activity, pageNumStr + "001");
                    EventTracker.trackEvent(pageNum, "001", null);
                    // 未点评
                    currentTab = TAB_UNCOMMENTED;
                    // Orders are not paged, so pull-to-load is turned off for this tab.
                    commentListView.disablePullLoad();
                    uncommentedIndicator.setVisibility(View.VISIBLE);
                    commentedIndicator.setVisibility(View.GONE);
                    uncommentTabText.setTextColor(getResources().getColor(R.color.color_common_purple));
                    commentTabText.setTextColor(getResources().getColor(R.color.color_333333));
                    commentListView.setAdapter(unCommentAdapter);
                    if (StringUtil.isEmpty(orderList)) {
                        showEmptyView();
                    } else {
                        hideEmptyView();
                    }
                    // Uncommented orders are reloaded on every visit to this tab, even when
                    // orderList already has items.
                    presenter.loadUnCommentedOrders();
                    break;
            }
        }
    };

    private HotelCommentedAdapter.OnHotelCommentAdapterListener createCommentedItemListener() {
        return new HotelCommentedAdapter.OnHotelCommentAdapterListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes commentList directly, the same list handed to the adapter
                // by setData.
                HoteListComment comment = commentList.get(position);
                openHotelDetail(comment.hotelID);
            }
        };
    }

    private PullLoadListener createLoadMoreListener() {
        return new PullLoadListener() {
            @Override
            public void onLoadMore() {
                // Requests the page after the last one loaded, using the pageIndex advanced in
                // onCommentPageLoaded.
                presenter.loadMoreComments(pageIndex, pageSize);
            }
        };
    }

    /**
     * Hides the list and fills the empty layout with a message for the current tab. Each text
     * comes from LanguageUtils, with a bundled string as the fallback.
     */
    private void showEmptyView() {
        commentListView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        if (currentTab == TAB_COMMENTED) {
            otherText.setText(LanguageUtils.getText("key.42.6", getString(R.string.str_076)));
        } else {
            otherText.setText(LanguageUtils.getText("key.42.5", getString(R.string.str_075)));
        }
        emptyViewText.setText(LanguageUtils.getText("key.42.7", "成功入住15天内，可提交评价"));
    }

    private void hideEmptyView() {
        commentListView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

    /**
     * 打开酒店详情
     */
    private void openHotelDetail(String hotelId) {
        EventTracker.trackEvent(pageNum, "004", null);
        HotelQueryEntity query = new HotelQueryEntity();
        // Check-in is today and check-out is the next day, both formatted by AppUtils.
        Calendar calendar = Calendar.getInstance();
        query.checkInDate = AppUtils.formatDate(calendar);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        query.checkOutDate = AppUtils.formatDate(calendar);
        // Navigates with the hotel id, an empty second argument and the page label, then plays the
        // slide-in transition.
        HotelDetailNavigator.open(activity, hotelId, "", pageNumStr);
        activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    private void initPresenter() {
        // Creates the presenter with the inherited activity and dialog fields, plus the
        // uncommented adapter, shows that adapter and starts loading orders, so the screen opens
        // on that tab.
        presenter = new CommentListPresenter(activity, this, dialog);
        unCommentAdapter = new HotelUnCommentAdapter(activity, this);
        commentListView.setAdapter(unCommentAdapter);
        presenter.loadUnCommentedOrders();
    }

    private void loadFirstPage() {
        // Always requests page 1, whatever pageIndex holds.
        presenter.loadComments(1, pageSize);
    }

    /**
     * 更新已点评列表
     */
    private void appendComments(List<HoteListComment> comments) {
        // Shows the empty view only when both the new page and everything held before are empty.
        // Otherwise the new items are appended and the whole list is handed to the commented
        // adapter. That adapter is created on the tab switch that starts the first load.
        if (StringUtil.isEmpty(comments) && StringUtil.isEmpty(commentList)) {
            showEmptyView();
        } else {
            hideEmptyView();
            if (!StringUtil.isEmpty(comments)) {
                commentList.addAll(comments);
                commentedAdapter.setData(commentList);
            }
        }
    }

    @Override
    public void onLoadMoreComplete() {
        commentListView.stopLoadMore();
    }

    @Override
    public void onCommentsRefreshed(List<HoteListComment> comments, int totalCount) {
        // A refresh drops the earlier items, then applies the page like any other.
        commentList.clear();
        onCommentPageLoaded(comments, totalCount);
    }

    private void onCommentPageLoaded(List<HoteListComment> comments, int totalCount) {
        this.totalCount = totalCount;
        // pageIndex advances after every page, so the next load-more asks for the following one.
        pageIndex++;

        appendComments(comments);
        updateLoadMoreState();
    }

    @Override
    public void onMoreCommentsLoaded(List<HoteListComment> comments, int totalCount) {
        onCommentPageLoaded(comments, totalCount);
    }

    private boolean updateLoadMoreState() {
        // Disables pull-to-load once every item is held, for example 20 of 20. With 10 of 25, it
        // creates the listener once and enables it. The result is true when everything is loaded.
        if (null != commentList && commentList.size() >= totalCount) {
            commentListView.disablePullLoad();
            return true;
        } else {
            if (null == loadMoreListener) {
                loadMoreListener = createLoadMoreListener();
            }
            commentListView.setPullLoadEnable(loadMoreListener);
            return false;
        }
    }

    @Override
    public void onEmptyComments() {
        showEmptyView();
    }

    @Override
    public void onOrdersLoaded(List<OrderInfo> orders) {
        // An empty result only shows the empty view; orderList keeps whatever it held before.
        if (StringUtil.isEmpty(orders)) {
            showEmptyView();
        } else {
            hideEmptyView();
            orderList.clear();
            orderList.addAll(orders);
            // The adapter gets the presenter's list, while orderList holds its own copy of the
            // same items.
            unCommentAdapter.setData(orders);
        }
    }

    @Override
    public void onCommentClick(int position) {
        TrackUtil.trackClickWithValue(activity, pageNumStr + "002", position + 1 + "");
        // The click is tracked before the bounds check, with a 1-based position. A position
        // outside orderList then ends the call.
        if (StringUtil.isEmpty(orderList) || position < 0 || position >= orderList.size()) {
            return;
        }
        OrderInfo info = orderList.get(position);
        // The tracking parameters carry the hotel id and the order id.
        Map<String, String> map = new HashMap<>();
        if (info != null) {
            map.put("hotelid", info.hotelID);
            map.put("orderid", info.resno);
        }
        EventTracker.trackEvent(pageNum, "003", map);

        String url = "";
        // Each placeholder is substituted only when its order field is non-null, and isAlert is
        // always set to 0.
        if (info.resno != null) {
            url = url.replace("(orderId)", info.resno);
        }
        if (info.hotelID != null) {
            url = url.replace("(hotelId)", info.hotelID);
        }
        url = url.replace("(isAlert)", "0");
        if (info.startDate != null) {
            url = url.replace("(checkInDate)", info.startDate);
        }
        if (info.endDate != null) {
            url = url.replace("(checkOutDate)", info.endDate);
        }
        if (info.hotelName != null) {
            url = url.replace("(hotelName)", info.hotelName);
        }
        // Opens the route through ReactNativeRouter, then subscribes for the result that page
        // sends back.
        Intent intent = ReactNativeRouter.buildIntent(activity, url);
        activity.startActivity(intent);

        reactEventListener = new ReactModuleEvent.EventListener() {
            @Override
            public void onValue(String data) {
                // Ignores the event once the listener field has been cleared.
                if (reactEventListener == null)
                    return;
                if (!StringUtil.isEmpty(data)) {
                    JSONObject obj = JsonUtil.parseObject(data);
                    // Only a true commentSuccess value refreshes the uncommented tab.
                    if (obj != null && obj.getBooleanValue("commentSuccess")) {
                        if (activity != null) {
                            // The view changes are posted so they run on the UI thread, whichever
                            // thread delivers the event.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // 评论成功 显示未点评列表
                                    commentListView.disablePullLoad();
                                    // Restores the uncommented tab's indicators, colors and
                                    // adapter, then reloads the orders from the presenter.
                                    uncommentedIndicator.setVisibility(View.VISIBLE);
                                    commentedIndicator.setVisibility(View.GONE);
                                    uncommentTabText.setTextColor(getResources().getColor(R.color.color_common_purple));
                                    commentTabText.setTextColor(getResources().getColor(R.color.color_333333));
                                    commentListView.setAdapter(unCommentAdapter);
                                    if (StringUtil.isEmpty(orderList)) {
                                        showEmptyView();
                                    } else {
                                        hideEmptyView();
                                    }
                                    presenter.loadUnCommentedOrders();
                                }
                            });
                        }
                    }
                }
                // Unsubscribes after the first event whatever its content, so each click handles
                // at most one result.
                if (reactEventListener != null) {
                    ReactModuleEvent.unsubscribeEventApp(reactEventListener.getKey(), reactEventListener);
                    reactEventListener = null;
                }
            }

            @Override
            public String getKey() {
                return "CommentNote";
            }
        };
        // Registered under the key that getKey returns, the same key used to unsubscribe.
        ReactModuleEvent.registeEventApp(reactEventListener.getKey(), reactEventListener);
    }
}
