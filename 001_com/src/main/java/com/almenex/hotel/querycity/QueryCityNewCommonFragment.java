/*
 * Shows a dialog for picking a city, either by browsing a sticky-header list split into a domestic
 * tab and an overseas tab, or by typing into a search box. City data comes from
 * QueryCityPresenter's callback or from saved state. initCityListViewInfos then chooses the tab,
 * and showData/mergeData builds the rows (an optional hot-cities header marker followed by cities
 * sorted by group letter) and refreshes the section index. The shared fields cityType,
 * cityDataList and searchMode decide which list is built and which adapter a click reads from. A
 * pick goes to CityQueryListener.onCitySelected before dismissal. Back and home call onCancel.
 */
package com.almenex.hotel.querycity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.BaseDialogFragment;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;
import com.pelvevik.widget.LoadingView;
import com.pelvevik.widget.NavigationBarView;
import com.pelvevik.widget.stickylistheader.StickyListHeadersListView;
import com.almenex.common.TrackUtil;
import com.almenex.hotel.model.TransCityEntity;
import com.almenex.home.homeview.adapter.SearchCityNewListAdapter;
import com.almenex.model.city.CityDataListInfo;
import com.almenex.model.city.CityInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Acts as its own text watcher, click listener and item click listener; the same onItemClick
 * serves both the browse list and the search list.
 */
