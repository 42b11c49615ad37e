/*
 * Flight search form that shows departure and arrival cities, a travel date and a points tip, then
 * opens the flight list for the chosen query. onCreateView binds the views and creates the point
 * and city loaders. It restores the cities from the cached city list or the saved default query,
 * then asks for a fresh city list; that callback looks up the city names again and rewrites the
 * labels. The swap button runs slide and rotate animations, and the two airports are exchanged
 * only when the arrival slide ends. The city and date pickers are child fragments whose callbacks
 * write fromAirport, toAirport and goDate directly; search saves the query as the next default
 * before starting the list activity.
 */
package com.almenex.traval.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.CityDataManager;
import com.pelvevik.Common.DialogUtil;
import com.pelvevik.Common.StringUtils2;
import com.pelvevik.R;
import com.pelvevik.UI.fragment.My.LoginCallback;
import com.pelvevik.UI.fragment.My.LoginFragment;
import com.pelvevik.hotel.fragment.SelectRoomDateFragment;
import com.almenex.common.DateUtil;
import com.almenex.common.EventTracker;
import com.almenex.util.LinkOpener;
import com.almenex.util.json.JsonUtil;
import com.almenex.traval.FlightUtils;
import com.almenex.traval.activity.FlyTravalListActivity;
import com.almenex.traval.presenter.FlyCityDataLoader;
import com.almenex.traval.presenter.FlyPointLoader;
import com.almenex.traval.entity.FlightBase_CityAirport;
import com.almenex.traval.entity.FlyPointEntity;
import com.almenex.traval.entity.FlyQueryData;
import com.almenex.traval.entity.QueryCityAirportResponseBody;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

/**
 * The fragment is its own listener for clicks, the arrival slide animation, the city list and the
 * points result, so all of these write the same airport, date and point fields.
 */
@NBSInstrumented
public class FlySelectFragment extends BaseFragment implements View.OnClickListener, Animation.AnimationListener, FlyCityDataLoader.CityListListener, FlyPointLoader.FlyPointListener {
    private View rootView;
    private Date goDate;
    private FlyQueryData queryData;
    protected boolean created = false;  //判断视图是否已经加载过
    //控件
    private View fromCityClick, toCityClick;
    private TextView fromCityName, toCityName, goTimeText, flightDayDesc, pointText;
    private Button searchButton;
    private LinearLayout pointLinear;
    private ImageView changeCityImage, pointIcon, pointTopImage, leftImage;
    private RelativeLayout timeCheckLayout;
    private TranslateAnimation fromSlideAnim, toSlideAnim;
    private RotateAnimation arrowRotateAnim;
    //type 为1或2，分别为出发城市或到达城市
    private int cityPickType;
    //两个fragment
    private AirTravalCityCheckFragment cityCheckFragment;
    private SelectRoomDateFragment dateFragment;
    //from to 城市的位移距离
    private int slideDistance = 0;
    /**
     * Names given to newInstance; each is looked up by exact CityName in the cached city list and
     * in the freshly loaded one.
     */
    private String departCity, arriveCity;
    /**
     * Current selection: swapCities and the city picker change it, and buildQueryData puts it into
     * the query.
     */
    private FlightBase_CityAirport fromAirport, toAirport;
    private FlyCityDataLoader cityDataLoader;
    private FlyPointLoader pointLoader;
    private String pointTipHtml;
    /**
     * Last points result that was not hidden; onClick uses its jmpUrl, and showPointInfo uses its
     * message, point and pointOffset.
     */
    FlyPointEntity pointEntity;
    /**
     * Values go into fields, not arguments; an empty from or to name makes loadCachedCities use
     * the saved default query instead.
     */
    public static FlySelectFragment newInstance(String from, String to, Date goDate) {
        FlySelectFragment fragment = new FlySelectFragment();
        fragment.departCity = from;
        fragment.arriveCity = to;
        fragment.goDate = goDate;
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        created = true;
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.almenex.traval.fragment.FlySelectFragment", container);
        rootView = inflater.inflate(R.layout.fragment_fly_select, container, false);
        // Prefix for tracked click ids, so the onClick codes become 809003 to 809006.
        pageNumStr = "809";
        bindViews();
        // Must run before loadCachedCities, because loadDefaultQuery calls refreshPointState,
        // which needs pointLoader and the bound views.
        initPresenters();
        // Fills fromAirport and toAirport before swapCities(false) writes their city names.
        loadCachedCities();
        // Starts the city load and estimates slideDistance before initAnimations builds the
        // animations from it.
        loadCitiesAndMeasureSlide();

        initAnimations();
        bindClickListeners();
        // With false, the labels are only written and nothing is exchanged.
        swapCities(false);
        refreshDateText();
        FlightUtils.init(activity);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.almenex.traval.fragment.FlySelectFragment");
        return rootView;
    }

