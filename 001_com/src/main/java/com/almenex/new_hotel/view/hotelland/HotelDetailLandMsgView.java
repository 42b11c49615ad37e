/*
 * Builds the landing header of a hotel detail screen: a full-height image banner with a position
 * indicator, the hotel names, address, nearby-area distances, feature tags, review score and a
 * promotional activities bar. The view inflates its layout, creates a HotelDetailPresenter3 and
 * attaches itself as that presenter's view. The host calls refreshFooterInfomationHotel and
 * refreshFooterImageHotel with a hotel id, and the overridden callbacks store basicInfo, images
 * and otherimages for later use. Taps on the score, location, phone, room and tag areas read that
 * stored state to start other screens, show a tag dialog or notify the HotelDetailListener. The
 * host also forwards onStart, onStop and onDestoryView so the activities bar and banner follow the
 * screen's lifecycle.
 */
package com.almenex.new_hotel.view.hotelland;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.entity.HotelImage;
import com.pelvevik.hotel.HotelRouteActivity;
import com.pelvevik.hotel.model.HotelRouteNeedInfo;
import com.pelvevik.widget.flow.OneLineFlowLayout;
import com.almenex.util.TextSizeUtil;
import com.almenex.util.UrlRouter;
import com.almenex.common.EventTracker;
import com.almenex.common.TrackUtil;
import com.almenex.hotel.model.HotelCommentDetail;
import com.almenex.new_hotel.Entity.SaleTonightActivity;
import com.almenex.new_hotel.Entity.hotelbasicinfo.HotelAreaEntity;
import com.almenex.new_hotel.Entity.hotelbasicinfo.HotelBasicInfo;
import com.almenex.new_hotel.Entity.hotelbasicinfo.HotelBasicInfoTagEntity;
import com.almenex.new_hotel.Entity.hotelbasicinfo.HotelCommentInfo;
import com.almenex.new_hotel.Entity.hotelland.hotellandmsginfo.HotelDetailLandMsgImageInfo;
import com.almenex.new_hotel.HotelCommentActivity;
import com.almenex.new_hotel.HotelDetailGalleryActivity;
import com.almenex.new_hotel.adapter.BannerImageAdapter;
import com.almenex.new_hotel.listener.HotelDetailListener;
import com.almenex.new_hotel.presenter.HotelDetailPresenter3;
import com.almenex.new_hotel.dialogfragment.HotelTagDialogFragment;
import com.almenex.new_hotel.view.CVNightRoomActivitiesBarView;
import com.almenex.new_hotel.view.widget.RatingBarView;
import com.almenex.widget.recycleview.banner.BannerOptions;
import com.almenex.widget.recycleview.banner.RecyclerBannerView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Serves as the click listener for its own child views, the banner image click listener, the
 * presenter's view and the banner page listener, so all these events come back into this one
 * object.
 */
