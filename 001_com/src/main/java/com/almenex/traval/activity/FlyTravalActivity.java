/*
 * Hosts a travel search screen with a flight tab and a train tab that share one fragment
 * container, above a looping advert banner. onCreate binds the views, reads the intent to choose
 * the starting tab, cities and date, builds both fragments, then initViews shows the chosen
 * fragment, builds a two-title navigator, sizes the banner and requests advert data. The banner
 * callback splits adverts by category into two sorted lists and may reorder the tabs. updateBanner
 * shows whichever list matches isFlightTab. Tab clicks, the callback and showFragment all share
 * isFlightTab, pageNumStr and the two advert lists.
 */
package com.almenex.traval.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;
import com.almenex.common.EventTracker;
import com.almenex.util.LinkOpener;
import com.almenex.traval.adapter.FlyBannerAdapter;
import com.almenex.traval.presenter.FlightBannerLoader;
import com.almenex.traval.entity.FlightBannerAdvertListEntity;
import com.almenex.traval.entity.FlightBannerInfo;
import com.almenex.traval.fragment.FlySelectFragment;
import com.almenex.traval.fragment.TrainSelectFragment;
import com.almenex.traval.view.FlyPagerTitleView;
import com.almenex.widget.iconfont.ICFontTextView;
import com.almenex.widget.recycleview.banner.BannerOptionsBuilder;
import com.almenex.widget.recycleview.banner.RecyclerBannerView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * Lifecycle overrides below wrap each super call between the instrumentation begin and end calls
 * from the imported tracing library.
 */
@NBSInstrumented
public class FlyTravalActivity extends AbstractBaseActivity {

    /**
     * Assigned in initViews; showFragment uses it, so no fragment may be shown before initViews
     * runs.
     */
    public FragmentManager fragmentManager;
    private ICFontTextView leftView;
    private MagicIndicator magicIndicator;
    FragmentTransaction fragmentTransaction;
    private FlySelectFragment flySelectFragment;
    private TrainSelectFragment trainSelectFragment;
    /**
     * True while the flight tab is active. It picks the fragment to show first and the advert list
     * updateBanner uses, and it is rewritten by the intent, by tab clicks and by the banner
     * callback.
     */
    private boolean isFlightTab = true;
    private CommonNavigator commonNavigator;
    private RecyclerBannerView bannerView;
    FlyBannerAdapter bannerAdapter;
    private FlightBannerLoader flightBannerLoader;
    private boolean bannerEnabled = true;
    private List<FlightBannerAdvertListEntity> secondaryAdverts; // 火车的广告
    private List<FlightBannerAdvertListEntity> primaryAdverts; // 机票的广告
    /**
     * The order can be swapped to train-first by the banner callback, so code that needs a
     * specific tab compares title text rather than a fixed index.
     */
    List<String> tabTitles; // Tab的title
    private CommonNavigatorAdapter navigatorAdapter;
    private String departureCity;
    private String arrivalCity;
    private Date goDate;

