/*
 * Shows a home-screen list of hotels a user may want to stay in, with a city picker, an optional
 * check-in/check-out date bar, like and share buttons, and inline videos. init inflates the
 * layout, wires the scroll and refresh listeners and calls refreshData. LikeLivePresenter answers
 * through the LikeLiveView callbacks: onGetWantToLiveBasicInfo picks the city and then calls
 * refreshHotels to load the hotel list, and load-more appends further pages. Video playback is
 * driven by scroll-idle events and a Handler, and downloads are gated by network type and an
 * optional PlayPermissionListener. lastRefreshHotelsTime throttles hotel reloads and is zeroed
 * wherever a reload must go through.
 */
package com.almenex.home.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.NetworkUtils;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.UI.fragment.My.LoginCallback;
import com.pelvevik.UI.fragment.My.LoginFragment;
import com.pelvevik.auth.ShareApiUtils;
import com.pelvevik.hotel.fragment.SelectRoomDateFragment;
import com.almenex.common.DateUtil;
import com.almenex.common.EventTracker;
import com.almenex.common.TalkingData;
import com.almenex.common.TrackUtil;
import com.almenex.home.adapter.LikeLiveAdapter;
import com.almenex.home.advdialog.HomeNoneWifiPlayDialog;
import com.almenex.home.model.GetHotelShareInfoResponseObj;
import com.almenex.home.model.WantToLiveBasicInfoObj;
import com.almenex.home.model.WantToLiveCity;
import com.almenex.home.model.WantToLiveHotel;
import com.almenex.home.model.WantToLiveHotelsObj;
import com.almenex.home.presenter.LikeLivePresenter;
import com.almenex.home.presenter.VideoCacheHelper;
import com.almenex.home.video.HomeLikeLiveVideoController;
import com.almenex.loading.UrlInterceptor;
import com.almenex.model.ShareWXMiniProgramInfo;
import com.almenex.new_hotel.view.commonselect.CVHotelDetailListSelectDialog;
import com.almenex.new_hotel.view.commonselect.CommonSelectItem;
import com.almenex.util.UrlRouter;
import com.almenex.widget.LikeLiveGetAnim;
import com.almenex.widget.iconfont.ICFontTextView;
import com.almenex.widget.layoutmanager.WrapContentLinearLayoutManager;
import com.almenex.widget.recycleview.CustomItemAnimator;
import com.almenex.widget.recycleview.footerview.FoundFooterView;
import com.almenex.widget.swiperefresh.MyRefreshLayout;
import com.almenex.widget.swiperefresh.SuperSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CVHomeLikeLiveView extends RelativeLayout implements LikeLivePresenter.LikeLiveView, LikeLiveGetAnim.LikeLiveAnimListener{
    private Context ctx;
    /**
     * Base height of the background image from AppUtils.getBgHeight; changeSize adds the pull
     * offset to it.
     */
    private int bgHeight;
    private WantToLiveCity selectedCity;
    /**
     * Prefix for TrackUtil event codes; it is also passed to the login dialog, URL interceptor,
     * date picker and share sheet.
     */
    private String pageNumStr = "833";
    /**
     * Page id passed to every EventTracker call.
     */
    private String pageNum = "1000";
    private ImageView bgIV;
    private TextView titleTV;
    private LinearLayout likeLiveDateLayout;
    private RecyclerView recyclerView;
    private MyRefreshLayout refreshLayout;
    private RelativeLayout viewTop;
    private SuperSwipeRefreshLayout loadMoreLayout;
    private LikeLivePresenter presenter;
    private LinearLayoutManager lLayoutManager;
    private LikeLiveAdapter adapter;
    private LikeLiveGetAnim likeAnim;
    /**
     * Set by refreshDate and by the date picker; they are formatted into requests only while the
     * date bar is visible.
     */
    private Date checkInDate,checkOutDate;
    private FragmentManager fragmentManager;
    private TextView mLikeLiveTopCityTxt;
    private TextView mLikeLiveCheckInDateTitle;
    private ICFontTextView mLikeLiveTopCityArrowTv,likeLiveDateDownArrowTv;
    private LinearLayout mLikeLiveTopCityLayout;
    private TextView likeLiveCheckInDateTv,likeLiveCheckOutDateTitle,likeLiveCheckOutDateTv;
    /**
     * Built in onGetWantToLiveBasicInfo; it stays null until then, and also when the city list is
     * empty.
     */
    private List<CommonSelectItem> cityListSelectModels;
    private FoundFooterView foundFooterView;
    /**
     * Row view captured at like or share tap time; onLikeLiveAnimEnd and hidePopView look up its
     * view holder to show or hide the tip.
     */
    private View lastPopUpItemView;
    private String currentHotelId;//当前popupwindow提示时的hotelid
    private String popUpText;

    private RelativeLayout.LayoutParams bgTopMarginParams;
    private RelativeLayout.LayoutParams viewTopParams;
    /**
     * Running sum of vertical scroll deltas, used for the title fade and the top-bar offset.
     */
    private int myScrollY = 0;
    /**
     * Scroll distance in pixels over which the title fades in; if it resolves to 330 px, 165 px of
     * scroll gives alpha 0.5.
     */
    private float titleMaxTranslate;
    /**
     * Controller of the video that is playing or being prepared; a position above 0 means it
     * belongs to a hotel row rather than the header.
     */
    private HomeLikeLiveVideoController currentVideoController = null;
    /**
     * One-shot flag read by isNeedRefresh and refreshHotels; while false, hotel reloads are
     * skipped.
     */
    private boolean needRefresh = true;
    /**
     * Created lazily in cacheVideo and reused for later mobile-data confirmations.
     */
    private HomeNoneWifiPlayDialog wifiDialog;

    private PlayPermissionListener listener;//视频自动播放权限校验

    /**
     * Push-to-load-more handler; it is attached in init and onGetWantToLiveHotels and detached in
     * onGetWantToLiveHotelsMore once the last page is reached.
     */
    private SuperSwipeRefreshLayout.LoadMoreListener loadMoreListener = new SuperSwipeRefreshLayout.LoadMoreListener() {
        @Override
        public void onLoadMore() {
            // When the footer already reports no more data, nothing is requested and no timeout is
            // armed.
            if (foundFooterView != null && !foundFooterView.isHasMoreData()) {
                return;
            } else {
                // Fallback that clears the load-more state after five seconds, so the footer does
                // not keep spinning if no answer arrives; normal completion goes through
                // onGetWantToLiveHotelsMore.
                loadMoreLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMoreLayout.setLoadMore(false);
                    }
                }, 5*1000);
            }
            if (presenter != null) {
                // Dates are sent only while the date bar is shown; otherwise both date strings are
                // empty, the same rule refreshHotels follows.
                if (likeLiveDateLayout.getVisibility()==View.VISIBLE) {
                    presenter.loadHotels(true,selectedCity!=null?selectedCity.getCityName():null,null,AppUtils.dateFormat.format(checkInDate),AppUtils.dateFormat.format(checkOutDate));
                } else {
                    presenter.loadHotels(true,selectedCity!=null?selectedCity.getCityName():null,null,"","");
                }
            }
        }

        @Override
        public void onPullDistance(int distance) {

        }

        @Override
        public void onLoadMoreStateChanged(boolean canLoadMore) {

        }
    };
    /**
     * Shared click handler for the city and date bars and, through the adapter, for each row's
     * like, share and content areas; row views carry their WantToLiveHotel as the tag.
     */
    private View.OnClickListener click = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Drops taps that AppUtils treats as a rapid repeat, so a double tap cannot send two
            // like or share requests.
            if (AppUtils.isFastDoubleClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.likeLiveBtnRL:
                case R.id.likeLiveShareRL:
                    if (presenter == null) {
                        return;
                    }
                    final WantToLiveHotel hotel = (WantToLiveHotel) v.getTag();
                    if (hotel == null) {
                        return;
                    }
                    // The hotel id and its row view are remembered so onGetHotelShareInfo can
                    // discard replies for other hotels and onLikeLiveAnimEnd can find the row;
                    // findViewByPosition returns a view only while the row is laid out, so the
                    // view may be null.
                    currentHotelId = hotel.getHotelId();
                    lastPopUpItemView = lLayoutManager.findViewByPosition(adapter.getPositionByHotelId(currentHotelId));
                    if (v.getId()==R.id.likeLiveShareRL) {//分享
                        TrackUtil.trackEvent(ctx, pageNumStr+"008");
                        TrackUtil.trackTalkingData(ctx, "833007");
                        EventTracker.track(pageNum, "011", null);

                        // Share only requests share data here; the share sheet opens later in
                        // onGetHotelShareInfo, once the reply matches currentHotelId.
                        presenter.loadHotelShareInfo(hotel.getHotelId(),"2".equals(hotel.getShareType())?"3":"1");
                        return;
                    }

                    // Liking needs a login: without a fragment manager the tap is ignored, and
                    // otherwise the login dialog opens and the like toggle runs only from
                    // onLoginSuccess, so a failed or cancelled login changes nothing.
                    if (!AppUtils.isLogin()) {
                        if (fragmentManager == null) {
                            return;
                        }
                        //未登录的时候登录。
                        LoginFragment.newInstance(-1, new LoginCallback() {
                            @Override
                            public void onLoginSuccess(int loginState) {
                                //登录成功后收藏
                                if (!hotel.isHasWanted()) {
                                    // Animations play only when adding a like, never when removing
                                    // one; the page-level likeAnim calls onLikeLiveAnimEnd when it
                                    // finishes.
                                    if (likeAnim != null) {
                                        likeAnim.startAnim();
                                    }
                                    // The tapped view is cast to LinearLayout; its first child,
                                    // when it is a LikeLiveGetAnim, plays the row's own small
                                    // animation.
                                    View childAt = ((LinearLayout) v).getChildAt(0);
                                    if (childAt != null && childAt instanceof LikeLiveGetAnim) {
                                        ((LikeLiveGetAnim) childAt).startAnim();
                                    }
                                }
                                // Requests the opposite of the current state; the model flag is
                                // not flipped here but in likeLiveUpdateLikeState, after
                                // onAddWantToLiveHotel reports the outcome.
                                presenter.updateWantToLive(!hotel.isHasWanted(), hotel.getHotelId());
                            }

                            @Override
                            public void onLoginFailed(int loginState) {

                            }
                        }, null, pageNumStr).show(fragmentManager.beginTransaction(), null);

                    } else {
                        //收藏-点赞动画
                        if (!hotel.isHasWanted()) {
                            if (likeAnim != null) {
                                likeAnim.startAnim();
                            }
                            View childAt = ((LinearLayout) v).getChildAt(0);
                            if (childAt != null && childAt instanceof LikeLiveGetAnim) {
                                ((LikeLiveGetAnim) childAt).startAnim();
                            }
                        }
                        //已登录就直接点赞/取消点赞
                        presenter.updateWantToLive(!hotel.isHasWanted(), hotel.getHotelId());
                    }
                    //点赞/取消埋点
                    TrackUtil.trackEvent(ctx,pageNumStr+(!hotel.isHasWanted()? "004":"003"));
                    TrackUtil.trackTalkingDataWithParams(ctx, "833"+(hotel.isHasWanted()?"004":"003"), new TalkingData("hotelid", hotel.getHotelId()));
                    EventTracker.track(pageNum, hotel.isHasWanted()?"010":"009", EventTracker.params("hotelid",hotel.getHotelId()));
                        break;
                // Three content regions of a row all open the hotel's redirect URL; with an empty
                // URL only the tracking events are recorded.
                case R.id.likeLiveConentRL:
                case R.id.likeLiveConentBottomRL:
                case R.id.likeLiveIcon3RL:
                    //点击内容跳转
                    WantToLiveHotel tag = (WantToLiveHotel) v.getTag();
                    //埋点
                    TrackUtil.trackEvent(ctx,pageNumStr+"005");
                    TrackUtil.trackTalkingDataWithParams(ctx, "833005", new TalkingData("hotelid", tag.getHotelId()));
                    EventTracker.track(pageNum, "013", EventTracker.params("hotelid",tag.getHotelId()));
                    //跳转逻辑
                    String redirectUrl = tag.getRedirectUrl();
                    if (!StringUtil.isEmpty(redirectUrl)) {
                        UrlInterceptor urlInterceptor = new UrlInterceptor(ctx, pageNumStr);
                        // The interceptor gets the first chance to handle the URL, and UrlRouter
                        // opens it only when intercept returns false.
                        if (!urlInterceptor.intercept(redirectUrl)) {
                            UrlRouter.open(ctx, redirectUrl);
                        }
                    }

                    break;
                case R.id.likeLiveTopCityLayout:
                    // Before any city is chosen, the tracked city name is an empty string.
                    String cityName = (selectedCity==null?"":selectedCity.getCityName());
                    TrackUtil.trackEvent(ctx,pageNumStr+"001");
                    TrackUtil.trackTalkingDataWithParams(ctx, "833001", new TalkingData("cityname",cityName));
                    showSelectDialog();
                    break;
                case R.id.likeLiveDateLayout:
                    changeCheckInTime();
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Applies a city picked in the select dialog, saves its name under the preference key that
     * setCityAndStyle reads as a fallback, and reloads the hotels.
     */
    private CVHotelDetailListSelectDialog.OnItemChosenListener selectListener = new CVHotelDetailListSelectDialog.OnItemChosenListener() {

        @Override
        public void onItemChosen(CommonSelectItem item) {
            // A selection without a city value is ignored, so the current city and list stay
            // unchanged.
            if (item == null || item.getValue() == null) {
                return;
            }
            selectedCity = (WantToLiveCity) item.getValue();
            if (selectedCity != null && adapter != null) {
                mLikeLiveTopCityTxt.setText(item.getName());
            }
            if(selectedCity != null) {
                PreferenceUtils.putString("homeLikeLiveLastCityName", selectedCity.getCityName());
                EventTracker.track(pageNum, "008", EventTracker.params("cityname",selectedCity.getCityName()));
            }
            // The forced refresh also goes through refreshDate, so a date range picked earlier is
            // reset to the defaults when the city changes.
            lastRefreshHotelsTime = 0;//强制刷新数据
            refreshHotels(false);
        }
    };
    /**
     * Time in milliseconds of the last hotel reload. refreshHotels skips calls made within 5000 ms
     * of it, and 0 lets the next call through because its difference from currentTimeMillis is
     * then far larger.
     */
    private long lastRefreshHotelsTime;

    /**
     * The layout must be inflated before any findViewById, the adapter is built before the
     * presenter exists so callbacks always find it, and refreshData at the end starts the
     * basic-info request that leads to the first hotel load.
     */
    private void init(Context c) {
        DateUtil.preloadSearchDate();//预加载搜索时间
        LayoutInflater.from(c).inflate(R.layout.cvhome_like_live_view, this);
        ctx = c;
        titleMaxTranslate = getResources().getDimensionPixelSize(R.dimen.dp110);
        bgIV = (ImageView) findViewById(R.id.backgroung);
        bgHeight = AppUtils.getBgHeight(c);
        viewTop = (RelativeLayout) findViewById(R.id.viewTop);
        loadMoreLayout = (SuperSwipeRefreshLayout) findViewById(R.id.tabrefreshlayout);
        // Only push-up load-more is used on this layout; pull-down refresh is handled by
        // refreshLayout.
        loadMoreLayout.setPullDownEnable(false);//不允许下拉刷新
        loadMoreLayout.setFooterView(createFooterView());
        loadMoreLayout.setOnPushLoadMoreListener(loadMoreListener);
        refreshLayout = (MyRefreshLayout) findViewById(R.id.pull_refresh);
        // Pull-down refresh reloads the basic info; while pulling, the reported offset enlarges
        // the background and, when isAlsoAlpha is set, moves the top bar down by the same amount.
        refreshLayout.setOnRefreshListener(new MyRefreshLayout.RefreshListener() {

            @Override
            public void onRefresh() {
                refreshData();
            }

            @Override
            public void onRefreshOffset(int margin) {
                changeSize(margin);
                setBgTopMarginParams(margin);
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.tabLiveRv);
        lLayoutManager = new WrapContentLinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(lLayoutManager);
        // Change animations are turned off so the notifyItemChanged calls made on like changes
        // rebind the row without the default cross-fade.
        recyclerView.setItemAnimator(new CustomItemAnimator());
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        titleTV = (TextView) findViewById(R.id.like_live_title);
        mLikeLiveTopCityTxt = (TextView) findViewById(R.id.likeLiveTopCityTV);
        mLikeLiveTopCityLayout = (LinearLayout) findViewById(R.id.likeLiveTopCityLayout);
        mLikeLiveTopCityArrowTv = (ICFontTextView) findViewById(R.id.likeLiveTopCityArrowTv);

        mLikeLiveCheckInDateTitle = (TextView) findViewById(R.id.likeLiveCheckInDateTitle);
        likeLiveCheckInDateTv = (TextView) findViewById(R.id.likeLiveCheckInDateTv);
        likeLiveCheckOutDateTitle = (TextView) findViewById(R.id.likeLiveCheckOutDateTitle);
        likeLiveCheckOutDateTv = (TextView) findViewById(R.id.likeLiveCheckOutDateTv);
        likeLiveDateDownArrowTv = (ICFontTextView) findViewById(R.id.likeLiveDateDownArrowTv);
        likeLiveDateLayout = (LinearLayout) findViewById(R.id.likeLiveDateLayout);
        mLikeLiveTopCityLayout.setOnClickListener(click);
        likeLiveDateLayout.setOnClickListener(click);

        likeAnim = (LikeLiveGetAnim) findViewById(R.id.live_thumbup);
        likeAnim.setIconSize(getResources().getDimensionPixelSize(R.dimen.dp94));
        likeAnim.setNeedShow(false);
        likeAnim.setSelectedStyle(true);
        likeAnim.setLikeLiveAnimListener(this);
        adapter = new LikeLiveAdapter(ctx, click,getVideoControllerListener());
        // Three empty hotels act as placeholder rows until onGetWantToLiveHotels replaces them
        // with real data.
        List<WantToLiveHotel> loadingData = new ArrayList<>();//占位数据
        loadingData.add(new WantToLiveHotel());
        loadingData.add(new WantToLiveHotel());
        loadingData.add(new WantToLiveHotel());
        adapter.setData(loadingData);
        recyclerView.setAdapter(adapter);
        presenter = new LikeLivePresenter(c, this);
        // Drives the title fade, the top-bar offset, and stopping or starting inline videos.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // RecyclerView reports only deltas, so the position is summed here; the sum can
                // drift and is reset to 0 when scrolling stops at the top.
                myScrollY = myScrollY + dy;
                updateTitleAlpha((float) myScrollY / titleMaxTranslate);
                // The negative sum moves the top bar up with the content; setBgTopMarginParams
                // ignores it unless isAlsoAlpha is set.
                setBgTopMarginParams(-myScrollY);
                // Without a controller past the header there is no video to manage. A video is
                // stopped once its row is above the first fully visible row or below the last
                // partly visible one.
                if (currentVideoController != null && currentVideoController.getPosition() > 0) {
                    if (currentVideoController.getPosition()<lLayoutManager.findFirstCompletelyVisibleItemPosition()
                            ||currentVideoController.getPosition()>lLayoutManager.findLastVisibleItemPosition()) {
                        stopVideo();//超出可视区域，暂停播放
                    }else {
                        return;
                    }
                } else {
                    return;
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 0 is RecyclerView's idle state, so this runs after each scroll settles.
                if (newState ==0) {
                    /*滚动停止时，判断当前滚动状态是否是在顶部*/
                    if (!recyclerView.canScrollVertically(-1)) {
                        // At the very top any leftover positive sum is cleared, so the title
                        // returns to fully transparent.
                        if (myScrollY > 0) {
                            myScrollY = 0;
                            updateTitleAlpha((float) myScrollY / titleMaxTranslate);
                        }
                    }
                    //滚动停止，播放第一个完全可见的视频
                    playFirstCompletelyVisibleItem();
                }
            }
        });
        // Only basic info is requested here; hotels load after its answer arrives.
        refreshData(); //页面数据初始化
    }

    /**
     * A tap on a row's video control counts as a user action, which lets cacheVideo offer a
     * download on mobile data.
     */
    private HomeLikeLiveVideoController.ControlListener getVideoControllerListener() {
        return new HomeLikeLiveVideoController.ControlListener() {
            @Override
            public void onControlClick(HomeLikeLiveVideoController controller) {
                TrackUtil.trackEvent(ctx,pageNumStr+"006");
                TrackUtil.trackTalkingData(ctx, "833006");
                playVideo(controller,true);
            }
        };
    }
    VideoCacheHelper videoCacheHelper = new VideoCacheHelper(ctx);
    /**
     * URL that the next downloadVideoFile call fetches; playVideo sets it for an uncached video,
     * and getFirstCompletelyVisibleVideo sets it when it finds a candidate.
     */
    private String loadingVideoUrl ;
    private final int ID_PLAY = 1;
    private final int ID_PLAY_CURRENT_VIDEO = 2;
    /**
     * ID_PLAY retries auto-play for the first fully visible video. ID_PLAY_CURRENT_VIDEO plays the
     * current controller after its download finishes, with isAction false, so the permission
     * listener is consulted again.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case ID_PLAY:
                    playFirstCompletelyVisibleItem();
                    break;
                case ID_PLAY_CURRENT_VIDEO:
                    playVideo(currentVideoController,false);
                    break;
            }
        }
    };

    /**
     * 停止视频播放
     */
    private void stopVideo() {
        // Only controllers past the header are touched; the play button is reset even when the
        // video was not playing, for example while it was still downloading.
        if (currentVideoController != null && currentVideoController.getPosition() > 0){
            if (currentVideoController.isVideoPlay()){
                currentVideoController.stop();
            }
            currentVideoController.resetPlayBtn();
        }
    }

    /**
     * 查找第一个完全可见的位置，从上面往下找
     */
    private int getFirstCompletelyVisibleVideo(int firstVisibleItemPosition  , int lastVisibleItemPosition) {
        // Returns -1 when nothing past the header is visible, which includes RecyclerView's -1 for
        // "no position".
        if (lastVisibleItemPosition <1 ){
            return -1;
        }
        WantToLiveHotel hotel = null;
        for (int index = firstVisibleItemPosition; index <= lastVisibleItemPosition ; index++) {
            // Index 0 is the header item and is never searched for a video.
            if (index == 0){
                continue;
            }
            if (adapter != null){
                hotel= adapter.getItemData(index);
            }
            // A row qualifies when its show type is 3 and it has a video URL, and the first such
            // row from the top wins; with fully visible rows 1 to 3 and videos in rows 2 and 3,
            // the result is 2.
            if (hotel != null && hotel.getShowType() == 3
                    && !StringUtil.isEmpty(hotel.getVideoUrl())){
                loadingVideoUrl = hotel.getVideoUrl();
                return index;
            }
        }
        return -1;
    }

    /**
     * 播放视频
     * @param videoController 播放器
     * @param isAction 是否用户点击
     */
    private void playVideo(HomeLikeLiveVideoController videoController ,boolean isAction) {
        // Controllers that are not in a playable state are ignored; a different controller that
        // was active is stopped before this one becomes current.
        if (videoController != null && videoController.isCanPlayState() ) {
            if (currentVideoController != null && currentVideoController.getPosition() > 0 && currentVideoController.getPosition() != videoController.getPosition()) {
                stopVideo();
            }

            currentVideoController = videoController;
            // Uncached videos are downloaded first; the progress indicator shows only when
            // cacheVideo actually started a download, and playback then resumes from
            // downloadVideoFile's finish callback.
            if (videoCacheHelper.getCachedVideo(videoController.getVideoUrl()) == null){
                loadingVideoUrl = videoController.getVideoUrl();
                if (cacheVideo(currentVideoController.getVideoUrl(),isAction)){
                    videoController.showProgress();
                }
            }else {
                // A cached video still needs the listener's consent; with no listener set, it
                // plays.
                if (listener != null && !listener.canAutoPlay(isAction)) {
                    currentVideoController.resetPlayBtn();
                    return;
                }
                videoController.startPlay();
            }
        }
    }
    /**
     * A current video that is fully visible and playing is left alone; otherwise the first fully
     * visible video row is found and played as an automatic, non-user request.
     */
    private void playFirstCompletelyVisibleItem() {
        if (currentVideoController != null  && currentVideoController.getPosition() > 0
                && currentVideoController.getPosition() >= lLayoutManager.findFirstCompletelyVisibleItemPosition()
                && currentVideoController.getPosition() <= lLayoutManager.findLastCompletelyVisibleItemPosition()){
            if(currentVideoController.isPlaying()) {//当前的正在播放，则不需要重新调用
                return;
            }
        }
        int firstCompletelyVisibleItemPosition = lLayoutManager.findFirstCompletelyVisibleItemPosition();
        int lastVisibleItemPosition = lLayoutManager.findLastCompletelyVisibleItemPosition();
        int toPlay = getFirstCompletelyVisibleVideo(firstCompletelyVisibleItemPosition,lastVisibleItemPosition );
        // The row must still have a laid-out view, because its holder supplies the controller.
        if (toPlay > 0 && lLayoutManager.findViewByPosition(toPlay) != null){
            LikeLiveAdapter.LikeLiveViewHolder holder = (LikeLiveAdapter.LikeLiveViewHolder) recyclerView.getChildViewHolder(lLayoutManager.findViewByPosition(toPlay));
            if (holder != null){
                playVideo(holder.videoController ,false);
            }
        }else {
            return;
        }
    }

    /**
     * When true, the title no longer fades; instead, the top bar's top margin follows the scroll
     * and pull offsets.
     */
    private boolean isAlsoAlpha;

    public void setIsAlsoAlpha(boolean isAlsoAlpha) {
        this.isAlsoAlpha = isAlsoAlpha;
    }

    /**
     * 处理标题渐变。
     */
    private void updateTitleAlpha(float alpha) {
        if(isAlsoAlpha) {
            return;
        }
        // Skips work when the title already sits at the requested end state, fully transparent or
        // fully opaque.
        if ((alpha == 0f && titleTV.getAlpha() < 0.001f) || (alpha >= 1 && titleTV.getAlpha() >= 1)) {
            return;
        }
        // Once the first fully visible item is past index 1, the title is forced opaque whatever
        // the scroll sum says.
        if (((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() > 1) {
            //如果第二个item可见，置为非透明状态
            alpha = 1;
        }
        if (alpha >= 1 && titleTV.getAlpha() >= 1) {
            ///不需要再次设置
            return;
        }
        // Negative values are ignored. Exactly 0 gives white bar text over the background, and
        // anything above 0 switches to the dark color; for example, 0.2 sets title alpha 0.2 with
        // dark text.
        if (alpha >= 0) {
            titleTV.setAlpha(alpha); //标题文字透明
            if (alpha == 0) {
                setTopBarContentColor(R.color.white);
            } else {
                setTopBarContentColor(R.color.color_333333);
            }
        }
    }


    /**
     * Applies one color resource to the city label, both arrows and all four date texts, so the
     * bar stays uniform.
     */
    private void setTopBarContentColor(int res) {
        mLikeLiveTopCityTxt.setTextColor(ContextCompat.getColor(ctx, res));
        mLikeLiveTopCityArrowTv.setTextColor(ContextCompat.getColor(ctx, res));
        likeLiveDateDownArrowTv.setTextColor(ContextCompat.getColor(ctx, res));
        mLikeLiveCheckInDateTitle.setTextColor(ContextCompat.getColor(ctx, res));
        likeLiveCheckInDateTv.setTextColor(ContextCompat.getColor(ctx, res));
        likeLiveCheckOutDateTitle.setTextColor(ContextCompat.getColor(ctx, res));
        likeLiveCheckOutDateTv.setTextColor(ContextCompat.getColor(ctx, res));
    }

    /**
     * The footer is kept in foundFooterView because the load-more listener checks its hasMoreData
     * state and the hotel callbacks update its text.
     */
    private View createFooterView() {
        foundFooterView = new FoundFooterView(ctx);
        foundFooterView.setGravity(Gravity.CENTER_HORIZONTAL);
        foundFooterView.setPadding(0, StringUtil.dip2px(ctx, 5), 0, 0);
        return foundFooterView;
    }

    /**
     * Every constructor ends in init, so the layout and the first data request are set up however
     * the view is created.
     */
    public CVHomeLikeLiveView(Context context) {
        this(context, null);
    }

    public CVHomeLikeLiveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public CVHomeLikeLiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    public CVHomeLikeLiveView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Used by the login dialog, the city dialog and the date picker; the like tap for logged-out
     * users and the city dialog do nothing while it is null.
     */
    public void setFragmentManager(FragmentManager fManager) {
        fragmentManager = fManager;
    }

    /**
     * Optional gate consulted before cached auto-play and before automatic Wi-Fi downloads.
     */
    public void setListener(PlayPermissionListener playPermissionListener) {
        this.listener = playPermissionListener;
    }

    /**
     * Opens the date-range picker seeded with the current dates; confirming a range updates both
     * labels and reloads hotels with those dates.
     */
    private void changeCheckInTime() {
        SelectRoomDateFragment.DateSelectionListener datesChangeListener = new SelectRoomDateFragment.DateSelectionListener(){
            @Override
            public void onRangeConfirmed(Date checkinDate, Date checkoutDate) {
                checkInDate = checkinDate;
                checkOutDate = checkoutDate;
                likeLiveCheckInDateTv.setText(AppUtils.displayDateFormat.format(checkInDate));
                likeLiveCheckOutDateTv.setText(AppUtils.displayDateFormat.format(checkOutDate));
                // Stamping the current time turns refreshHotels calls in the next five seconds
                // into no-ops, so they do not at once reset the picked dates through refreshDate.
                lastRefreshHotelsTime = System.currentTimeMillis();
                presenter.loadHotels(false,selectedCity!=null?selectedCity.getCityName():null,null,AppUtils.dateFormat.format(checkInDate),AppUtils.dateFormat.format(checkOutDate));
            }

            @Override
            public void onClose() {}

            @Override
            public void onHourRentSelected(int hourCount, Date checkoutDate) { }
        };

        // Uses fragmentManager directly, so setFragmentManager must have been called before the
        // date bar is tapped.
        SelectRoomDateFragment.newInstanceRent(datesChangeListener, checkInDate, checkOutDate,
                pageNumStr, "", "310100", "", true, "1").show(fragmentManager, null);
    }

    private void refreshDate() {
        // The default check-in comes from preferences, and check-out is always one day later.
        checkInDate = PreferenceUtils.getDefaultCheckInDate(1, "8", true);
        checkOutDate = PreferenceUtils.addDays(checkInDate, 1);
        likeLiveCheckInDateTv.setText(AppUtils.displayDateFormat.format(checkInDate));
        likeLiveCheckOutDateTv.setText(AppUtils.displayDateFormat.format(checkOutDate));
    }
    /**
     * Hides the like tip on the remembered row if it is showing.
     */
    private void hidePopView(){
        if (!StringUtil.isBlank(currentHotelId) && lastPopUpItemView != null) {
            LikeLiveAdapter.LikeLiveViewHolder likeHolder = (LikeLiveAdapter.LikeLiveViewHolder) recyclerView.getChildViewHolder(lastPopUpItemView);
            if (likeHolder != null && likeHolder.popTipsLayout.getVisibility() == View.VISIBLE){
                likeHolder.popTipsArrow.setVisibility(View.GONE);
                likeHolder.popTipsLayout.setVisibility(View.GONE);
            }
        }
    }
    //弹出城市选择框
    private void showSelectDialog() {
        // The current city is wrapped so the dialog can mark it; without a fragment manager the
        // dialog is built but not shown.
        CVHotelDetailListSelectDialog fragment = new CVHotelDetailListSelectDialog(cityListSelectModels,new CitySelectModel( selectedCity), getResources().getString(R.string.str_724), selectListener);
        if (fragmentManager != null) {
            fragment.show(fragmentManager.beginTransaction(), null);
        }
    }


    /**
     * 用于刷新前判断是否需要刷新，跟数据无关
     *
     * @return 是/否
     */
    public boolean isNeedRefresh() {
        // A false flag makes this return false once and re-arms it to true.
        if (!needRefresh) {
            needRefresh = true;
            return false;
        }
        return true;
    }

    /**
     * 页面数据刷新
     */
    public void refreshData() {
        // Pending auto-play retries are dropped because the list is about to reload.
        if (handler!=null) {
            handler.removeMessages(ID_PLAY);
        }
        if (presenter != null) {
            presenter.loadBasicInfo();
        }
    }
    public void refreshHotels(boolean isImmediate) {
        // Skips when needRefresh is false, there is no presenter, or the last reload was at most
        // 5000 ms ago; with the last reload at 10000 ms and a call at 14000 ms, the difference of
        // 4000 falls inside the window and nothing loads.
        if (!needRefresh || presenter == null || (System.currentTimeMillis() -lastRefreshHotelsTime <= 1000 * 5)) {//5S内不能重复刷新
            // Even when the reload is skipped, an immediate call schedules auto-play 500 ms later
            // so a visible video can still start.
            if (isImmediate){
                if (handler!=null) {
                    handler.removeMessages(ID_PLAY);
                    handler.sendEmptyMessageDelayed(ID_PLAY,500 );
                }
            }
            return;
        }
        // Dates are reset to the default check-in and the next day on every real refresh, so a
        // range picked in changeCheckInTime lasts only until the next such refresh.
        refreshDate();
        lastRefreshHotelsTime = System.currentTimeMillis();
        // Dates are sent only while the date bar is visible, which follows the show-date flag from
        // the basic info.
        if (likeLiveDateLayout.getVisibility()==View.VISIBLE) {
            presenter.loadHotels(false,selectedCity!=null?selectedCity.getCityName():null,null,AppUtils.dateFormat.format(checkInDate),AppUtils.dateFormat.format(checkOutDate));
        } else {
            presenter.loadHotels(false,selectedCity!=null?selectedCity.getCityName():null,null,"","");
        }
    }

    /**
     * Clears the throttle first; needRefresh and the presenter still gate the reload.
     */
    public void refreshHotels() {
        lastRefreshHotelsTime = 0;
        refreshHotels(false);
    }


    //下拉放大（0,0）处背景图
    public void changeSize(int margin) {
        // The background's layout params are fetched on first use and then modified in place.
        if (bgTopMarginParams == null) {
            bgTopMarginParams = (LayoutParams) bgIV.getLayoutParams();
        }
        if (bgTopMarginParams != null) {
            // Height grows by the pull offset while the bottom margin drops by the same amount;
            // with a base of 600 px and an offset of 100, the height becomes 700 and the bottom
            // margin -100.
            if (bgTopMarginParams.height != bgHeight + margin) {
                bgTopMarginParams.height = bgHeight + margin;
                bgTopMarginParams.setMargins(0, 0, 0, -margin);
                bgIV.setLayoutParams(bgTopMarginParams);
            }
        }
    }

    /**
     * Moves the top bar only in isAlsoAlpha mode; positive values come from pulling and negative
     * ones from scrolling.
     */
    private void setBgTopMarginParams(int dy) {
        if(isAlsoAlpha) {
            if (viewTopParams == null) {
                viewTopParams = (LayoutParams) viewTop.getLayoutParams();
            }
            viewTopParams.topMargin = dy;
            viewTop.setLayoutParams(viewTopParams);
        }
    }
    @Override
    public void onGetWantToLiveBasicInfo(WantToLiveBasicInfoObj wantToLiveBasicInfoObj) {
        // The pull-refresh spinner is stopped first, so it ends even when the reply is empty.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
        // With no info or no cities, the city label and date bar are hidden and no hotel load
        // follows.
        if (wantToLiveBasicInfoObj == null || StringUtil.isEmpty(wantToLiveBasicInfoObj.getCityList())) {
            mLikeLiveTopCityTxt.setVisibility(View.GONE);
            likeLiveDateLayout.setVisibility(View.GONE);
            return;
        }
        // The background loads only with a network and a non-empty image URL; a failed load shows
        // the bundled drawable instead.
        if (NetworkUtil.isNetworkAvailable(ctx) && !StringUtil.isEmpty(wantToLiveBasicInfoObj.getBackImage())) {
            Glide.with(ctx).load(wantToLiveBasicInfoObj.getBackImage()).error(R.drawable.icon_like_live_bg).into(bgIV);
        }
        // Picks selectedCity before anything below reads it; setCityAndStyle leaves it non-null.
        setCityAndStyle(wantToLiveBasicInfoObj.getCityList(),wantToLiveBasicInfoObj.getDefaultCityName(),wantToLiveBasicInfoObj.isBeShowCityList());
        cityListSelectModels = getCityListSelectModels(wantToLiveBasicInfoObj.getCityList());

        // The basic info reaches the adapter as a top item wrapped in an otherwise empty hotel.
        WantToLiveHotel hotel = new WantToLiveHotel();
        hotel.setTopInfo(wantToLiveBasicInfoObj);
        adapter.setTopItem(hotel);

        if (wantToLiveBasicInfoObj.isBeShowCityList()) {
            mLikeLiveTopCityTxt.setVisibility(View.VISIBLE);
            mLikeLiveTopCityTxt.setText(selectedCity.getCityName());

            // The city picker is enabled only when the list holds more than one city.
            setCitySelectedEnable(wantToLiveBasicInfoObj.getCityList()!=null && wantToLiveBasicInfoObj.getCityList().size()>1);
        }else {
            mLikeLiveTopCityTxt.setVisibility(View.GONE);
        }
        lastRefreshHotelsTime = 0;//城市改变强制刷新数据
        // Text for the one-time like tip; onLikeLiveAnimEnd uses a built-in text when it is blank.
        popUpText = wantToLiveBasicInfoObj.getGuideText();
        if (wantToLiveBasicInfoObj.isBeShowDate()) {
            likeLiveDateLayout.setVisibility(View.VISIBLE);
        } else {
            likeLiveDateLayout.setVisibility(View.GONE);
        }
        // Runs after the date bar visibility is set, because refreshHotels decides from that
        // visibility whether to send dates.
        refreshHotels(false);
    }

    @Override
    public void onGetWantToLiveHotels(WantToLiveHotelsObj wantToLiveHotelsObj) {
        // The old list's video is stopped and auto-play is retried after 500 ms, giving the new
        // rows time to lay out.
        stopVideo(); //停止视频播放，稍后播放第一个可见视频
        if (handler!=null) {
            handler.removeMessages(ID_PLAY);
            handler.sendEmptyMessageDelayed(ID_PLAY, 500);
        }
        // A missing or empty list leaves the current rows, including the placeholders, in place.
        if (wantToLiveHotelsObj != null && !StringUtil.isEmpty(wantToLiveHotelsObj.getHotels()) && adapter != null) {
            adapter.replaceHotels(wantToLiveHotelsObj.getHotels());
        }
        // Re-attaches load-more, which is detached after the last page, then resets the footer
        // text and the adapter's end-of-list state for the new list.
        loadMoreLayout.setOnPushLoadMoreListener(loadMoreListener);
        if (foundFooterView != null) {
            foundFooterView.replyText();
        }
        adapter.setNoMoreData(false);
    }

    @Override
    public void onGetWantToLiveHotelsMore(WantToLiveHotelsObj wantToLiveHotelsObj, boolean hasMoreData) {
        // Non-empty pages are appended whatever hasMoreData says; the end state is entered only
        // when the server reports no more data and the page is empty.
        if (wantToLiveHotelsObj != null && !StringUtil.isEmpty(wantToLiveHotelsObj.getHotels()) && adapter != null) {
            //有数据不处理hasMoreData
            adapter.addHotels(wantToLiveHotelsObj.getHotels());
        }
        if (!hasMoreData && (wantToLiveHotelsObj == null || StringUtil.isEmpty(wantToLiveHotelsObj.getHotels()))) {
            foundFooterView.setFinishText(ctx.getString(R.string.str_729));
            loadMoreLayout.setOnPushLoadMoreListener(null);
            // The finish text stays visible for 600 ms; then load-more is finished, the footer
            // hidden and the adapter marked as having no more data.
            loadMoreLayout.postDelayed(new Runnable() {

                @Override
                public void run() {
                    loadMoreLayout.finishLoadMore();
                    foundFooterView.setFinishInvisible();
                    if(adapter!=null) {
                        adapter.setNoMoreData(true);
                    }
                }
            }, 600);
        } else {
            loadMoreLayout.finishLoadMore();
        }
    }

    @Override
    public void onAddWantToLiveHotel(boolean addSuccess, boolean isAdd, String errorMsg,String hotelId) {
        // On failure the error text, or a default string when it is empty, is shown; a failed add
        // is rolled back to not-wanted, while a failed removal leaves the row unchanged.
        if (!addSuccess) {
            if(StringUtil.isEmpty(errorMsg) ) {
                errorMsg = getResources().getString(R.string.str_728);
            }
            ToastUtil.show(ctx,errorMsg);
            if (isAdd && adapter!=null) {
                likeLiveUpdateLikeState(adapter.getPositionByHotelId(hotelId),!isAdd);
            }
        } else {
            // On success the row takes the requested state.
            if (adapter!=null) {
                likeLiveUpdateLikeState(adapter.getPositionByHotelId(hotelId),isAdd);
            }
        }
    }

    /**
     * The arrow drawable is swapped only when the enabled state actually changes; after that the
     * label's enabled state is set.
     */
    private void setCitySelectedEnable(boolean enable){
        if (mLikeLiveTopCityTxt != null){
            if(enable && !mLikeLiveTopCityTxt.isEnabled()){
                mLikeLiveTopCityTxt.setCompoundDrawables(null, null,
                        ContextCompat.getDrawable(ctx, R.drawable.icon_arrow_white_down), null);

            }
            if (!enable && mLikeLiveTopCityTxt.isEnabled()){
                mLikeLiveTopCityTxt.setCompoundDrawables(null, null,
                        null, null);
            }
            mLikeLiveTopCityTxt.setEnabled(enable);
        }
    }
    private void likeLiveUpdateLikeState(int position, boolean isAdd) {
        // Positions below 1, the header or no position at all, are ignored.
        if (position < 1 ||adapter== null){
            return;
        }
        WantToLiveHotel hotel =adapter.getItemData(position);
        if (hotel != null){
            hotel.setHasWanted(isAdd);
        }
        View itemView = lLayoutManager.findViewByPosition(position);
        LikeLiveAdapter.LikeLiveViewHolder holder = itemView == null ? null : (LikeLiveAdapter.LikeLiveViewHolder) recyclerView.getChildViewHolder(itemView);
        // When the row holds the current video and is laid out, only its like icon style changes,
        // so the row is not rebound under the playing video; otherwise the whole row is rebound.
        if (currentVideoController != null && currentVideoController.getPosition() == position && lLayoutManager!=null && lLayoutManager.findViewByPosition(position) != null
                && holder!=null) {//如果视频播放中
            holder.likeAnim.setSelectedStyle(isAdd);
        } else {
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onLikeLiveAnimEnd() {
        // Runs when the page-level like animation ends and relies on the row captured at tap time.
        if (lastPopUpItemView==null) {
            return;
        }
        LikeLiveAdapter.LikeLiveViewHolder likeHolder = (LikeLiveAdapter.LikeLiveViewHolder) recyclerView.getChildViewHolder(lastPopUpItemView);

        if (likeHolder != null && likeHolder.popTipsLayout.getVisibility() == View.VISIBLE) {
            likeHolder.popTipsArrow.setVisibility(View.GONE);
            likeHolder.popTipsLayout.setVisibility(View.GONE);
        }
        // The tip is shown only the first time: the preference defaults to true and is set to
        // false after the first display.
        if (PreferenceUtils.getBoolean("homeLikeLivePopTipFirstShow",true)) {
            likeHolder.popTipsLayout.removeAllViews();
            View popUpView = adapter.createPopTipsView();
            popUpView.findViewById(R.id.likeLivePopTipsCloseTV).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (likeHolder.popTipsLayout!=null) {
                        likeHolder.popTipsLayout.setVisibility(View.GONE);
                        likeHolder.popTipsArrow.setVisibility(View.GONE);
                    }

                }
            });
            TextView contentTV = (TextView) popUpView.findViewById(R.id.likeLivePopTipsContentTV);
            contentTV.setText(StringUtil.isBlank(popUpText) ? "请在收藏中查看" : popUpText);
            likeHolder.popTipsLayout.addView(popUpView);
            likeHolder.popTipsLayout.post(new Runnable() {
                @Override
                public void run() {
                    // Measures the tip with unspecified specs to get its natural width before it
                    // becomes visible.
                    int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    likeHolder.popTipsLayout.measure(w, h);
                    // Places the tip's center 145 dp from the right edge, but keeps the margin at
                    // least 30 dp; at density 3, a 300 px tip gives 420 - 150 + 15 = 285 px, and
                    // an 800 px tip gives 35 px, raised to 90 px.
                    int rightMargin = StringUtil.dip2px(ctx, 140) - likeHolder.popTipsLayout.getMeasuredWidth() / 2 + StringUtil.dip2px(ctx, 5);
                    int marginLeft = StringUtil.dip2px(ctx, 30);
                    if (rightMargin < marginLeft) {
                        rightMargin = marginLeft;
                    }
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) likeHolder.popTipsLayout.getLayoutParams();
                    lp.rightMargin = rightMargin;
                    likeHolder.popTipsLayout.setLayoutParams(lp);

                    likeHolder.popTipsLayout.setVisibility(View.VISIBLE);
                    likeHolder.popTipsArrow.setVisibility(View.VISIBLE);
                }
            });

            // The tip hides itself after five seconds unless it was closed earlier.
            likeHolder.popTipsLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (likeHolder.popTipsLayout!=null) {
                        likeHolder.popTipsLayout.setVisibility(View.GONE);
                        likeHolder.popTipsArrow.setVisibility(View.GONE);
                    }
                }
            }, 5000);

            PreferenceUtils.putBoolean("homeLikeLivePopTipFirstShow", false);
        }
    }

    @Override
    public void onGetHotelShareInfo(boolean isSuccess, GetHotelShareInfoResponseObj shareInfoResponseObj, String hotelId) {
        // Replies without a redirect URL, or for a hotel other than the one last tapped, are
        // dropped; a null hotelId skips the hotel check.
        if (shareInfoResponseObj == null || StringUtil.isEmpty(shareInfoResponseObj.getRedirectUrl()) ||
                (hotelId != null && !hotelId.equals(currentHotelId))) {
            return;
        }
        ShareWXMiniProgramInfo shareWXMiniProgramInfo = null ;
        // Mini-program data is attached only when both its id and path are present; otherwise a
        // plain share is built.
        if (!StringUtil.isEmpty(shareInfoResponseObj.getXcxId()) && !StringUtil.isEmpty(shareInfoResponseObj.getXcxPath()) ) { //分享小程序
            shareWXMiniProgramInfo = new ShareWXMiniProgramInfo();
            shareWXMiniProgramInfo.setOpenID(shareInfoResponseObj.getXcxId());
            shareWXMiniProgramInfo.setPath(shareInfoResponseObj.getXcxPath());
            shareWXMiniProgramInfo.setTitle(shareInfoResponseObj.getTitle());
            shareWXMiniProgramInfo.setDes(shareInfoResponseObj.getContent());
            shareWXMiniProgramInfo.setPicUrl(shareInfoResponseObj.getPhoto());
            shareWXMiniProgramInfo.setWebpageUrl(shareInfoResponseObj.getRedirectUrl());
        }
        //分享
        ShareApiUtils shareApiUtils = new ShareApiUtils();
        // The context is cast to AbstractBaseActivity, so this view has to be hosted in such an
        // activity for sharing.
        shareApiUtils.init((AbstractBaseActivity) ctx, new ShareApiUtils.ShareContent(shareInfoResponseObj.getTitle(), shareInfoResponseObj.getContent(), shareInfoResponseObj.getPhoto(), shareInfoResponseObj.getRedirectUrl(), shareWXMiniProgramInfo,true), "酒店详情页", pageNumStr).setTrackingInfo(pageNum,"012").showSharePopup(this);

    }

    /*选择城市：只有一个城市时选中它，否则优先当前选中，其次本地缓存的上次城市，再次列表第一个；
    都没有则使用默认名称，最后本地缓存选中的城市*/
    private void setCityAndStyle(List<WantToLiveCity> citys, String dCityName, boolean isRealCity) {
        // When the city is not real, a configured default name replaces the selection; with no
        // default name the previous selection is kept and only the final fallback below can apply.
        if (!isRealCity) {//当前城市不处于真实城市
            if (!StringUtil.isEmpty(dCityName)) {//且后端有配置默认的指定城市提示
                selectedCity = new WantToLiveCity();
                selectedCity.setCityName(dCityName);
            }
        }else {
            // For a real list A, B, C: a current selection B is kept, while a selection D is
            // cleared, then the cached name is tried, then A is used.
            if (citys !=null && citys.size() == 1) {//只有一个城市
                selectedCity = citys.get(0);
            } else {
                if (selectedCity !=null){//当前选中不为空先检查当前选中
                    String cityName = selectedCity.getCityName();
                    selectedCity = null;
                    isValidCity(cityName,citys );
                }
            }
        if (selectedCity == null){//当前选中为空时检查本地缓存
            isValidCity(PreferenceUtils.getString("homeLikeLiveLastCityName", null),citys );
        }
        if (selectedCity == null && !StringUtil.isEmpty(citys)) {//如果仍为空
            selectedCity = citys.get(0);
        }
        }
        // The last resort is a city with a built-in name, so selectedCity is never null when this
        // method returns.
        if (selectedCity == null){
            selectedCity = new WantToLiveCity();
            selectedCity.setCityName(getResources().getString(R.string.str_730));
        }
        // The chosen name is saved and becomes the cached fallback for the next call.
        PreferenceUtils.putString("homeLikeLiveLastCityName", selectedCity.getCityName());

    }
    /**
     * Sets selectedCity to the first entry whose name equals cName; callers depend on that side
     * effect, not on the returned value.
     */
    private boolean isValidCity(String cName,List<WantToLiveCity> citys) {
        if (StringUtil.isEmpty(cName) || StringUtil.isEmpty(citys)){
            return false;
        }
        for (WantToLiveCity city : citys) {
            if (cName.equals(city.getCityName())){
                selectedCity = city;
                return true;
            }
        }
        return false;
    }
    /**
     * Returns null for an empty list, which leaves the city dialog without items.
     */
    private List<CommonSelectItem> getCityListSelectModels(List<WantToLiveCity> citys) {
        if (StringUtil.isEmpty(citys)) {
            return null;
        }
        List<CommonSelectItem> modes = new ArrayList<>();
        for (WantToLiveCity city : citys) {
            modes.add(new CitySelectModel(city));
        }
        return modes;
    }

    /**
     * Adapts a city for the select dialog; getValue returns the WantToLiveCity that selectListener
     * casts back.
     */
    class CitySelectModel implements CommonSelectItem {
        private WantToLiveCity city;

        public CitySelectModel(WantToLiveCity city) {
            this.city = city;
        }

        @Override
        public String getName() {
            return city!=null?city.getCityName():"";
        }
        @Override
        public Object getValue() {
            return city;
        }
    }
    /**
     * Returns true only when a download started right away; playVideo shows progress only in that
     * case.
     */
    private boolean cacheVideo(String url,boolean isAction ) {
        // Both NetworkUtil and NetworkUtils must report a network; when only the second one says
        // no, a no-network toast is shown.
        if (NetworkUtil.isNetworkAvailable(ctx) && !StringUtil.isEmpty(url)) {
            if (!NetworkUtils.isNetworkAvailable(ctx)) {
                ToastUtil.show(ctx, R.string.msg_208);
                return false;
            }
            // On Wi-Fi the download starts at once, as long as the permission listener allows it.
            if (NetworkUtils.isWifi(ctx)) {//wifi 自动下载
                if (listener != null && !listener.canAutoPlay(isAction)){//播放权限校验
                    return false;
                }
               downloadVideoFile();
               return true;
            } else {//非wifi 需用户点击并确认后下载
                // Off Wi-Fi only a user tap can proceed, so automatic play never downloads on
                // mobile data.
                if (!isAction) {
                    return false;
                }
                // The confirmation dialog is created once and reused; its confirm button downloads
                // loadingVideoUrl, which playVideo set just before this call.
                if (wifiDialog == null) {
                    wifiDialog = HomeNoneWifiPlayDialog.newInstance(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            downloadVideoFile();
                            wifiDialog.dismiss();
                        }
                    });
                }
                // The dialog fetches the file size of this URL before it is shown.
                wifiDialog.fetchFileSize(ctx,url);
                if (recyclerView!= null) {
                    // Shown 300 ms later, and only if the network is still up and no dialog with
                    // the same tag is already attached.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!NetworkUtil.isNetworkAvailable(ctx)) {//获取到流量请求的时候，状态变更为无网络，不提示
                                return;
                            }
                            if (!wifiDialog.isAdded() && ((AbstractBaseActivity) ctx).getSupportFragmentManager().findFragmentByTag("wifidialog") == null) {
                                wifiDialog.showWithUrl(((AbstractBaseActivity) ctx).getSupportFragmentManager(), "wifidialog",url);
                            }
                        }
                    }, 300);
                }
                // Returns false because the download waits for the user's confirmation.
                return false;
            }
        }
        return false;
    }

    /**
     * Downloads loadingVideoUrl; on finish, playback is requested only if the current controller
     * still has the same URL and its row is still on screen.
     */
    public void downloadVideoFile() {
        videoCacheHelper.download(loadingVideoUrl, new com.liulishuo.filedownloader.BaseDownloadTask.FinishListener(){
            @Override
            public void over(com.liulishuo.filedownloader.BaseDownloadTask task) {
                if (currentVideoController != null && currentVideoController.getVideoUrl() != null
                        && currentVideoController.getVideoUrl().equals(task.getUrl()) && currentVideoController.getPosition() > 0
                        && currentVideoController.getPosition() >= lLayoutManager.findFirstCompletelyVisibleItemPosition()
                        && currentVideoController.getPosition() <= lLayoutManager.findLastVisibleItemPosition()){//当前视频仍在可视区域
                    if (handler != null) {
                        // Playback goes through the handler, so playVideo runs on the thread the
                        // handler was created on rather than inside the download callback.
                        handler.sendEmptyMessage(ID_PLAY_CURRENT_VIDEO);
                    }
                }
            }
        });    }

    /**
     * Sets a name-only city and updates the label only once the city list is loaded; it does not
     * reload hotels, so callers need refreshHotels for that.
     */
    public void setLikeLiveCity(String cityName) {
        //主要处理视图的显示刷新
        selectedCity = new WantToLiveCity();
        selectedCity.setCityName(cityName);
        if (!StringUtil.isEmpty(cityListSelectModels) && adapter!=null) {
            mLikeLiveTopCityTxt.setText(cityName);
        }
    }

    /**
     * canAutoPlay receives whether the request came from a user tap; returning false blocks both
     * cached playback and Wi-Fi downloads.
     */
    public interface PlayPermissionListener{
        public boolean canAutoPlay(boolean isAction);
    }

    /**
     * Showing the panel retries auto-play after 500 ms; hiding it stops the current video.
     */
    public void setlikeLiveVisible(boolean isVisible){
        if (isVisible){
            if (handler!=null) {
                handler.sendEmptyMessageDelayed(ID_PLAY, 500);
            }
        }else {
            stopVideo();
        }
    }
}