public class HotelDetailLandMsgView extends LinearLayout implements View.OnClickListener, BannerImageAdapter.ImageItemClickListener, HotelDetailPresenter3.HotelDetailView, BannerOptions.BannerPageListener {
    private View view;
    private Context context;
    /**
     * Its size is set to the main image count, and onSelect keeps its selected position in step
     * with the banner.
     */
    private HotelDetailLandRuleView indicator;//banner底下的标识符
    private TextView title, landtitle, fractionnum, fractionpoint, address, locationsign, watchroom;//标题，英文标题，点评数量，点评分数，地址，周边距离，看房
    private ImageView phone, brandimg, topImage;//电话跳转，底部logo，置顶图片
    /**
     * The height value is also forced onto topRl, so the top section fills the visible screen
     * below the status bar.
     */
    private int width, height;//屏幕宽度与去掉状态栏后的屏幕高度
    private RatingBarView ratingBar;//评论默认的五角星五角星
    private OneLineFlowLayout flowAttrLayout; //设置显示特征
    private RecyclerBannerView banner;
    private BannerImageAdapter adapter;
    /**
     * Replaced only when a non-empty main image list arrives. onSelect uses its size to map the
     * looping banner position back to an image index, so while it is empty the indicator is never
     * moved.
     */
    private List<HotelImage> images = new ArrayList<HotelImage>();
    /**
     * Created lazily and reused across refreshArea calls. It is emptied both before and after each
     * use.
     */
    private StringBuilder distanceBuilder;
    /**
     * Only used as scratch space for the metre-to-kilometre conversion in refreshArea.
     */
    private double distancekm = 0;
    private DecimalFormat myformat;//设置小数点格式
    private HotelBasicInfo basicInfo;
    private LinearLayout fractionlin, locationlin;
    private LinearLayout.LayoutParams flowlayoutParams;//特征布局参数
    /**
     * Reused for the comment and gallery launches. gotoHotelRouteActivity builds its own local
     * Intent instead.
     */
    private Intent intent;
    /**
     * 80dp converted to pixels. It is subtracted from height to get the preload size for banner
     * images.
     */
    private int dp80 = 0;
    private int leftMargin;//左边距
    private HotelTagDialogFragment tagDialogFragment;
    private GradientDrawable tipsGrad;
    private HotelDetailLandErrorMsgView errorMsgView;
    private RelativeLayout bigimageRl, topRl;
    private LinearLayout bottomLin, titleLin;
    private CVNightRoomActivitiesBarView activitiesBar;
    /**
     * Set to the entity's OtherImages list itself rather than a copy, so clearing it in
     * onDestoryView empties that list as well. It feeds the gallery screen opened from a banner
     * tap.
     */
    private List<HotelImage> otherimages = new ArrayList<HotelImage>();
    /**
     * Prefix for TrackUtil page codes; each tracking call appends a three-digit suffix to it. Set
     * it through setPageNumStr before any clicks, or string concatenation produces a code that
     * starts with "null".
     */
    private String pageNumStr;
    /**
     * Page key passed to EventTracker.trackEvent together with a fixed event code.
     */
    private String hzPageNum;
    private HotelDetailListener listener;
    /**
     * The last hotel id requested. onLandBasicInfomation copies it into the basic info when the
     * response has no hotelID.
     */
    private String hotelId;

    /**
     * The new-style review block. onHotelComment shows either this block or the older score row
     * (fractionlin), never both.
     */
    private View newCommentLayout;
    private ImageView imgComment;
    private TextView tvCommentDesc;
    private TextView tvCommentNum;

    /**
     * All three constructors end in init, so the layout is inflated and wired the same way whether
     * the view is created in code or from XML.
     */
    public HotelDetailLandMsgView(Context context) {
        super(context);
        init(context);
    }

    public HotelDetailLandMsgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HotelDetailLandMsgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Stores the tracking prefixes used by all later click handlers; no views are touched here.
     */
    public void setPageNumStr(String pageNumStr, String hzpagenumstr) {
        this.pageNumStr = pageNumStr;
        this.hzPageNum = hzpagenumstr;
    }

    /**
     * Created in initData, which runs after initView, and attached to this view there.
     */
    private HotelDetailPresenter3 presenter;

    /**
     * Order matters here. The layout must be inflated and width and height measured before
     * initView looks up the children and initData sizes topRl from height. initListener runs last
     * because it needs the looked-up views.
     */
    private void init(Context context) {
        this.context = context;
        // Inflating with this as the root attaches the layout's views as children of this
        // LinearLayout, so view and this share one hierarchy.
        view = View.inflate(context, R.layout.layout_hoteldetail_hotellandmessage, this);
        width = AppUtils.getScreenWidth(context);
        height = AppUtils.getScreenHeight(context) - AppUtils.getStatusBarHeight();
        initView();
        initData();
        initListener();
    }

