package com.almenex.home.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.R;
import com.pelvevik.UI.fragment.My.LoginCallback;
import com.pelvevik.UI.fragment.My.LoginFragment;
import com.pelvevik.auth.ShareApiUtils;
import com.pelvevik.auth.ShareCallback;
import com.pelvevik.auth.ShareResultListener;
import com.pelvevik.biz.ResponsePaser.BannerResponse;
import com.pelvevik.entity.Promotions;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.almenex.common.EventTracker;
import com.almenex.home.adapter.FoundAdapter;
import com.almenex.home.presenter.FoundPresenter;
import com.almenex.home.presenter.FoundPresenter.FoundView;
import com.almenex.found.model.FoundCategory;
import com.almenex.found.model.FoundCategoryInfo;
import com.almenex.found.model.FoundData;
import com.almenex.widget.layoutmanager.WrapContentLinearLayoutManager;
import com.almenex.widget.recycleview.CustomItemAnimator;
import com.almenex.widget.recycleview.footerview.FoundFooterView;
import com.almenex.widget.swiperefresh.MyRefreshLayout;
import com.almenex.widget.swiperefresh.SuperSwipeRefreshLayout;
import com.almenex.widget.thumbview.AnimationEndListener;
import com.almenex.widget.thumbview.LikeUpView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A home-tab feed that shows a card list with banner data, pull-to-refresh, push-to-load-more,
 * likes and shares. FoundPresenter fetches pages and banners and calls back onGetFoundData and
 * onGetBannerData, which feed FoundAdapter. A like from a logged-out user opens a login dialog and
 * sets a pending flag; the next page-1 response then applies that like. setFragment must be called
 * before that dialog can be shown, and refreshData uses the fragment to decide how banners load.
 * pageIndex is shared by refresh, load-more and the response handler, which rolls it back when a
 * load-more page comes back empty.
 */
public class CVHomeFoundView extends LinearLayout implements FoundView {

    int dp60;
    /**
     * One-based page requested next; refresh resets it to 1 and load-more increments it.
     */
    private int pageIndex = 1;
    private String pageNumStr = "200";
    private String pageNum = "1000";
    private View view;
    private Context context;
    private SuperSwipeRefreshLayout loadMoreLayout;
    private RecyclerView recyclerView;
    private FoundFooterView foundFooterView;
    private CVHomeBarView actionbar;
    private ImageView backgroungImg;
    /**
     * Set after a successful login from a like click, cleared when the next page-1 response
     * applies the pending like.
     */
    private boolean isThump = false;
    /**
     * Becomes true on the first list response, so initFoundData loads only until data has arrived
     * once.
     */
    private boolean initedData = false;
    private FoundPresenter cvFoundPresenter;
    private Fragment fragment;
    private int dp50;
    private float backgroungViewHeight;
    private LikeUpView thumbUpView;
    /**
     * The item whose like button was last pressed, kept so a like can be applied after login.
     */
    private FoundCategoryInfo thumpInfos;
    private View clickView;
    private FoundStateListener listener;
    private FoundAdapter adapter;
    private List<Promotions> bannerEntity;
    private MyRefreshLayout refreshLayout;
    private RelativeLayout.LayoutParams bgTopMarginParams;
    private int scrollDinstance;

    public CVHomeFoundView(Context context) {
        super(context);
        init(context);
    }

