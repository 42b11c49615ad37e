/*
 * Hosts five tab pages in one content frame above a tab bar that it builds in code. Each page is
 * created the first time its tab is selected, and after that it is only shown or hidden, found by
 * its tag. onCreate builds the views and wires the unread-count presenter, then selects a tab,
 * handles the launching intent, starts locating and requests the home data. The static currentTab,
 * the unread total and the team flag are kept here, and the benefit address reaches the benefit
 * page whether or not that page exists yet. Location results are saved through AppUtils and then
 * passed to the registered observers.
 */
package com.almenex.main;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.MyApplication;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.UI.BaseActivity;
import com.almenex.common.Requester;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.memberCenter.CheckInActivity;
import com.pelvevik.reactnative.MyReactActivity;
import com.almenex.benefit.FMBenefit;
import com.almenex.hello.FMHello;
import com.almenex.hello.model.ChatAllTeam;
import com.almenex.home.entity.BottomObj;
import com.almenex.home.entity.HomeDataObj;
import com.almenex.homern.fragment.FMHomeV3;
import com.almenex.htrip.htripv2.FMHtripBaseV2;
import com.almenex.loading.UrlInterceptor;
import com.almenex.notice.NoticePresenter;
import com.almenex.notice.model.NoticeUnReadCount;
import com.almenex.notice.model.UnreadCountList;
import com.almenex.profile.profilemain.FMProfileV2;
import com.almenex.util.HotelStyleUtils;
import com.almenex.util.UrlRouter;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页: the bottom-tab host (home, trips, Hello, member benefit, me). It keeps the location for the
 * pages that observe it, the unread message count shown on the Hello tab, and opens what the
 * splash screen or a push hands over (a tab, the check-in page, an app link). The home data's
 * bottom bar gives the address of the member benefit page.
 */
public class MainActivity extends AbstractBaseActivity implements View.OnClickListener, AMapLocationListener {

    /**
     * Tab indexes, equal to the positions in TAB_TITLES and in the tab bar; TAB_BENEFIT is also
     * the index of the benefit entry in the home data's bottom list.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_HTRIP = 1;
    public static final int TAB_HELLO = 2;
    public static final int TAB_BENEFIT = 3;
    public static final int TAB_PROFILE = 4;

    /**
     * Path of the home data request that loadHomeData sends with an empty JSON body.
     */
    static final String URL_HOME_DATA = "/local/app/GetHomeData/";

    /** The tab on screen. */
    public static int currentTab = TAB_HOME;

    /** Told when a new location has been saved in AppUtils. */
    public interface LocationObserver {
        /**
         * Called from onLocationChanged after AppUtils.saveLocation, so the newly saved values are
         * already there; observers are called in list order.
         */
        void onNotify();
    }

    /** A LocationObserver that is also told when locating failed. */
    public interface LocationListener extends LocationObserver {
        /**
         * Called instead of onNotify when the result is null, has a non-zero error code or has no
         * city; plain LocationObservers hear nothing in that case.
         */
        void onFailureLocation();
    }

    /**
     * The array's length sets the number of tabs, of title and badge views, and the valid index
     * range in selectTab.
     */
    private static final String[] TAB_TITLES = {"首页", "出行", "Hello", "权益", "我的"};

    /**
     * Filled by createContentView at each tab's index; selectTab recolors the titles, and
     * showHelloBadge uses only the Hello badge.
     */
    private final TextView[] tabTitleViews = new TextView[TAB_TITLES.length];
    private final TextView[] tabBadgeViews = new TextView[TAB_TITLES.length];
    /**
     * Pages told about location results, at most one per class (see attachLocationObserver);
     * emptied in onDestroy.
     */
    private final List<LocationObserver> locationObservers = new ArrayList<LocationObserver>();
    /**
     * Created by the first startLocation and reused after that; destroyed and set back to null in
     * onDestroy.
     */
    private AMapLocationClient locationClient;
    private NoticePresenter noticePresenter;
    /**
     * Sum of the unread counts last received; 0 until the first answer arrives.
     */
    private int unreadCount = 0;
    /**
     * Set by refreshBottomTab; while true, the Hello badge stays visible even with no unread
     * messages.
     */
    private boolean hasTeams = false;
    /** The home page was built while the home guide was still to be shown. */
    private boolean homeBuiltWithGuide = false;
    /** The benefit page's address from the home data (null until it has come). */
    private String benefitUrl;