    private void initPresenters() {
        // An existing dialog is reused; the same dialog goes to the city loader, and onDestroyView
        // dismisses it.
        if (dialog == null)
            dialog = DialogUtil.createLoadingDialog(activity);
        pointLoader = new FlyPointLoader(activity);
        cityDataLoader = new FlyCityDataLoader(activity, dialog, true);
        cityDataLoader.setCityListListener(this);
        pointLoader.setPointListener(this);
    }

    private void bindViews() {
        fromCityClick = rootView.findViewById(R.id.from_city_click);
        toCityClick = rootView.findViewById(R.id.to_city_click);
        fromCityName = (TextView) rootView.findViewById(R.id.from_city_name_text);
        toCityName = (TextView) rootView.findViewById(R.id.to_city_name_text);
        changeCityImage = (ImageView) rootView.findViewById(R.id.change_city_image);
        searchButton = (Button) rootView.findViewById(R.id.search_submit);
        timeCheckLayout = (RelativeLayout) rootView.findViewById(R.id.time_check_rl);
        goTimeText = (TextView) rootView.findViewById(R.id.fly_go_time);
        flightDayDesc = (TextView) rootView.findViewById(R.id.flight_this_day_to_desc);
        pointText = (TextView) rootView.findViewById(R.id.fly_point);
        pointIcon = (ImageView) rootView.findViewById(R.id.fly_pointicon);
        pointTopImage = (ImageView) rootView.findViewById(R.id.fly_pointtopimage);
        pointLinear = (LinearLayout) rootView.findViewById(R.id.fly_pointlinear);
        leftImage = (ImageView) rootView.findViewById(R.id.fly_leftimage);
    }

    private void initAnimations() {
        // From slides right by slideDistance and to slides left by the same amount, so each label
        // seems to move into the other's place; neither keeps its end position, since only the
        // arrow sets fillAfter.
        fromSlideAnim = new TranslateAnimation(0, slideDistance, 0, 0);
        fromSlideAnim.setDuration(500);
        toSlideAnim = new TranslateAnimation(0, -slideDistance, 0, 0);
        toSlideAnim.setDuration(500);
        arrowRotateAnim = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        arrowRotateAnim.setDuration(500);
        arrowRotateAnim.setFillAfter(true);
        // Only the arrival slide has a listener, so onAnimationEnd fires once per swap and calls
        // swapCities(true).
        toSlideAnim.setAnimationListener(this);
    }

    private void bindClickListeners() {
        changeCityImage.setOnClickListener(this);
        fromCityClick.setOnClickListener(this);
        toCityClick.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        timeCheckLayout.setOnClickListener(this);
        pointText.setOnClickListener(this);
    }

