/*
 * Shows a promotions screen with two tabs: a list of banner images from a promotion query, and a
 * web view that loads a sales-promotion page. On first creation, any response cached under
 * "NORMAL_PROMOTION" is shown at once, and then a network request is sent whose reply replaces the
 * list and refreshes the cache. When the fragment is recreated, the list comes from the saved
 * bundle and no request is sent. The web view's client watches each navigation: hotel-detail and
 * promotion-detail links are parsed for a hotel id, dates and an activity id and opened in a
 * native hotel screen, and store links are handed to a member-center web view. The inherited
 * loading dialog is shared by the list request and the web page loads.
 */
package com.pelvevik.UI.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.DisplayUtil;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.R;
import com.pelvevik.UI.PromotionDetailActivity;
import com.pelvevik.biz.AnimateFirstDisplayListener;
import com.pelvevik.biz.HttpUtils;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.response.PromotionInfoResponse;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.entity.Promotions;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.almenex.new_hotel.BaseNewHotelDetailActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.Serializable;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class  PromotionFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Tab containers; showCountyTab and showAreaTab make exactly one of them visible at a time.
	 */
	private LinearLayout include_counitytab_ll;		//全国
	private LinearLayout include_areatab_ll;		//地方
	
	private android.widget.RelativeLayout include_contunitytab_rl;
	private android.widget.RelativeLayout include_areatab_rl;
	
	private android.widget.TextView include_contunitytab_tv;
	private android.widget.TextView include_areatab_tv;
	private ListView listView;
	/**
	 * Stays null until the cache, a response or the saved bundle fills it; the adapter treats null
	 * as an empty list.
	 */
	private List<Promotions> promotions = null;
	private ImageLoadingListener imageLoadingListener = new AnimateFirstDisplayListener();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions displayOptions;
	private WebView mWebView;
	/**
	 * Matched case-sensitively against the decoded URL in onPageStarted to decide which links are
	 * intercepted.
	 */
	private String promotionDetailUrlPart="Promotion/Detail?";//促销活动详情
	private String hotelDetailUrlPart="Hotel/Detail?";//活动详情中酒店的链接
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		// view and actionBar are inherited fields; initViews reads view, so the layout must be
		// inflated first.
		view = inflater.inflate(R.layout.promotion_fragment, container, false);
		actionBar = ((ActionBar) view.findViewById(R.id.actionBar));
		actionBar.setFragment(this);
		
		listView = (ListView) view.findViewById(R.id.listView);
		initViews();
		// Built before either adapter is set below, because getView passes these options to the
		// image loader. RGB_565 uses two bytes per pixel instead of four.
		displayOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
		if(savedInstanceState != null){
			promotions = (List<Promotions>)savedInstanceState.getSerializable("DATA");
			PromotionItemAdapter adapter = new PromotionItemAdapter(activity, promotions);
			listView.setAdapter(adapter);
		}else{
			
			//使用本地缓存，
			PromotionInfoResponse response = new PromotionInfoResponse();
			// A non-null cache read means the response object now holds usable data, so it is
			// rendered through the normal success path with requestId -1 before the network reply
			// arrives.
			Object responseContent = response.readCache("NORMAL_PROMOTION");
			if(responseContent!=null){
				onResponseSuccess(response,-1);
			}
			// Sent whether or not the cache hit, so cached data is always followed by a refresh.
			requestPromotions();
		}
		return view;
	}
	
	private void requestPromotions(){
		
		dialog = NetworkUtil.createLoadingDialog(getActivity(), getResources().getString(R.string.MSG_MYHTINNS_079));
		dialog.setCancelable(true);
		if (!(dialog instanceof Dialog)) {
			dialog.show();
		} else {
			VdsAgent.showDialog(dialog);
		}
		
		listView.measure(0, 0);
		int itemWidth = 0;
		int itemHeight = 0;
		DisplayMetrics dm =new DisplayMetrics();
		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(dm);
		
		// Chooses the banner size from the screen's total pixel count, so orientation does not
		// matter. For example, 1920x1080 (2,073,600 ≥ 921,600) asks for 720x300, 800x480 (384,000)
		// asks for 480x180, and 480x320 (153,600) falls to 320x120.
		if(dm.widthPixels*dm.heightPixels>=1280*720){
			itemWidth = 720;
			itemHeight = 300;
		}else if(dm.widthPixels*dm.heightPixels>=800*480){
			itemWidth = 480;
			itemHeight = 180;
		}else{
			itemWidth = 320;
			itemHeight = 120;
		}
	
		try {
			// Request body is {"queryType":"main","width":w,"height":h}. Because this fragment is
			// passed as the callback, the reply arrives in onResponseSuccess.
			JSONObject ob = new JSONObject();
			ob.put("queryType", "main");
			ob.put("width", itemWidth);
			ob.put("height", itemHeight);

			HttpUtils.send(activity, new RequestInfo("/local/hotel/QueryPromotionInfo/", ob, new PromotionInfoResponse(), this));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onResponseSuccess(ResponseResult response, int requestId) {
		// The null check covers the cached call from onCreateView, which can run before
		// requestPromotions has created a dialog.
		if (dialog != null) {
			dialog.dismiss();
		}

		PromotionInfoResponse promotionResponse = (PromotionInfoResponse) response;
		// Re-saved on every success, so the next fresh start can show this data before its own
		// request returns.
		promotionResponse.saveCache("NORMAL_PROMOTION");
		promotions = promotionResponse.getPromotions();
		// A new adapter is set each time instead of updating the old one's list.
		PromotionItemAdapter adapter = new PromotionItemAdapter(activity, promotions);
		listView.setAdapter(adapter);
		return super.onResponseSuccess(response, requestId);
	}
	
	public void onSaveInstanceState(Bundle outState){
		// The list is cast to Serializable, so the list object itself must be serializable for
		// this to succeed.
		outState.putSerializable("DATA", (Serializable) promotions);
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Each row shows one promotion's banner, and tapping the row opens PromotionDetailActivity
	 * with that promotion as the "promotion" extra.
	 */
	public class PromotionItemAdapter extends BaseAdapter {
		private List<Promotions> list;
		LayoutInflater inflater;

		public PromotionItemAdapter(Context Context, List<Promotions> list) {
			this.list = list;
			inflater = LayoutInflater.from(Context);
		}

		public int getCount() {
			return list == null ? 0 : list.size();
		}

		public Object getItem(int position) {
			if (list != null && position >= 0 && position < list.size()) {
				return list.get(position);
			}
			return null;
		}

		public long getItemId(int position) {
			// Every row reports id 0, so ids cannot tell items apart.
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new row stores its ViewHolder in the tag, and a reused row
			// reads it back instead of looking the image view up again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.promotion_item, null);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Unlike getItem, this does no bounds or null check and relies on the list calling it
			// only for positions below getCount.
			final Promotions promotion = list.get(position);

			imageLoader.displayImage(promotion.imgBanner, holder.imageView, displayOptions, imageLoadingListener);

			// The listener is set again on every bind, so a recycled row opens the promotion it
			// now shows, not the one it was first built for.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					VdsAgent.onClick(this, v);
					Intent intent = new Intent(activity,
							PromotionDetailActivity.class);
					intent.putExtra("promotion", promotion);
					startActivity(intent);
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			return convertView;
		}

		public class ViewHolder {
			private ImageView imageView;
		}
		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			// A null observer is ignored instead of being passed to the superclass.
			if(observer != null){
				super.unregisterDataSetObserver(observer);
			}
		}
	}
	
	
	private void initViews() {
		
		// The county tab pairs with the list view and the area tab with the web view; onClick
		// switches them by these ids.
		include_contunitytab_rl = (android.widget.RelativeLayout)view.findViewById(R.id.countytabrl);
		include_areatab_rl = (android.widget.RelativeLayout)view.findViewById(R.id.areatabrl);
		
		include_contunitytab_tv = (android.widget.TextView)view.findViewById(R.id.countytabtv);
		include_areatab_tv = (android.widget.TextView)view.findViewById(R.id.areatabtv);
		
		include_counitytab_ll = (android.widget.LinearLayout)view.findViewById(R.id.countytabll);
		include_areatab_ll = (android.widget.LinearLayout)view.findViewById(R.id.areatabll);
		
		include_contunitytab_rl.setOnClickListener(this);
		
		mWebView=(android.webkit.WebView)view.findViewById(R.id.webview_content);
		include_areatab_rl.setOnClickListener(this);
		setupWebView(mWebView);
		// The sales-promotion page is loaded once here, when the view is created, not when the
		// area tab is chosen.
		AppEntity appEntity = AppEntity.GetInstance(activity);
		if(appEntity!=null){
			mWebView.loadUrl(appEntity.salesPromotionUrl);
		}

		// The screen opens on the county tab.
		showCountyTab();
	}
	
	private void showCountyTab(){
		// Both tab methods use size 16; only the colors and which container is visible differ.
		include_contunitytab_tv.setTextSize(16);
		include_contunitytab_tv.setTextColor(getResources().getColor(R.color.blue));
		include_counitytab_ll.setVisibility(View.VISIBLE);
		
		include_areatab_tv.setTextSize(16);
		include_areatab_tv.setTextColor(getResources().getColor(R.color.color_666666));
		include_areatab_ll.setVisibility(View.GONE);
	}
		
	private void showAreaTab(){
		
		include_contunitytab_tv.setTextSize(16);
		include_contunitytab_tv.setTextColor(getResources().getColor(R.color.color_666666));
		include_counitytab_ll.setVisibility(View.GONE);
		
		include_areatab_tv.setTextSize(16);
		include_areatab_tv.setTextColor(getResources().getColor(R.color.blue));
		include_areatab_ll.setVisibility(View.VISIBLE);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		VdsAgent.onClick(this, v);
		// Clicks from any other view only pass through the tracking calls.
		if (v.getId() == R.id.countytabrl) {
			showCountyTab();
			listView.setVisibility(View.VISIBLE);
			mWebView.setVisibility(View.GONE);
		}else if (v.getId() == R.id.areatabrl) {
			showAreaTab();
			listView.setVisibility(View.GONE);
			mWebView.setVisibility(View.VISIBLE);
		}
		NBSEventTraceEngine.onClickEventExit();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	protected void setupWebView(WebView mWebView) {
		final WebSettings settings = mWebView.getSettings();
		//设置UserAgent
		settings.setUserAgentString(DisplayUtil.getUserAgent(activity));
		//设置与Js交互的权限
		settings.setJavaScriptEnabled(true);
		//设置支持缩放
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		//自适应屏幕
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		//设置webview支持DomStorage存储
		settings.setDomStorageEnabled(true);
		
		//开启AppCache缓存
		settings.setAppCacheEnabled(true);
		// One private app directory named "cache" serves as both the AppCache path and the
		// geolocation database path.
		String cacheDirPath =activity .getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
		settings.setAppCachePath(cacheDirPath);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// 8 MiB, which is 8,388,608 bytes.
		settings.setAppCacheMaxSize(1024*1024*8);

        //设置允许访问文件数据
        settings.setAllowFileAccess(true);
        //设置支持定位功能
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(cacheDirPath);//定位缓存路径
		// Runs the interception checks in a fixed order on every page start and then lets the load
		// continue through super.
		WebViewClient myWebViewClient=new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				String hotelId="";
				String checkInDate=null;
				String checkOutDate=null;
				String activityid="";
				String cacheUrl="";
				try {
					// If decoding throws, cacheUrl stays empty, so none of the checks below match
					// and the page loads normally.
					cacheUrl=URLDecoder.decode(url);
				} catch (Exception e) {
				}
				// Takes everything after "hotelId=", in any case, as the id; a link without one is
				// left to load. Loading stops, but the method goes on, so the checks below still run
				// on the same URL.
				if (!TextUtils.isEmpty(cacheUrl)&&cacheUrl.contains(hotelDetailUrlPart)&&cacheUrl.toLowerCase().contains("hotelid=")) {
					String hotelUrl=cacheUrl.substring(cacheUrl.toLowerCase().indexOf("hotelid="), cacheUrl.length());
					view.stopLoading();
					hotelId=hotelUrl.substring(hotelUrl.indexOf("=")+1, hotelUrl.length());
					openHotelDetail(hotelId,null,null,null);
				}
				// Runs on every URL, including one that was just sent to the hotel screen above.
				openSalesPromotionStore(cacheUrl, view);
				

				//获取hotelId
				if (!TextUtils.isEmpty(cacheUrl)&&
						cacheUrl.contains(promotionDetailUrlPart)&&
						cacheUrl.length()>cacheUrl.indexOf("&checkoutdate")) {
					String hotelUrl="";
					String lowerUrl = cacheUrl.toLowerCase();
					// With check-in dates, the hotel id is the "hotelid=..." text that ends where
					// "&checkindate" begins. For example, "hotelid=123&checkindate=..." gives
					// hotelUrl "hotelid=123", and the later split on '=' gives "123".
					if (cacheUrl.contains("checkindate")) {
						checkInDate=convertDateFormat(cacheUrl,"checkindate=",cacheUrl.contains("&checkoutdate")?"&checkoutdate":null);
						hotelUrl=cacheUrl.substring(cacheUrl.indexOf("hotelid="), cacheUrl.indexOf("&checkindate"));
					}else if (lowerUrl.contains("hallids")) {
						Uri uri=Uri.parse(cacheUrl);
						String hallId=uri.getQueryParameter("hallIds");
						if (hallId==null) {
							hallId=uri.getQueryParameter("hallids");
						}
						hotelUrl=uri.getQueryParameter("hotelid")+"$"+hallId.replace("|",":");
					}else {
						// Takes everything after "hotelid=" in any case, so the later '=' split
						// keeps it whole unless the remainder still contains an '='.
						hotelUrl=cacheUrl.substring(lowerUrl.indexOf("hotelid=")+"hotelid=".length());
					}
					if (cacheUrl.contains("checkoutdate")) {
						checkOutDate=convertDateFormat(cacheUrl,"&checkoutdate=",null);
					}
					
					if (cacheUrl.contains("activityid")) {
						// Expects activityid to appear before "&hotelid", matched in any case.
						String active=cacheUrl.substring(cacheUrl.indexOf("activityid="), lowerUrl.indexOf("&hotelid"));
						// The activity id is the text after the first '=' of that slice.
						activityid=active.substring(active.indexOf("=")+1, active.length());
					}
					
					// The load is stopped and the parsed values go to the native hotel screen.
					view.stopLoading();
					hotelId=hotelUrl.substring(hotelUrl.indexOf("=")+1, hotelUrl.length());
					openHotelDetail(hotelId, checkInDate, checkOutDate, activityid);
				}
								
				super.onPageStarted(view, url, favicon);
				
				// Every page start, intercepted or not, shows the shared loading dialog if one
				// exists; onPageFinished dismisses it.
				if (dialog != null) {
					if (!(dialog instanceof Dialog)) {
						dialog.show();
					} else {
						VdsAgent.showDialog(dialog);
					}
				}
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if(dialog != null){
					dialog.dismiss();
				}
			}

		};
		if (!(mWebView instanceof WebView)){
			mWebView.setWebViewClient(myWebViewClient);
		}else{
			NBSWebLoadInstrument.setWebViewClient(mWebView,myWebViewClient);
		}
	}
	
	/**
	 * Takes the text from pre up to next, or to the end of the URL when next is null, and keeps
	 * what follows its first '='. It parses that as MM/dd/yyyy and returns it as yyyy-MM-dd, or
	 * null if parsing fails. SimpleDateFormat parses from the start of the text and ignores
	 * anything left after the date.
	 */
	private String convertDateFormat(String url,String pre,String  next){
		String timeStr="";
		if (next!=null) {
			timeStr=url.substring(url.indexOf(pre), url.indexOf(next));
		}else {
			timeStr=url.substring(url.indexOf(pre), url.length());
		}
		timeStr=timeStr.substring(timeStr.indexOf("=")+1, timeStr.length());
		SimpleDateFormat inputFormat=new SimpleDateFormat("MM/dd/yyyy");
		SimpleDateFormat outFormat=new SimpleDateFormat("yyyy-MM-dd");
		try {
			timeStr = outFormat.format(inputFormat.parse(timeStr));
		} catch (ParseException e) {
			e.printStackTrace();
			timeStr=null;
		}
		return timeStr;
	}
	
	
	
	private void openHotelDetail(String id,String cinDate,String coutDate,String activityid){
		//酒店信息
		Intent intent = new Intent(activity, BaseNewHotelDetailActivity.class);
		// The screen receives the "hotelID", "activityid" and a fixed "source" extra.
		intent.putExtra("hotelID", id);
		intent.putExtra("activityid", activityid);
		intent.putExtra("source","H5页面");
		startActivity(intent);
	}
	
	/*	
	 * 区域促销页面的url交给会员中心的WebView页面打开
	 * */
	private void openSalesPromotionStore(String url,WebView view){
		// The match is case-sensitive. When it matches, the load is stopped, the URL opens in the
		// member-center web view activity, and the inherited pageNumStr goes along as
		// "prePageNumStr".
		if (url.contains("/SalesPromotion/Store")) {
			view.stopLoading();
			Intent intent = new Intent(activity, MemberCenterWebViewActivity.class);
			Bundle bundle  =new Bundle();
			bundle.putInt("FragmentKind", 3);
			bundle.putString("URL",url);
			bundle.putString("title", "区域促销");
			bundle.putString("prePageNumStr", pageNumStr);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}
	}
}