    public CVHomeFoundView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHomeFoundView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        view = inflate(context, R.layout.layout_homefound, this);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        loadMoreLayout.setOnPushLoadMoreListener(pushLoadMoreListener());
        // Pulling down is handled by refreshLayout, so this layout only handles pushing up to load
        // more.
        loadMoreLayout.setPullDownEnable(false);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // getScollYDistance returns -1 when no first child view exists, which the check
                // below filters out.
                int dinstance = getScollYDistance();
                scrollDinstance = dinstance;
                //dinstance 从0开始，一直在变换大小，
                if (scrollDinstance >= 0) {
                    //将dinstance传值给CVHomeBarView 在其中计算
                    actionbar.setScollview(scrollDinstance);
                }
            }
        });

        adapter.setItemActionListener(new FoundAdapter.ItemActionListener() {
            @Override
            public void onLikeClick(FoundCategoryInfo info, int pos) {
                thumpInfos = info;
                EventTracker.trackEvent(pageNum, "015", EventTracker.buildParams("pos", "" + pos));
                // The login success callback only records the pending like and resets the page; it
                // does not reload, so the like is applied only when a later page-1 load returns.
                if (!AppUtils.isLogin()) {
                    LoginFragment loginFragment = LoginFragment.newInstance(1, new LoginCallback() {
                        @Override
                        public void onLoginSuccess(int Flag) {
                            pageIndex = 1;
                            isThump = true;
                        }

                        @Override
                        public void onLoginFailed(int Flag) {
                        }
                    }, null, pageNumStr);
                    loginFragment.show(fragment.getChildFragmentManager(), null);
                } else {
                    // Sends the toggled state; the flying-thumb animation plays only when the item
                    // goes from unliked to liked.
                    cvFoundPresenter.requestLike(info.getId(), !info.IsLike);
                    if (!info.IsLike) {
                        clickThumdUp(pos);
                    }
                    adapter.refreshItem(info);
                }
            }

            @Override
            public void onShareClick(FoundCategoryInfo info, int pos) {
                EventTracker.trackEvent(pageNum, "016", EventTracker.buildParams("pos", "" + pos));
                shareFoundDetail(info);
            }

            @Override
            public void onVisibilityChanged(boolean isVisible) {
                if (listener != null) {
                    listener.onStateChanged(isVisible);
                }
            }
        });

        adapter.setDataUrlListener(getFoundDataUrlListener());
        // The thumb view is hidden again after each animation run, and setThumdUpLayoutParmas
        // shows it for the next one.
        thumbUpView.setAnimationEndListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(LikeUpView likeUpView) {
                likeUpView.setVisibility(GONE);
            }
        });
    }

    /**
     * 点赞动画
     */
    private void clickThumdUp(int pos) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        //获取可视的第一个view
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        // The first visible item may be partly scrolled off the top, so the thumb is centred in
        // its visible part. Example: y -200, height 600, status bar 60, dp50 150 gives top 190;
        // with a 100 px thumb, 190 lies within 100..600, so the margin is 190/2 - 50 = 45. Outside
        // that range no animation plays.
        if (firstVisibleItem == pos) {
            clickView = layoutManager.findViewByPosition(firstVisibleItem);
            int[] location = new int[2];
            //获取在当前窗口内的绝对坐标
            clickView.getLocationInWindow(location);
            int top = location[1] + clickView.getHeight() - AppUtils.getStatusBarHeight() - dp50;
            if (top >= thumbUpView.getHeight() && top <= clickView.getHeight()) {
                setThumdUpLayoutParmas(top / 2 - thumbUpView.getHeight() / 2);
            }
        } else {
            clickView = layoutManager.findViewByPosition(pos);
            int[] location = new int[2];
            //获取在当前窗口内的绝对坐标
            clickView.getLocationInWindow(location);
            // For any other item the thumb is centred on the whole item: its top in window
            // coordinates, minus the status bar and dp50, plus half the item height, minus half
            // the thumb height.
            setThumdUpLayoutParmas(location[1] - AppUtils.getStatusBarHeight() - dp50 + clickView.getHeight() / 2 - thumbUpView.getHeight() / 2);
        }
    }

    private void initView() {
        recyclerView = (RecyclerView) view.findViewById(R.id.tabFoundRv);
        actionbar = (CVHomeBarView) view.findViewById(R.id.tabFound_actionbar);
        loadMoreLayout = (SuperSwipeRefreshLayout) view.findViewById(R.id.tabfoundrefreshlayout);
        backgroungImg = (ImageView) view.findViewById(R.id.found_backgroung);
        thumbUpView = (LikeUpView) view.findViewById(R.id.found_thumbup);
        refreshLayout = view.findViewById(R.id.pull_refresh);
        refreshLayout.setOnRefreshListener(new MyRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                EventTracker.trackEvent(pageNum, "014", null);
                refreshData();
            }

            @Override
            public void onPullDistance(int diff) {
                setRoom(diff);
            }
        });

        // The background image loads only when a network is available, and is cached on disk as a
        // decoded resource.
        if (NetworkUtil.isNetworkAvailable(context)) {
            Glide.with(context).load("http://cdn.hotel-app.example/app_h5/Images/Appclient/android/found_backgroung.png")
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontTransform().dontAnimate().fitCenter().into(backgroungImg);
        }
    }

    private void initData() {
        dp50 = AppUtils.dip2px(context.getResources(), 50);
        dp60 = AppUtils.dip2px(context.getResources(), 60);
        actionbar.setScrollheight(190);
        backgroungViewHeight = AppUtils.getBgHeight(context);//设置背景图高度
        adapter = new FoundAdapter(context, pageNumStr, pageNum);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        loadMoreLayout.setFooterView(createFooterView());
        recyclerView.setItemAnimator(new CustomItemAnimator());
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false); // 禁止Item刷新动画，解决Item刷新闪烁问题


        // The presenter is created once and told which view receives its callbacks.
        if (cvFoundPresenter == null) {
            cvFoundPresenter = new FoundPresenter(context);
            cvFoundPresenter.setView(this);
        }

        // Six placeholder entries marked isDefault fill the list before real data arrives;
        // onGetFoundData clears the flag on loaded items.
        List<FoundCategoryInfo> infos = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            FoundCategoryInfo info = new FoundCategoryInfo();
            info.setCategoryName("" + i);
            info.isDefault = true;
            infos.add(info);
        }

        adapter.setDefaultData(infos, "120,", bannerEntity, "top");
    }

    /**
     * 刷新发现页数据
     */
    public void refreshData() {
        pageIndex = 1;//下拉时默认刷新当前页的最新数据
        // With no fragment set, or one not yet added, loadBanner receives false.
        cvFoundPresenter.loadBanner(fragment != null ? fragment.isAdded() : false);
        getFoundList();
    }

    public void initFoundData() {
        if (!initedData) {
            refreshData();
        }
    }

    private View createFooterView() {
        foundFooterView = new FoundFooterView(context);
        return foundFooterView;
    }

    public void getFoundList() {
        cvFoundPresenter.loadFoundList(pageIndex);
    }

    /**
     * A page above 1 means this answers a load-more, so its spinner is stopped here;
     * pull-to-refresh is ended by onGetBannerData instead.
     */
    @Override
    public void onGetFoundData(FoundData foundData, int pageNum) {
        initedData = true;
        if (pageIndex > 1) {
            loadMoreLayout.setLoadMore(false);
        }
        if (foundData != null && foundData.getFoundCategorys() != null
                && foundData.getFoundCategorys().size() > 0
                && foundData.getFoundCategorys().get(0).getInfos().size() > 0) {
            // Only the first category's entries are shown; the other categories in the response
            // are ignored.
            List<FoundCategoryInfo> infoList = foundData.getFoundCategorys().get(0).getInfos();
            //刷新
            if (pageIndex == 1) {
                for (int i = 0; i < infoList.size(); i++)
                    infoList.get(i).isDefault = false;
                adapter.setData(infoList, foundData.getMemberCode());
                // The flag is cleared before the search, so a pending like is tried on only one
                // response; an item already liked on the server gets no second request.
                if (isThump && thumpInfos != null && !TextUtils.isEmpty(thumpInfos.getId())) {
                    isThump = false;
                    for (int i = 0; i < infoList.size(); i++) {
                        if (thumpInfos.getId().equals(infoList.get(i).getId())) {
                            if (!infoList.get(i).IsLike) {
                                adapter.setLikeState(thumpInfos, true);
                                cvFoundPresenter.requestLike(thumpInfos.getId(), true);
                                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                //获取可视的第一个view
                                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                                // List index i maps to adapter position i + 2, for example i = 0
                                // to position 2, and the animation plays only if that position is
                                // on screen.
                                int dinstance = i + 2;
                                if (dinstance >= firstVisibleItem && dinstance <= lastVisibleItem)
                                    clickThumdUp(dinstance);
                            }
                            break;
                        }
                    }
                }
            } else {
                adapter.addData(infoList, foundData.getMemberCode());
            }
        } else {
            // An empty load-more page shows the finish text and steps pageIndex back, so the next
            // push asks for the same page again. An empty first page leaves the current list
            // unchanged.
            if (pageIndex > 1) {
                foundFooterView.setFinishText();
                pageIndex--;
            }
        }
    }

    @Override
    public void onGetBannerData(BannerResponse response) {
        if (response != null && response.getFrontPageInfo() != null && response.getFrontPageInfo().FrontPagePromotion != null) {
            adapter.setBannerData(response.getFrontPageInfo().FrontPagePromotion);
        }
        // Runs even when the response is null, so the pull-to-refresh indicator always ends once
        // banners return.
        refreshLayout.refreshComplete();
    }

    /**
     * 设置点赞View的位置
     */
    public void setThumdUpLayoutParmas(int top) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) thumbUpView.getLayoutParams();
        // The thumb is placed through its top margin, which requires a RelativeLayout parent.
        layoutParams.setMargins(0, top, 0, 0);
        thumbUpView.setLayoutParams(layoutParams);
        thumbUpView.setVisibility(VISIBLE);
        thumbUpView.startView();
    }

    /**
     * 获得第一个可见的item的滑动距离
     */
    public int getScollYDistance() {
        int position;
        int top;
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position);
        if (firstVisiableChildView != null) {
            top = firstVisiableChildView.getTop();//负值,一直在变化，
            // Assumes every row has the same height as the first visible one. Example: position 3,
            // height 400, top -120 gives 3 * 400 + 120 = 1320.
            return position * firstVisiableChildView.getHeight() - top;
        }
        return -1;
    }

    /**
     * Stretches the background by the pull distance and pulls its bottom down by the same amount.
     * Example: height 500 and diff 80 give height 580 with bottomMargin -80. The params object is
     * fetched once and reused.
     */
    public void setRoom(int diff) {
        if (bgTopMarginParams == null) {
            bgTopMarginParams = (RelativeLayout.LayoutParams) backgroungImg.getLayoutParams();
        }
        bgTopMarginParams.height = (int) (backgroungViewHeight + diff);
        bgTopMarginParams.bottomMargin = -diff;
        backgroungImg.setLayoutParams(bgTopMarginParams);
    }

    /**
     * 发现界面具体分享
     */
    private void shareFoundDetail(final FoundCategoryInfo info) {
        if (info == null) return;
        String title = info.getTitle();
        // The context must be an Activity for this cast; the share text is the title followed by
        // the link.
        ShareApiUtils utils = new ShareApiUtils().init((Activity) context,
                new ShareApiUtils.ShareContent(title, title + info.getLinkUrl(), info.getImgUrl(), info.getLinkUrl()), "发现", pageNumStr);
        utils.showSharePopup(this);
        utils.setShareResultListener(new ShareResultListener() {
            @Override
            public void OnShareResult(int iIndex) {
                // Both the result listener (index 1) and the share callback report the share to
                // the server and bump the shown count.
                if (iIndex == 1) {
                    cvFoundPresenter.reportShare(info.getId());
                    adapter.updateShareCount(info);
                }
            }
        });
        utils.setShareCallback(new ShareCallback() {
            @Override
            public void onShare() {
                cvFoundPresenter.reportShare(info.getId());
                adapter.updateShareCount(info);
            }
        });
    }

    //加载更多事件
    public SuperSwipeRefreshLayout.LoadMoreListener pushLoadMoreListener() {
        return new SuperSwipeRefreshLayout.LoadMoreListener() {
            @Override
            public void onPushDistance(int distanceX) {
                foundFooterView.replyText();
            }

            @Override
            public void onPushEnable(boolean
                                   isBack) {
            }

            @Override
            public void onLoadMore() {
                // A 5-second fallback stops the load-more spinner in case no response arrives; a
                // normal response stops it earlier in onGetFoundData.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMoreLayout.setLoadMore(false);
                    }
                }, 5000);
                // The page is advanced before the request; onGetFoundData steps it back if that
                // page comes back empty.
                pageIndex++;
                getFoundList();
            }
        };
    }

    private void gotoWebView(final FoundCategoryInfo categoryInfo, final String memberCode) {
        String url = categoryInfo.getLinkUrl();
        Intent intent = new Intent(context, MemberCenterWebViewActivity.class);
        Bundle bundle = new Bundle();
        // The web view receives the member-centre fragment kind, the link, the title, the source
        // label and the member code, along with the flag and page string marking this feed as the
        // caller.
        int memberCodeKind = MemberCenterWebViewActivity.memberCodeKind;
        bundle.putInt("FragmentKind", memberCodeKind);
        bundle.putString("URL", url);
        bundle.putString("title", categoryInfo.getTitle());
        bundle.putString("source", "发现");
        bundle.putString("memberCode", memberCode);

        bundle.putBoolean("isFoundView", true);
        bundle.putString("prePageNumStr", pageNumStr);
        // getParamMap must return a Serializable object, or this cast fails.
        bundle.putSerializable("map", AppUtils.getParamMap(context));

        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public FoundAdapter.DataUrlListener getFoundDataUrlListener() {
        return new FoundAdapter.DataUrlListener() {
            @Override
            public void onItemClick(FoundCategoryInfo info, String memcode, int position) {
                // The item position is not used; only the item and member code reach the web view.
                gotoWebView(info, memcode);
            }
        };
    }

    public void setListener(FoundStateListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the visibility changes reported by the adapter's item listener.
     */
    public interface FoundStateListener {
        void onStateChanged(boolean isVisible);
    }
}