public class QueryCityNewCommonFragment extends BaseDialogFragment implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener
        , StickyListHeadersListView.OnHeaderClickListener, StickyListHeadersListView.OnStickyHeaderOffsetChangedListener {
    private static final int REQUEST_CODE_PERMISSION_LOCATION = 2;
    private boolean isShowLocationDialog = false;


    /**
     * onCitySelected receives the chosen city just before the dialog dismisses; onCancel is called
     * from the home button and the back key, only while the fragment is added.
     */
    public interface CityQueryListener {
        public abstract void onCitySelected(CityInfo cityInfo);

        public abstract void onCancel();
    }


    /**
     * 自变量
     */
    private CityQueryListener listener;//城市选择监听器
    /**
     * Passed with projectId to QueryCityPresenter.loadCityData on every load and retry.
     */
    private int filterType;//选择城市过滤类型
    /**
     * 0 selects the domestic list and 1 the overseas list; it also picks the hot cities, the
     * visible tab and the tracking event suffix.
     */
    private int cityType = 0;//城市选择tab类型
    private CityDataListInfo cityDataList;//城市列表数据
    /**
     * Rebuilt on every mergeData: at most one hot-section marker first, then the sorted cities of
     * the current tab.
     */
    private List<CityInfo> showCitys = new ArrayList<>();//参与展示的数据（合并过后的）
    /**
     * Used with matches(), so a group passes only when it is exactly one ASCII letter: "B" is
     * kept, while "BJ" or a Chinese group gets replaced.
     */
    private Pattern pattern = Pattern.compile("[a-zA-Z]");//首字母正则
    private CityDataFilter cityControl;//城市数据浏览过滤器
    private String projectId;
    private QueryCityPresenter queryCityPresnter;

    /**
     * view
     **/
    private RelativeLayout huazhutab;
    private RelativeLayout international;
    private LoadingView loadingView;
    private StickyListHeadersListView listCity;//主city列表
    private NavigationBarView navigationBarView;
    private TextView overView;
    private CityListNewAdapter baseAdapter;
    public TransCityEntity transCityEntity;
    private ActionBar actionBar;
    private TextView txthuazhu;
    private TextView txthworld;
    private LinearLayout layouthuazhu;
    private LinearLayout layouthworld;
    private RelativeLayout big_search_rl;
    private ListView search_city_list;
    private EditText searchET;
    private TextView home_search_cancelTV;
    private SearchCityNewListAdapter searchCityListAdapter;
    /**
     * Set true by any text change and false only by the search cancel button; onItemClick uses it
     * to choose between the two adapters.
     */
    private boolean searchMode;
    private List<CityInfo> searchCityList = new ArrayList<CityInfo>();
    private TextView txtKeyWord;
    private LinearLayout tablayout;
    private TextView txtkeycancel;

    private final int MSG_WHAT_ONCLICK_CITY = 1;
    /**
     * For a message whose what is 1, the obj must be a CityInfo; it goes to the listener and the
     * dialog closes. onDestroyView drops pending messages.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what ==MSG_WHAT_ONCLICK_CITY){
                CityInfo cityInfo = (CityInfo)msg.obj;
                listener.onCitySelected(cityInfo);
                dismiss();
            }
        }
    };

    public QueryCityNewCommonFragment()
    {

    }

    /**
     * listener, filterType and projectId are set only here, and onCreateView's load depends on
     * them. A null entity, or one with a null type, is replaced by a new entity typed
     * "transcity_null", so later code can read transCityEntity.type. prePageNum is kept in the
     * arguments under "prePageNumStr".
     */
    public static QueryCityNewCommonFragment GetInstance(CityQueryListener listener, int filterType, String prePageNum, TransCityEntity transCityEntity, String projectId)
    {
        QueryCityNewCommonFragment queryCityCommonFragment = new QueryCityNewCommonFragment();
        queryCityCommonFragment.listener = listener;
        queryCityCommonFragment.filterType = filterType;
        if (transCityEntity == null || transCityEntity.type == null) {
            transCityEntity =
                    new TransCityEntity();
            transCityEntity.type = "transcity_null";
        }
        queryCityCommonFragment.projectId = projectId;
        queryCityCommonFragment.transCityEntity = transCityEntity;

        Bundle bundle = new Bundle();
        bundle.putString("prePageNumStr", prePageNum);
        queryCityCommonFragment.setArguments(bundle);
        return queryCityCommonFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Prefix for every tracking event and the adapter's page number; for example "701" + "004"
        // is sent as "701004".
        pageNumStr = "701";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if(getDialog().getWindow() != null){
            // Pans the window instead of resizing it when the search keyboard opens.
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        view = inflater.inflate(R.layout.querycity, container, false);
        mInflater = inflater;

        // The presenter must exist before setViewListener registers its callback. Views must be
        // found before listeners are attached. initData comes last because it may start a load
        // whose callback fills those views.
        cityControl = new CityDataFilter(activity);
        // 城市列表presenter
        queryCityPresnter = new QueryCityPresenter(activity, dialog);

        initView();
        setViewListener();

        initData(savedInstanceState);

        return view;
    }

    private void initView()
    {
        huazhutab = (RelativeLayout)view.findViewById(R.id.huazhutab);
        international = (RelativeLayout)view.findViewById(R.id.hworldtab);
        txthuazhu = (TextView)view.findViewById(R.id.txthuazhu);
        txthworld = (TextView)view.findViewById(R.id.txthworld);
        layouthuazhu = (LinearLayout)view.findViewById(R.id.layouthuazhu);
        layouthworld = (LinearLayout)view.findViewById(R.id.layouthworld);
        big_search_rl = (RelativeLayout)view.findViewById(R.id.big_search_rl);
        search_city_list= (ListView) view.findViewById(R.id.search_city_list);
        searchET = (EditText)view.findViewById(R.id.searchET);
        home_search_cancelTV = (TextView)view.findViewById(R.id.home_search_cancelTV);
        tablayout = (LinearLayout) view.findViewById(R.id.tablayout);
        txtKeyWord = (TextView)view.findViewById(R.id.txtKeyWord);
        txtkeycancel = (TextView)view.findViewById(R.id.txtkeycancel);

        // listview view
        listCity = (StickyListHeadersListView) view.findViewById(R.id.listCity);
        navigationBarView = (NavigationBarView) view.findViewById(R.id.navigationBar);
        overView = (TextView) view.findViewById(R.id.overView);
        loadingView = (LoadingView) view.findViewById(R.id.loadView);
        actionBar = (ActionBar)view.findViewById(R.id.actionBar);
    }

    private void setViewListener()
    {
        txtkeycancel.setOnClickListener(this);
        txtKeyWord.setOnClickListener(this);

        huazhutab.setOnClickListener(this);
        international.setOnClickListener(this);
        home_search_cancelTV.setOnClickListener(this);
        searchET.addTextChangedListener(this);

        // The home button notifies cancel and closes only while the fragment is still attached.
        actionBar.setOnClickHomeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded())
                {
                    if (listener!=null) listener.onCancel();
                    dismiss();
                }
            }
        });
        listCity.setOnHeaderClickListener(this);
        listCity.setNavigationModule(navigationBarView, overView);
        listCity.setOnStickyHeaderOffsetChangedListener(this);
        listCity.setDrawingListUnderStickyHeader(true);
        listCity.setAreHeadersSticky(true);
        listCity.setOnItemClickListener(this);
        search_city_list.setOnItemClickListener(this);
        //取消
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK&&event.getAction()== KeyEvent.ACTION_DOWN)
                {
                    if (isAdded())
                    {
                        if (listener!=null) listener.onCancel();
                    }
                }
                return false;
            }
        });
        // 加载异常失败
        loadingView.setOnHandlerListener(new LoadingView.OnTryAgainListener() {
            @Override
            public void onTryAgain() {
                getCityData(true);
            }
        });
        // 城市列表请求
        queryCityPresnter.setCallback(new QueryCityPresenter.CityDataCallback() {
            @Override
            public void onDataLoaded(CityDataListInfo cityDataListInfo) {
                // A null result is ignored, so the loading view is left as it was and no list is
                // built.
                if (cityDataListInfo != null) {
                    loadingView.finished();
                    cityDataList = cityDataListInfo;
                    initCityListViewInfos();
                }
            }

            @Override
            public void onLoadFailed() {
                loadingView.showFaildView();
            }
        });
    }

    /**
     * 初始化列表信息视图
     */
    private void initCityListViewInfos()
    {
        // A city handed in through transCityEntity sets the starting tab. The branches below may
        // override it when only one list has data.
        if (transCityEntity!= null&& transCityEntity.cityInfo!=null)
            cityType = transCityEntity.cityInfo.getCityType();
        // Tabs are shown only when both lists have data. With no overseas data the tab is forced
        // to 0, and this includes the case where both lists are empty. Overseas-only data forces
        // it to 1.
        if (!StringUtil.isEmpty(cityDataList.getOversea())
                && !StringUtil.isEmpty(cityDataList.getDomestic())) {
            setTabBarState();

            tablayout.setVisibility(View.VISIBLE);
        } else if (StringUtil.isEmpty(cityDataList.getOversea())){
            cityType = 0;
            tablayout.setVisibility(View.GONE);
        } else {
            cityType = 1;
            tablayout.setVisibility(View.GONE);
        }
        showData();
    }

    /**
     * 获取城市数据
     */
    private void getCityData(boolean isTryAgain)
    {
        // Returns nothing; the result arrives through the callback set in setViewListener, either
        // onDataLoaded or onLoadFailed.
        queryCityPresnter.loadCityData(projectId, filterType, isTryAgain);
    }


    /**
     * 初始化数据
     */
    private void initData(Bundle savedInstanceState) {
        // The adapter must be set before either data path runs, since showData and mergeData use
        // baseAdapter.
        baseAdapter = new CityListNewAdapter(activity);
        baseAdapter.setPageNum(pageNumStr);
        listCity.setAdapter(baseAdapter);
        listCity.setTag("listCity");
        // On a fresh start, data already set on the instance is shown directly, and otherwise a
        // request is made. After recreation, the serialized "cityDataList" is used. If it is
        // absent, a request is made.
        if (savedInstanceState == null) {
            if (cityDataList != null) {
                initCityListViewInfos();
            } else {
                getCityData(false);
            }
        } else {
            cityDataList = (CityDataListInfo) savedInstanceState.getSerializable("cityDataList");
            // The restored path calls showData directly, not initCityListViewInfos, so cityType
            // and the tab bar are not recomputed for restored data.
            if (cityDataList != null)
                showData();
            else
                getCityData(false);
        }
    }

    /**
     * After the rows are merged, the list's section index and the side navigation letters are
     * rebuilt from the adapter's sections.
     */
    private void showData() {
        mergeData();
        if (baseAdapter != null) {
            listCity.updateSectionIndex(baseAdapter);
            navigationBarView.setCityGroup(baseAdapter.getMSections());
        }
    }

    // 合并数据
    private void mergeData() {
        // With no data, showCitys and the adapter keep their previous contents.
        if (cityDataList == null) return;
        showCitys.clear();

        List<CityInfo> goCitys = cityControl.getHotCities(cityType, cityDataList);
        List<CityInfo> cityInfoList = getCitiesAfterRemoveHotList(cityDataList);

        if (transCityEntity== null || transCityEntity.type ==null ) {
            transCityEntity = new TransCityEntity();
            transCityEntity.type = "transcity_null";
        }
        // The hot cities are not inserted as rows. A single nameless CityInfo with group "热门"
        // gives that section its header, and the real hot cities go to the adapter separately as
        // goCitys.
        if (!StringUtil.isEmpty(goCitys)) {
            CityInfo cityInfo = new CityInfo();
            cityInfo.setGroup("热门");
            showCitys.add(cityInfo);
        }
        if (!StringUtil.isEmpty(cityInfoList)) {
            showCitys.addAll(cityInfoList);
        }
        baseAdapter.setTransCityEntity(transCityEntity);
        // Taps handled inside the adapter are routed to selectedCity; the location request
        // callback does nothing here.
        baseAdapter.setAdapterListener(new CityListNewAdapter.CityAdapterListener() {
            @Override
            public void onCitySelected(CityInfo cityInfo) {
                selectedCity(cityInfo);
            }

            @Override
            public void startLocation() {
            }
        });
        // An empty new list is always passed as the fourth argument.
        baseAdapter.setCityData(cityType, showCitys, goCitys, new ArrayList<CityInfo>());
    }

    /**
     * Takes the overseas list when cityType is 1 and the domestic list otherwise. It skips entries
     * with neither a Chinese nor an English name, and drops entries grouped "热门". setGroup is
     * called on the entries themselves, so a missing or non-letter group becomes the first letter
     * of the English name: group "" with "Shanghai" becomes "S". Returns null only for null input.
     */
    private List<CityInfo> getCitiesAfterRemoveHotList(CityDataListInfo cityDataListInfo){
        List<CityInfo> cityInfoList=new ArrayList<CityInfo>();

        if(cityDataListInfo == null){
            return null;
        }

        List<CityInfo> tempCityInfoList;
        if(cityType == 1){
            tempCityInfoList = cityDataListInfo.getOversea();
        }else{
            tempCityInfoList = cityDataListInfo.getDomestic();
        }

        if(!StringUtil.isEmpty(tempCityInfoList)) {
            for (CityInfo cityInfo : tempCityInfoList) {
                if(StringUtil.isEmpty(cityInfo.getCityName()) && StringUtil.isEmpty(cityInfo.getCityNameEn())){
                    continue;
                }
                if(!"热门".equals(cityInfo.getGroup())){
                    if((StringUtil.isEmpty(cityInfo.getGroup()) || !pattern.matcher(cityInfo.getGroup()).matches()) && !StringUtil.isEmpty(cityInfo.getCityNameEn())) {

                        cityInfo.setGroup(cityInfo.getCityNameEn().substring(0, 1));
                    }

                    cityInfoList.add(cityInfo);

                }
            }
        }

        if(!StringUtil.isEmpty(cityInfoList)){
            // The order follows raw char codes, so "B"(66) against "S"(83) gives -17 and B comes
            // first. A lowercase group such as "a"(97) sorts after "Z"(90).
            Collections.sort(cityInfoList,new Comparator(){
                @Override
                public int compare(Object o, Object o2) {
                    return compareByGroup((CityInfo) o, (CityInfo) o2);
                }

                public int compareByGroup(CityInfo o1, CityInfo o2) {
                    // Any null city or empty group sorts after all others, and such entries are
                    // equal to each other. Otherwise cities are ordered only by the first
                    // character of their group; the order inside a group is left to the stable
                    // sort.
                    boolean e1 = o1 == null || StringUtil.isEmpty(o1.getGroup());
                    boolean e2 = o2 == null || StringUtil.isEmpty(o2.getGroup());
                    if (e1 || e2) {
                        return e1 == e2 ? 0 : (e1 ? 1 : -1);
                    } else {
                        int a = o1.getGroup().charAt(0);
                        int b = o2.getGroup().charAt(0);
                        return a - b;
                    }
                }
            });
        }

        return cityInfoList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CityInfo selectD = null;
        if(searchMode == false)
        {
            selectD = baseAdapter.getItem(position);
        }
        else
        {
            selectD = searchCityListAdapter.getItem(position);
        }
        if(selectD == null)
            return;

        if (selectD!= null && TextUtils.isEmpty(selectD.getCityName())) {
            return;
        }
        if (selectD!= null && TextUtils.isEmpty(selectD.getCityId())) {
            return;
        }

        if (selectD!= null && "当前".equals(selectD.getGroup())) {
            // The event suffix depends on cityType: "009" for overseas and "004" for domestic, so
            // a domestic current-group pick sends "701004".
            TrackUtil.trackEvent(activity, pageNumStr + (cityType == 1 ? "009":"004"));
        } else if (selectD!= null){
            // Picks outside the "当前" group have sortBy cleared before they reach the listener.
            selectD.setSortBy("");
            TrackUtil.trackEvent(activity, pageNumStr+ (cityType == 1 ? "012":"007"));
        }


        if (listener!=null)
            listener.onCitySelected(selectD);
        AppUtils.hideSoftInput(searchET,activity);
        dismiss();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    /**
     * 根据关键字过滤
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each change builds a new result list and a new adapter from the trimmed text, and
        // switches clicks to the search list even when the text becomes empty.
        String keyword = searchET.getText().toString().trim();
        if (s.equals("")) {
            search_city_list.setEnabled(false);
        } else {
            search_city_list.setEnabled(true);
        }
        if (searchCityList != null) {
            // The old list is cleared first, so for an empty keyword getCityListByKey appends its
            // ten blanks to an empty list.
            searchCityList.clear();
        }
        searchCityList = getCityListByKey(keyword);
        // A null result means no city data is loaded; an empty list is shown instead.
        if (searchCityList == null) {
            searchCityList = new ArrayList<CityInfo>();
        }
        searchCityListAdapter = new SearchCityNewListAdapter(activity, searchCityList, keyword);
        search_city_list.setAdapter(searchCityListAdapter);
        searchMode = true;
    }

    @SuppressLint("DefaultLocale")
    private List<CityInfo> getCityListByKey(String keyword)
    {
        // An empty keyword yields blank CityInfo rows: ten of them after onTextChanged has just
        // cleared the list. onItemClick ignores these because they have no name or id.
        if (keyword.equals("")) {
            if (searchCityList == null)
                searchCityList = new ArrayList<CityInfo>();
            for (int i = 0; i < 10; i++) {
                CityInfo item = new CityInfo();
                searchCityList.add(item);
            }
            return searchCityList;
        }
        if (cityDataList == null
                || (StringUtil.isEmpty(cityDataList.getDomestic()) && StringUtil
                    .isEmpty(cityDataList.getOversea()))) {
            return null;
        }

        // Domestic cities come first, then overseas, each in its loaded order; no resorting
        // happens.
        List<CityInfo> allCityList=new ArrayList<CityInfo>();
        if (!StringUtil.isEmpty(cityDataList.getDomestic())) {
            allCityList.addAll(cityDataList.getDomestic());
        }
        if (!StringUtil.isEmpty(cityDataList.getOversea())) {
            allCityList.addAll(cityDataList.getOversea());
        }

        List<CityInfo> cityList =new ArrayList<CityInfo>();

        // 热门分组的城市不参与搜索结果
        for (CityInfo cityInfo : allCityList) {
            // A city is kept when its group is not "热门" and one of these holds: its Chinese name
            // or nation name contains the keyword, or its English name, letter initials or English
            // nation name start with the keyword ignoring case. For example, "sh" matches
            // "Shanghai" through "SHANGHAI".startsWith("SH"). toUpperCase uses the default locale,
            // and the method's annotation silences the lint warning about that.
            boolean isIncluded = !(!StringUtil.isEmpty(cityInfo
                    .getGroup()) && cityInfo.getGroup().equals("热门"))
                    &&
                    (
                        (!StringUtil
                            .isEmpty(cityInfo.cityName)
                            && cityInfo.cityName.contains(keyword))
                            || (!StringUtils
                            .isEmpty(cityInfo
                                    .getCityNameEn())
                            && cityInfo
                            .getCityNameEn()
                            .toUpperCase()
                            .startsWith(
                                    keyword.toUpperCase()))
                            || (cityInfo
                            .getCityNameZhLetterInitial() != null && cityInfo
                            .getCityNameZhLetterInitial()
                            .toUpperCase()
                            .startsWith(
                                    keyword.toUpperCase()))
                            || (cityInfo.getNationNameEn() != null && cityInfo
                            .getNationNameEn().toUpperCase()
                            .startsWith(keyword.toUpperCase()))
                            || (cityInfo.getNationName() != null && cityInfo
                            .getNationName().contains(keyword)));
            if (isIncluded) {
                cityList.add(cityInfo);
            }
        }
        return cityList;
    }

    /**
     * Handles picks made inside the adapter. Unlike onItemClick, it does not check name or id and
     * does not hide the keyboard. It tracks the str_470 and "热门" groups with suffixes chosen by
     * cityType. It returns without notifying the listener when no city data is loaded. A "当前" city
     * gets its show text copied into cityName; other cities get sortBy cleared.
     */
    private void selectedCity(CityInfo city)
    {
        if (city== null ) return;
        if (activity.getResources().getString(R.string.str_470).equals(city.getGroup())) {
            TrackUtil.trackEvent(activity, pageNumStr + (cityType == 1 ? "010":"005"));
        } else if ("热门".equals(city.getGroup())) {
            TrackUtil.trackEvent(activity, pageNumStr+ (cityType == 1 ? "011":"006"));//热门城市
        }
        if (cityDataList == null || (StringUtil.isEmpty(cityDataList.getDomestic())
                && StringUtil.isEmpty(cityDataList.getOversea()))) {
            return;
        }

        if ("当前".equals(city.getGroup())) {
            city.cityName = city.getShowText();
        } else if (city!=null){
            city.setSortBy("");
        }

        if (listener!=null) listener.onCitySelected(city);
        dismiss();
    }


    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            // Switching tabs only changes cityType and rebuilds from the already loaded data; no
            // new request is made.
            case R.id.huazhutab:
                cityType = 0;
                setTabBarState();
                showData();
                break;
            case R.id.hworldtab:
                cityType = 1;
                setTabBarState();
                showData();
                break;
            case R.id.home_search_cancelTV:
                // Closing search re-enables the browse list and sends clicks back to baseAdapter;
                // the typed text and result list stay as they are.
                listCity.setEnabled(true);
                searchMode = false;
                big_search_rl.setVisibility(View.GONE);// 隐藏搜索区域
                AppUtils.hideSoftInput(searchET, activity);
                break;
            case R.id.txtKeyWord:
                TrackUtil.trackEvent(activity, pageNumStr  + "001");
                // Opening search disables both lists and fills the results with ten blank
                // placeholder rows.
                listCity.setEnabled(false);
                search_city_list.setEnabled(false);
                searchCityList = new ArrayList<CityInfo>();
                for (int i = 0; i < 10; i++) {
                    CityInfo item = new CityInfo();
                    searchCityList.add(item);
                }
                searchCityListAdapter = new SearchCityNewListAdapter(activity,
                        searchCityList, "");
                search_city_list.setAdapter(searchCityListAdapter);
                big_search_rl.setVisibility(View.VISIBLE);
                searchET.requestFocus();
                AppUtils.showSoftInput(searchET, activity);
                break;
            case R.id.txtkeycancel:
                // This cancel closes the dialog without calling listener.onCancel, unlike the back
                // key and home button.
                dismiss();
                break;
        }
    }

    /**
     * Both tab methods set both labels to size 16 and differ only in which of the two layouts is
     * visible.
     */
    private void setTabBarState()
    {
        if (cityType == 1)
            showInternationalTab();
        else
            showhuazhutab();
    }

    private void showhuazhutab()
    {
        txthuazhu.setTextSize(16);
        layouthuazhu.setVisibility(View.VISIBLE);

        txthworld.setTextSize(16);
        layouthworld.setVisibility(View.GONE);
    }

    private void showInternationalTab()
    {
        txthuazhu.setTextSize(16);
        layouthuazhu.setVisibility(View.GONE);

        txthworld.setTextSize(16);
        layouthworld.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses the dialog field that was handed to the presenter, if one is set.
        if (dialog!= null) dialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Clearing cityDataList means a new view created without saved state will request the data
        // again. Removing handler messages keeps a queued selection from firing after the view is
        // gone.
        super.onDestroyView();
        cityDataList = null;
        if (showCitys!= null)
            showCitys.clear();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header,
                              int itemPosition, long headerId, boolean currentlySticky) {
    }

    /**
     * Mirrors the dialog key listener: cancel is reported only while the fragment is added, then
     * the base class handles the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK&&event.getAction()== KeyEvent.ACTION_DOWN)
        {
            if (isAdded())
            {
                if (listener!=null) listener.onCancel();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l,
                                            View header, int offset) {

    }

}