    private void initView() {
        title = (TextView) view.findViewById(R.id.layout_hotelmsg_title);
        landtitle = (TextView) view.findViewById(R.id.layout_hotelmsg_landtitle);
        flowAttrLayout = (OneLineFlowLayout) view.findViewById(R.id.layout_hotelmsg_flow);
        fractionlin = (LinearLayout) view.findViewById(R.id.layout_hotelmsg_fractionlin);
        locationlin = (LinearLayout) view.findViewById(R.id.layout_hotelmsg_locationlin);
        fractionpoint = (TextView) view.findViewById(R.id.layout_hotelmsg_fraction);
        fractionnum = (TextView) view.findViewById(R.id.layout_hotelmsg_fractionnum);
        phone = (ImageView) view.findViewById(R.id.layout_hotelmsg_phone);
        address = (TextView) view.findViewById(R.id.layout_hotelmsg_address);
        locationsign = (TextView) view.findViewById(R.id.layout_hotelmsg_locationsign);
        ratingBar = (RatingBarView) view.findViewById(R.id.layout_hotelmsg_fractionimg);
        indicator = (HotelDetailLandRuleView) view.findViewById(R.id.layout_hotelmsg_indicator);
        bigimageRl = (RelativeLayout) view.findViewById(R.id.layout_hotelmsg_landrl);
        banner = (RecyclerBannerView) view.findViewById(R.id.layout_hotelland_viewpager);
        topRl = (RelativeLayout) view.findViewById(R.id.layout_hotelmsg_landtoprl);
        watchroom = (TextView) view.findViewById(R.id.layout_hotelmsg_watchroom);
        brandimg = (ImageView) view.findViewById(R.id.layout_hotelmsg_brandimg);
        topImage = (ImageView) view.findViewById(R.id.layout_hotelmsg_top);
        errorMsgView = (HotelDetailLandErrorMsgView) view.findViewById(R.id.layout_hotelmsg_landerrorrl);
        bottomLin = (LinearLayout) view.findViewById(R.id.layout_hotelmsg_bottomview);
        titleLin = (LinearLayout) view.findViewById(R.id.layout_hotelmsg_titlelin);
        activitiesBar = (CVNightRoomActivitiesBarView) view.findViewById(R.id.layout_landhotelmsg_nightRoom_activitiesbar);

        newCommentLayout = view.findViewById(R.id.new_comment_layout);
        imgComment = (ImageView) view.findViewById(R.id.img_comment);
        tvCommentDesc = (TextView) view.findViewById(R.id.tv_comment_desc);
        tvCommentNum = (TextView) view.findViewById(R.id.tv_comment_num);
    }

    private void initData() {
        presenter = new HotelDetailPresenter3(context);
        // The cast relies on topRl carrying LinearLayout params from the inflated layout. Its
        // height is then set to the visible screen height.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) topRl.getLayoutParams();
        lp.height = height;
        topRl.setLayoutParams(lp);
        // The error view starts visible and is also handed to the banner adapter below.
        errorMsgView.setVisibility(View.VISIBLE);
        dp80 = AppUtils.dip2px(context.getResources(), 80);
        leftMargin = AppUtils.dip2px(context.getResources(), 8);//默认是8DP
        myformat = new DecimalFormat("0.0");
        adapter = new BannerImageAdapter(context, "", errorMsgView);
        // The banner auto-plays every 3000 ms and loops, starting at position 3. Because it loops,
        // the page positions it reports can exceed the image count, and onSelect reduces them with
        // a modulo.
        banner.setOptions(new BannerOptions().setAutoPlay(true)
                .setIndicatorColor(Color.WHITE)
                .setIndicatorMode(BannerOptions.IndicatorMode.CENTER)
                .setIndicatorSize(16)
                .setIndicatorMargin(8)
                .setInterval(3000)
                .setIndicatorRadius(10)
                .setStartPosition(3)
                .setLoop(true)
                .setScrollDuration(800)
                .setAdapter(adapter)
                .setPageListener(this)
                .setCanLoop(true));
        presenter.attachView(this);
        // A single LayoutParams instance with 8dp side margins is shared by every tag view added
        // in refreshFlowLayout.
        flowlayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        flowlayoutParams.setMargins(leftMargin, 0, leftMargin, 0);
        adapter.setImageItemClickListener(this);
    }

    /**
     * All six targets route to onClick, which switches on the view id.
     */
    private void initListener() {
        fractionlin.setOnClickListener(this);
        locationlin.setOnClickListener(this);
        flowAttrLayout.setOnClickListener(this);
        phone.setOnClickListener(this);
        watchroom.setOnClickListener(this);
        newCommentLayout.setOnClickListener(this);
    }

    /**
     * Stores the id first so onLandBasicInfomation can fill it in later, then asks the presenter
     * for both the basic data and the room data.
     */
    public void refreshFooterInfomationHotel(String hotelid, String pagenumStr) {
        this.hotelId = hotelid;
        presenter.loadBasicInfo(hotelid, pagenumStr);
        presenter.loadRoomInfo(hotelid);
    }

    /**
     * Requests only the images for the hotel. Unlike the basic-info refresh, it passes no tracking
     * page number.
     */
    public void refreshFooterImageHotel(String hotelid) {
        this.hotelId = hotelid;
        presenter.loadImages(hotelid);
    }

