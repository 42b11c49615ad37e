/*
 * Shows the home screen as a ViewPager of child pages with a MagicIndicator tab strip and a row of
 * right-side buttons, both built from a NavigationBar model. onCreateView builds the views once
 * and hands this fragment to a NavigationBarPresenter as its view. The NavigationBarView callbacks
 * showNavigationBar and loadDefaultNavigation turn left tags into pages with titles, and right
 * tags into buttons. pageFragments and tabTitles line up by index and are shared by the pager
 * adapter, the indicator adapter, the page listeners and scrollToMainPage. Tab clicks, settled
 * swipes and button taps each send a tracking event under pageNum.
 */
package com.almenex.homern.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;
import com.almenex.util.HotelStyleUtils;
import com.almenex.util.UrlRouter;
import com.almenex.common.EventTracker;
import com.almenex.homern.model.AppHomePageData;
import com.almenex.homern.view.ScaleTransitionPagerTitleView;
import com.almenex.homern.adapter.HomePagerAdapter;
import com.almenex.main.MainActivity;
import com.almenex.widget.iconfont.ICFontTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * Serves as the page-change listener of its own pager and as the view that NavigationBarPresenter
 * drives.
 */
public class FMHomeV3 extends BaseFragment implements ViewPager.OnPageChangeListener, NavigationBarPresenter.NavigationBarView {
    private View rootView;
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private LinearLayout rightNavContainer;
    private ImageView moreBackground;
    private NavigationBarPresenter presenter;
    private HomePagerAdapter pagerAdapter;
    private CommonNavigator commonNavigator;
    private CommonNavigatorAdapter navigatorAdapter;
    /**
     * Tab labels, one per entry of pageFragments at the same index; null until showNavigationBar
     * has processed a non-empty left list.
     */
    private String[] tabTitles;
    /**
     * Child pages in tab order; cleared and refilled on each left-list rebuild and handed to
     * HomePagerAdapter.
     */
    private List<BaseFragment> pageFragments = new ArrayList<>();
    /**
     * False until the first onResume has finished, so resume-only work is skipped when the
     * fragment is first shown.
     */
    private boolean resumedOnce = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the value is already in place while the base onCreate
        // runs; every tracking event sent from this class is filed under it.
        pageNum = "1076";
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // The view tree is built once and cached; later calls return the same root, with its
        // navigator, listeners and presenter left as they are.
        if (rootView == null) {
            rootView = LayoutInflater.from(activity).inflate(R.layout.fm_home_v3, null);

            viewPager = rootView.findViewById(R.id.viewpager);
            magicIndicator = rootView.findViewById(R.id.magic_indicator);
            moreBackground = rootView.findViewById(R.id.imgTabMoreBg);
            rightNavContainer = rootView.findViewById(R.id.layoutRight);

            commonNavigator = new CommonNavigator(getActivity());
            // A pivot of 0.5 makes the strip scroll so that the selected title sits near the
            // middle.
            commonNavigator.setScrollPivotX(0.5f);
            magicIndicator.setNavigator(commonNavigator);

            viewPager.addOnPageChangeListener(this);
            // The binding moves the indicator with the pager; the listener added above is separate
            // and handles page selection and tracking.
            ViewPagerHelper.bind(magicIndicator, viewPager);

            // attachView makes this fragment the target of the presenter's showNavigationBar and
            // loadDefaultNavigation calls.
            presenter = new NavigationBarPresenter();
            presenter.attachView(this);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Skipped on the first resume. On later resumes the home guide is checked only when the
        // guide is not suppressed, the "homeGuideInvalid" preference is true and the host is
        // MainActivity.
        if (resumedOnce && !AppUtils.isGuideSuppressed() && PreferenceUtils.getBoolean("homeGuideInvalid", false) && activity instanceof MainActivity) {
            ((MainActivity) activity).checkHomeGuide();
        }

        resumedOnce = true;
    }