    /**
     * The content view must exist before selectTab, which colors tabTitleViews and adds pages into
     * the android.R.id.tabcontent frame. The saved tab is selected first so that a tab asked for
     * by the intent, handled next, wins. After a recreation the pages come back under their tags,
     * and selectTab shows them rather than adding new ones.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // True from here until onDestroy sets it back to false.
        MyApplication.mainActivityStarted = true;
        setContentView(createContentView());

        // The answer is summed over all entries: for example, counts 2 and 3 give a badge of "5",
        // and a null list gives 0. The Hello page, if it is already built, also gets the team flag
        // and the total.
        noticePresenter = new NoticePresenter(this, new NoticePresenter.NoticeUnreadListener() {
            @Override
            public void onGetUnreadCountList(UnreadCountList countList) {
                int total = 0;
                if (countList != null && countList.getUnreadCountList() != null) {
                    for (NoticeUnReadCount count : countList.getUnreadCountList()) {
                        total += count.getUnreadCount();
                    }
                }
                unreadCount = total;
                showHelloBadge();
                Fragment hello = fm.findFragmentByTag(tabTag(TAB_HELLO));
                if (hello instanceof FMHello) {
                    ((FMHello) hello).setUnreadMessage(hasTeams, unreadCount);
                }
            }
        });

        int tab = savedInstanceState != null ? savedInstanceState.getInt("currentTab", TAB_HOME) : TAB_HOME;
        selectTab(tab);
        handleIntent(getIntent());
        startLocation();
        loadHomeData();
    }

    private View createContentView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        // Height 0 with weight 1 makes the frame take all the height left above the wrap-content
        // tab bar.
        FrameLayout content = new FrameLayout(this);
        content.setId(android.R.id.tabcontent);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout tabBar = new LinearLayout(this);
        tabBar.setId(android.R.id.tabs);
        tabBar.setOrientation(LinearLayout.HORIZONTAL);
        tabBar.setBackgroundColor(Color.WHITE);
        // 8dp converted to pixels once; the badge uses half of it on its left and right sides.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        for (int i = 0; i < TAB_TITLES.length; i++) {
            LinearLayout tabView = new LinearLayout(this);
            tabView.setOrientation(LinearLayout.HORIZONTAL);
            tabView.setGravity(Gravity.CENTER);
            tabView.setPadding(0, padding, 0, padding);
            // The tag is the tab's index, which onClick reads back; each cell gets an equal share
            // of the width through weight 1.
            tabView.setTag(i);
            tabView.setOnClickListener(this);

            TextView title = new TextView(this);
            title.setText(TAB_TITLES[i]);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tabView.addView(title);
            tabTitleViews[i] = title;

            TextView badge = new TextView(this);
            badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            badge.setTextColor(Color.WHITE);
            badge.setBackgroundColor(Color.RED);
            badge.setPadding(padding / 2, 0, padding / 2, 0);
            badge.setVisibility(View.GONE);
            tabView.addView(badge);
            tabBadgeViews[i] = badge;

            tabBar.addView(tabView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        root.addView(tabBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer intent; handleIntent then treats it as it
        // would at creation.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asked on every resume, so the badge reflects messages read or received while another
        // page was in front.
        refreshUnreadCount();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The React Native instance manager, when it exists, gets the result before the base
        // class.
        if (MyReactActivity.reactInstanceManager != null)
            MyReactActivity.reactInstanceManager.onActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back from savedInstanceState in onCreate.
        outState.putInt("currentTab", currentTab);
    }

    @Override
    protected void onDestroy() {
        // The client was built on the application context, so it is destroyed here explicitly; the
        // observer list is cleared so it holds no pages after this instance is gone.
        if (locationClient != null) {
            AppUtils.destroyMyLocation(locationClient);
            locationClient = null;
        }
        locationObservers.clear();
        MyApplication.mainActivityStarted = false;
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Only the tab cells from createContentView are given this listener, and each carries its
        // index as an Integer tag.
        selectTab((Integer) view.getTag());
    }

    /**
     * What the splash screen, a push or another page asks for: a tab, the check-in page, an app
     * link or the start page's redirect address.
     */
    private void handleIntent(Intent intent) {
        // The three tab actions exclude one another. A pending tab from HotelStyleUtils is applied
        // after them, so it wins, and it is reset to -1 so it is used only once. The push check-in
        // flag and both URLs are removed from the intent after use, so handling the same intent
        // again does not open them a second time.
        if (intent == null)
            return;
        String action = intent.getAction();
        if ("changeHomePage".equals(action)) {
            // another member signed in: the pages are built again for them
            if (intent.getBooleanExtra("isNewUser", false))
                removeTabs();
            selectTab(TAB_HOME);
        } else if ("changeHtripPage".equals(action) || intent.getBooleanExtra("isOpenHtrip", false)) {
            selectTab(TAB_HTRIP);
        } else if ("changeHomePageHello".equals(action)
                || intent.getBooleanExtra("GoSerivcePage", false)
                || "true".equals(intent.getStringExtra("isFromPush"))) {
            selectTab(TAB_HELLO);
        }

        int tabIndex = HotelStyleUtils.getMainTabIndex();
        if (tabIndex >= 0) {
            HotelStyleUtils.setMainTabIndex(-1);
            selectTab(tabIndex);
        }

        if (intent.getBooleanExtra("isPush", false) && "checkin".equalsIgnoreCase(intent.getStringExtra("type"))) {
            intent.removeExtra("isPush");
            openCheckIn();
        }

        String schemeUrl = intent.getStringExtra("schemeUrl");
        if (!TextUtils.isEmpty(schemeUrl)) {
            intent.removeExtra("schemeUrl");
            // Wi-Fi links are opened here; any other scheme URL is passed to UrlInterceptor.
            if (!openWifiLink(Uri.parse(schemeUrl)))
                new UrlInterceptor(this, pageNumStr).intercept(schemeUrl);
        }

        String redirectUrl = intent.getStringExtra("redirectUrl");
        if (!TextUtils.isEmpty(redirectUrl)) {
            intent.removeExtra("redirectUrl");
            // UrlInterceptor gets the redirect address first; UrlRouter opens it only when
            // intercept returns false.
            if (!new UrlInterceptor(this, pageNumStr).intercept(redirectUrl))
                UrlRouter.open(this, redirectUrl);
        }
    }