    /**
     * The score row and the new review block both open the comment screen. The phone and
     * watch-room taps act only when a HotelDetailListener has been set. The phone tap reads Phone
     * from the stored basicInfo.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_hotelmsg_fractionlin:
            case R.id.new_comment_layout:
                gotoServiceComment();
                break;
            case R.id.layout_hotelmsg_locationlin:
                gotoHotelRouteActivity(basicInfo);
                break;
            case R.id.layout_hotelmsg_phone:
                if (listener != null) {
                    listener.onPhoneClick(basicInfo.Phone);
                }
                break;
            case R.id.layout_hotelmsg_watchroom:
                if (listener != null) {
                    listener.onScrollToRoomList();
                }
                break;
            case R.id.layout_hotelmsg_flow:
                gotoTagFragment();
                break;
        }
    }

    /**
     * Tracks the page before filtering, so the event is sent even when no tag qualifies and no
     * dialog appears. Example: tags whose Desc values are "", "Pool" and null yield a one-item
     * dialog list.
     */
    private void gotoTagFragment() {
        if (basicInfo == null || basicInfo.Tags == null) return;
        TrackUtil.trackPage(getContext(), pageNumStr + "016");
        List<HotelBasicInfoTagEntity> standardTags = new ArrayList<HotelBasicInfoTagEntity>();
        for (int i = 0; i < basicInfo.Tags.size(); i++) {
            if (!TextUtils.isEmpty(basicInfo.Tags.get(i).Desc))
                standardTags.add(basicInfo.Tags.get(i));
        }
        if (standardTags.size() == 0) return;
        tagDialogFragment = HotelTagDialogFragment.newInstance(standardTags);
        // Assumes the context is an AbstractBaseActivity, because its support FragmentManager
        // hosts the dialog.
        tagDialogFragment.show(((AbstractBaseActivity) context).getSupportFragmentManager(), "tagdialog");
    }