    /**
     * 刷新tab页
     */
    @Override
    public void showNavigationBar(AppHomePageData.NavigationBar navigationBar) {

        // An empty left list leaves the current pages, titles and adapters untouched; only the
        // right buttons may still change.
        final List<AppHomePageData.LeftNavigationTag> leftNavigationTags = navigationBar.leftNavigationTags;
        if (!StringUtils.isEmpty(leftNavigationTags)) {
            // Titles and tags are collected only for tags that produce a page, so titles and
            // pages stay in step by index.
            final List<AppHomePageData.LeftNavigationTag> shownTags = new ArrayList<>();
            List<String> titles = new ArrayList<>();
            // Pages are rebuilt from scratch on each call, and a new HomePagerAdapter is set
            // below, so earlier page instances are not reused.
            pageFragments.clear();
            for (int i = 0; i < leftNavigationTags.size(); i++) {
                AppHomePageData.LeftNavigationTag currentTag = leftNavigationTags.get(i);
                if (null == currentTag) {
                    continue;
                }
                // This is the size before the switch, and growth after it shows that this tag
                // produced a page. Example: tags Reservation, an unknown type, then SpecialOffer
                // give pages 0 and 1, titled from the first and third tags only.
                int pageCount = pageFragments.size();

                // An unknown navigationType adds no page and so keeps no title.
                switch (currentTag.navigationType) {
                    case "Reservation":
                        pageFragments.add(new FMHomeV3Main(currentTag.navigationBarBackgroundColour));
                        break;
                    case "HaveToCheckIn":
                        pageFragments.add(new FMHomeV3Like(currentTag.navigationBarBackgroundColour));
                        break;
                    case "SpecialOffer":
                        // The dialog flag is pageFragments.isEmpty(), so only a web page that
                        // becomes the first tab shows a loading dialog on its first load.
                        FMHomeV3Web fragment = FMHomeV3Web.newInstance(currentTag.navigationAddress, currentTag.navigationBarBackgroundColour, pageFragments.isEmpty());
                        pageFragments.add(fragment);
                        break;
                }
                if (pageFragments.size() > pageCount) {
                    shownTags.add(currentTag);
                    titles.add(currentTag.content);
                }
            }
            // The field is replaced as a whole; getCount reads it at call time, so the navigator
            // sees the newest array after notifyDataSetChanged.
            tabTitles = titles.toArray(new String[0]);

            navigatorAdapter = new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    return tabTitles == null ? 0 : tabTitles.length;
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                    try {
                        // Empty colours fall back to #666666 when unselected and #222222 when
                        // selected. A string that Color.parseColor rejects throws and skips the
                        // rest of the block, so that title view comes back without size, text or
                        // click handler.
                        titleView.setNormalColor(Color.parseColor(StringUtils.isEmpty(shownTags.get(index).unselectedContentColour) ? "#666666" : shownTags.get(index).unselectedContentColour));
                        titleView.setSelectedColor(Color.parseColor(StringUtils.isEmpty(shownTags.get(index).selectedContentColour) ? "#222222" : shownTags.get(index).selectedContentColour));
                        titleView.setTextSize(18);
                        titleView.setText(tabTitles[index]);
                        titleView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Jumps without animation; if the index differs, the pager then
                                // calls onPageSelected for it.
                                viewPager.setCurrentItem(index, false);

                                Map<String, String> argMap = new HashMap<>();//统计事件
                                // Reads tabTitles when the click happens; index was fixed when
                                // this title view was built.
                                argMap.put("tab", FMHomeV3.this.tabTitles[index]);
                                EventTracker.trackEvent(pageNum, "001", argMap);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return titleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);

                    try {
                        // A 3 dp line in the primary colour, as wide as the title text.
                        indicator.setLineHeight(StringUtils.dip2px(context, 3));
                        indicator.setColors(getResources().getColor(R.color.colorPrimary));
                        indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return indicator;
                }
            };

            // Setting the adapter and notifying makes the navigator build one title view per
            // tabTitles entry.
            commonNavigator.setAdapter(navigatorAdapter);
            navigatorAdapter.notifyDataSetChanged();

            // The adapter uses the child FragmentManager, so the pages are held by this fragment
            // rather than by the activity.
            pagerAdapter = new HomePagerAdapter(getChildFragmentManager(), pageFragments);
            viewPager.setAdapter(pagerAdapter);
            // Pages within four positions of the current one stay created, so moving among up to
            // five tabs does not rebuild them.
            viewPager.setOffscreenPageLimit(4);
        }

