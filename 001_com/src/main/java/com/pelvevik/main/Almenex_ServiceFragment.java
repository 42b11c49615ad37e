/*
 * Builds the service tab: a QR scanner entry, feedback and phone links, travel ticket tiles, and
 * innovation and CEO plan tiles whose images and URLs come from the cached AppEntity. Creating the
 * view inflates one of three tile layouts chosen by AppEntity.serviceCX_type, binds the images,
 * then fetches partner flags (request type 2) that the scanner later reads, with values saved in
 * preferences as a fallback. A ticket click records currentType and goes through
 * handleTicketClick, which first requires login and then, for every kind but air, fetches an OAuth
 * link set (request type 1). That response calls handleTicketClick again with currentType, and
 * each ticket launcher clears oauthUrl after use, so the next ticket click fetches it again.
 */
package com.pelvevik.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.Common.MyApplication;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.R;
import com.pelvevik.UI.fragment.My.LoginFragment;
import com.pelvevik.UI.fragment.My.LoginResultListener;
import com.pelvevik.biz.DefaultImageLoadListener;
import com.pelvevik.biz.HttpUtils;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.response.PartnersResponse;
import com.pelvevik.biz.response.ServiceLinksResponse;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.OauthURL;
import com.pelvevik.entity.PartnersInfo;
import com.pelvevik.memberCenter.CheckInActivity;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.pelvevik.zxing.CaptureActivity;
import com.na517.Na517Client;
import com.na517.flight.FlightSearchActivity;
import com.na517.model.Na517UserInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.json.JSONObject;

import java.util.Calendar;