    /* =============================================== 启动部分 ====================================== */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Starts with the flight value; showFragment swaps between "809" and "810" as the visible
        // fragment changes.
        NBSTraceEngine.startTracing(getClass().getName());
        pageNumStr = "809";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fly_traval_srearch_activity);

        // Views are bound first and extras parsed second because initViews needs both the bound
        // views and the fragments that parseIntentExtras creates.
        bindViews();

        parseIntentExtras();

        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void parseIntentExtras() {
        departureCity = getIntent().getStringExtra("goCityName");
        arrivalCity = getIntent().getStringExtra("toCityName");
        // The boolean extra defaults to the flight tab, but a data URI carrying channel=1 forces
        // the train tab whatever the extra says.
        isFlightTab = getIntent().getBooleanExtra("channel", true);
        Uri uri = getIntent().getData();
        if (uri != null) {
            String channel = uri.getQueryParameter("channel");
            if ("1".equals(channel)) {
                isFlightTab = false;
            }
        }
        // The key is spelled "goDataStr". A missing, empty or unparseable value falls back to the
        // current date, so goDate is never null after this block.
        String goDateStr = getIntent().getStringExtra("goDataStr");
        if (!StringUtils.isEmpty(goDateStr)) {
            try {
                goDate = AppUtils.dateFormat.parse(goDateStr);
            } catch (ParseException e) {
                goDate = new Date();
            }
        } else {
            goDate = new Date();
        }
        // The flight fragment always receives the cities and date. The train fragment gets them
        // only when it is the starting tab; otherwise it is built with its no-argument
        // constructor.
        flySelectFragment = FlySelectFragment.newInstance(departureCity, arrivalCity, goDate);
        if (isFlightTab) {
            trainSelectFragment = new TrainSelectFragment();
        } else {
            trainSelectFragment = TrainSelectFragment.newInstance(departureCity, arrivalCity, goDate);
        }
    }

    private void bindViews() {
        bannerView = (RecyclerBannerView) findViewById(R.id.fly_banner);
        magicIndicator = (MagicIndicator) findViewById(R.id.fly_indicator);
        leftView = (ICFontTextView) findViewById(R.id.fly_leftview);
    }

    private void initViews() {
        fragmentManager = getSupportFragmentManager();
        secondaryAdverts = new ArrayList<>();
        primaryAdverts = new ArrayList<>();
        // Set before the navigator adapter is attached, because getIndicator reads this 2 dp
        // height when the indicator is built.
        indicatorLineHeight = AppUtils.dip2px(context.getResources(), 2);
        // Runs before bannerAdapter exists; showFragment's null checks on the adapter allow this.
        showFragment(isFlightTab ? flySelectFragment : trainSelectFragment);
        bannerAdapter = new FlyBannerAdapter(this, pageNumStr);
        commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.8f);
        commonNavigator.setAdjustMode(true);
        tabTitles = new ArrayList<String>();
        tabTitles.add("机票");
        tabTitles.add("火车票");
        navigatorAdapter = createNavigatorAdapter();
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        // Marks the second title as selected when the screen opens on the train tab, since the
        // navigator otherwise starts on index 0.
        if (!isFlightTab) {
            commonNavigator.onPageSelected(1);
        }
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerPadding(UIUtil.dip2px(this, 15));

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
        // The banner height is 40% of the screen width, e.g. a 1080 px wide screen gives 432 px.
        layoutParams.height = (int) ((double) AppUtils.getScreenWidth(context) * 0.4);
        bannerView.setLayoutParams(layoutParams);
        // Auto-plays every 3000 ms, loops and starts at position 1. The indicator is centered, 16
        // from the bottom, with spacing 10.
        bannerView.setOptions(new BannerOptionsBuilder()
                        .setAutoPlay(true)
                        .setIndicatorSelectedColor(-1)
                        .setIndicatorStyle(BannerOptionsBuilder.BannerIndicatorStyle.CENTER)
                        .setIndicatorMarginBottom(16)
                        .setInterval(3000)
                        .setIndicatorSpacing(10)
                        .setStartPosition(1)
                        .setAdapter(bannerAdapter)
                        .setLoop(true)
        );
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // 初始化机票广告获取工具类
        flightBannerLoader = new FlightBannerLoader(context, dialog, false);
        // Any exception from the request is swallowed, so the screen still opens, just without
        // adverts.
        try {
            flightBannerLoader.requestBanner();
        } catch (Exception ex) {
            // failures of the banner request are ignored
        }
        flightBannerLoader.setCallback(createFlightBannerCallback());
        // Clears the adapter so the banner starts empty until the callback supplies data.
        this.bannerAdapter.reset();
        this.bannerAdapter.setOnItemClickListener(createBannerClickListener());
    }

    private void reloadBannerAfterTabChange() {
        updateBanner();
    }

    private CommonNavigatorAdapter createNavigatorAdapter() {
        return new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // The count follows tabTitles, so clearing and refilling the list then calling
                // notifyDataSetChanged rebuilds the titles.
                return tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                FlyPagerTitleView flyPagerTitleView = new FlyPagerTitleView(context);
                flyPagerTitleView.setNormalColor(context.getResources().getColor(R.color.color_333333));
                flyPagerTitleView.setSelectedColor(context.getResources().getColor(R.color.color_333333));
                // The modulo keeps the lookup inside the list; with two titles it maps any index
                // to 0 or 1.
                flyPagerTitleView.setText(tabTitles.get(index % tabTitles.size()));
                flyPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                flyPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        // Selects the tapped index and rebuilds the titles so the indicator moves
                        // before the fragment switch.
                        commonNavigator.onPageSelected(index);
                        commonNavigator.notifyDataSetChanged();
                        // The choice is made by title text, so it stays right after the callback
                        // swaps the order. Any title other than "机票" is treated as the train tab.
                        if (tabTitles != null && tabTitles.size() > 0 && tabTitles.get(index).equals("机票")) {
                            EventTracker.track(context, pageNumStr + "001", "点击机票");
                            isFlightTab = true;
                            showFragment(flySelectFragment);
                        } else {
                            EventTracker.track(context, pageNumStr + "001", "点击火车票");
                            isFlightTab = false;
                            showFragment(trainSelectFragment);
                        }
                        // Runs after isFlightTab is updated, so the banner switches to the advert
                        // list of the newly chosen tab.
                        reloadBannerAfterTabChange();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                return flyPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // MODE_WRAP_CONTENT sets how the line width is chosen; the height comes
                // from indicatorLineHeight, which is 2 dp.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                linePagerIndicator.setLineHeight(indicatorLineHeight);
                // Only one color is passed, so the indicator line has a single color.
                linePagerIndicator.setColors(context.getResources().getColor(R.color.color_7e3886));
                return linePagerIndicator;
            }
        };
    }

    /**
     * 展示Fragment
     */
    public void showFragment(Fragment fragment) {
        // Maps the fragment type to pageNumStr ("809" for flight, "810" for train) and passes it
        // to the banner adapter. Banner clicks later read the same value.
        if (fragment instanceof FlySelectFragment) {
            pageNumStr = "809";
            if (bannerAdapter != null) {
                bannerAdapter.setPageNum(pageNumStr);
            }
        } else if (fragment instanceof TrainSelectFragment) {
            pageNumStr = "810";
            if (bannerAdapter != null) {
                bannerAdapter.setPageNum(pageNumStr);
            }
        }
        // Both fragments are hidden first, so only the requested one is visible after commit.
        fragmentTransaction = fragmentManager.beginTransaction();
        hideFragments(fragmentTransaction);
        // A fragment is added to the container only on its first display; after that it is only
        // shown, so each fragment is added once.
        if (!fragment.isAdded()) {
            fragmentTransaction.add(R.id.fly_container, fragment);
            fragmentTransaction.show(fragment);
        } else {
            fragmentTransaction.show(fragment);
        }
        // Commits even after the activity state has been saved, so a tab switch late in the
        // lifecycle does not throw.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Either fragment may still be null when this runs, so each is hidden only if it exists.
     */
    public void hideFragments(FragmentTransaction fragmentTransaction) {
        if (flySelectFragment != null) {
            fragmentTransaction.hide(flySelectFragment);
        }
        if (trainSelectFragment != null) {
            fragmentTransaction.hide(trainSelectFragment);
        }
    }

    /**
     * Filled in initViews with 2 dp converted to pixels.
     */
    private int indicatorLineHeight;
    private float[] indicatorPivot = new float[2];

    public FlightBannerLoader.FlightBannerCallback createFlightBannerCallback() {
        return new FlightBannerLoader.FlightBannerCallback() {
            @Override
            public void onBannerLoaded(FlightBannerInfo flightBannerInfo) {
                // A null result clears the banner and aligns the point to the title at index 0
                // (the else branch below).
                if (flightBannerInfo != null) {
                    primaryAdverts.clear();
                    secondaryAdverts.clear();
                    // 先添加页
                    if (!TextUtils.isEmpty(flightBannerInfo.TabSort) && (flightBannerInfo.TabSort.split(",").length >= 2)) {
                        final String tabSortKey = flightBannerInfo.TabSort.split(",")[0];
                        String tabSortValue = "";
                        if (!TextUtils.isEmpty(flightBannerInfo.TabSort.split(",")[1])) {
                            tabSortValue = flightBannerInfo.TabSort.split(",")[0];
                        } else {
                            magicIndicator.setVisibility(View.GONE);
                        }
                        if (tabSortKey != null) {
                            // First part "2" puts the train tab first: titles are swapped, the
                            // train fragment is shown, and alignment uses index 1, which now holds
                            // the flight title. Any other key aligns to index 0, the flight title
                            // in the default order.
                            if (tabSortKey.equals("2")) {
                                tabTitles.clear();
                                tabTitles.add("火车票");
                                tabTitles.add("机票");
                                commonNavigator.notifyDataSetChanged();
                                isFlightTab = false;
                                showFragment(trainSelectFragment);
                                final FlyPagerTitleView flyPagerTitleView = (FlyPagerTitleView) commonNavigator.getPagerTitleView(1);
                                alignSelectorToTab(flyPagerTitleView);
                            } else {
                                final FlyPagerTitleView flyPagerTitleView = (FlyPagerTitleView) commonNavigator.getPagerTitleView(0);
                                alignSelectorToTab(flyPagerTitleView);
                            }
                        }
                    }
                    if (flightBannerInfo.AdvertList != null) {
                        for (FlightBannerAdvertListEntity advertListEntity : flightBannerInfo.AdvertList) {
                            // Category 1 goes to the flight list and category 2 to the train list;
                            // other categories are dropped.
                            if (advertListEntity.getCategory() == 1) {// 机票
                                // The check runs before adding, so sizes 0 through 5 still accept
                                // one more, letting each list hold up to six adverts.
                                if (primaryAdverts.size() <= 5) {
                                    primaryAdverts.add(advertListEntity);
                                }
                            } else if (advertListEntity.getCategory() == 2) {//火车票
                                if (secondaryAdverts.size() <= 5) {
                                    secondaryAdverts.add(advertListEntity);
                                }
                            }
                        }
                        if (primaryAdverts.size() > 0) {
                            // Sorts ascending by sort code, e.g. codes 3, 1, 2 become 1, 2, 3.
                            Collections.sort(primaryAdverts, new Comparator() {
                                @Override
                                public int compare(Object obj1, Object obj2) {
                                    return compareBySortCode((FlightBannerAdvertListEntity) obj1, (FlightBannerAdvertListEntity) obj2);
                                }

                                public int compareBySortCode(FlightBannerAdvertListEntity imageShow, FlightBannerAdvertListEntity imageShow2) {
                                    return imageShow.getSortCode() - imageShow2.getSortCode();
                                }
                            });
                        }
                        if (secondaryAdverts.size() > 0) {
                            Collections.sort(secondaryAdverts, new Comparator() {
                                @Override
                                public int compare(Object obj1, Object obj2) {
                                    return compareBySortCode((FlightBannerAdvertListEntity) obj1, (FlightBannerAdvertListEntity) obj2);
                                }

                                public int compareBySortCode(FlightBannerAdvertListEntity imageShow, FlightBannerAdvertListEntity imageShow2) {
                                    return imageShow.getSortCode() - imageShow2.getSortCode();
                                }
                            });
                        }
                        // The banner is refreshed only after both lists are filled and sorted.
                        // Afterwards the response's own list is emptied, while its entries stay
                        // referenced by the two lists.
                        updateBanner();
                        flightBannerInfo.AdvertList.clear();
                    }
                } else {
                    // A null result leaves the banner with zero views.
                    bannerAdapter.reset();
                    bannerView.setViewCount(0);
                    final FlyPagerTitleView flyPagerTitleView = (FlyPagerTitleView) commonNavigator.getPagerTitleView(0);
                    alignSelectorToTab(flyPagerTitleView);
                }
            }
        };
    }

    /**
     * Tears the banner view down before new data is set, then shows the list for the current tab.
     * An empty list resets the adapter and still shows one view.
     */
    private void updateBanner() {
        bannerView.onDestoryView();
        if (isFlightTab) {
            if (primaryAdverts.size() > 0) {
                bannerAdapter.setData(primaryAdverts);
                bannerView.setViewCount(primaryAdverts.size());
            } else {
                bannerAdapter.reset();
                bannerView.setViewCount(1);
            }
        } else {
            if (secondaryAdverts.size() > 0) {
                bannerAdapter.setData(secondaryAdverts);
                bannerView.setViewCount(secondaryAdverts.size());
            } else {
                bannerAdapter.reset();
                bannerView.setViewCount(1);
            }
        }
    }

    /**
     * Waits for a layout pass because getX and getWidth are 0 until the title is laid out. The
     * listener removes itself so it fires once, then sends the title's horizontal center to the
     * flight fragment, e.g. x 200 and width 120 give 260.
     */
    private void alignSelectorToTab(final FlyPagerTitleView titleView) {
        final ViewTreeObserver viewTreeObserver = titleView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                titleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int x = (int) (titleView.getX() + titleView.getWidth() / 2);
                flySelectFragment.setPointMargin(x);
            }
        });
    }

    public FlyBannerAdapter.FlyBannerClickListener createBannerClickListener() {
        return new FlyBannerAdapter.FlyBannerClickListener() {
            @Override
            public void onBannerClick(FlightBannerAdvertListEntity advertListEntity) {
                // Entries with no link are ignored. The link opens with the current pageNumStr, so
                // it reflects the tab that was active when the banner was clicked.
                if (advertListEntity != null && !TextUtils.isEmpty(advertListEntity.getLinkUrl())) {
                    LinkOpener.open(context, advertListEntity.getLinkUrl(), pageNumStr);
                }
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled, and only the flight fragment is refreshed.
        if (requestCode == 1) {
            if (flySelectFragment != null) {
                flySelectFragment.refreshPointState();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the banner and empties both advert lists once the activity is destroyed.
        bannerView.onDestoryView();
        if (primaryAdverts != null) {
            primaryAdverts.clear();
        }
        if (secondaryAdverts != null) {
            secondaryAdverts.clear();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key press to instrumentation, then keeps the default key handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // The restart begin and end calls bracket super.onRestart so the measured span covers it.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        // Resume timing brackets super.onResume the same way.
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // The state monitor is told the activity started before super.onStart runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // The state monitor is told the activity stopped before super.onStop runs.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
