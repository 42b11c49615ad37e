/*
 * Renders the hotel detail header (photo tiles, brand badges, name, tags, score or review summary,
 * nearby-area distances, phone and a night-room activities bar) and routes taps on it to other
 * screens. The host calls refreshImageData and refreshBasicHotel, which ask HotelDetailPresenter
 * to load data; the presenter answers through the callback methods here, which fill the views and
 * store entity and basicInfo. onClick later reads those stored objects to pick a destination. The
 * host should call setPageNumStr before any tap, forward onStart and onStop, and call onDestory
 * once at teardown.
 */
package com.almenex.new_hotel.view;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;
import com.pelvevik.UI.BaseActivity;
import com.pelvevik.entity.HotelImage;
import com.pelvevik.hotel.HotelRouteActivity;
import com.pelvevik.hotel.model.HotelRouteNeedInfo;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.pelvevik.widget.flow.OneLineFlowLayout;
import com.almenex.util.TextSizeUtil;
import com.almenex.common.EventTracker;
import com.almenex.common.TrackUtil;
import com.almenex.hotel.model.HotelCommentDetail;
import com.almenex.new_hotel.Entity.SaleTonightActivity;
import com.almenex.new_hotel.Entity.hotelbasicinfo.HotelAreaEntity;
import com.almenex.new_hotel.Entity.hotelbasicinfo.HotelBasicInfo;
import com.almenex.new_hotel.Entity.hotelbasicinfo.HotelBasicInfoTagEntity;
import com.almenex.new_hotel.Entity.hotelbasicinfo.HotelCommentInfo;
import com.almenex.new_hotel.Entity.hotelheadinfo.HotelHeadNegativeEntity;
import com.almenex.new_hotel.Entity.hotelheadinfo.HotelHeaderInfo;
import com.almenex.new_hotel.HotelCommentActivity;
import com.almenex.new_hotel.HotelDetailGalleryActivity;
import com.almenex.new_hotel.util.RotateAnimationUtil;
import com.almenex.new_hotel.listener.HotelDetailListener;
import com.almenex.new_hotel.presenter.HotelDetailPresenter;
import com.almenex.new_hotel.dialogfragment.HotelBrandDialogFragment;
import com.almenex.new_hotel.dialogfragment.HotelTagDialogFragment;
import com.almenex.new_hotel.view.widget.HotelDetailImageView;
import com.almenex.new_hotel.view.widget.RatingBarView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class HotelDetailMsgView extends LinearLayout implements View.OnClickListener ,HotelDetailPresenter.HotelDetailCallback{
	/**
	 * Holds the result of View.inflate with this as root, so it refers to this layout itself.
	 */
	private View view;
	private Context context;
	private TextView title;
	private OneLineFlowLayout flowAttrLayout;
	private LinearLayout fractionlin,locationlin;
	private TextView fractionpoint,fractionnum,phone,address,locationsign;
	private RatingBarView ratingBar;
	private HotelDetailImageView one_img,two_img,four_img,five_img;
	private HotelDetailBrandView brandView,brandView2;
	private ImageView panoramaimage;
	private TextView  imagenum;
	private FrameLayout layout_hotelhead_lin;
	/**
	 * Shared by every navigation method; it only ever holds the intent most recently started.
	 */
	Intent intent;
	private HotelBasicInfo basicInfo;
	private HotelHeaderInfo entity;
	private HotelBrandDialogFragment brandDialogFragment;
	private View newCommentLayout;
	private ImageView imgComment;

	/**
	 * Scratch value for one metre-to-kilometre conversion in onBasicInfomation.
	 */
	private double distancekm = 0;
	/**
	 * Pattern "0.0" gives one decimal place, so 2300 m is shown as 2.3.
	 */
	private DecimalFormat myformat;
	private int leftMargin = 0;
	/**
	 * One instance shared by every tag child added to flowAttrLayout; initData gives it 8dp left
	 * and right margins.
	 */
	private LinearLayout.LayoutParams layoutParams;
	/**
	 * Points at entity.Others after onHotelimage, so onDestory clears that same list object.
	 */
	private List<HotelImage> imageList;

	private HotelDetailTitleErrView errTitleView;
	private LinearLayout titleLinView,ll_layout_hotelmsg_phone;
	private ImageView topImage;
	
	/**
	 * Set by both refresh methods; onBasicInfomation copies it into basicInfo.hotelID, and the
	 * route page receives it directly.
	 */
	private String hotelId;
	/**
	 * Created once and emptied before and after each use, so each callback builds a fresh string.
	 */
	private StringBuilder distanceBuilder;
	private HotelDetailPresenter persenter;

	private GradientDrawable tipsGrad;
	private TextView tvCommentDesc;
	private TextView tvCommentNum;

	/**
	 * Non-null only after onHotelimage received both a Positive and a Negative badge; its
	 * isFlipped flag decides which badge a tap acts on.
	 */
	private RotateAnimationUtil rotateAnimationUtil;

	/**
	 * Prefix for TrackUtil event codes, for example pageNumStr + "010"; if setPageNumStr was never
	 * called, the concatenation produces a code starting with "null".
	 */
	String pageNumStr;
	/**
	 * Page name passed to EventTracker.trackEvent, set together with pageNumStr.
	 */
	String hzPageNum;
	
	private HotelDetailListener listener;
	
	private CVNightRoomActivitiesBarView activitiesBar;
	
	private int unActivitiesBarTop,activitiesBarTop;//有无优惠券时的top位置
	
	private HotelTagDialogFragment tagDialogFragment;
	
	public HotelDetailMsgView(Context context) {
		super(context);
		init(context);
	}

	public HotelDetailMsgView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HotelDetailMsgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * Child lookups must run before initData and initListener, because both touch those fields.
	 * The presenter gets this view as its callback before any refresh call can reach it.
	 */
	private void init(Context context){
		this.context = context;
		view = View.inflate(context, R.layout.layout_hoteldetail_hotelmessage,this);
		title = view.findViewById(R.id.layout_hotelmsg_title);
		flowAttrLayout = view.findViewById(R.id.layout_hotelmsg_flow);
		fractionlin = view.findViewById(R.id.layout_hotelmsg_fractionlin);
		locationlin = view.findViewById(R.id.layout_hotelmsg_locationlin);
		fractionpoint =  view.findViewById(R.id.layout_hotelmsg_fraction);
		fractionnum = view.findViewById(R.id.layout_hotelmsg_fractionnum);
		phone = view.findViewById(R.id.layout_hotelmsg_phone);
		ll_layout_hotelmsg_phone = view.findViewById(R.id.ll_layout_hotelmsg_phone);
		address = view.findViewById(R.id.layout_hotelmsg_address);
		locationsign =  view.findViewById(R.id.layout_hotelmsg_locationsign);
		ratingBar = view.findViewById(R.id.layout_hotelmsg_fractionimg);
		one_img = view.findViewById(R.id.layout_hotelhead_one);
		two_img = view.findViewById(R.id.layout_hotelhead_two);
		four_img = view.findViewById(R.id.layout_hotelhead_four);
		five_img = view.findViewById(R.id.layout_hotelhead_five);
		brandView = view.findViewById(R.id.layout_hotelhead_brandview1);
		brandView2 = view.findViewById(R.id.layout_hotelhead_brandview2);
		panoramaimage = view.findViewById(R.id.layout_hotelhead_fivepanorama);
		imagenum = view.findViewById(R.id.layout_hotelhead_fivenum);
		layout_hotelhead_lin = view.findViewById(R.id.layout_hotelhead_lin);
		errTitleView = view.findViewById(R.id.layout_hotelmsg_errlin);
		titleLinView = view.findViewById(R.id.layout_hotelmsg_msglin);
		topImage = view.findViewById(R.id.layout_hotelmsg_top);
		activitiesBar = view.findViewById(R.id.layout_hotelmsg_nightRoom_activitiesbar);
		newCommentLayout = view.findViewById(R.id.new_comment_layout);
        imgComment = view.findViewById(R.id.img_comment);
		tvCommentDesc = view.findViewById(R.id.tv_comment_desc);
		tvCommentNum = view.findViewById(R.id.tv_comment_num);
		
		persenter = new HotelDetailPresenter(context);
		persenter.setCallback(this);

		initData();
		initListener();

		// Both margins are read here and later passed to updateTitleLinViewTop, depending on
		// whether the activities bar is visible.
		unActivitiesBarTop = context.getResources().getDimensionPixelSize(R.dimen.hotel_detail_topmargin);

		activitiesBarTop = context.getResources().getDimensionPixelSize(R.dimen.hotel_detail_activitiesbar_topmargin);
	}
	
	/**
	 * Puts the header into its loading state: the placeholder title is shown and the real title
	 * block hidden until onBasicInfomation swaps them.
	 */
	private void initData(){
		imageList = new ArrayList<HotelImage>();

		errTitleView.setVisibility(View.VISIBLE);
		titleLinView.setVisibility(View.GONE);
		panoramaimage.setVisibility(View.GONE);
		imagenum.setVisibility(View.GONE);
		// Converts 8dp to pixels for the shared tag margins.
		leftMargin = AppUtils.dip2px(context.getResources(), 8);
		myformat = new DecimalFormat("0.0");
		layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(leftMargin, 0, leftMargin, 0);
	}
	
	/**
	 * Every tappable child funnels into onClick; both phone views map to one case there.
	 */
	private void initListener(){
		fractionlin.setOnClickListener(this);
		locationlin.setOnClickListener(this);
		flowAttrLayout.setOnClickListener(this);
		phone.setOnClickListener(this);
		ll_layout_hotelmsg_phone.setOnClickListener(this);
		panoramaimage.setOnClickListener(this);
		one_img.setOnClickListener(this);
		two_img.setOnClickListener(this);
		four_img.setOnClickListener(this);
		five_img.setOnClickListener(this);
		brandView.setOnClickListener(this);
		brandView2.setOnClickListener(this);
		layout_hotelhead_lin.setOnClickListener(this);
		newCommentLayout.setOnClickListener(this);
	}
	
	private void setTitleData(String hotelname){
		title.setText(hotelname);
		TextSizeUtil.adjustTextSize(title, 22, 18);
	}
	
	/**
	 * Loading is asynchronous; the result arrives in onHotelimage.
	 */
	public void refreshImageData(String hotelId) {
		this.hotelId = hotelId;
		persenter.loadHotelImage(hotelId);
	}

	/**
	 * Starts two loads; only the basic-info request receives roomStateNum. Results return through
	 * this class's callback methods.
	 */
	public void refreshBasicHotel(String hotelId, final String roomStateNum) {
		this.hotelId = hotelId;
		persenter.loadBasicInfo(hotelId, roomStateNum);
		persenter.loadHotelInfo(hotelId);
	}

	/**
	 * 设置页面统计的基础数据
	 * @param pagenumStr 页面名称
	 * @param hzPagenumStr 另一套统计使用的页面名称
	 */
	public void setPageNumStr(String pagenumStr,String hzPagenumStr) {
		this.pageNumStr = pagenumStr;
		this.hzPageNum = hzPagenumStr;
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id. Most branches log tracking events first, then call a navigation
		// helper that does its own null checks.
		switch (v.getId()) {
			case R.id.layout_hotelhead_one://一张
				TrackUtil.onEvent(getContext(),pageNumStr + "010");
				EventTracker.trackEvent(hzPageNum,"007",null);//统计大厅页进入图库的次数
				gotoGalleryActivity();break;
			case R.id.layout_hotelhead_two://第二张
				// Acts only when header info with a SecondImage has arrived. Type "3" opens the
				// gallery, and any other type opens the route page. If setSecondImg fell back to
				// the first of Others, the tile shows an image but a tap does nothing.
				if(entity!=null&&entity.SecondImage!=null){
					TrackUtil.onEvent(getContext(),pageNumStr + "011");
					EventTracker.trackEvent(hzPageNum,"007",null);//统计大厅页进入图库的次数
					if("3".equals(entity.SecondImage.Type)){
						gotoGalleryActivity();
					}else{
						gotoHotelRouteActivity(basicInfo);
					}
				}else{
					return;
				}
				break;
			case R.id.layout_hotelhead_four://四张
				TrackUtil.onEvent(getContext(),pageNumStr + "014");
				EventTracker.trackEvent(hzPageNum,"007",null);//统计大厅页进入图库的次数
				gotoGalleryActivity();break;
			case R.id.layout_hotelhead_five://五张
				TrackUtil.onEvent(getContext(),pageNumStr + "013");
				EventTracker.trackEvent(hzPageNum,"007",null);//统计大厅页进入图库的次数
				gotoGalleryActivity();break;
			case R.id.layout_hotelhead_fivepanorama://跳进360全景
				EventTracker.trackEvent(hzPageNum,"007",null);//统计大厅页进入图库的次数
				goto360Panorama(basicInfo);break;
			case R.id.layout_hotelhead_brandview1://品牌logo
			case R.id.layout_hotelhead_brandview2://品牌logo
			case R.id.layout_hotelhead_lin://品牌logo
				TrackUtil.onEvent(getContext(),pageNumStr + "012");
				EventTracker.trackEvent(hzPageNum,"007",null);//统计大厅页进入图库的次数
				// Without rotation, Positive is preferred and Negative is used only when Positive
				// is null. With rotation, an unflipped state uses Positive and a flipped state
				// uses Negative.
				if(rotateAnimationUtil ==null){
					if(entity!=null&&entity.Activity!=null&&entity.Activity.Positive!=null){
						showDialogorUrl(entity.Activity.Positive);
					}else if(entity!=null&&entity.Activity!=null&&entity.Activity.Negative!=null){
						showDialogorUrl(entity.Activity.Negative);
					}
				}else{
					if(!rotateAnimationUtil.isFlipped){
						showDialogorUrl(entity.Activity.Positive);
					}else{
						showDialogorUrl(entity.Activity.Negative);
					}
				}
				break;
			case R.id.layout_hotelmsg_flow://设施
			    gotoTagFragment();
				break;
			case R.id.layout_hotelmsg_fractionlin: //评分
            case R.id.new_comment_layout:
				gotoServiceComment();
				break;
			case R.id.layout_hotelmsg_locationlin://交通
				TrackUtil.onEvent(getContext(),pageNumStr + "035");
				gotoHotelRouteActivity(basicInfo);
				break;
			case R.id.layout_hotelmsg_phone:
			case R.id.ll_layout_hotelmsg_phone:
				// Only passes the number on to the host listener; nothing is dialled here.
				if(null != listener){
					listener.onPhoneClick(basicInfo.Phone);
				}
				break;
		}
	}
	
	/**无/有优惠券时设置titleLin的topMargin位置*/
	private void updateTitleLinViewTop(int top){
		if(titleLinView == null){
			return;
		}
		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams)titleLinView.getLayoutParams();
		if(rl.topMargin != top ){
			rl.topMargin = top;
			titleLinView.setLayoutParams(rl);
		}
	}

	@Override
	public void onBasicInfomation(HotelBasicInfo basicInfo) {
		if(basicInfo != null){
            basicInfo.hotelID=hotelId;//记录酒店hotelid
            if(!TextUtils.isEmpty(basicInfo.Latitude)&&!TextUtils.isEmpty(basicInfo.Longitude)){
                basicInfo.geoInfo=basicInfo.Latitude+ "|" + basicInfo.Longitude;//记录酒店经纬度
            }else{
                basicInfo.geoInfo="";
            }
            if(null != listener){
				listener.onHotelBasicInfo(basicInfo);
			}

			errTitleView.setVisibility(View.GONE);
			titleLinView.setVisibility(View.VISIBLE);
			
			//有无节日优惠时设置titleLin的topMargin位置
			updateTitleLinViewTop(activitiesBar.getVisibility() ==View.VISIBLE?activitiesBarTop:unActivitiesBarTop);
			this.basicInfo = basicInfo ;
			setTitleData(basicInfo.HotelName);
			address.setText(basicInfo.Address);
			
			// Removes tags from a previous callback so that repeated results do not duplicate
			// chips.
			if(flowAttrLayout!=null&& flowAttrLayout.getChildCount()>0){
				flowAttrLayout.removeAllViews();
			}
			
			if(flowAttrLayout!=null){
				if (null != basicInfo.Tags) {
					flowAttrLayout.setVisibility(View.VISIBLE);
					// Sorts the Tags list in place by ascending Rank, so gotoTagFragment later
					// sees the same order.
					Collections.sort(basicInfo.Tags, new Comparator() {
						public int compare(Object o1, Object o2) {
							return compareByRank((HotelBasicInfoTagEntity) o1, (HotelBasicInfoTagEntity) o2);
						}

						public int compareByRank(HotelBasicInfoTagEntity HotelBasicInfoTagEntity1, HotelBasicInfoTagEntity entity2) {
							return HotelBasicInfoTagEntity1.Rank - entity2.Rank;
						}
					});
					for (int i = 0; i < basicInfo.Tags.size(); i++) {
						HotelBasicInfoTagEntity tagentity = basicInfo.Tags.get(i);
						// Tags of Type "1" become images loaded from Url and are skipped when Url
						// is empty; every other type becomes a text chip.
						if ("1".equals(tagentity.Type)) {
							if (TextUtils.isEmpty(tagentity.Url)) {
								continue;
							}

							ImageView imageview = new ImageView(context);
							imageview.setLayoutParams(layoutParams);
							Glide.with(context).load(tagentity.Url).diskCacheStrategy(DiskCacheStrategy.DATA).placeholder(R.drawable.cleanlylevel3).dontTransform().dontAnimate().into(imageview);
							flowAttrLayout.addView(imageview);
						} else {
							TextView textView = new TextView(context);
							textView.setLayoutParams(layoutParams);
							// With no Color, the chip is grey 11dp text prefixed with a bullet.
							// Otherwise it is white 10dp text on a rounded fill of that color.
							// Color.parseColor throws IllegalArgumentException on text it cannot
							// parse, and the catch then falls back to the grey bullet style.
							if (TextUtils.isEmpty(tagentity.Color)) {
								textView.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
								textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
								textView.setText("• " + tagentity.Text);
							} else {
								try {
									tipsGrad = new GradientDrawable();
									tipsGrad.setColor(Color.parseColor(tagentity.Color));
									tipsGrad.setCornerRadius(2);
									// Padding values are raw pixels, not dp.
									textView.setPadding(8, 4, 8, 4);
									textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
									textView.setBackground(tipsGrad);
									textView.setTextColor(ContextCompat.getColor(context, R.color.white));
									textView.setText(tagentity.Text);
								} catch (Exception e) {
									textView.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
									textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
									textView.setText("• " + tagentity.Text);
								}

							}
							flowAttrLayout.addView(textView);
						}
					}

				} else {
					flowAttrLayout.setVisibility(View.GONE);
				}
			}

			// Areas are sorted by ascending Rank, then joined into one line separated by "  |",
			// with no separator after the last one.
			if (basicInfo.Areas != null && basicInfo.Areas.size() > 0 ) {
				Collections.sort(basicInfo.Areas, new Comparator() {
					public int compare(Object o1, Object o2) {
						return compareByRank((HotelAreaEntity) o1, (HotelAreaEntity) o2);
					}

					public int compareByRank(HotelAreaEntity HotelAreaEntity1, HotelAreaEntity entity2) {
						return HotelAreaEntity1.Rank - entity2.Rank;
					}
				});

				if (distanceBuilder == null) {
					distanceBuilder = new StringBuilder();
				} else {
					distanceBuilder.delete(0, distanceBuilder.length());
				}
				for (int i = 0; i < basicInfo.Areas.size(); i++) {
					// Distances up to and including 1000 are shown in metres as given; larger ones
					// are divided by 1000.0 and formatted, so 2300 becomes "2.3km". A distance of
					// exactly 0 appends the name and the 0 with no prefix or unit.
					if (basicInfo.Areas.get(i).Distance <= 1000) {
						if(basicInfo.Areas.get(i).Distance==0){
							distanceBuilder.append(basicInfo.Areas.get(i).Name+basicInfo.Areas.get(i).Distance);
						}else{
							distanceBuilder.append(" 距"+basicInfo.Areas.get(i).Name+basicInfo.Areas.get(i).Distance+"m");
						}
					} else {
						distancekm = basicInfo.Areas.get(i).Distance / 1000.0;
						distanceBuilder.append(" 距"+basicInfo.Areas.get(i).Name+myformat.format(distancekm)+"km");
					}
					if(i!=basicInfo.Areas.size()-1){
						distanceBuilder.append("  |");
					}
				}
				locationsign.setText(distanceBuilder.toString());
				distanceBuilder.delete(0, distanceBuilder.length());
				locationsign.setVisibility(View.VISIBLE);
			} else {
				locationsign.setVisibility(View.GONE);
			}

			// The panorama icon is shown only when a Hotel360 link exists; goto360Panorama repeats
			// that check.
			if (TextUtils.isEmpty(basicInfo.Hotel360)) {
				panoramaimage.setVisibility(View.GONE);
			}else {
				panoramaimage.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onHotelimage(HotelHeaderInfo entity) {
		if (entity != null) {
			panoramaimage.setVisibility(View.VISIBLE);
			this.entity = entity;
			if(one_img!=null&&entity.FirstImage!=null)
			one_img.setImageView(entity.FirstImage.ImageURL);
			setSecondImg(entity);
			if(four_img!=null&&entity.FourthImage!=null)
			four_img.setImageView(entity.FourthImage.ImageURL);
			if(five_img!=null&&entity.FifthImage!=null)
			five_img.setImageView(entity.FifthImage.ImageURL);
			if (entity.Others != null && entity.Others.size() > 0) {
				imagenum.setText(String.valueOf(entity.Others.size()));
				imagenum.setVisibility(View.VISIBLE);
			} else {
				imagenum.setVisibility(View.GONE);
			}

			imageList = entity.Others;

			// With both badges, Positive goes on brandView2, Negative on brandView, and a rotation
			// starts between them. With only one badge, it goes on brandView2 and no rotation
			// starts. With neither, brandView2 shows its error state. If Activity itself is null,
			// the badges are left unchanged.
			if(entity.Activity!=null){
				if(entity.Activity.Positive!=null){
					if(brandView2!=null){
						brandView2.setData(entity.Activity.Positive);
					}
					if(entity.Activity.Negative!=null){
						if(brandView!=null) {
							brandView.setData(entity.Activity.Negative);
							rotateAnimationUtil = new RotateAnimationUtil(context, brandView, brandView2);
							rotateAnimationUtil.start();
						}
					}
				}else{
					if(entity.Activity.Negative!=null){
						if(brandView2!=null){
							brandView2.setData(entity.Activity.Negative);
						}
					}else{
						if(brandView2!=null){
							brandView2.setError();
						}
					}
				}
			}
		}
	}

	@Override
	public void onHotelComment(HotelCommentInfo mComment) {
		if(mComment == null){
			return;
		}
		if (mComment.isNewReviews) {
			newCommentLayout.setVisibility(VISIBLE);
			fractionpoint.setVisibility(GONE);
			fractionlin.setVisibility(GONE);
			// The star icon loads only when a URL exists and the network is available. The target
			// shows the icon on success and hides it on failure.
			if (!TextUtils.isEmpty(mComment.starIcon) && NetworkUtil.isNetworkAvailable(context)) {
				Glide.with(context).load(mComment.starIcon).into(new SimpleTarget<Drawable>() {

					@Override
					public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
						imgComment.setImageDrawable(resource);
						imgComment.setVisibility(VISIBLE);
					}

					@Override
					public void onLoadFailed(@Nullable Drawable placeholder) {
						imgComment.setVisibility(GONE);
					}
				});
			} else {
				imgComment.setVisibility(GONE);
			}
			tvCommentDesc.setVisibility(VISIBLE);
			// noScoreText takes precedence over scoreText; if both are empty, the description line
			// is hidden.
			if (!TextUtils.isEmpty(mComment.noScoreText)) {
				tvCommentDesc.setText(mComment.noScoreText);
			}else if (!TextUtils.isEmpty(mComment.scoreText)) {
				tvCommentDesc.setText(mComment.scoreText);
			} else {
				tvCommentDesc.setVisibility(GONE);
			}
			if (!TextUtils.isEmpty(mComment.commentText)) {
				tvCommentNum.setText(mComment.commentText);
				tvCommentNum.setVisibility(VISIBLE);
			} else {
				tvCommentNum.setVisibility(GONE);
			}
		} else {
			newCommentLayout.setVisibility(GONE);
			fractionpoint.setVisibility(VISIBLE);
			fractionlin.setVisibility(VISIBLE);
			fractionpoint.setText(mComment.score);
			// The comment count is formatted into the hoteldetail_commentnum string resource.
			String numStr = String.format(getResources().getString(R.string.hoteldetail_commentnum),mComment.commentAmount);// 拼出字符串
			fractionnum.setText(numStr);
			ratingBar.setStar(mComment.starNum);
		}
	}

	/**
	 * Picks the second tile's URL in order: SecondImage.ImageURL, then the first entry of Others
	 * if that URL is blank. If both are missing, a null URL is passed with the
	 * hoteldetail_mapfailure drawable.
	 */
	private void setSecondImg(HotelHeaderInfo entity){
		String url = null;
		if(entity.SecondImage!=null){
			url = entity.SecondImage.ImageURL;
		}
		if(StringUtil.isBlank(url)&&entity.Others!=null&&entity.Others.size()>0){
			HotelImage image = entity.Others.get(0);
			if(image!=null){
				url = image.ImageURL;
			}
		}
		if(two_img!=null)
		two_img.setImageView(url,R.drawable.hoteldetail_mapfailure);
	}

	/**设置外部监听*/
	public void setListener(HotelDetailListener listener){
		this.listener = listener;
	}

	/**
	 * A null badge does nothing. Otherwise Type "3" opens the gallery, a non-empty Url opens a web
	 * page, and a non-empty Title opens a dialog, checked in that order. The dialog path casts
	 * context, so the host must be an AbstractBaseActivity.
	 */
	private void showDialogorUrl(HotelHeadNegativeEntity branddetail) {
		if (branddetail == null) {
			return;
		}
		if ("3".equals(branddetail.Type)) {
			gotoGalleryActivity();
		} else if (!TextUtils.isEmpty(branddetail.Url)) {
			gotoWebView(context, MemberCenterWebViewActivity.defaultWebKind, branddetail.Url, null, "");
		} else if (!TextUtils.isEmpty(branddetail.Title)) {
			brandDialogFragment = HotelBrandDialogFragment.newInstance(branddetail);
			brandDialogFragment.show(((AbstractBaseActivity) context).getSupportFragmentManager(), "branddialog");
		}
	}

	/**
	 * Only tags with a non-empty Desc go into the dialog; if none have one, no dialog is shown,
	 * although the tracking event has already been sent.
	 */
	private void gotoTagFragment(){
		if (basicInfo == null || basicInfo.Tags == null) {
			return;
		}
		TrackUtil.onEvent(getContext(),pageNumStr + "032");
		List<HotelBasicInfoTagEntity> list = new ArrayList<HotelBasicInfoTagEntity>();
		for (int i = 0; i < basicInfo.Tags.size(); i++) {
			if (!TextUtils.isEmpty(basicInfo.Tags.get(i).Desc)) {
				list.add(basicInfo.Tags.get(i));
			}
		}
		if (list.size() == 0)
			return;
		tagDialogFragment = HotelTagDialogFragment.newInstance(list);
		tagDialogFragment.show(((AbstractBaseActivity) context).getSupportFragmentManager(), "tagdialog");
	}
	
	/**
	 * Does nothing without basic info or a Hotel360 link. Otherwise it opens BaseActivity with the
	 * URL, a title, a flash flag and a TYPE extra of 7.
	 */
	private void goto360Panorama(HotelBasicInfo basicInfo) {
		if (basicInfo == null || StringUtils.isEmpty(basicInfo.Hotel360))
			return;
		TrackUtil.onEvent(getContext(),pageNumStr + "015");
		intent = new Intent(context, BaseActivity.class);
		intent.putExtra("URL", basicInfo.Hotel360);
		intent.putExtra("TITLE", "360全景");
		intent.putExtra("isShowFlash",true);
		intent.putExtra("TYPE", 7);
		context.startActivity(intent);
	}

	/**
	 * 跳转到酒店路线导览页面
	 * @param mInfo
	 */
	public void gotoHotelRouteActivity(HotelBasicInfo mInfo) {
		// geoInfo in the route info is filled only after onBasicInfomation ran on this object. The
		// hotel id comes from the field set by the refresh methods.
		if (null == mInfo) {
			return;
		}
		EventTracker.trackEvent(hzPageNum,"009", null);

		intent = new Intent(context, HotelRouteActivity.class);
		HotelRouteNeedInfo hotelRouteNeedInfo = new HotelRouteNeedInfo(hotelId, mInfo.Address, mInfo.geoInfo, mInfo.HotelShortName,
				mInfo.HotelStyle,mInfo.HotelStyleInt);
		intent.putExtra("hotelRouteNeedInfo",hotelRouteNeedInfo);
		intent.putExtra("prePageNumStr", pageNumStr);
		context.startActivity(intent);
	}

	/**
	 * 跳转到图片浏览页面
	 */
	private void gotoGalleryActivity() {
		// Opens only when there is at least one image in Others. The cast to Serializable throws
		// ClassCastException if the runtime list type does not implement it.
		if(entity==null){
			return ;
		}
		if (entity.Others != null && entity.Others.size() > 0) {
			intent = new Intent(context, HotelDetailGalleryActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("hotelgalleryimagelist", (Serializable) entity.Others);
			intent.putExtra("hotelgallerypagenumstr", pageNumStr);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}

	private void gotoServiceComment() {
		// Needs basicInfo.hotelID, which is set only in onBasicInfomation; before that, a tap does
		// nothing.
		if(basicInfo == null|| TextUtils.isEmpty(basicInfo.hotelID)){
			return;
		}
		TrackUtil.onEvent(getContext(),pageNumStr + "033");
		EventTracker.trackEvent(hzPageNum,"008",null);//统计大厅页进入评论页的次数
		intent = new Intent(context, HotelCommentActivity.class);
		intent.putExtra("hotelgallerypagenumstr", pageNumStr);
		Bundle bd = new Bundle();
		// The comment page gets the id, comment count and score taken from the basic info.
		HotelCommentDetail hcDetail = new HotelCommentDetail();
		hcDetail.setHotelID(basicInfo.hotelID);
		hcDetail.setCommentCount( basicInfo.CommentNumber);
		hcDetail.setCommentScore(basicInfo.Score);
		bd.putSerializable("HOTELDETAILINFO",hcDetail);
		intent.putExtras(bd);
		context.startActivity(intent);
	}

	/** 是否显示顶部图片 */
	public void setShowTopImage(boolean show){
		topImage.setVisibility(show?VISIBLE:GONE);
	}

	/**
	 * Expects to run once at teardown: the tiles are called without null checks and then set to
	 * null. The activities bar is released only while it is visible, and the rotation is stopped
	 * if one exists.
	 */
	public void onDestory() {
		if(activitiesBar != null&& activitiesBar.getVisibility() == VISIBLE){
			activitiesBar.release();
		}
		if(rotateAnimationUtil!=null){
			rotateAnimationUtil.stop();
		}
		if(imageList!=null&&imageList.size()>0){
			imageList.clear();
		}
		if (flowAttrLayout != null) {
			flowAttrLayout.removeAllViews();
			flowAttrLayout = null;
		}
		one_img.onDestory();
		one_img =null;
		two_img.onDestory();
		two_img =null;
		four_img.onDestory();
		four_img = null;
		five_img.onDestory();
		five_img =null;
		if (brandView != null) {
			brandView.onDestory();
			brandView = null;
		}
		if (brandView2 != null) {
			brandView2.onDestory();
			brandView2 = null;
		}
		if(entity!=null){
			entity = null;
		}
		if (basicInfo != null) {
			basicInfo = null;
		}
	}

	/**
	 * 跳转网页
	 * @param kind
	 * @param path
	 * @param title
	 */
	private void gotoWebView(Context mContext,int kind, String path, String title,String prepageNumStr) {
		// An empty path does nothing. A null title is replaced with a default name, and the
		// session parameters from AppUtils.getParamMap travel in the bundle as a Serializable map.
		if(StringUtil.isEmpty(path)){
			return;
		}
		Intent GoWebIntent = new Intent(mContext, MemberCenterWebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("FragmentKind", kind);
		bundle.putString("URL", path);
		if (title == null) {
			title = "示例旅业";
		}
		bundle.putString("title", title);
		Map<String, String> userSession = AppUtils.getParamMap(mContext);
		bundle.putSerializable("map", (Serializable) userSession);
		bundle.putString("prePageNumStr", prepageNumStr);
		GoWebIntent.putExtras(bundle);
		mContext.startActivity(GoWebIntent);
	}
	
	public void setActivitiesBarData(SaleTonightActivity data){
		// Non-null data shows the bar and uses the larger top margin; null data hides it and
		// restores the smaller margin.
		if(activitiesBar!=null&&data!=null){
			activitiesBar.setData(data);
			activitiesBar.setVisibility(VISIBLE);
			//有无节日优惠时设置titleLin的topMargin位置
			updateTitleLinViewTop(activitiesBarTop);
		}else{
			activitiesBar.setVisibility(GONE);
			//有无节日优惠时设置titleLin的topMargin位置
			updateTitleLinViewTop(unActivitiesBarTop);
		}
	}
	
	
	/**
	 * Returns null when there is no bar view; otherwise returns whatever listener the bar holds.
	 */
	public CVNightRoomActivitiesBarView.OnCouponClickListener getActivitiesCouponListener() {
		if(activitiesBar == null){
			return null;
		}
		return activitiesBar.getListener();
	}
	
	public void setActivitiesCouponListener(CVNightRoomActivitiesBarView.OnCouponClickListener listener) {
		if(activitiesBar != null){
			activitiesBar.setListener(listener);
		}
	}
	
	/**
	 * Forwards the claimed-coupon state to the bar so it can update its own display.
	 */
	public void refreshGotCoupon(boolean gotcoupon){
		if(activitiesBar != null){
			activitiesBar.refreshGotCoupon(gotcoupon);
		}
	}
	
	public void onStart() {
		// Lifecycle calls reach the bar only while it is visible, so a hidden bar is never
		// started.
		if(activitiesBar!=null&&activitiesBar.getVisibility() == VISIBLE){
			activitiesBar.onStart();
		}
	}
	
	public void onStop() {
		// Mirrors onStart: only a visible bar is stopped.
		if(activitiesBar!=null&&activitiesBar.getVisibility() == VISIBLE){
			activitiesBar.onStop();
		}
	}
	
}