        //right nav
        if (!StringUtils.isEmpty(navigationBar.rightNavigationTags)) {
            // Old buttons are removed first, so each call replaces the row; an empty right list
            // leaves the current row as it is.
            rightNavContainer.removeAllViews();

            for (final AppHomePageData.RightNavigationTag tag : navigationBar.rightNavigationTags) {

                if (null == tag) {
                    continue;
                }

                View inflate = LayoutInflater.from(getContext()).inflate(R.layout.fm_home_v3_main_rightnvg, rightNavContainer, false);

                ICFontTextView imageView = inflate.findViewById(R.id.imageView);

                TextView textView = inflate.findViewById(R.id.textView);

                // Scan buttons get the scan icon string. Other buttons convert tagIocn through
                // HotelStyleUtils.toIconFont, and use "646" when tagIocn is empty.
                if (tag.isScan) {
                    imageView.setText(getString(R.string.iconfont_rn_scan));
                } else {
                    imageView.setText(HotelStyleUtils.toIconFont(StringUtil.isEmpty(tag.tagIocn) ? "646" : tag.tagIocn));
                }

                inflate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A button with no address does nothing when tapped and sends no event.
                        if (!StringUtils.isEmpty(tag.navigationAddress)) {
                            // 跳转
                            UrlRouter.navigate(getContext(), tag.navigationAddress, "");

                            Map<String, String> argMap = new HashMap<>();//统计事件
                            argMap.put("content", tag.navigationAddress);
                            EventTracker.trackEvent(pageNum, "003", argMap);
                        }
                    }
                });

                rightNavContainer.addView(inflate);

                /**tab栏宽度超出预留的空间时显示更多背景*/
                final FrameLayout.LayoutParams layoutParams = ((FrameLayout.LayoutParams) magicIndicator.getLayoutParams());
                // Reserves 24 dp plus 35 dp per right tag for the buttons; two tags give 24 + 70 =
                // 94 dp. The value depends only on the list size, so every pass of the loop sets
                // the same margin.
                layoutParams.rightMargin = StringUtils.dip2px(getContext(), 24 + navigationBar.rightNavigationTags.size() * 35);
                magicIndicator.setLayoutParams(layoutParams);
                // Runs at the next layout and then unregisters itself. If the indicator is at
                // least as wide as the screen minus the reserved margin, the tabs fill their space
                // and moreBackground is shown; otherwise it is hidden. Example: a 1080 px screen
                // with a 282 px margin leaves 798 px, so an indicator 798 px wide shows it.
                magicIndicator.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        magicIndicator.removeOnLayoutChangeListener(this);

                        if (magicIndicator.getWidth() >= AppUtils.getScreenWidth(getContext()) - layoutParams.rightMargin) {
                            moreBackground.setVisibility(View.VISIBLE);
                        } else {
                            moreBackground.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void loadDefaultNavigation() {
        // A fallback bar with one Reservation tab and one scan button, passed through
        // showNavigationBar on the same path as server data.
        AppHomePageData.NavigationBar navigationBar = new AppHomePageData.NavigationBar();
        navigationBar.leftNavigationTags = new ArrayList<>();
        AppHomePageData.LeftNavigationTag leftNavigationTag = new AppHomePageData.LeftNavigationTag();
        leftNavigationTag.selectedContentColour = "#222222";
        leftNavigationTag.unselectedContentColour = "#666666";
        leftNavigationTag.content = "预订";
        leftNavigationTag.navigationType = "Reservation";
        navigationBar.leftNavigationTags.add(leftNavigationTag);

        navigationBar.rightNavigationTags = new ArrayList<>();
        AppHomePageData.RightNavigationTag rightNavigationTag = new AppHomePageData.RightNavigationTag();
        rightNavigationTag.navigationAddress = "hanting://home/scanview";
        rightNavigationTag.isScan = true;
        navigationBar.rightNavigationTags.add(rightNavigationTag);

        showNavigationBar(navigationBar);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The position matches an entry in pageFragments, since a title is kept only for a tag
        // that produced a page.
        Fragment selectedPage = pageFragments.get(position);

        // The liked-hotels page reloads its list each time it is selected. The main page sends
        // React the same resume signal that it sends from its own onResume.
        if (selectedPage instanceof FMHomeV3Like) {
            //刷新喜欢酒店
            ((FMHomeV3Like) selectedPage).refreshLikeHotels();
        } else if (selectedPage instanceof FMHomeV3Main) {
            //通知react tab切换到主页时是resume
            ((FMHomeV3Main) selectedPage).notifyResumeToReact();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Tracks once per settle, after a fling or release lets the pager glide to a page, and
        // records the tab at getCurrentItem at that moment. The try block also covers a null
        // tabTitles or an index outside it.
        if (state == ViewPager.SCROLL_STATE_SETTLING) {
            try {
                Map<String, String> argMap = new HashMap<>();//统计事件
                argMap.put("tab", FMHomeV3.this.tabTitles[viewPager.getCurrentItem()]);
                EventTracker.trackEvent(pageNum, "024", argMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 滚动到RN首页
     */
    public void scrollToMainPage() {
        if (viewPager != null && pageFragments != null) {
            // Finds the first FMHomeV3Main; if the list holds none, nothing happens.
            for (int i = 0; i < pageFragments.size(); i++) {
                if (pageFragments.get(i) instanceof FMHomeV3Main) {

                    //当前已在首页,不执行滚动
                    if (pageFragments.get(viewPager.getCurrentItem()) instanceof FMHomeV3Main) {
                        return;
                    }

                    final int index = i;
                    // Posted 200 ms later and jumps without animation; the loop breaks right away,
                    // so only the first main page is targeted.
                    viewPager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.setCurrentItem(index, false);
                        }
                    }, 200);
                    break;
                }
            }
        }
    }



}