    /**
     * Needs stored basic info that has a hotel id. The comment screen receives a Serializable
     * HotelCommentDetail carrying that id, the comment count and the score, plus the tracking
     * prefix.
     */
    private void gotoServiceComment() {
        if (basicInfo == null || TextUtils.isEmpty(basicInfo.hotelID))
            return;
        TrackUtil.trackPage(getContext(), pageNumStr + "017");
        EventTracker.trackEvent(hzPageNum,"008",null);
        intent = new Intent(context, HotelCommentActivity.class);
        intent.putExtra("hotelgallerypagenumstr",pageNumStr);
        Bundle bundle = new Bundle();
        HotelCommentDetail hotelinfo = new HotelCommentDetail();
        hotelinfo.setHotelID(basicInfo.hotelID);
        hotelinfo.setCommentCount(basicInfo.CommentNumber);
        hotelinfo.setCommentScore(basicInfo.Score);
        bundle.putSerializable("HOTELDETAILINFO", hotelinfo);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Public so the host can also open the route screen with its own basic info. It passes the
     * hotel id, address, the lat|lng geoInfo built in onLandBasicInfomation, the short name, the
     * style fields and the transport info.
     */
    public void gotoHotelRouteActivity(HotelBasicInfo hotelBasicInfo) {
        if(hotelBasicInfo == null) return;
        TrackUtil.trackPage(getContext(), pageNumStr + "019");
        EventTracker.trackEvent(hzPageNum,"009",null);
        HotelRouteNeedInfo needinfo = null;
        Intent intent = new Intent(context, HotelRouteActivity.class);
        if (hotelBasicInfo != null) {
            needinfo = new HotelRouteNeedInfo(hotelBasicInfo.hotelID, hotelBasicInfo.Address, hotelBasicInfo.geoInfo, hotelBasicInfo.HotelShortName, hotelBasicInfo.HotelStyle, hotelBasicInfo.HotelStyleInt, hotelBasicInfo.TransportationInfo);
        }
        intent.putExtra("prePageNumStr", pageNumStr);
        intent.putExtra("hotelRouteNeedInfo", needinfo);
        intent.putExtra("isYaGao", hotelBasicInfo.IsYaoGao);
        context.startActivity(intent);
    }

    public void setListener(HotelDetailListener listener) {
        this.listener = listener;
    }

    /**
     * Maps the banner's looping position to an image index: with 4 images, position 6 gives 6 % 4
     * = 2. Nothing happens while images is empty.
     */
    @Override
    public void onSelect(int position) {
        if (images.size() > 0) {
            indicator.setSelectPosition(position % images.size());
        }
    }

    /**
     * Normalises the response before anything reads it. HotelName takes the Chinese name, else the
     * English one, else keeps its value; remark mirrors HotelDesc; a missing hotelID is filled
     * from hotelId. The listener receives the completed object before it is stored in basicInfo
     * and before the views are filled. A null response leaves the view untouched.
     */
    @Override
    public void onLandBasicInfomation(HotelBasicInfo hotelBasicInfo) {
        if (hotelBasicInfo != null) {
            if (!TextUtils.isEmpty(hotelBasicInfo.HotelNameCh)) {
                hotelBasicInfo.HotelName = hotelBasicInfo.HotelNameCh;
            } else if (!TextUtils.isEmpty(hotelBasicInfo.HotelNameEn)) {
                hotelBasicInfo.HotelName = hotelBasicInfo.HotelNameEn;
            }
            locationlin.setVisibility(View.VISIBLE);
            bottomLin.setVisibility(View.VISIBLE);
            hotelBasicInfo.remark = hotelBasicInfo.HotelDesc;
            if (!TextUtils.isEmpty(hotelBasicInfo.Latitude) && !TextUtils.isEmpty(hotelBasicInfo.Longitude)) {
                // Example: Latitude "31.2" and Longitude "121.5" give "31.2|121.5". If either one
                // is empty, geoInfo becomes "" rather than null.
                hotelBasicInfo.geoInfo = hotelBasicInfo.Latitude + "|" + hotelBasicInfo.Longitude;
            } else {
                hotelBasicInfo.geoInfo = "";
            }
            if (TextUtils.isEmpty(hotelBasicInfo.hotelID)) {
                hotelBasicInfo.hotelID = hotelId;
            }
            if(listener != null){
                listener.onHotelBasicInfo(hotelBasicInfo);
            }
            errorMsgView.refreshOtherMsg();
            this.basicInfo = hotelBasicInfo;
            // A missing name hides its line; these branches only ever set GONE and never set the
            // lines visible.
            if (!TextUtils.isEmpty(hotelBasicInfo.HotelNameCh)) {
                title.setText(hotelBasicInfo.HotelNameCh);
                TextSizeUtil.setAdaptiveTextSize(title, 22, 18);
            } else {
                title.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(hotelBasicInfo.HotelNameEn)) {
                landtitle.setText(hotelBasicInfo.HotelNameEn);
                TextSizeUtil.setAdaptiveTextSize(landtitle, 16, 14);
            } else {
                landtitle.setVisibility(View.GONE);
            }
            // A null address becomes "" on the stored object as well, so later readers such as the
            // route screen get an empty string.
            if(hotelBasicInfo.Address == null){
                hotelBasicInfo.Address = "";
            }
            address.setText(hotelBasicInfo.Address);
            refreshFlowLayout(hotelBasicInfo.Tags);
            refreshArea(hotelBasicInfo.Areas);


            // Measures whichever name line is shown, preferring the Chinese title. When neither
            // name is present, no measurement is requested.
            if (!TextUtils.isEmpty(hotelBasicInfo.HotelNameCh)) {
                getTitleLocation(title);
            } else if (!TextUtils.isEmpty(hotelBasicInfo.HotelNameEn)) {
                getTitleLocation(landtitle);
            }
        }
    }

    /**
     * 处理位置问题
     * @param hotelAreas
     */
    private void refreshArea(List<HotelAreaEntity> hotelAreas) {
        // Sorts the caller's list in place by ascending Rank, then joins one segment per area with
        // "  |" between them. A zero distance adds the name and the value with no prefix or unit.
        // Distances up to 1000 get the prefix, the name, the value and "m". Larger ones are
        // divided by 1000 and shown with "km".
        if (hotelAreas != null && hotelAreas.size() > 0) {
            //先进行排序，再做处理
            Collections.sort(hotelAreas, new Comparator<HotelAreaEntity>() {
                @Override
                public int compare(HotelAreaEntity o1, HotelAreaEntity o2) {
                    return o1.Rank - o2.Rank;
                }
            });
            // The builder is reused and emptied at the start of each call and again after setText,
            // so no text carries over to the next call.
            if (distanceBuilder == null) {
                distanceBuilder = new StringBuilder();
            } else {
                distanceBuilder.delete(0, distanceBuilder.length());
            }
            for (int i = 0; i < hotelAreas.size(); i++) {
                if (hotelAreas.get(i).Distance <= 1000) {
                    if (hotelAreas.get(i).Distance == 0) {
                        distanceBuilder.append(hotelAreas.get(i).Name + hotelAreas.get(i).Distance);
                    } else {
                        distanceBuilder.append(" 距" + hotelAreas.get(i).Name + hotelAreas.get(i).Distance + "m");
                    }
                } else {
                    // The "0.0" pattern of myformat prints the kilometre value with exactly one
                    // decimal place.
                    distancekm = hotelAreas.get(i).Distance / 1000;
                    distanceBuilder.append(" 距" + hotelAreas.get(i).Name + myformat.format(distancekm) + "km");
                }
                if (i != hotelAreas.size() - 1) {
                    distanceBuilder.append("  |");
                }
            }
            locationsign.setText(distanceBuilder.toString());
            distanceBuilder.delete(0, distanceBuilder.length());
            locationsign.setVisibility(View.VISIBLE);
        } else {
            locationsign.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps OtherImages for the gallery and fills the banner and indicator from MainImages, or
     * shows one empty page when there are none. It then preloads the later main images and sets up
     * the brand logo. A null entity changes nothing.
     */
    @Override
    public void onLandBasicImagemation(HotelDetailLandMsgImageInfo hotelBasicImageEntity) {
        if (hotelBasicImageEntity != null) {
            otherimages = hotelBasicImageEntity.OtherImages;
            indicator.setVisibility(View.VISIBLE);
            //如果没有一张照片，进行适配
            if (hotelBasicImageEntity.MainImages == null || hotelBasicImageEntity.MainImages.size() <= 0) {
                // With no main images, images keeps its previous contents, and the banner and
                // indicator are sized to a single page showing the adapter's empty state.
                adapter.showEmpty();
                banner.setViewCount(1);
                indicator.setSize(1);
            } else {
                images = hotelBasicImageEntity.MainImages;
                adapter.setData(hotelBasicImageEntity.MainImages);
                banner.setViewCount(hotelBasicImageEntity.MainImages.size());
                indicator.setSize(hotelBasicImageEntity.MainImages.size());
                // The preload size is the screen width by the visible height minus 80dp. A height
                // of 1000 is used when that difference is not positive.
                int imageWidth = width;
                int imageHeight = height - dp80;
                try {
                    if (imageHeight <= 0) {
                        imageHeight = 1000;
                    }
                    // Preloading starts at index 1 and runs only when there is more than one image
                    // and a network is available. Each image is cached on disk as a resource and
                    // kept out of the memory cache. Any exception here is swallowed.
                    if (hotelBasicImageEntity.MainImages.size() > 1 && NetworkUtil.isNetworkAvailable(context)) {
                        for (int i = 1; i < hotelBasicImageEntity.MainImages.size(); i++) {
                            HotelImage bigImage = hotelBasicImageEntity.MainImages.get(i);
                            if (bigImage != null && !StringUtil.isEmpty(bigImage.ImageURL))
                                Glide.with(context).load(bigImage.ImageURL).diskCacheStrategy(DiskCacheStrategy.RESOURCE).skipMemoryCache(true).priority(Priority.HIGH).override(imageWidth, imageHeight).preload(imageWidth, imageHeight);
                        }
                    }
                } catch (Exception e) {
                }
            }
            // This check comes after all banner work, so a missing logo only skips the logo setup
            // below.
            if (hotelBasicImageEntity.IndexLogoInfo == null) {
                brandimg.setVisibility(View.GONE);
                return;
            }
            //添加酒店底部图片
            if (!TextUtils.isEmpty(hotelBasicImageEntity.IndexLogoInfo.IndexLogoUrl)) {
                if (NetworkUtil.isNetworkAvailable(context)) {
                    Glide.with(context).load(hotelBasicImageEntity.IndexLogoInfo.IndexLogoUrl)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .skipMemoryCache(true)
                            .into(brandimg);
                }
                // The click listener is set even when the network check skips the load. A tap
                // tracks the page and opens IndexLogoDirectUrl through UrlRouter.
                brandimg.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TrackUtil.trackPage(getContext(), pageNumStr + "015");
                        String tap_url = hotelBasicImageEntity.IndexLogoInfo.IndexLogoDirectUrl;

                        UrlRouter.openUrl(context, tap_url);
                    }
                });
            } else {
                brandimg.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Switches between two layouts based on isNewReviews. The new style loads the star icon
     * asynchronously, prefers noScoreText over scoreText for the description, and shows
     * commentText as the count line, hiding each piece that is empty. The old style shows the
     * score, a count formatted through the hoteldetail_commentnum string resource, and starNum on
     * the rating bar.
     */
    @Override
    public void onHotelComment(HotelCommentInfo info) {
        if (info == null) return;

        if (info.isNewReviews) {
            newCommentLayout.setVisibility(VISIBLE);
            fractionpoint.setVisibility(GONE);
            fractionlin.setVisibility(GONE);
            if (!TextUtils.isEmpty(info.starIcon)) {
                // SimpleTarget delivers the drawable to this callback rather than straight into
                // the view, so the icon is made visible only once it is ready and is hidden if the
                // load fails.
                Glide.with(context).load(info.starIcon).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        imgComment.setImageDrawable(resource);
                        imgComment.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        imgComment.setVisibility(View.GONE);
                    }
                });
            } else {
                imgComment.setVisibility(GONE);
            }
            tvCommentDesc.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(info.noScoreText)) {
                tvCommentDesc.setText(info.noScoreText);
            } else if(!TextUtils.isEmpty(info.scoreText)) {
                tvCommentDesc.setText(info.scoreText);
            } else{
                tvCommentDesc.setVisibility(GONE);
            }
            if (!TextUtils.isEmpty(info.commentText)) {
                tvCommentNum.setText(info.commentText);
                tvCommentNum.setVisibility(VISIBLE);
            } else {
                tvCommentNum.setVisibility(GONE);
            }

        } else {
            newCommentLayout.setVisibility(GONE);
            fractionpoint.setVisibility(View.VISIBLE);
            fractionlin.setVisibility(VISIBLE);
            fractionpoint.setText(String.valueOf(info.score));
            String fractionnumStr = String.format(getResources().getString(R.string.hoteldetail_commentnum), info.commentAmount);
            fractionnum.setText(fractionnumStr);
            ratingBar.setStar(info.starNum);
        }
    }

    /**
     * 刷新酒店特色布局
     *
     * @param tags
     */
    private void refreshFlowLayout(List<HotelBasicInfoTagEntity> tags) {
        // Hides the tag row when there are no tags or when onDestoryView has released the row.
        // Otherwise it rebuilds the row from scratch after sorting the tags in place by ascending
        // Rank.
        if (tags == null || tags.size() <= 0 || flowAttrLayout == null) {
            if (flowAttrLayout != null) {
                flowAttrLayout.setVisibility(View.GONE);
            }
            return;
        }
        flowAttrLayout.setVisibility(View.VISIBLE);
        flowAttrLayout.removeAllViews();
        //添加排序
        Collections.sort(tags, new Comparator<HotelBasicInfoTagEntity>() {
            @Override
            public int compare(HotelBasicInfoTagEntity o1, HotelBasicInfoTagEntity o2) {
                return o1.Rank - o2.Rank;
            }
        });
        for (int i = 0; i < tags.size(); i++) {
            final HotelBasicInfoTagEntity tag = tags.get(i);
            //先加载布局，根据返回参数分析出到底加载的是图片还是文字
            if ("1".equals(tag.Type)) {
                if (!TextUtils.isEmpty(tag.Url)) {
                    ImageView imageView = new ImageView(context);
                    imageView.setLayoutParams(flowlayoutParams);
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        // The placeholder shows until the image arrives. Without a network the
                        // ImageView is still added, but nothing is loaded into it.
                        Glide.with(context).load(tag.Url)
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                .placeholder(R.drawable.cleanlylevel3)
                                .dontTransform()
                                .dontAnimate()
                                .into(imageView);
                    }
                    flowAttrLayout.addView(imageView);
                }
            } else {
                //添加数据库里有的特色标签
                final TextView textView = new TextView(context);
                final int j = i;
                textView.setLayoutParams(flowlayoutParams);
                // Plain tags after index 0 get a bullet prefix. j is the index in the whole sorted
                // list, so if index 0 is an image tag, the first text tag still gets "• ".
                if (TextUtils.isEmpty(tag.Color)) {
                    textView.setTextColor(ContextCompat.getColor(context, R.color.tran_b2));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    if (j == 0)
                        textView.setText(tag.Text);
                    else
                        textView.setText("• " + tag.Text);
                } else {
                    // A colour tag gets a rounded GradientDrawable background. Padding and corner
                    // radius are raw pixel values, while text size is in dp. If Color.parseColor
                    // rejects the string, the catch falls back to the plain-tag style, bullet rule
                    // included.
                    try {
                        // The field is overwritten for each coloured tag, while each TextView
                        // keeps the drawable it was given.
                        tipsGrad = new GradientDrawable();
                        tipsGrad.setColor(Color.parseColor(tag.Color));
                        tipsGrad.setCornerRadius(2);
                        textView.setPadding(8, 4, 8, 4);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                        textView.setBackground(tipsGrad);
                        textView.setTextColor(ContextCompat.getColor(context, R.color.tran_b2));
                        textView.setText(tag.Text);
                    } catch (Exception e) {
                        textView.setTextColor(ContextCompat.getColor(context, R.color.tran_b2));
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                        if (j == 0)
                            textView.setText(tag.Text);
                        else
                            textView.setText("• " + tag.Text);
                    }
                }
                flowAttrLayout.addView(textView);
            }
        }
    }

    /**
     * 置顶图片是否显示
     *
     * @param flag
     */
    public void setShowTopImage(boolean flag) {
        topImage.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    /**
     * Any banner tap opens the gallery with otherimages, not the banner's main images. The click
     * is tracked with the indicator's position even when the list is empty and no screen opens.
     */
    @Override
    public void onItemClick() {
        if (otherimages == null) return;
        TrackUtil.trackClick(getContext(), pageNumStr + "014", "位置(" + indicator.getPsoition() + ")");
        EventTracker.trackEvent(hzPageNum, "007", null);
        if (otherimages != null && otherimages.size() > 0) {
            intent = new Intent(context, HotelDetailGalleryActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("hotelgalleryimagelist", (Serializable) otherimages);
            intent.putExtra("hotelgallerypagenumstr", pageNumStr);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * 获取标题的位置
     */
    public void getTitleLocation(final View view) {
        try {
            ViewTreeObserver observer = view.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (listener != null) {
                        int[] location = new int[2];
                        view.getLocationOnScreen(location);
                        listener.onHeadImageMeasured(location[1] - view.getHeight() - AppUtils.dip2px(context.getResources(), 20));
                    }
                }
            });
        } catch (Exception e) {

        }
    }


    /**
     * Releases the activities bar only while it is visible, tells the banner to release, clears
     * the gallery list, and drops the tag row and basic info. After this, refreshFlowLayout
     * returns early because flowAttrLayout is null, and the comment, route and tag handlers return
     * early because basicInfo is null.
     */
    public void onDestoryView() {
        if (activitiesBar != null && activitiesBar.getVisibility() == View.VISIBLE) {
            activitiesBar.release();
        }

        if (banner != null)
            banner.onDestoryContextView();
        if (otherimages != null) {
            otherimages.clear();
        }
        if (flowAttrLayout != null) {
            flowAttrLayout.removeAllViews();
            flowAttrLayout = null;
        }
        if (basicInfo != null) {
            basicInfo = null;
        }
    }

    /**
     * Shows the bar with the given activity, or hides it when activityInfo is null. The visibility
     * set here gates refreshGotCoupon, onStart, onStop and the release in onDestoryView.
     */
    public void setActivitiesBarData(SaleTonightActivity activityInfo) {
        if (activitiesBar != null && activityInfo != null) {
            activitiesBar.setData(activityInfo);
            activitiesBar.setVisibility(VISIBLE);
        } else {
            activitiesBar.setVisibility(GONE);
        }
    }

    /**
     * Returns null when the bar view is absent from the layout.
     */
    public CVNightRoomActivitiesBarView.OnCouponClickListener getActivitiesCouponListener() {
        return activitiesBar == null ? null : activitiesBar.getListener();
    }

    public void setActivitiesCouponListener(CVNightRoomActivitiesBarView.OnCouponClickListener listener) {
        if (activitiesBar != null) {
            activitiesBar.setListener(listener);
        }
    }

    /**
     * Ignored while the bar is hidden.
     */
    public void refreshGotCoupon(boolean isGot) {
        if (activitiesBar != null && activitiesBar.getVisibility() == VISIBLE) {
            activitiesBar.refreshGotCoupon(isGot);
        }

    }

    /**
     * Host lifecycle calls are forwarded only to a visible bar, so a hidden bar is never started
     * or stopped.
     */
    public void onStart() {
        if (activitiesBar != null && activitiesBar.getVisibility() == VISIBLE) {
            activitiesBar.onStart();
        }
    }

    public void onStop() {
        if (activitiesBar != null && activitiesBar.getVisibility() == VISIBLE) {
            activitiesBar.onStop();
        }
    }
}