    /** huazhuwifi://autowifi?p=<address>: the hotel Wi-Fi sign-on page. */
    private boolean openWifiLink(Uri uri) {
        // Any huazhuwifi link with the autowifi authority counts as handled and returns true, even
        // without a p parameter, so it never reaches UrlInterceptor.
        if (!"huazhuwifi".equalsIgnoreCase(uri.getScheme()) || !"autowifi".equalsIgnoreCase(uri.getAuthority()))
            return false;
        String url = uri.getQueryParameter("p");
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(this, BaseActivity.class);
            intent.setAction("login_action");
            intent.putExtra("URL", url);
            intent.putExtra("TITLE", "一键上网");
            intent.putExtra("TYPE", BaseActivity.TYPE_WIFI_WEB);
            startActivity(intent);
        }
        return true;
    }

    private void openCheckIn() {
        // With no signed-in guest, the login page opens instead of check-in.
        if (GuestInfo.GetInstance() == null) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            Intent intent = new Intent(this, CheckInActivity.class);
            intent.putExtra("FragmentKind", CheckInActivity.fragmentKindCheckIn);
            startActivity(intent);
        }
    }

    private static String tabTag(int index) {
        // Tags "tab0" to "tab4". The pages keep their tags across recreation, which is how
        // selectTab, onHomeData and the unread listener find existing pages.
        return "tab" + index;
    }

    private BaseFragment createTab(int index) {
        // Only builds the page; the caller adds it. TAB_HOME and any unknown index fall to the
        // default branch.
        switch (index) {
            case TAB_HTRIP:
                return new FMHtripBaseV2();
            case TAB_HELLO:
                return new FMHello();
            case TAB_BENEFIT:
                FMBenefit benefit = new FMBenefit();
                // If the home data came first, the new benefit page gets the address now;
                // otherwise onHomeData hands it over later.
                if (!TextUtils.isEmpty(benefitUrl))
                    benefit.setPendingUrl(benefitUrl);
                return benefit;
            case TAB_PROFILE:
                return new FMProfileV2();
            default:
                // Records whether the guide was still due (homeGuideInvalid not yet set) when this
                // home page was built; checkHomeGuide reads it.
                homeBuiltWithGuide = !PreferenceUtils.getBoolean("homeGuideInvalid", false);
                return new FMHomeV3();
        }
    }

    /** The home data; the bottom bar's entry of the benefit tab gives that page its address. */
    private void loadHomeData() {
        // The answer arrives in Requester.answer; only a HomeDataObj result is used.
        RequestSender.send(this, new RequestInfo(0, URL_HOME_DATA, new JSONObject(), new ResponseResult(),
                new Requester(this, null) {
                    @Override
                    protected void answer(int code, Object data) {
                        if (data instanceof HomeDataObj)
                            onHomeData((HomeDataObj) data);
                    }
                }, false), HomeDataObj.class);
    }

    private void onHomeData(HomeDataObj homeData) {
        // The bar may come in either the upper-case or the lower-case field; the upper-case one is
        // preferred when both are set.
        BottomObj bottom = homeData.Bottom != null ? homeData.Bottom : homeData.bottom;
        // The list needs at least TAB_BENEFIT + 1, that is four, entries. A missing fourth entry
        // or an empty address leaves benefitUrl unchanged.
        if (bottom == null || bottom.BottomList == null || bottom.BottomList.size() <= TAB_BENEFIT
                || bottom.BottomList.get(TAB_BENEFIT) == null || TextUtils.isEmpty(bottom.BottomList.get(TAB_BENEFIT).pageUrl))
            return;
        benefitUrl = bottom.BottomList.get(TAB_BENEFIT).pageUrl;
        // An existing benefit page gets the address directly; otherwise createTab passes
        // benefitUrl when the page is built.
        Fragment benefit = fm.findFragmentByTag(tabTag(TAB_BENEFIT));
        if (benefit instanceof FMBenefit)
            ((FMBenefit) benefit).setPendingUrl(benefitUrl);
    }

    /** Shows the page of the given tab, building it the first time. */
    public void selectTab(int index) {
        // An index outside 0 to 4, such as the -1 reset value, falls back to home.
        if (index < 0 || index >= TAB_TITLES.length)
            index = TAB_HOME;
        FragmentTransaction transaction = fm.beginTransaction();
        // One transaction adds the chosen page on first use or shows it, and hides every other
        // existing page. Pages are never removed here, so each keeps its state between tabs.
        for (int i = 0; i < TAB_TITLES.length; i++) {
            Fragment page = fm.findFragmentByTag(tabTag(i));
            if (i == index) {
                if (page == null)
                    transaction.add(android.R.id.tabcontent, createTab(i), tabTag(i));
                else
                    transaction.show(page);
            } else if (page != null) {
                transaction.hide(page);
            }
            // The selected title gets the accent color, and the others get grey.
            tabTitleViews[i].setTextColor(i == index ? Color.rgb(0x7B, 0x3F, 0xD9) : Color.rgb(0x66, 0x66, 0x66));
        }
        // commitAllowingStateLoss lets this run after onSaveInstanceState, for example from
        // onNewIntent, without an exception. The commit is queued, so a newly added page cannot be
        // found by its tag until it has run.
        transaction.commitAllowingStateLoss();
        currentTab = index;
    }

    private void removeTabs() {
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < TAB_TITLES.length; i++) {
            Fragment page = fm.findFragmentByTag(tabTag(i));
            if (page != null)
                transaction.remove(page);
        }
        // Committed now so that the selectTab that follows in handleIntent finds no old pages by
        // tag and builds new ones.
        transaction.commitNowAllowingStateLoss();
    }

    /** Builds the home page again and shows it. */
    public void refreshHome() {
        Fragment home = fm.findFragmentByTag(tabTag(TAB_HOME));
        // Committed now for the same reason: otherwise selectTab would find the old home page and
        // only show it.
        if (home != null)
            fm.beginTransaction().remove(home).commitNowAllowingStateLoss();
        selectTab(TAB_HOME);
    }

    /** Shows the home tab on its main (React Native) page. */
    public void refreshHomeV3() {
        selectTab(TAB_HOME);
        // Running the queued commit makes a newly added home page findable by its tag before
        // scrollToMainPage; a home page that is not FMHomeV3 is not scrolled.
        fm.executePendingTransactions();
        Fragment home = fm.findFragmentByTag(tabTag(TAB_HOME));
        if (home instanceof FMHomeV3)
            ((FMHomeV3) home).scrollToMainPage();
    }

    /** The home guide has been done since the home page was built: the page is built without it. */
    public void checkHomeGuide() {
        // For example, a page built while homeGuideInvalid was false, with the flag now true, is
        // rebuilt once. The rebuild sets homeBuiltWithGuide to false, so later calls do nothing.
        if (homeBuiltWithGuide && PreferenceUtils.getBoolean("homeGuideInvalid", false))
            refreshHome();
    }

    /** The guest's service teams were loaded: the Hello tab is marked while there are any. */
    public void refreshBottomTab(ChatAllTeam allTeam) {
        // A null team object, a null list and an empty list all count as no teams.
        hasTeams = allTeam != null && allTeam.Teams != null && !allTeam.Teams.isEmpty();
        showHelloBadge();
    }

    private void showHelloBadge() {
        TextView badge = tabBadgeViews[TAB_HELLO];
        // Unread messages win over the team mark: 5 unread shows "5", 0 unread with teams shows an
        // empty red mark, and neither case hides the badge.
        if (unreadCount > 0) {
            badge.setText(String.valueOf(unreadCount));
            badge.setVisibility(View.VISIBLE);
        } else if (hasTeams) {
            badge.setText("");
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /** Asks again for the unread message count; the answer updates the Hello tab and page. */
    public void refreshUnreadCount() {
        // Only requested when a guest is signed in; otherwise the badge keeps its last state.
        if (noticePresenter != null && GuestInfo.GetInstance() != null)
            noticePresenter.requestUnreadCount();
    }

    /** The city list has changed: the current city is located again against it. */
    public void onCityDataChanged() {
        startLocation();
    }

    // 同类的旧观察者会被新的替换
    public void attachLocationObserver(LocationObserver observer) {
        // A null observer is ignored. The list is walked backwards so that removing an entry does
        // not skip the one after it, and the new observer goes to the end.
        if (observer == null)
            return;
        for (int i = locationObservers.size() - 1; i >= 0; i--) {
            if (locationObservers.get(i).getClass().getName().equals(observer.getClass().getName()))
                locationObservers.remove(i);
        }
        locationObservers.add(observer);
    }

    /** Starts locating; observers are told when the location has been saved. Works on the
     *  application context, so it also runs on an instance that was never started. */
    public void startLocation() {
        // The client is created once, with this activity as its listener; each later call starts
        // another round of locating on it.
        if (locationClient == null) {
            locationClient = AppUtils.createLocationClient(MyApplication.getContext(), this);
            locationClient.setLocationOption(AppUtils.createLocationOption(0));
        }
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Success needs a non-null result, error code 0 and a non-empty city; a null district or
        // address is saved as an empty string.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0 && !TextUtils.isEmpty(aMapLocation.getCity())) {
            String district = aMapLocation.getDistrict();
            String address = aMapLocation.getAddress();
            AppUtils.saveLocation(aMapLocation.getCity(), aMapLocation.getCityCode(), aMapLocation.getAdCode(),
                    aMapLocation.getLongitude(), aMapLocation.getLatitude(),
                    TextUtils.isEmpty(district) ? "" : district, TextUtils.isEmpty(address) ? "" : address);
            // Observers are called from a copy, so one that attaches another observer while being
            // told does not break the loop.
            for (LocationObserver observer : new ArrayList<LocationObserver>(locationObservers)) {
                observer.onNotify();
            }
        } else {
            for (LocationObserver observer : new ArrayList<LocationObserver>(locationObservers)) {
                // On failure, only observers that are LocationListeners are called.
                if (observer instanceof LocationListener)
                    ((LocationListener) observer).onFailureLocation();
            }
        }
        // Locating is stopped after every result, success or not, so each startLocation ends with
        // its first result.
        if (locationClient != null)
            locationClient.stopLocation();
    }
}
