/*
 * A compound view that lists nearby points of interest grouped by category, with a horizontal
 * strip of category tabs above the list and a loading, failed or empty overlay. setData keeps the
 * config entries whose category has items in the supplied map, shows tabs only when more than one
 * remains, and loads the first category through refreshList; picking a tab later calls refreshList
 * again. refreshList puts the chosen category's items into currentNearPoiList, which item clicks,
 * navigation clicks and marker-driven selection all read, and reports the list change and the
 * default selection to the registered listener. setDefShowPoi takes effect only at the next
 * setData or tab change. Clicks, tab picks and scrolling to the bottom send tracking events built
 * from the page codes given to setData.
 */
package com.almenex.hotel.around.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.common.EventTracker;
import com.almenex.common.TrackUtil;
import com.almenex.hotel.around.adapter.HotelAroundPoiItemAdapter;
import com.almenex.hotel.around.adapter.PoiTabItemAdapter;
import com.almenex.hotel.around.model.NearPoiConfigItem;
import com.almenex.hotel.around.model.NearPoiData;
import com.almenex.hotel.around.model.NearPoiItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CVHotelAroundPoi extends LinearLayout {

    private Context mContext;

    private ListView poiContenLv;
    private RecyclerView poiTypeRv;
    private View tabDivider;
    private View hotelLoadRootView, loadFaildView;
    private ProgressBar queryPoisLoadingRb;
    private TextView noResultTv, reloadTv, hotelLocationTv;
    private View telTv;


    //poi分类类型
    private List<NearPoiConfigItem> displayPoiConfigItems = new ArrayList<>();
    private HotelAroundPoiItemAdapter poiItemAdapter;
    private PoiTabItemAdapter poiTabItemAdapter;
    /**
     * Items of the category now shown; null until refreshList first finds a matching key, and
     * shared by both item click handlers and setItemSelectByMarkerSelect.
     */
    private List<NearPoiItem> currentNearPoiList;
    /**
     * Category key to its items, taken from the NearPoiData passed to setData; keys are matched
     * case-insensitively against config and tab types.
     */
    private HashMap<String, List<NearPoiItem>> hotelNearInfo;
    //记录当前选中的item
    private int currentSelectPoiItemPosition = -1;
    /**
     * Holds the tab display name passed to refreshList, not the map key; returned by
     * getCurrentPoiType.
     */
    private String currentPoiType;
    private CVHotelAroundPoiListener cvHotelAroundPoiListener;
    //是否默认展示poi，true:默认不展示poi；false:默认展示poi；默认为false
    private boolean defShowPoi = false;
    /**
     * pageNumStr is the prefix of every TrackUtil event code and pageNum the page given to
     * EventTracker; both stay null until setData runs, and Java string concatenation then yields a
     * code starting with "null".
     */
    private String pageNumStr,pageNum;

    public void setCvHotelAroundPoiListener(CVHotelAroundPoiListener cvHotelAroundPoiListener) {
        this.cvHotelAroundPoiListener = cvHotelAroundPoiListener;
    }

    public CVHotelAroundPoi(Context context) {
        super(context);
        init(context);
    }

    public CVHotelAroundPoi(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHotelAroundPoi(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout with this view as parent, wires both adapters and click and scroll
     * listeners, then shows the loading overlay so the view stays in a loading state until setData
     * or setQueryPoiFaild changes it.
     */
    private void init(Context context) {
        mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.cv_hotel_around_poi,
                this);
        poiContenLv = view.findViewById(R.id.cvHotelAroundPoiContentLv);
        poiTypeRv = view.findViewById(R.id.cvHotelAroundPoiTitleRv);
        tabDivider = view.findViewById(R.id.hotelAroundPoiTabDivider);
        hotelLoadRootView = view.findViewById(R.id.cvHotelAroundPoiLoadRootView);
        queryPoisLoadingRb = view.findViewById(R.id.cvHotelAroundPoiLoadingPb);
        noResultTv = view.findViewById(R.id.cvHotelAroundPoiNoResultTv);
        loadFaildView = view.findViewById(R.id.cvHotelAroundPoiLoadFaild);
        reloadTv = view.findViewById(R.id.cvHotelPoiReloadTv);
        telTv = view.findViewById(R.id.cvHotelAroundTelView);
        hotelLocationTv = view.findViewById(R.id.cvHotelAddressIFTv);

        //设置poi的adapter
        poiItemAdapter = new HotelAroundPoiItemAdapter(mContext);
        poiContenLv.setAdapter(poiItemAdapter);
        poiItemAdapter.setAroundPoiItemAdapterListener(getAroundPoiItemAdapterListener());

        //设置tab的adapter
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        poiTabItemAdapter = new PoiTabItemAdapter(mContext);
        poiTabItemAdapter.setPoiTabListener(getPoiTabAdapterListener());
        poiTypeRv.setLayoutManager(linearLayoutManager);
        poiTypeRv.setAdapter(poiTabItemAdapter);

        //设置点击事件监听
        reloadTv.setOnClickListener(onClickListener);
        telTv.setOnClickListener(onClickListener);
        hotelLocationTv.setOnClickListener(onClickListener);

        //滚动时埋点
        poiContenLv.setOnScrollListener(getContentScrollListener());

        initViews();
    }

    @NonNull
    private AbsListView.OnScrollListener getContentScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True on every onScroll call while the last row is visible, so the event can be
                // sent repeatedly; with first 0, visible 5 and total 5 it holds even when the list
                // fits without scrolling.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    //滚动到底部时埋点
                    TrackUtil.trackEvent(mContext, pageNumStr + "032");
                }
            }
        };
    }

    private void initViews() {
        //初始化时默认显示加载动画
        hotelLoadRootView.setVisibility(VISIBLE);
    }

    /**
     * 点击事件
     */
    View.OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cvHotelAroundTelView:
                    if (cvHotelAroundPoiListener != null)
                        cvHotelAroundPoiListener.onTelClick();
                    break;
                // Hides the empty and failed messages and shows the spinner while the overlay root
                // stays visible, then asks the host to reload.
                case R.id.cvHotelPoiReloadTv:
                    noResultTv.setVisibility(GONE);
                    loadFaildView.setVisibility(GONE);
                    queryPoisLoadingRb.setVisibility(VISIBLE);
                    if (cvHotelAroundPoiListener != null)
                        cvHotelAroundPoiListener.onReloadClick();
                    break;
                case R.id.cvHotelAddressIFTv:
                    if (cvHotelAroundPoiListener != null)
                        cvHotelAroundPoiListener.onAddressClick();
                    break;
                default:
                    break;
            }
        }
    };

    @NonNull
    HotelAroundPoiItemAdapter.PoiItemListener getAroundPoiItemAdapterListener() {
        return new HotelAroundPoiItemAdapter.PoiItemListener() {
            @Override
            public void onItemClick(int position) {
                // The selection is stored and highlighted before the bounds check, so an
                // out-of-range position still moves the highlight but notifies no listener.
                currentSelectPoiItemPosition = position;
                poiItemAdapter.setSelectPosition(position);
                if (StringUtil.isEmpty(currentNearPoiList) || position < 0 || position >= currentNearPoiList.size()) {
                    return;
                }
                NearPoiItem nearPoiItem = currentNearPoiList.get(position);
                if (cvHotelAroundPoiListener != null) {
                    cvHotelAroundPoiListener.onPoiSelected(nearPoiItem);
                }
            }

            @Override
            public void onNaviClick(int position) {
                if (StringUtil.isEmpty(currentNearPoiList) || position < 0 || position >= currentNearPoiList.size()) {
                    return;
                }
                NearPoiItem nearPoiItem = currentNearPoiList.get(position);
                // Event code is the page prefix, "024" and the item type; e.g. prefix "p1" and
                // type "food" give "p1024food".
                TrackUtil.trackEvent(mContext, pageNumStr + "024" + nearPoiItem.getType());
                Map<String, String> params = new HashMap<>();
                params.put("type", nearPoiItem.getType());
                EventTracker.trackEvent(pageNum, "011", params);
                if (cvHotelAroundPoiListener != null) {
                    // Both tracking events are already sent at this point; an item without a
                    // location only skips the locate callback.
                    if (nearPoiItem.getLocation() == null) {
                        return;
                    }
                    cvHotelAroundPoiListener.onPoiLocate(nearPoiItem.getName(), nearPoiItem.getLocation().getLat(), nearPoiItem.getLocation().getLon());
                }
            }
        };
    }

    @NonNull
    private PoiTabItemAdapter.PoiTabListener getPoiTabAdapterListener() {
        return new PoiTabItemAdapter.PoiTabListener() {
            @Override
            public void onTabSelected(String nearPoiType, String poiType) {
                Map<String, String> param = new HashMap<>();
                param.put("type", poiType);
                EventTracker.trackEvent(pageNum, "010", param);
                TrackUtil.trackEvent(mContext, pageNumStr + "018" + nearPoiType);
                // With defShowPoi set, index -1 leaves the new list with no item selected;
                // otherwise the first item is selected and reported to the listener.
                if (defShowPoi)
                    currentSelectPoiItemPosition = -1;
                // 默认展示
                else
                    currentSelectPoiItemPosition = 0;
                refreshList(nearPoiType, poiType, currentSelectPoiItemPosition);
            }
        };
    }

    /**
     * Public so the host can show the failure state with its reload link; setData also uses it
     * when the config list is empty.
     */
    public void setQueryPoiFaild() {
        hotelLoadRootView.setVisibility(View.VISIBLE);
        queryPoisLoadingRb.setVisibility(GONE);
        loadFaildView.setVisibility(VISIBLE);
        noResultTv.setVisibility(GONE);
    }

    private void displayNoResultEmpty() {
        hotelLoadRootView.setVisibility(VISIBLE);
        queryPoisLoadingRb.setVisibility(GONE);
        loadFaildView.setVisibility(GONE);
        noResultTv.setVisibility(VISIBLE);
    }

    /**
     * Checks run in order: empty config list shows failure; null data or an empty map shows the
     * empty view; a map whose lists are all empty also shows the empty view.
     */
    public void setData(List<NearPoiConfigItem> nearPoiConfigItemList, NearPoiData nearPoiData, String pageNumStr,String pageNum) {
        this.pageNumStr = pageNumStr;
        this.pageNum=pageNum;
        if (StringUtil.isEmpty(nearPoiConfigItemList)) {
            //展示加载失败
            setQueryPoiFaild();
            return;
        }
        if (nearPoiData == null || StringUtil.isEmpty(nearPoiData.getHotelNearInfo())) {
            //展示空视图
            displayNoResultEmpty();
            return;
        }
        hotelNearInfo = nearPoiData.getHotelNearInfo();

        // Sums the sizes of non-empty lists; e.g. {"a": [], "b": [x, y]} gives 2, so the view goes
        // on to build tabs.
        int totalHotelPoiCount = 0;
        for (String nearPoiType : hotelNearInfo.keySet()) {
            List<NearPoiItem> nearPoiItemList = hotelNearInfo.get(nearPoiType);
            if (!StringUtil.isEmpty(nearPoiItemList)) {
                totalHotelPoiCount += nearPoiItemList.size();
            }
        }
        if (totalHotelPoiCount == 0) {
            //展示空视图
            displayNoResultEmpty();
            return;
        }
        hotelLoadRootView.setVisibility(GONE);
        queryPoisLoadingRb.setVisibility(GONE);
        loadFaildView.setVisibility(GONE);
        noResultTv.setVisibility(GONE);
        displayPoiConfigItems.clear();

        // Tabs follow the config list order, not map order; a config entry is added once for each
        // key that matches it ignoring case and has items.
        for (NearPoiConfigItem item : nearPoiConfigItemList) {
            for (String poiType : hotelNearInfo.keySet()) {
                if (item != null && item.getNearPoiType() != null && item.getNearPoiType().equalsIgnoreCase(poiType)) {
                    List<NearPoiItem> items = hotelNearInfo.get(poiType);
                    if (!StringUtil.isEmpty(items)) {
                        displayPoiConfigItems.add(item);
                    }
                }
            }
        }
        if (StringUtil.isEmpty(displayPoiConfigItems)) {
            //展示空视图
            displayNoResultEmpty();
            return;
        }
        // With one category the tab strip and divider are hidden and the tab adapter gets no data;
        // with more, the first entry is marked as the selected tab.
        if (displayPoiConfigItems.size() == 1) {
            //只有一项,不用展示tab
            poiTypeRv.setVisibility(View.GONE);
            tabDivider.setVisibility(GONE);
        } else {
            poiTypeRv.setVisibility(View.VISIBLE);
            tabDivider.setVisibility(VISIBLE);
            poiTabItemAdapter.setData(displayPoiConfigItems, displayPoiConfigItems.get(0).getNearPoiType());
        }
        if (defShowPoi)
            currentSelectPoiItemPosition = -1;
        // 默认展示
        else
            currentSelectPoiItemPosition = 0;
        // The first kept category is loaded, with its tab name as the display type.
        refreshList(displayPoiConfigItems.get(0).getNearPoiType(), displayPoiConfigItems.get(0).getTabName(), currentSelectPoiItemPosition);
    }

    /**
     * If no key matches nearPoiType, currentNearPoiList keeps its earlier value; the adapter is
     * updated whether or not a listener is set.
     */
    private void refreshList(String nearPoiType, String displayPoiType, int itemIndex) {
        if (StringUtil.isEmpty(hotelNearInfo)) {
            return;
        }
        currentPoiType = displayPoiType;
        for (String poiType : hotelNearInfo.keySet()) {
            if (nearPoiType != null && nearPoiType.equalsIgnoreCase(poiType)) {
                currentNearPoiList = hotelNearInfo.get(poiType);
                break;
            }
        }
        // The listener hears the list change first, then the default selection, only when
        // itemIndex falls inside the list.
        if (cvHotelAroundPoiListener != null) {
            cvHotelAroundPoiListener.onPoiListChanged(currentNearPoiList, nearPoiType);
            if (!StringUtil.isEmpty(currentNearPoiList)
                    && itemIndex >= 0
                    && itemIndex < currentNearPoiList.size()) {
                //通知默认选中的poi
                cvHotelAroundPoiListener.onPoiSelected(currentNearPoiList.get(itemIndex));
            }
        }
        poiItemAdapter.setData(currentNearPoiList, nearPoiType, itemIndex);
    }

    /**
     * Selects the first item whose name equals poiName ignoring case, scrolls to it and highlights
     * it without calling the listener; with no match the selection is left unchanged.
     */
    public void setItemSelectByMarkerSelect(String poiName) {
        if (poiName == null || StringUtil.isEmpty(currentNearPoiList)) {
            return;
        }
        for (int i = 0; i < currentNearPoiList.size(); i++) {
            NearPoiItem nearPoiItem = currentNearPoiList.get(i);
            if (poiName.equalsIgnoreCase(nearPoiItem.getName())) {
                currentSelectPoiItemPosition = i;
                poiContenLv.smoothScrollToPosition(currentSelectPoiItemPosition);
                poiItemAdapter.setSelectPosition(currentSelectPoiItemPosition);
                break;
            }
        }
    }

    public String getCurrentPoiType() {
        return currentPoiType;
    }

    /**
     * true starts each newly loaded list with nothing selected (index -1); false selects and
     * reports the first item.
     */
    public void setDefShowPoi(boolean defShowPoi) {
        this.defShowPoi = defShowPoi;
    }

    /**
     * Callbacks to the hosting screen; onPoiLocate receives the item's name and the latitude and
     * longitude from its location.
     */
    public interface CVHotelAroundPoiListener {

        void onPoiListChanged(List<NearPoiItem> nearPoiItems, String poiType);

        void onTelClick();

        void onAddressClick();

        void onReloadClick();

        void onPoiSelected(NearPoiItem item);

        void onPoiLocate(String name, double lat, double lon);
    }
}
