/*
 * A custom LinearLayout that shows one of three hotel lists (previously stayed hotels, recently
 * viewed hotels and company agreement hotels) under a tab strip with a sliding indicator. The host
 * pushes data through setLastLiveHotels, setLastScanHotels and setCompanyHotels. Each stores its
 * list and calls changeSelectHotelsTab, which moves the indicator if the tab changed and then runs
 * updateHotels to bind the selected list and toggle the empty view. Loading, deleting, refreshing
 * and login are handed to the PageTwoListener. Taps and long presses are ignored while the panel
 * state set through updatePanelState is DRAGGING.
 */
package com.almenex.hotel.search.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.entity.HotelInfo;
import com.almenex.common.DateUtil;
import com.almenex.common.EventTracker;
import com.almenex.common.NoHotelEmptyViewStyle2;
import com.almenex.common.TrackUtil;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.home.model.MemberSimpleInfo;
import com.almenex.hotel.search.adapter.HotelSearchListAdapterV2;
import com.almenex.new_hotel.BaseNewHotelDetailActivity;
import com.almenex.new_hotel.detail.HotelDetailNavigator;
import com.almenex.widget.slidepanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CVHotelSearchPageTwo extends LinearLayout {
    /**
     * Tab ids stored in currentShowTab; hosts pass the same values into the set methods to choose
     * which tab is shown afterwards.
     */
    public static final int SHOW_TAB_HISTORY_HOTLES=0;
    public static final int SHOW_TAB_LAST_SCAN_HOTELS=1;
    public static final int SHOW_TAB_COMPANY_USUAL_LIVED=2;
    /**
     * A LinearLayout wrapping the history tab's title; its measured width sets the indicator width
     * and its initial left margin.
     */
    private LinearLayout historyHotelTitleTv;
    private LinearLayout lastScanHotelTitleTv;
    private TextView companyUsualLiveTitleTv;
    private ImageView remindArrowIv;
    /**
     * 选中辅助线
     */
    private View selecedHotelFlagView;
    private View companyUsualLivedTab;
    private View companyUsualLivedTabDivider;
    private View historyHotelTab;
    private View lastScanHotelTab;
    private ListView hotelsLv;
    private HotelSearchListAdapterV2 hotelSearchListAdapter;
    /**
     * Filled only by setLastScanHotels, ordered by the hotel ids stored in preferences rather than
     * by the order the host passes.
     */
    private List<HotelInfo> lastScanHotels = new ArrayList<>();
    private List<HotelInfo> lastLiveHotels = new ArrayList<>();
    private List<HotelInfo> companyHotels = new ArrayList<>();
    /**
     * Current horizontal translation of the indicator from its initial margin; it is the start
     * point of the next tab animation.
     */
    private int filterTypeIndicatorOffsetX = 0;
    private int currentShowTab = SHOW_TAB_HISTORY_HOTLES;
    /**
     * Prefix joined with event suffixes in TrackUtil calls, and sent to the detail screen as
     * prePageNumStr; setPageNumStr replaces it.
     */
    private String pageNumStr = "803";
    /**
     * Page code passed as the first argument to EventTracker.trackEvent.
     */
    private String pageNum = "1002";
    private PageTwoListener pageTwoListener;
    private NoHotelEmptyViewStyle2 emptyView;
    private Context mContext;
    /**
     * Mirrors the sliding panel's state, set through updatePanelState; while it is DRAGGING, item
     * clicks, long presses and scroll-idle paging are suppressed.
     */
    private SlidingUpPanelLayout.PanelState slideLayoutState = SlidingUpPanelLayout.PanelState.COLLAPSED;
    /**
     * Both written by onScroll and read when scrolling goes idle to decide whether to request the
     * next page.
     */
    int firstHotelVisibleItem = 0;//当前页的首条数据
    boolean isScrollBottom = false; //列表是否已滚动到底部
    private View listFooterView;//正在加载中更多。。。。
    /**
     * Left margin that centres the indicator under the history title; later tab targets subtract
     * it because the translation is measured from this margin.
     */
    int indicatorMarginLeft;

    public CVHotelSearchPageTwo(Context context) {
        super(context);
        init(context);
    }

    public CVHotelSearchPageTwo(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHotelSearchPageTwo(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setPageTwoListener(PageTwoListener pageTwoListener) {
        this.pageTwoListener = pageTwoListener;
    }

    /**
     * Called by every constructor. It inflates the layout into this view, binds child views,
     * decides whether the company tab is shown, sizes the indicator after layout, then wires
     * click, long-press and scroll listeners and the adapter.
     */
    private void init(Context context) {
        mContext = context;
        View mView = LayoutInflater.from(context).inflate(R.layout.cv_hotel_search_page_two_v3, this);

        remindArrowIv = (ImageView) mView.findViewById(R.id.cvHotelSearchPageTwoArrowIv);
        historyHotelTitleTv = (LinearLayout) mView.findViewById(R.id.llHotelSearchPageTwoHistory);
        lastScanHotelTitleTv = (LinearLayout) mView.findViewById(R.id.llHotelSearchPageTwoScan);
        companyUsualLiveTitleTv = (TextView) mView.findViewById(R.id.cvHotelSearchPageTwoCompanyUsualLiveTitleTv);

        historyHotelTab = mView.findViewById(R.id.cvHotelSearchPageTwoHistoryTab);
        lastScanHotelTab = mView.findViewById(R.id.cvHotelSearchPageTwoLastScanTab);
        companyUsualLivedTab = mView.findViewById(R.id.cvHotelSearchPageTwoCompanyUsualLiveTab);
        companyUsualLivedTabDivider = mView.findViewById(R.id.cvHotelSearchPageTwoCompanyUsualLiveDivider);

        selecedHotelFlagView = mView.findViewById(R.id.cvHotelSearchPageTwoIndicator);
        hotelsLv = (ListView) mView.findViewById(R.id.cvHotelSearchPageDownRv);
        emptyView=(NoHotelEmptyViewStyle2)mView.findViewById(R.id.cvHotelSearchEmptyView);

        // Inflated with a null parent so it can be attached and detached as a list footer by
        // addListFooterView and removeListFooterView.
        listFooterView = LayoutInflater.from(mContext).inflate(R.layout.list_loading_footer_view_remind, null);

        // The company tab is made visible only when the user is logged in, the cached member info
        // belongs to the current member id, and that company has agreement hotels; otherwise it
        // keeps the visibility the layout gives it.
        if (AppUtils.isLogin()) {
            MemberSimpleInfo memberSimpleInfo = PreferenceUtils.getMemberSimpleInfo();
            if (memberSimpleInfo != null && memberSimpleInfo.getCompanyInfo() != null && AppUtils.getMemberId().equalsIgnoreCase(memberSimpleInfo.getMemberId())) {
                if (memberSimpleInfo.getCompanyInfo().isHasAgreementHotel()) {
                    companyUsualLivedTab.setVisibility(VISIBLE);
                    companyUsualLivedTabDivider.setVisibility(VISIBLE);
                }
            }
        }
        // Posted so it runs after layout, when widths are measured. For example, a 120px tab with
        // an 80px title gives a margin of (120-80)/2 = 20 and an indicator 80px wide.
        historyHotelTitleTv.post(new Runnable() {
            @Override
            public void run() {
                // If the title still has zero width, the indicator keeps its layout parameters.
                if (historyHotelTitleTv.getWidth() > 0) {
                    indicatorMarginLeft = (historyHotelTab.getWidth() - historyHotelTitleTv.getWidth()) / 2;
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) selecedHotelFlagView.getLayoutParams();
                    layoutParams.width = historyHotelTitleTv.getWidth();
                    layoutParams.setMargins(indicatorMarginLeft, 0, 0, 0);
                    selecedHotelFlagView.setLayoutParams(layoutParams);
                }

            }
        });

        historyHotelTab.setOnClickListener(onClickListener);
        lastScanHotelTab.setOnClickListener(onClickListener);
        companyUsualLivedTab.setOnClickListener(onClickListener);

        hotelsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Prevents a drag of the panel that ends over a row from opening that hotel.
                if (slideLayoutState == SlidingUpPanelLayout.PanelState.DRAGGING) {
                    return;
                }

                gotoHotelDetail(position);
            }
        });

        hotelsLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Returning true consumes the long press so no click follows; the company tab has
                // no delete action, so nothing is shown there.
                if (currentShowTab==CVHotelSearchPageTwo.SHOW_TAB_COMPANY_USUAL_LIVED||slideLayoutState == SlidingUpPanelLayout.PanelState.DRAGGING) {
                    return true;
                }

                // The position is captured as final because the delete runs later, from the
                // dialog's confirm button.
                DialogBuilder.getInstance().createDialog(mContext, null, null, "确定要删除该条记录？", "取消", null, "删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteHotel(position);
                    }
                }).show();
                return true;
            }
        });

        hotelSearchListAdapter = new HotelSearchListAdapterV2(mContext);
        hotelsLv.setAdapter(hotelSearchListAdapter);
        hotelsLv.setOnScrollListener(getListScrollListener());
    }

    @NonNull
    private AbsListView.OnScrollListener getListScrollListener() {
        // Paging trigger for the company tab: onScroll records where the list is, and
        // onScrollStateChanged acts on it once scrolling stops.
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (slideLayoutState == SlidingUpPanelLayout.PanelState.DRAGGING) {
                    return;
                }
                if (scrollState == SCROLL_STATE_IDLE) {
                    //空闲状态
                    if (firstHotelVisibleItem != 0 && isScrollBottom) {
                        if(currentShowTab==SHOW_TAB_COMPANY_USUAL_LIVED){
                            pageTwoListener.onLoadCompanyHotels();
                        }

                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                firstHotelVisibleItem = firstVisibleItem;
                // Example: 10 rows, 6 visible, first visible 4 gives 4+6 = 10, so the list is at
                // the bottom. Requiring more than one row keeps a single row from counting.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 1) {  //已经滚动到最后
                    isScrollBottom = true;
                } else {
                    isScrollBottom = false;
                }
            }
        };
    }

    /**
     * Each case acts only when a different tab is chosen. currentShowTab is set before
     * showTitleIndicatorAnimation because that method reads it to pick the target.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cvHotelSearchPageTwoHistoryTab:
                    DateUtil.recordClick();
                    if (currentShowTab != SHOW_TAB_HISTORY_HOTLES) {
                        removeListFooterView();//点击选项卡后，页面数据已经不是上一次加载数据的结果，所以不能显示上一次的footer view
                        EventTracker.trackEvent(pageNum, "007", null);
                        TrackUtil.onEvent(mContext, pageNumStr + "009");
                        currentShowTab = SHOW_TAB_HISTORY_HOTLES;
                        showTitleIndicatorAnimation();

                        // The history tab needs a login. When logged in, it asks the host to load
                        // if nothing is cached, or shows the cache. When logged out, it clears the
                        // list and shows the login prompt.
                        if (AppUtils.isLogin()) {
                            // With no listener and an empty cache, control falls to updateHotels,
                            // which shows the empty message.
                            if (StringUtil.isEmpty(lastLiveHotels) && pageTwoListener != null) {
                                pageTwoListener.onLoadLastLiveHotels();
                            } else {
                                updateHotels();
                            }
                        } else {
                            lastLiveHotels.clear();
                            hotelSearchListAdapter.setData(lastLiveHotels);
                            showUnLoginEmptyView();
                        }

                    }
                    break;
                case R.id.cvHotelSearchPageTwoLastScanTab:
                    DateUtil.recordClick();
                    if (currentShowTab != SHOW_TAB_LAST_SCAN_HOTELS) {
                        removeListFooterView();//点击选项卡后，页面数据已经不是上一次加载数据的结果，所以不能显示上一次的footer view
                        EventTracker.trackEvent(pageNum, "008", null);
                        TrackUtil.onEvent(mContext, pageNumStr + "010");
                        currentShowTab = SHOW_TAB_LAST_SCAN_HOTELS;
                        showTitleIndicatorAnimation();
                        // Shows the cached list at once, then asks the host to refresh, telling it
                        // whether the cache was empty.
                        updateHotels();
                        if (pageTwoListener != null) {
                            pageTwoListener.onRefreshLastScanHotels(StringUtil.isEmpty(lastScanHotels));
                        }
                    }
                    break;
                case R.id.cvHotelSearchPageTwoCompanyUsualLiveTab:
                    DateUtil.recordClick();
                    if (currentShowTab != SHOW_TAB_COMPANY_USUAL_LIVED) {
                        TrackUtil.onEvent(mContext, pageNumStr + "012");
                        currentShowTab = SHOW_TAB_COMPANY_USUAL_LIVED;
                        showTitleIndicatorAnimation();
                        updateHotels();
                        // Only the first load is requested here when the cache is empty; later
                        // pages come from the scroll listener.
                        if (pageTwoListener != null && StringUtil.isEmpty(companyHotels)) {
                            pageTwoListener.onLoadCompanyHotels();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Works out the indicator's target translation for the current tab. Example: history tab 120px
     * with a 20px margin, scan tab 120px with a 60px title gives x = 120 + 30 - 20 = 130, so the
     * left edge lands at 150, centred under that title.
     */
    private void showTitleIndicatorAnimation() {
        switch (currentShowTab) {
            case SHOW_TAB_HISTORY_HOTLES:
                setTitleBgAnimation(filterTypeIndicatorOffsetX, 0, historyHotelTitleTv.getWidth());
                break;
            case SHOW_TAB_LAST_SCAN_HOTELS:
                int x = historyHotelTab.getWidth() + (lastScanHotelTab.getWidth() - lastScanHotelTitleTv.getWidth()) / 2 - indicatorMarginLeft;
                setTitleBgAnimation(filterTypeIndicatorOffsetX, x, lastScanHotelTitleTv.getWidth());
                break;
            case SHOW_TAB_COMPANY_USUAL_LIVED:
                int x2 = historyHotelTab.getWidth() + lastScanHotelTab.getWidth() + (companyUsualLivedTab.getWidth() - companyUsualLiveTitleTv.getWidth()) / 2 - indicatorMarginLeft;
                setTitleBgAnimation(filterTypeIndicatorOffsetX, x2, companyUsualLiveTitleTv.getWidth());
                break;
            default:
                break;
        }
    }

    /**
     * toX is saved first so the next animation starts where this one ends. fillAfter keeps the
     * indicator drawn at the translated position, since a TranslateAnimation does not move the
     * view's layout. The width change applies at once and is not animated.
     */
    private void setTitleBgAnimation(int fromX, int toX, int indicatorWidth) {
        filterTypeIndicatorOffsetX = toX;
        Animation mAnimation = new TranslateAnimation(fromX, toX, 0, 0);
        mAnimation.setFillAfter(true);// 设置保持动画最后的状态
        mAnimation.setDuration(200); // 设置动画时间
        selecedHotelFlagView.startAnimation(mAnimation);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) selecedHotelFlagView.getLayoutParams();
        layoutParams.width = indicatorWidth;
        selecedHotelFlagView.setLayoutParams(layoutParams);
    }

    /**
     * 未登录显示
     */
    public void showUnLoginEmptyView() {
        emptyView.setVisibility(VISIBLE);
        emptyView.setResData(R.drawable.icon_hotel_search_unlogin, R.string.str_547);
        // Shows a button whose tap is forwarded to the listener's onLoginClick, if a listener is
        // set.
        emptyView.setButtonState(true, "去登录");
        emptyView.setEmptyViewListener(new NoHotelEmptyViewStyle2.EmptyViewListener() {
            @Override
            public void onDealClick() {
                if (pageTwoListener != null) {
                    pageTwoListener.onLoginClick();
                }
            }
        });
    }

    /**
     * Only empties the stored list; it does not call updateHotels, so the list is not rebound
     * here.
     */
    public void clearCompanyHotels(){
        if(companyHotels!=null){
            companyHotels.clear();
        }
    }

    /**
     * 无数据显示
     *
     * @param messageResId
     */
    public void showNoHotelsEmptyView(int messageResId) {
        // Sets only the image and message; the button state and listener stay as any earlier call
        // left them.
        emptyView.setVisibility(VISIBLE);
        emptyView.setResData(R.drawable.icon_search_no_hotels, messageResId);
    }

    /**
     * Keeps the hotels whose ids appear in the comma-separated lastScanHotelIds preference, in
     * preference order, matching case-insensitively. For example, stored "B,A" and hotels [A,B]
     * give [B,A]. A missing or empty preference, or an empty input, leaves the list empty.
     */
    public void setLastScanHotels(List<HotelInfo> hotels, int currentShowTab) {
        lastScanHotels.clear();
        String scanHotelIds = PreferenceUtils.getString("lastScanHotelIds", null);
        if (!StringUtil.isEmpty(scanHotelIds)) {
            String[] hotelIdArray = scanHotelIds.split(",");
            if (!StringUtil.isEmpty(hotelIdArray) && !StringUtil.isEmpty(hotels)) {
                for (String hotelId : hotelIdArray) {
                    for (HotelInfo info : hotels) {
                        if (!StringUtil.isEmpty(hotelId) && hotelId.equalsIgnoreCase(info.hotelID)) {
                            lastScanHotels.add(info);
                        }
                    }
                }
            }
        }

        changeSelectHotelsTab(currentShowTab);
    }

    /**
     * Replaces the whole cached history list; a null or empty input leaves it empty.
     */
    public void setLastLiveHotels(List<HotelInfo> hotels, int currentShowTab) {
        lastLiveHotels.clear();
        if (!StringUtil.isEmpty(hotels)) {
            lastLiveHotels.addAll(hotels);
        }

        changeSelectHotelsTab(currentShowTab);
    }

    /**
     * Page 1 replaces the company list and any other page appends to it. For example, page 2 with
     * 10 hotels after 10 cached gives 20.
     */
    public void setCompanyHotels(List<HotelInfo> hotels, int currentShowTab, int pageIndex) {
        if (pageIndex == 1) {
            companyHotels.clear();
        }
        if (!StringUtil.isEmpty(hotels)) {
            companyHotels.addAll(hotels);
        }

        changeSelectHotelsTab(currentShowTab);
    }

    /**
     * 切换之后可能数据未加载，没刷新列表UI
     *
     * @param currentShowTab
     */
    private void changeSelectHotelsTab(int currentShowTab) {
        // The host may switch tabs along with the data, so the indicator moves only when the tab
        // actually changes; the list is rebound either way.
        if (currentShowTab != this.currentShowTab) {
            this.currentShowTab = currentShowTab;
            showTitleIndicatorAnimation();
        }
        updateHotels();
    }

    /**
     * Binds the list of the current tab to the adapter and shows that tab's empty message when the
     * list is empty, otherwise hides the empty view.
     */
    private void updateHotels() {
        switch (currentShowTab) {
            case SHOW_TAB_HISTORY_HOTLES:
                hotelSearchListAdapter.setData(lastLiveHotels);
                if (StringUtil.isEmpty(lastLiveHotels)) {
                    showNoHotelsEmptyView(R.string.msg_133);
                } else {
                    emptyView.setVisibility(GONE);
                }
                break;
            case SHOW_TAB_LAST_SCAN_HOTELS:
                hotelSearchListAdapter.setData(lastScanHotels);
                if (StringUtil.isEmpty(lastScanHotels)) {
                    showNoHotelsEmptyView(R.string.msg_134);
                } else {
                    emptyView.setVisibility(GONE);
                }
                break;
            case SHOW_TAB_COMPANY_USUAL_LIVED:
                hotelSearchListAdapter.setData(companyHotels);
                if (StringUtil.isEmpty(companyHotels)) {
                    showNoHotelsEmptyView(R.string.msg_188);
                } else {
                    emptyView.setVisibility(GONE);
                }
                break;
        }
    }

    public void hideEmptyHotelsView() {
        emptyView.setVisibility(GONE);
    }

    /**
     * true shows the down arrow and false the up arrow.
     */
    public void updateDownUpIcon(boolean isShowDownIcon) {
        remindArrowIv.setImageResource(isShowDownIcon ? R.drawable.icon_search_down : R.drawable.icon_search_up);
    }

    /**
     * Resolves the tapped row against the current tab's list, tracks it, and opens the hotel
     * detail screen.
     */
    private void gotoHotelDetail(int position) {
        DateUtil.recordClick();
        HotelInfo selectedHotel = null;
        switch (currentShowTab) {
            case SHOW_TAB_HISTORY_HOTLES:
                // The bounds check also covers rows outside the data, such as a footer row, whose
                // position is at or past the list size.
                if (StringUtil.isEmpty(lastLiveHotels) || position >= lastLiveHotels.size()||position<0) {
                    return;
                }

                selectedHotel = lastLiveHotels.get(position);
                Map<String, String> lastLiveParams = new HashMap<>();

                if (selectedHotel != null) {
                    lastLiveParams.put("hotelid", selectedHotel.hotelID);

                }
                lastLiveParams.put("pos", String.valueOf(position));
                lastLiveParams.put("tab", "住过");
                EventTracker.trackEvent(pageNum, "009", lastLiveParams);
                break;
            case SHOW_TAB_LAST_SCAN_HOTELS:
                if (StringUtil.isEmpty(lastScanHotels) || position >= lastScanHotels.size()||position<0) {
                    return;
                }

                selectedHotel = lastScanHotels.get(position);

                Map<String, String> lastScanParams = new HashMap<>();
                if (selectedHotel != null) {
                    lastScanParams.put("hotelid", selectedHotel.hotelID);
                }
                lastScanParams.put("pos", String.valueOf(position));
                lastScanParams.put("tab", "看过");
                EventTracker.trackEvent(pageNum, "009", lastScanParams);
                break;
            case SHOW_TAB_COMPANY_USUAL_LIVED:
                if (StringUtil.isEmpty(companyHotels) || position >= companyHotels.size()||position<0) {
                    return;
                }
                TrackUtil.onEvent(mContext,pageNumStr+"013");// 点击单个协议酒店
                selectedHotel = companyHotels.get(position);
                break;
        }

        // Reached with null when the hotel at that position is null or the tab matches no case.
        if (selectedHotel == null) {
            return;
        }

        // Reports the position as 1-based, so the first row sends "1".
        TrackUtil.onEventValue(mContext, pageNumStr + "009", (position + 1) + "");

        // Extras carry the hotel id, its HotelInfoExt and the page code of this screen.
        Intent intent = new Intent(mContext, BaseNewHotelDetailActivity.class);
        intent.putExtra("hotelID", selectedHotel.hotelID);
        intent.putExtra("hotelInfoExt", selectedHotel.HotelInfoExt);
        intent.putExtra("prePageNumStr",pageNumStr);
        HotelDetailNavigator.start(mContext,intent);
    }

    /**
     * History deletes are handed to the host by hotel id and nothing is removed locally. Recently
     * viewed deletes are handled by deleteLastScanHotel. The company tab does nothing.
     */
    private void deleteHotel(int position) {
        switch (currentShowTab) {
            case SHOW_TAB_HISTORY_HOTLES:
                if (StringUtil.isEmpty(lastLiveHotels) || position < 0 || position >= lastLiveHotels.size()) {
                    return;
                }

                if (pageTwoListener != null) {
                    pageTwoListener.onDeleteLastLiveHotel(lastLiveHotels.get(position).hotelID);
                }
                break;
            case SHOW_TAB_LAST_SCAN_HOTELS:
                deleteLastScanHotel(position);
                break;
        }
    }

    /**
     * Removes the hotel id from the stored list, then asks the host to refresh. The host is
     * expected to call setLastScanHotels, which rebuilds the list from the updated preference.
     */
    private void deleteLastScanHotel(int position) {
        if (StringUtil.isEmpty(lastScanHotels) || position < 0 || position >= lastScanHotels.size()) {
            return;
        }
        PreferenceUtils.removeLastScanHotelId(lastScanHotels.get(position).hotelID);
        if (pageTwoListener != null) {
            pageTwoListener.onRefreshLastScanHotels(true);
        }
    }

    /**
     * Callbacks through which this view asks its host to load, refresh or delete data and to start
     * a login.
     */
    public interface PageTwoListener {
        public void onDeleteLastLiveHotel(String hotelId);

        public void onRefreshLastScanHotels(boolean isRemoveScanHotels);

        public void onLoadLastLiveHotels();

        public void onLoadCompanyHotels();

        public void onLoginClick();
    }

    public void updatePanelState(SlidingUpPanelLayout.PanelState slideState) {
        slideLayoutState = slideState;
    }

    public void setPageNumStr(String pageNumStr) {
        this.pageNumStr = pageNumStr;
    }


    /**
     * Adds the footer only if the list has none. It first detaches the view from any previous
     * parent, because a view that already has a parent cannot be added to another.
     */
    public void addListFooterView() {
        if (hotelsLv.getFooterViewsCount() == 0) {
            if (listFooterView.getParent() != null) {
                ((ViewGroup) listFooterView.getParent()).removeView(listFooterView);
            }
            hotelsLv.addFooterView(listFooterView);
        }
    }

    /**
     * Called on switches to the history and recently viewed tabs, so a loading footer from an
     * earlier load is not left under different data.
     */
    public void removeListFooterView() {
        if (hotelsLv.getFooterViewsCount() >= 0) {
            hotelsLv.removeFooterView(listFooterView);
        }
    }

    /**
     * Lets the host work out the next page index from how many company hotels are cached.
     */
    public int getCompanyHotelsCount(){
        return companyHotels==null?0:companyHotels.size();
    }
}