    private void loadCachedCities() {
        // Both names are needed; otherwise the saved default query decides the cities and the
        // date.
        if (TextUtils.isEmpty(departCity) || TextUtils.isEmpty(arriveCity)) {
            loadDefaultQuery();
        } else {
            // City list cached by onGetFlightCity; onDestroy clears it.
            String responseStr = CityDataManager.getString("fly_chache_data", "");
            if (!TextUtils.isEmpty(responseStr)) {
                QueryCityAirportResponseBody response = null;
                // A parse failure leaves response null, which leads to the default query below.
                try {
                    response = JsonUtil.fromJson(responseStr, QueryCityAirportResponseBody.class);
                } catch (Exception e) {

                }
                //先取本地
                if (response != null && response.publicCityList != null && response.publicCityList.size() > 0) {
                    FlightBase_CityAirport from = findAirport(response.publicCityList, departCity);
                    FlightBase_CityAirport to = findAirport(response.publicCityList, arriveCity);
                    // A name missing from the list keeps the airport already set, which may be
                    // null; swapCities then shows an empty label.
                    if (from != null) fromAirport = from;
                    if (to != null) toAirport = to;
                    // A past date is moved to today; goDate must be non-null on this path.
                    if (goDate.before(DateUtil.getToday())) {
                        goDate = DateUtil.getToday();
                    }
                } else {//没有换成默认参数
                    loadDefaultQuery();
                }

            } else {
                loadDefaultQuery();
            }
        }
    }

    private void loadDefaultQuery() {
        String queryDataCache = CityDataManager.getString("flightDefault_querydata", "");
        FlyQueryData queryData = null;
        if (!TextUtils.isEmpty(queryDataCache)) {
            try {
                queryData = JsonUtil.fromJson(queryDataCache, FlyQueryData.class);
            } catch (Exception e) {}
        }
        // With no saved query, both airports come from the built-in defaults and the date is
        // today.
        if (queryData == null) {
            fromAirport = FlightBase_CityAirport.buildGoDefaultFlightCityAirport();
            toAirport = FlightBase_CityAirport.buildToDefaultFlightCityAirport();
            goDate = DateUtil.getToday();
        } else {
            fromAirport = queryData.goFlightBase_CityAirport;
            toAirport = queryData.toFlightBase_CityAitrport;
            goDate = queryData.goDate;
            // compareTo gives -1 only for a saved date earlier than today, which is then replaced;
            // today or later is kept.
            if (goDate.compareTo(DateUtil.getToday()) == -1) {
                goDate = DateUtil.getToday();
            }
        }
        // Only this path refreshes the points during setup; onResume refreshes them again.
        refreshPointState();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.almenex.traval.fragment.FlySelectFragment");
        super.onResume();
        refreshPointState();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.almenex.traval.fragment.FlySelectFragment");
    }

    /**
     * Public, so it can be called before the views exist, hence the pointText check. Logged out,
     * it shows a login tip with the icon; logged in, it hides the points row until onPointLoaded
     * shows the result.
     */
    public void refreshPointState() {
        if (!AppUtils.isLogin()) {
            if (pointText == null) return;
            pointTipHtml = "<font color=\"#666666\">积分购票抵现金  </font><b><font color=\"#FB6F2A\">登录</font></b><font color=\"#666666\">查看并使用 </font>";
            pointText.setText(Html.fromHtml(pointTipHtml));
            pointIcon.setVisibility(View.VISIBLE);
        } else {
            if(pointLoader != null){
                hidePoint();
                pointLoader.loadPoint();
            }
        }
    }

    private String formatDate(Date date) {

        // If the date parts are 3 and 15, the text is 3月15日; a null array gives an empty string.
        String[] datas = FlightUtils.splitDate(date);
        StringBuffer buffer = new StringBuffer();
        if (datas != null) {
            buffer.append(datas[0]);
            buffer.append("月");
            buffer.append(datas[1] + "日");
        }
        String str = buffer.toString();
        buffer.delete(0, buffer.length());
        return str;
    }

    /**
     * swapLocation true exchanges the two airports; either way both labels are rewritten.
     * A null airport leaves its label empty.
     */
    private void swapCities(boolean swapLocation) {
        // With either airport null, even swapLocation true exchanges nothing.
        if (fromAirport != null && toAirport != null) {
            if (swapLocation) {
                FlightBase_CityAirport temp = fromAirport;
                fromAirport = toAirport;
                toAirport = temp;
            }
        }
        fromCityName.setText(fromAirport != null ? fromAirport.CityName : null);
        toCityName.setText(toAirport != null ? toAirport.CityName : null);
    }