public class Almenex_ServiceFragment extends BaseFragment implements
		View.OnClickListener, LoginResultListener {
	public Almenex_ServiceFragment() {
		super();
	}

	public static Almenex_ServiceFragment newInstance() {
		Almenex_ServiceFragment f = new Almenex_ServiceFragment();
		return f;
	}

	private ImageView qrImage;
	private TextView backUpText;
	private TextView servicePhoneText;
	private LinearLayout airLayout;
	private LinearLayout trainTicketLayout;
	private LinearLayout busTicketLayout;
	private LinearLayout taxiTicketLayout; //出租车
	private LinearLayout specialTaxiTicketLayout;  //专车

	TextView airTicketText;
	ImageView airTicketHotImage;
	private TextView moreCreateText;
	private TextView moreCeoText;
	private ImageView ceoImage;
	/**
	 * Link set from the last OAuth response. Null means it must be fetched first, and each web
	 * ticket launcher sets it back to null after launching, so one link set serves one launch.
	 */
	private OauthURL oauthUrl;
	/**
	 * Ticket kinds. The same values are passed to LoginFragment as its request type and come back
	 * in onLoginSuccess; currentType holds the kind last clicked, or typeLoginReturn while a web
	 * page waits for login.
	 */
	private final int typeAir = 1;
	private final int typeTaxi = 2;
	private final int typeSpecialTaxi = 3;
	private final int typeTrain = 4;
	private final int typeBus = 5;
	private final int typeLoginReturn = 6;//登录返回
	private final int typeUnused = 7; 
	private int currentType = typeAir;
	/**
	 * Text from the latest failed request of either type; handleTicketClick shows it when the link
	 * a ticket needs is empty.
	 */
	private String errorMessage;
	
	/**
	 * Passed to startActivityForResult by the four web ticket launchers; onActivityResult only
	 * hands the result on to the superclass.
	 */
	private final int requestCode  = 25;
	private ViewStub loadingServiceOne;
	private ViewStub loadingServiceTwo;
	private ViewStub loadingServiceThree;
	private LinearLayout create_one;
	private LinearLayout create_two;
	private LinearLayout create_three;
	private LinearLayout create_four;
	private ImageView create_one_img;
	private ImageView create_two_img;
	private ImageView create_three_img;
	private ImageView create_four_img;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null root, the layout_ attributes on the layout's root element are not applied.
		view = inflater.inflate(R.layout.almenex_service, null);
		AppUtils.trackPage(activity, "服务");
		initViews();
		// Sent on every view creation. The response also saves the flags in preferences, so
		// openScanner has values to fall back on before it returns.
		requestPartners();
		return view;
	}

	@Override	
	public void onResume() {
		super.onResume();
	}

	/** 初始化各个组建 */
	private void initViews() {
		qrImage = (ImageView) view.findViewById(R.id.imgQR);
		backUpText = (TextView) view.findViewById(R.id.txtbackUp);
		servicePhoneText = (TextView) view.findViewById(R.id.txtServicePhone);
		airLayout = (LinearLayout) view.findViewById(R.id.airLay);
		airTicketText = (TextView) view.findViewById(R.id.airTicketTV);
		airTicketHotImage = (ImageView) view.findViewById(R.id.airTicketHotIV);
		// Posted, so HotMarkPositioner runs on the UI thread after initViews has finished.
		airTicketText.post(new HotMarkPositioner(this));
		trainTicketLayout = (LinearLayout) view.findViewById(R.id.trainTicket);
		busTicketLayout = (LinearLayout) view.findViewById(R.id.busTicket);
		taxiTicketLayout = (LinearLayout) view.findViewById(R.id.taxiTicket);
		specialTaxiTicketLayout = (LinearLayout) view.findViewById(R.id.specialTaxiTicket);
		moreCreateText = (TextView) view.findViewById(R.id.txtmore_create);
		loadingServiceOne = (ViewStub)view.findViewById(R.id.loading_service_one);
		loadingServiceTwo = (ViewStub)view.findViewById(R.id.loading_service_twe);
		loadingServiceThree= (ViewStub)view.findViewById(R.id.loading_service_three);
		
		// With no cached AppEntity, no stub is inflated and the create_ tile fields stay null;
		// bindEntity then returns at once, so none of them is used.
		AppEntity appEntity = AppEntity.GetInstance(activity);
		if (appEntity != null) {
			loadServiceStub(appEntity.serviceCX_type);
		}

		ceoImage = (ImageView) view.findViewById(R.id.img_ceo);
		moreCeoText = (TextView) view.findViewById(R.id.txtmore_ceo);
		// Images load without memory or disk cache, are scaled to the exact view size and are
		// decoded as RGB_565, two bytes per pixel.
		displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisc(false)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(
						new FadeInBitmapDisplayer(300))
				.displayer(new RoundedBitmapDisplayer(0))
				.build();

		qrImage.setOnClickListener(this);
		backUpText.setOnClickListener(this);
		servicePhoneText.setOnClickListener(this);
		airLayout.setOnClickListener(this);
		trainTicketLayout.setOnClickListener(this);
		busTicketLayout.setOnClickListener(this);
		taxiTicketLayout.setOnClickListener(this);
		specialTaxiTicketLayout.setOnClickListener(this);
		moreCreateText.setOnClickListener(this);
		moreCeoText.setOnClickListener(this);
		moreCeoText.setOnClickListener(this);
		ceoImage.setOnClickListener(this);
		view.findViewById(R.id.txtServicePhone).setOnClickListener(this);
		// Must stay last: it needs displayOptions and the tile image views that loadServiceStub
		// looked up above.
		bindEntity(appEntity);
	}

	/** 将存储的实体中的图片绑定到相应的位置 */
	private void bindEntity(AppEntity appEntity) {
		// Each tile image loads only when its URL is non-empty, so an empty slot keeps whatever
		// the layout itself shows.
		if (appEntity == null)
			return;
		// 自主服务的图片
		if (!(TextUtils.isEmpty(appEntity.innovationRecommendPlace1Image)))
			imageLoader
					.displayImage(appEntity.innovationRecommendPlace1Image, create_one_img, displayOptions, imageLoadListener);
		if ((!TextUtils.isEmpty(appEntity.innovationRecommendPlace2Image))) 
			imageLoader.displayImage(appEntity.innovationRecommendPlace2Image,
					create_two_img, displayOptions, imageLoadListener);
		if ((!TextUtils.isEmpty(appEntity.innovationRecommendPlace3Image))) 
			imageLoader.displayImage(appEntity.innovationRecommendPlace3Image,
					create_three_img, displayOptions, imageLoadListener);
		// The fourth tile exists only in the type-2 layout, which is the same condition under
		// which loadServiceStub assigned create_four_img.
		if ((appEntity.serviceCX_type == 2 && (!TextUtils.isEmpty(appEntity.innovationRecommendPlace4Image)))) 
			imageLoader.displayImage(appEntity.innovationRecommendPlace4Image,
					create_four_img, displayOptions, imageLoadListener);

		// CEO计划的图片
		if (!TextUtils.isEmpty(appEntity.ceoPlanImageUrl))
			imageLoader.displayImage(appEntity.ceoPlanImageUrl, ceoImage,
					displayOptions, imageLoadListener);
		
		// The two bottom lines are set the same either way;
		// only the taxi line and row follow isTaxiEnabled.
		if(AppUtils.isTaxiEnabled(activity)){
			view.findViewById(R.id.no_bottom_line).setVisibility(View.VISIBLE);
			view.findViewById(R.id.with_bottom_line).setVisibility(View.GONE);
			view.findViewById(R.id.up_taxi_line).setVisibility(View.VISIBLE);
			view.findViewById(R.id.totle_taxi_lay).setVisibility(View.VISIBLE);
		}else{
			view.findViewById(R.id.no_bottom_line).setVisibility(View.VISIBLE);
			view.findViewById(R.id.with_bottom_line).setVisibility(View.GONE);
			view.findViewById(R.id.up_taxi_line).setVisibility(View.GONE);
			view.findViewById(R.id.totle_taxi_lay).setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onBeforeRequest(int requestType) {
		// Each request sent with this fragment as callback shows a new loading dialog held in
		// dialog. Success, error and finish all dismiss it, and each checks isShowing, so a second
		// dismiss does nothing.
		dialog = DialogUtils.createLoadingDialog(activity, activity.getString(R.string.MSG_003), true, false);
		dialog.show();

		return super.onBeforeRequest(requestType);
	}

	@Override
	public boolean onResponseSuccess(ResponseResult response, int requestType) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (response.isSuccess()) {
			// Type 2 is the partners request; any other type arriving here is treated as the OAuth
			// request (type 1), the only other request this class sends.
			if (requestType == 2) {
				partnersInfo = ((PartnersResponse) response).getPartnersInfo();
				if(partnersInfo!=null){
					// Saved so openScanner can still pass these flags when partnersInfo is null.
					PreferenceUtils.putString("needlogin", partnersInfo.needlogin);
					PreferenceUtils.putString("needsign", partnersInfo.needsign);
				}
			} else {
				oauthUrl = ((ServiceLinksResponse) response).getOauthUrl();
				// Continues the ticket flow for the kind that started the fetch; the link is
				// checked there and used up by the launcher.
				handleTicketClick(currentType);
			}
		} else {
			// Only stored here; handleTicketClick shows it later when a link turns out empty.
			errorMessage = response.getMessage();
		}
		return super.onResponseSuccess(response, requestType);
	}

	@Override
	public boolean onResponseError(Throwable ex, String strMsg, int requestType) {
		
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		errorMessage = strMsg;
		return super.onResponseError(ex, strMsg, requestType);
	}

	@Override
	public boolean onFinishRequest(int requestType) {
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
		return super.onFinishRequest(requestType);
	}

	@Override
	public void onLoginSuccess(int requestType) {
		// Called by LoginFragment with the type it was created with. The air type opens the flight
		// search; the other ticket types fetch a fresh OAuth URL, whose response then reopens
		// currentType. typeLoginReturn opens the page saved by openWebPage.
		switch (requestType) {
		case typeAir:
			handleTicketClick(typeAir);
			break;
		case typeTaxi:
		case typeSpecialTaxi:
		case typeTrain:
		case typeBus:
			requestOauthUrl();
			break;
		case typeLoginReturn:
			// Unlike the bundles built in openWebPage, this one carries no title-bar flag.
			Intent intent = new Intent(activity,
					MemberCenterWebViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("FragmentKind", MemberCenterWebViewActivity.defaultWebKind);
			bundle.putString("URL", webUrl);
			bundle.putString("title", webTitle);
			bundle.putSerializable("map",
					AppUtils.getParamMap(activity));

			intent.putExtras(bundle);
			activity.startActivity(intent);
			break;
		}
	}

	@Override
	public void onLoginFailed(int requestType) {
	}

	@Override
	public void onClick(View v) {
		// Tiles that depend on AppEntity check it first and do nothing when it is null;
		// openWebPage itself reports an empty URL with a dialog.
		switch (v.getId()) {
		case R.id.create_one:// 自主服务1
			if (AppEntity.GetInstance(activity) != null) {
				openWebPage(
						false,
						AppEntity.GetInstance(activity).innovationRecommendPlace1Url,
						AppEntity.GetInstance(activity).innovationRecommendPlace1Name,
						"示例创新服务", MemberCenterWebViewActivity.defaultWebKind,
						AppEntity.GetInstance(activity).IsShowTitle_innovation1Name);
			}
			break;

		case R.id.create_two: {// 自主服务2
			if (AppEntity.GetInstance(activity) != null) {
				openWebPage(
						false,
						AppEntity.GetInstance(activity).innovationRecommendPlace2Url,
						AppEntity.GetInstance(activity).innovationRecommendPlace2Name,
						"示例创新服务", MemberCenterWebViewActivity.defaultWebKind,
						AppEntity.GetInstance(activity).IsShowTitle_innovation2Name);
			}
			break;
		}
		case R.id.create_three: {// 自主服务3
			if (AppEntity.GetInstance(activity) != null) {
				openWebPage(
						false,
						AppEntity.GetInstance(activity).innovationRecommendPlace3Url,
						AppEntity.GetInstance(activity).innovationRecommendPlace3Name,
						"示例创新服务", MemberCenterWebViewActivity.defaultWebKind,
						AppEntity.GetInstance(activity).IsShowTitle_innovation3Name);
			}
			break;
		}
		case R.id.create_four: {// 自主服务4
			openWebPage(
					false,
					AppEntity.GetInstance(activity).innovationRecommendPlace4Url,
					AppEntity.GetInstance(activity).innovationRecommendPlace4Name,
					"示例创新服务", MemberCenterWebViewActivity.defaultWebKind,
					AppEntity.GetInstance(activity).IsShowTitle_innovation4Name);
			break;
		}
		case R.id.imgQR:// 扫二维码
			openScanner();
			break;
		case R.id.txtbackUp:// 在线反馈
			if (AppEntity.GetInstance(activity) != null) {
				openWebPage(false, AppEntity.GetInstance(activity).feedbackOnline,
						"在线反馈", "服务", MemberCenterWebViewActivity.defaultWebKind, null);
			}
			break;
		case R.id.txtServicePhone: {// 客服电话
			// ACTION_DIAL only opens the dialer with the number filled in, so no call permission
			// is needed.
			Intent phoneIntent = new Intent("android.intent.action.DIAL",
					android.net.Uri.parse("tel:4001234567"));
			activity.startActivity(phoneIntent);
			AppUtils.trackEvent(activity, "服务", "客服电话",
					GuestInfo.GetInstance() != null ? GuestInfo.GetInstance().MemberID
							: "", 0);
			break;
		}
		case R.id.airLay:// 机票
			// currentType is set before handleTicketClick because both the OAuth check there and
			// the later OAuth response read it.
			currentType = typeAir;
			handleTicketClick(typeAir);
			break;
		case R.id.trainTicket:// 火车票
			currentType = typeTrain;
			handleTicketClick(typeTrain);
			break;
		case R.id.busTicket:// 汽车票
			currentType = typeBus;
			handleTicketClick(typeBus);
			break;
		case R.id.taxiTicket:
			currentType = typeTaxi;
			handleTicketClick(typeTaxi);
			break;
		case R.id.specialTaxiTicket:
			currentType = typeSpecialTaxi;
			handleTicketClick(typeSpecialTaxi);
			break;
		case R.id.txtmore_create: {// 更多自主服务
			if (AppEntity.GetInstance(activity) != null) {
				openWebPage(false, AppEntity.GetInstance(activity).innovationMoreUrl,
						"示例创新服务", "示例创新服务", MemberCenterWebViewActivity.defaultWebKind,
						AppEntity.GetInstance(activity).IsShowTitle_innovationMoreUrl);
			}
			break;
		}
		case R.id.txtmore_ceo: {// 更多CEO计划
			if (AppEntity.GetInstance(activity) != null) {
				openWebPage(false, AppEntity.GetInstance(activity).ceoPlanMoreUrl,
						"示例CEO计划", "更多", MemberCenterWebViewActivity.defaultWebKind, null);
			}
			break;
		}
		case R.id.img_ceo: {// CEO计划的Banner
			if (AppEntity.GetInstance(activity) != null) {
				openWebPage(false, AppEntity.GetInstance(activity).ceoPlanImageLinkUrl,
						"示例CEO计划", "banner", MemberCenterWebViewActivity.defaultWebKind,
						null);
			}
			break;
		}
		}
	}

	/**
	 * Request type 1. ServiceLinksResponse parses the reply, and onResponseSuccess stores it in
	 * oauthUrl. Any exception while building or sending is only printed, and the click then goes
	 * no further.
	 */
	private void requestOauthUrl() {
		try {
			JSONObject jsonObject = new JSONObject().put("ClientID", "1");
			RequestInfo requestInfo = new RequestInfo(1,
					"/local/guest/GetOauthURL/", jsonObject, true,
					new ServiceLinksResponse(), this, false);
			HttpUtils.send(activity, requestInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private PartnersInfo partnersInfo;
	/**
	 * Request type 2, sent with no body.
	 */
	private void requestPartners() {
		RequestInfo requestInfo = new RequestInfo(2,"/local/guest/GetPartners/",
				null, new PartnersResponse(), this);
		HttpUtils.send(activity, requestInfo);
	}
	/**
	 * All four web ticket launchers open CheckInActivity with the same fragment kind. They differ
	 * only in URL, order URL, URLType (train 1, bus 2, taxi 3, special car 4) and title; taxi and
	 * special car share carOrder.
	 */
	private void startTaxi() {
		AppUtils.trackEvent(activity, "出行", "出租车",
				GuestInfo.GetInstance() != null ? GuestInfo.GetInstance().MemberID : "", 0);
		Intent intent = new Intent(activity, CheckInActivity.class);
		intent.putExtra("FragmentKind", CheckInActivity.fragmentKindTrain);
		intent.putExtra("URL", oauthUrl.taxiCar);
		intent.putExtra("URLOrder", oauthUrl.carOrder);
		intent.putExtra("URLType", 3);//3-打车  
		intent.putExtra("Title", "打车");
		startActivityForResult(intent, requestCode);
		// Cleared right after launch, so the next ticket click fetches a new link set.
		oauthUrl = null;
		activity.overridePendingTransition(R.anim.activity_in,
				R.anim.activity_out);
	}

	/** The flight search for the signed-in member, from the located city, leaving tomorrow. */
	private void startAir() {
		GuestInfo guest = GuestInfo.GetInstance();
		AppUtils.trackEvent(activity, "出行", "机票", guest.MemberID, 0);
		Na517Client.init(MyApplication.getInstance(), activity, 3, "00210002", guest.MemberID, null);
		Na517UserInfo userInfo = new Na517UserInfo();
		// One calendar day ahead of now, stored as epoch milliseconds in decimal. For example,
		// 1000 ms past the epoch becomes "86401000" when no daylight-saving change falls in
		// between.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, 1);
		userInfo.orgDate = String.valueOf(c.getTimeInMillis());
		userInfo.dstCity = "";
		userInfo.idType = "1";
		// Empty when no location is known, which leaves the origin city blank.
		userInfo.orgCity = AppUtils.currentLocation != null ? AppUtils.currentLocation.cityName : "";
		userInfo.userId = guest.MemberID;
		userInfo.userIdNumber = guest.idCode;
		userInfo.userName = guest.Name;
		userInfo.userPhone = guest.Mobile;
		Intent intent = new Intent(activity, FlightSearchActivity.class);
		intent.putExtra("userParam", userInfo);
		startActivity(intent);
		activity.overridePendingTransition(R.anim.activity_in,
				R.anim.activity_out);
	}

	private void startTrain() {
		AppUtils.trackEvent(activity, "出行", "火车票",
				GuestInfo.GetInstance() != null ? GuestInfo.GetInstance().MemberID : "", 0);
		Intent intent = new Intent(activity, CheckInActivity.class);
		intent.putExtra("FragmentKind", CheckInActivity.fragmentKindTrain);
		intent.putExtra("URL", oauthUrl.train);
		intent.putExtra("URLOrder", oauthUrl.trainOrder);
		intent.putExtra("URLType", 1);
		intent.putExtra("Title", "火车票预订");
		startActivityForResult(intent, requestCode);
		oauthUrl = null;
		activity.overridePendingTransition(R.anim.activity_in,
				R.anim.activity_out);
	}
	
	private void startSpecialCar() {
		AppUtils.trackEvent(activity, "出行", "专车",
				GuestInfo.GetInstance() != null ? GuestInfo.GetInstance().MemberID : "", 0);
		Intent intent = new Intent(activity, CheckInActivity.class);
		intent.putExtra("FragmentKind", CheckInActivity.fragmentKindTrain);
		intent.putExtra("URL", oauthUrl.specialCar);
		intent.putExtra("URLOrder", oauthUrl.carOrder);
		intent.putExtra("URLType", 4);// 1-火车 2-汽车 3-出租车  4专车
		intent.putExtra("Title", "专车");
		startActivityForResult(intent, requestCode);
		oauthUrl = null;
		activity.overridePendingTransition(R.anim.activity_in,
				R.anim.activity_out);
	}
	
	private void startBus() {
		AppUtils.trackEvent(activity, "出行", "汽车票",
				GuestInfo.GetInstance() != null ? GuestInfo.GetInstance().MemberID : "", 0);
		Intent intent = new Intent(activity, CheckInActivity.class);
		intent.putExtra("FragmentKind", CheckInActivity.fragmentKindTrain);
		intent.putExtra("URL", oauthUrl.bus);
		intent.putExtra("URLOrder", oauthUrl.busOrder);
		intent.putExtra("URLType", 2);
		intent.putExtra("Title", "汽车票");
		startActivityForResult(intent, requestCode);
		oauthUrl = null;
		activity.overridePendingTransition(R.anim.activity_in,
				R.anim.activity_out);
	}

	/** 打开二维码 **/
	private void openScanner() {
		// Uses the flags from this fragment's partners response when it has one. Otherwise it uses
		// the values last saved in preferences, or empty strings if none were ever saved.
		Intent intent = new Intent(activity, CaptureActivity.class);
		if (partnersInfo != null) {
			intent.putExtra("needsign", partnersInfo.needsign);
			intent.putExtra("needlogin", partnersInfo.needlogin);
		} else {
			intent.putExtra("needlogin", PreferenceUtils.getString("needlogin", ""));
			intent.putExtra("needsign", PreferenceUtils.getString("needsign", ""));
		}
		startActivity(intent);
		activity.overridePendingTransition(R.anim.activity_in,
				R.anim.activity_out);
	}

	/**
	 * Every ticket kind passes through here: login first, then the OAuth link set for non-air
	 * kinds, then the launcher. When the user is not logged in, LoginFragment is shown with type,
	 * and onLoginSuccess picks the flow up again.
	 */
	private void handleTicketClick(int type) {
		if (!AppUtils.isLogin()) {
			LoginFragment.newInstance(type, this, null, pageNumStr).show(getFragmentManager(), null);
			return;
		}
		
		// This reads currentType, not type. The click handler sets both to the same value, and the
		// OAuth response passes currentType itself.
		if (currentType!=typeAir && oauthUrl == null) {
			requestOauthUrl();
			return;
		}
		switch (type) {
		case typeAir:
			startAir();
			break;
		case typeTaxi:
			// A link set can arrive with this link empty. In that case the last error text is
			// shown, or, when there is none, a fixed message naming the missing link.
			if (oauthUrl != null && !TextUtils.isEmpty(oauthUrl.taxiCar)) {
				startTaxi();
			} else if (!TextUtils.isEmpty(errorMessage)) {
				DialogUtils.show(activity, errorMessage);
			} else {
				DialogUtils.show(activity, "出租车链接为空");
			}
			break;
		case typeSpecialTaxi:
			if (oauthUrl != null && !TextUtils.isEmpty(oauthUrl.specialCar)) {
				startSpecialCar();
			} else if (!TextUtils.isEmpty(errorMessage)) {
				DialogUtils.show(activity, errorMessage);
			} else {
				DialogUtils.show(activity, "专车链接为空");
			}
			break;
		case typeTrain:
			if (oauthUrl != null && !TextUtils.isEmpty(oauthUrl.train)) {
				startTrain();
			} else if (!TextUtils.isEmpty(errorMessage)) {
				DialogUtils.show(activity, errorMessage);
			} else {
				DialogUtils.show(activity, "火车票链接为空");
			}
			break;
		case typeBus:
			if (oauthUrl != null && !TextUtils.isEmpty(oauthUrl.bus)) {
				startBus();
			} else if (!TextUtils.isEmpty(errorMessage)) {
				DialogUtils.show(activity, errorMessage);
			} else {
				DialogUtils.show(activity, "汽车票链接为空");
			}
			break;
		}
	}

	private ImageLoadingListener imageLoadListener = new DefaultImageLoadListener();

	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * The title bar is shown only for the string "1"; null or any other value hides it. The event
	 * is tracked before the URL check, so a tap on an empty link is still counted.
	 */
	private void openWebPage(boolean isLogin, String url, String pageTitle,
			String eventType, int webType, String needShowTitle) {
		boolean needShow = false;
		if ("1".equals(needShowTitle)) {// 传进来的是string类型的，1是显示title，其余不显示
			needShow = true;
		} else {
			needShow = false;
		}
		AppUtils.trackEvent(activity, eventType, pageTitle,
				GuestInfo.GetInstance() != null ? GuestInfo.GetInstance().MemberID : "", 0);
		if (AppEntity.GetInstance(activity) == null
				|| TextUtils.isEmpty(url)) {
			DialogUtils.show(activity, "跳转链接为空");
			return;
		}
		// When login is required but missing, the URL and title wait in webUrl and webTitle.
		// LoginFragment then returns typeLoginReturn to onLoginSuccess, which opens them.
		if (isLogin) {// 需要登录后再跳转到相应的url
			if (AppUtils.isLogin()) {
				Intent intent = new Intent(activity,
						MemberCenterWebViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("FragmentKind", webType);
				bundle.putString("URL", url);
				bundle.putString("title", pageTitle);
				bundle.putSerializable("map",
						AppUtils.getParamMap(activity));
				bundle.putBoolean(MemberCenterWebViewActivity.titleBarKey, needShow);
				bundle.putBoolean(MemberCenterWebViewActivity.titleBarKey, needShow);
				intent.putExtras(bundle);
				activity.startActivity(intent);
			} else {
				currentType = typeLoginReturn;
				webUrl = url;
				webTitle = pageTitle;
				LoginFragment.newInstance(typeLoginReturn, this,
						null, pageNumStr).show(getFragmentManager(), null);
			}
		} else {// 直接跳转
			Intent intent = new Intent(activity,
					MemberCenterWebViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("FragmentKind", webType);
			bundle.putString("URL", url);
			bundle.putString("title", pageTitle);
			bundle.putBoolean(MemberCenterWebViewActivity.titleBarKey, needShow);
			bundle.putBoolean(MemberCenterWebViewActivity.titleBarKey, needShow);
			bundle.putSerializable("map",
					AppUtils.getParamMap(activity));
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}
	}

	private String webUrl;
	private String webTitle;

	private DisplayImageOptions displayOptions;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Inflates one stub for types 0, 1 and 2 and none for any other value. The create_ lookups
	 * follow the inflation because the inflated layout holds those tiles. A ViewStub can inflate
	 * only once, and initViews calls this once per created view.
	 */
	private void loadServiceStub(int serviceStubType) {
		if (serviceStubType == 0) {
			loadingServiceOne.inflate();
		} else if (serviceStubType == 1) {
			loadingServiceTwo.inflate();
		} else if (serviceStubType == 2) {
			loadingServiceThree.inflate();
			// Only layout three has a fourth tile, so these fields stay null for the other types.
			create_four = (LinearLayout) view.findViewById(R.id.create_four);
			create_four.setOnClickListener(this);
			create_four_img = (ImageView) view.findViewById(R.id.create_four_img);
		}
		create_one = (LinearLayout) view.findViewById(R.id.create_one);
		create_two = (LinearLayout) view.findViewById(R.id.create_two);
		create_three = (LinearLayout) view.findViewById(R.id.create_three);
		create_one_img = (ImageView) view.findViewById(R.id.create_one_img);
		create_two_img = (ImageView) view.findViewById(R.id.create_two_img);
		create_three_img = (ImageView) view.findViewById(R.id.create_three_img);
		create_one.setOnClickListener(this);
		create_two.setOnClickListener(this);
		create_three.setOnClickListener(this);
	}
	

	/** Once the row is laid out, the "hot" mark stands at the end of the air ticket title. */
	static class HotMarkPositioner implements Runnable {
		/**
		 * Holds the fragment until the posted run has executed.
		 */
		private final Almenex_ServiceFragment fragment;

		HotMarkPositioner(Almenex_ServiceFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			TextView text = fragment.airTicketText;
			ImageView hot = fragment.airTicketHotImage;
			if (text == null || hot == null || text.getText() == null)
				return;
			// getX is relative to the parent, so the mark lands at the text's end when both views
			// share that parent. For example, x 40, left padding 8 and a text width of 96 place
			// the mark at 144.
			float textEnd = text.getX() + text.getPaddingLeft() + text.getPaint().measureText(text.getText().toString());
			hot.setX(textEnd);
		}
	}

}