    private void refreshDateText() {
        goTimeText.setText(formatDate(goDate));
        refreshGoDate();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.change_city_image) {
            swapCityAnimation();
        } else if (v.getId() == R.id.from_city_click) {
            EventTracker.trackClick(activity, pageNumStr + "003");//点击出发地
            // cityPickType must be set before showCityPicker, which passes it to the picker and
            // gets it back as the callback type.
            cityPickType = 1;
            showCityPicker();
        } else if (v.getId() == R.id.search_submit) {
            EventTracker.trackClick(activity, pageNumStr + "006");//查询
            // Compares city names, so two airports in the same city also count as the same; both
            // airports must be non-null here.
            if (fromAirport.CityName.equals(toAirport.CityName)) {
                DialogUtil.show(activity, "出发城市和到达城市不能相同");
                // The exit call is repeated before the early return so that every enter has a
                // matching exit.
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // The saved query becomes the next default read by loadDefaultQuery; startListActivity
            // calls buildQueryData again and gets a second, equal object.
            saveQueryData(buildQueryData());
            startListActivity();
        } else if (v.getId() == R.id.time_check_rl) {
            EventTracker.trackClick(activity, pageNumStr + "005");//日期控件
            showDatePicker();
        } else if (v.getId() == R.id.to_city_click) {
            EventTracker.trackClick(activity, pageNumStr + "004");//目的地
            cityPickType = 2;
            showCityPicker();
        }else if(v.getId() ==R.id.fly_point){
            // Logged out, the points line opens login; logged in, it opens jmpUrl only when a
            // shown point entity has one.
            if (!AppUtils.isLogin()) {
                openLogin();
            }else {
                if(pointEntity != null && !pointEntity.hide){
                    if(!TextUtils.isEmpty(pointEntity.jmpUrl)){
                        LinkOpener.openUrl(activity,pointEntity.jmpUrl);
                    }
                }

            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void openLogin(){
        // Operation type 2 goes to the login dialog, which is shown as a child fragment.
        LoginFragment.newInstanceWithCallback(2, new LoginCallback() {
            @Override
            public void onLoginSuccess(int operationType) {
                // After login the row is hidden and emptied until the new result reaches
                // onPointLoaded.
                hidePoint();
                pointText.setText("");
                if(pointLoader != null){
                    pointLoader.loadPoint();
                }
            }

            @Override
            public void onLoginFailed(int operationType) {

            }
        }, null, null, true,pageNumStr) .show(getChildFragmentManager(), null);

    }
    /**
     * Loads an image into leftImage, using the fly_point drawable while loading and on error, then
     * fills in the message. The text comes from the field, which onPointLoaded sets to this same
     * entity just before.
     */
    private void showPointInfo(FlyPointEntity pointEntity){
        if (AppUtils.isPointInfoBlocked())
            return;

        if (AppUtils.isPointInfoBlocked()) {
            return;
        }
        // Glide starts only while the activity is still usable.
        if (DialogUtil.isContextAlive(activity)) {
            Glide.with(activity)
                    .load(pointEntity.jmpUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.fly_point)
                    .error(R.drawable.fly_point)
                    .into(leftImage);
        }
        if (!TextUtils.isEmpty(this.pointEntity.getMsg())) {
            String msg = this.pointEntity.getMsg();
            String colorPoint = "<b>" +this.pointEntity.point+"</b>";
            String colorLeft = "<b>" +this.pointEntity.pointOffset+"</b>";
            // msg is a format template: with point 200 and pointOffset 2, its two %s places
            // receive <b>200</b> and <b>2</b>, which Html.fromHtml shows in bold inside the orange
            // font.
            msg = String.format(msg, colorPoint, colorLeft);
            if (!TextUtils.isEmpty(msg)) {
                // The row is shown only for a non-empty message; otherwise it stays as
                // refreshPointState left it.
                showPoint();
                pointText.setText(Html.fromHtml("<font color=\"#FB6F2A\">" + msg + "</font>" ));
                pointIcon.setVisibility(View.GONE);
            }
        }
    }

    private void hidePoint(){
        pointLinear.setVisibility(View.GONE);
        pointTopImage.setVisibility(View.GONE);
    }

    private void showPoint(){
        pointLinear.setVisibility(View.VISIBLE);
        pointTopImage.setVisibility(View.VISIBLE);
    }
    /* 交换城市,有动画效果 */
    private void swapCityAnimation() {
        // Clearing first makes a second tap restart all three animations from the beginning
        // instead of acting on ones already running.
        fromCityName.clearAnimation();
        toCityName.clearAnimation();
        changeCityImage.clearAnimation();
        // The airports themselves change only in onAnimationEnd of toSlideAnim.
        fromCityName.startAnimation(fromSlideAnim);
        toCityName.startAnimation(toSlideAnim);
        changeCityImage.startAnimation(arrowRotateAnim);
    }


    /* 点击城市控件后显示城市选择框 */
    private void showCityPicker() {
        // Type 1 sets the departure and type 2 the arrival, and each updates its label at once.
        AirTravalCityCheckFragment.OnCitySelectedListener listener = (airport, type) -> {
            if (type == 1) {
                fromAirport = airport;
                fromCityName.setText(fromAirport.CityName);
            } else if (type == 2) {
                toAirport = airport;
                toCityName.setText(toAirport.CityName);
            }
        };
        cityCheckFragment = AirTravalCityCheckFragment.GetInstance(listener, cityPickType,pageNumStr,true);
        FragmentManager fm = getChildFragmentManager();
        if (fm != null) {
            FragmentTransaction ft = fm.beginTransaction();
            // Added without a container view; commitAllowingStateLoss lets the commit go through
            // even after the state has been saved.
            ft.add(cityCheckFragment, null);
            ft.commitAllowingStateLoss();
        }
    }

    /* 时间控件 */
    private void showDatePicker() {
        // A rapid second tap is ignored, so the picker is not opened twice.
        if (AppUtils.isFastDoubleClick()) {
            return;
        }
        SelectRoomDateFragment.DateSelectCallback listener = createDateListener();
        // goDate is passed as both dates of the range.
        dateFragment = SelectRoomDateFragment.newInstance(listener, goDate, goDate, true, false,pageNumStr,false);
        dateFragment.show(getChildFragmentManager(), null);

    }

    /**
     * Both selection callbacks take their first date as the new departure date and redraw the date
     * and weekday; cancel leaves goDate unchanged.
     */
    public SelectRoomDateFragment.DateSelectCallback createDateListener() {
        return new SelectRoomDateFragment.DateSelectCallback() {
            @Override
            public void onDateRangeSelected(Date endData, Date checkOutData) {
                goDate = endData;
                refreshDateText();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onDateSelected(Date endData) {
                goDate = endData;
                refreshDateText();
            }
        };
    }

    /* 启动列表 */
    private void startListActivity() {
        Intent intent = new Intent(activity, FlyTravalListActivity.class);
        intent.putExtra("FlightQueryData", buildQueryData());
        intent.putExtra("prePageNumStr", pageNumStr);
        // Request code 1; the custom transition is applied right after the activity starts.
        startActivityForResult(intent, 1);
        activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    /* 构建查询参数 */
    private FlyQueryData buildQueryData() {
        // A new object each call, also kept in queryData; it refers to the current airport and
        // date objects.
        queryData = new FlyQueryData();
        queryData.goDate = goDate;
        queryData.toFlightBase_CityAitrport = toAirport;
        queryData.goFlightBase_CityAirport = fromAirport;
        return queryData;
    }

    /* 刷新日期 */
    private void refreshGoDate() {
        // A null goDate leaves the weekday text as it was.
        if (goDate != null)
            flightDayDesc.setText(FlightUtils.getWeekDesc(goDate));
    }

    private void saveQueryData(FlyQueryData data) {
        if (data == null) {
            return;
        }
        CityDataManager.putString("flightDefault_querydata", JsonUtil.toJson(data));
    }

    @Override
    public void onGetFlightCity(QueryCityAirportResponseBody response, String sessionID) {

        // A non-empty sessionID means the result is ignored; only responses without one are cached
        // and applied.
        if (!StringUtils2.isEmpty(sessionID)) {
            return;
        }
        if (response != null) {
            // Cached before the lookup, so a later onCreateView can find the names without waiting
            // for the network.
            CityDataManager.putString("fly_chache_data", JsonUtil.toJson(response));
            response.getPublicCityList(null);
            FlightBase_CityAirport from = findAirport(response.publicCityList, departCity);
            FlightBase_CityAirport to = findAirport(response.publicCityList, arriveCity);
            // As in loadCachedCities, a name not found keeps the current airport.
            if (from != null) fromAirport = from;
            if (to != null) toAirport = to;
            // Rewrites both labels without exchanging the airports.
            swapCities(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissed so no loading dialog stays up after the view is gone.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();

    }

    /**
     * Returns the first item whose CityName equals cityName exactly. An empty cityName gives null
     * without reading the list, items with empty names are skipped, and no match gives null; the
     * list must be non-null once cityName is non-empty.
     */
    public FlightBase_CityAirport findAirport(List<FlightBase_CityAirport> publicCityArray, String cityName) {
        FlightBase_CityAirport result = null;
        if (StringUtils2.isEmpty(cityName)) {
            return result;
        }
        for (FlightBase_CityAirport item : publicCityArray) {
            if (StringUtils2.isEmpty(item.CityName))
                continue;
            if (cityName.equals(item.CityName)) {
                result = item;
                break;
            }
        }
        return result;
    }

    private void loadCitiesAndMeasureSlide() {
        try {
            // Loader errors are only printed, and the method goes on to measure the slide.
            cityDataLoader.loadCities();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Fallback distance is the screen width less 77dp; for example, 1080 px at density 3 gives
        // 1080 - 231 = 849 px.
        slideDistance = AppUtils.getScreenWidth(activity) - AppUtils.dip2px(activity.getResources(), 77);
        // 布局完成后根据 from 和 to 文字的实际位置重新计算位移距离
        try {
            // The from listener registers the to listener only after its own layout pass, and each
            // listener removes itself, so the distance is measured once.
            fromCityName.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    fromCityName.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int fromLeft = fromCityName.getLeft();
                    toCityName.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            toCityName.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            int toLeft = toCityName.getLeft();
                            // For example, from at left 48 and to at left 720 gives 672; zero or a
                            // negative value falls back to the screen-width formula.
                            slideDistance = toLeft - fromLeft;
                            if (slideDistance <= 0) {
                                slideDistance = AppUtils.getScreenWidth(activity) - AppUtils.dip2px(activity.getResources(), 77);
                            }
                            // Rebuilds all three animations with the measured distance, and the
                            // new toSlideAnim gets the listener again.
                            initAnimations();
                        }
                    });
                }
            });
        } catch (Exception e) {

        }

    }

    /**
     * 用于设置积分提示图标的margin
     *
     * @param margin
     */
    public void setPointMargin(int margin) {
        if (pointTopImage != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pointTopImage.getLayoutParams();
            // The left margin becomes margin plus 62 px, so 20 gives 82; the other margins stay.
            layoutParams.setMargins(margin + 62, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
            pointTopImage.setLayoutParams(layoutParams);
        }
    }
    @Override
    public void onPointLoaded(FlyPointEntity pointEntity) {
        // A null or hidden result is ignored, and the previous pointEntity is kept.
        if(pointEntity == null){
            return;
        }
        if (!pointEntity.hide) {
            this.pointEntity = pointEntity;
            showPointInfo(pointEntity);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // 动画结束时，触发交换变量
        swapCities(true);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Writes null under the city cache key, so a later instance reads that key again in
        // loadCachedCities until onGetFlightCity stores a new response.
        CityDataManager.putString("fly_chache_data", null);
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(),isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),"com.almenex.traval.fragment.FlySelectFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.almenex.traval.fragment.FlySelectFragment");
    }
}
