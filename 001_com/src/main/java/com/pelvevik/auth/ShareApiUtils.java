/*
 * Shares one piece of content (title, text, page link, picture and optional hotel or WeChat
 * mini-program data) to Weibo, QQ Zone, a WeChat chat, the WeChat timeline, or by email. There are
 * two ways in: bottom popups of platform buttons, and share(int), which takes a numeric type. Both
 * paths may first load the picture with Glide into shareContent.sharePic, then hand off to a
 * method for the chosen platform. WeChat paths fetch and compress a thumbnail through a
 * ShareImageThread, which passes the bytes back through a Handler before the SDK request is built.
 * init must run before any other call. Results go to a static ShareResultListener as 1 for success
 * and 0 for failure.
 */
package com.pelvevik.auth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.ImageCache;
import com.pelvevik.Common.MyApplication;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.NetworkUtil2;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.entity.HotelInfo;
import com.pelvevik.widget.MyPopupWindow;
import com.almenex.util.Logger;
import com.almenex.common.TalkingData;
import com.almenex.common.EventTracker;
import com.almenex.common.TrackUtil;
import com.almenex.hzshare.WBShareActivity;
import com.almenex.model.ShareWXMiniProgramInfo;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Handles WeChat callbacks as well as sending shares; onResp turns the SDK's error code into a
 * toast and a listener result.
 */
public class ShareApiUtils implements IWXAPIEventHandler {

	/**
	 * Set only when the platform popup is first built; resetShareResultListener uses it to hide
	 * the email button.
	 */
	private View emailButton;

	private Activity activity;

	private IWXAPI wxApi;

	/**
	 * Id of the button clicked last; Glide callbacks that finish later read it to decide which
	 * platform to share to.
	 */
	int clickedButtonId;

	/**
	 * eventIdPrefix starts the tracking event ids, followed by "007" or "008"; trackingPage and
	 * trackingTag go to EventTracker.
	 */
	private String eventIdPrefix, trackingPage, trackingTag;

	/**
	 * Static, so every instance shares it; onResp on any instance reports to it and then clears
	 * it.
	 */
	private static ShareResultListener shareResultListener;

	private ShareContent shareContent;

	/**
	 * Only the email branch of shareToPlatform calls the callback.
	 */
	public void setShareCallback(ShareCallback callback){
		this.shareCallback=callback;
	}


	private ShareCallback shareCallback;


	/**
	 * Also hides the email button if the popup exists, so the button goes away whenever onResp
	 * clears the listener.
	 */
	public void resetShareResultListener(ShareResultListener listener) {
		shareResultListener = listener;
		if (emailButton != null) {
			emailButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Returns this so it can be chained with init.
	 */
	public ShareApiUtils setTrackingInfo(String page, String tag) {
		trackingPage = page;
		trackingTag = tag;
		return this;
	}

	/**
	 * Must be called before any popup or share call, because nearly every method reads activity
	 * and shareContent without a null check.
	 */
	public ShareApiUtils init(Activity activity, ShareContent shareContent, String extraText, String eventIdPrefix) {
		this.activity = activity;
		this.shareContent = shareContent;
		this.extraText = extraText;
		this.eventIdPrefix = eventIdPrefix;
		return this;
	}

	/**
	 * Created lazily by showSharePopup and then reused; hidePlatforms works on this same instance.
	 */
	private MyPopupWindow platformPopup;
	private String extraText;

	/**
	 * Builds the platform popup once and then shows it at the bottom of the window over v; a null
	 * v does nothing.
	 */
	public void showSharePopup(View v) {
		if (v == null) {
			return;
		}

		// Content with no share URL is still allowed when it is an image share, for example
		// ShareContent(picUrl, true).
		if (shareContent == null ||
				(StringUtil.isEmpty(shareContent.shareUrl) && !shareContent.isShareImg)) {
			ToastUtil.show(MyApplication.getInstance().getApplicationContext(), MyApplication.getInstance().getApplicationContext().getString(R.string.missing_share_url));
			return;
		}

		// The listener and button wiring are set up only on the first call, so later calls show
		// the same popup with any buttons hidePlatforms removed.
		if (platformPopup == null) {
			View.OnClickListener l = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (shareContent == null) {
						return;
					}
					if (!v.isEnabled()) {
						return;
					}
					// Stored in a field so that a picture load finishing later still shares to
					// this button.
					clickedButtonId = v.getId();

					// Weibo and WeChat chat are dispatched at once; QQ Zone, timeline and email
					// first try to load the picture through loadSharePicAndShare.
					if (clickedButtonId == R.id.sina_btn) {
						shareToPlatform(v.getId());
					} else if (clickedButtonId == R.id.weixin_btn) {
						shareToPlatform(v.getId());
					} else {
						loadSharePicAndShare();
					}

					platformPopup.dismiss();
				}
			};

			// The popup's fixed buttons are wired to the single listener l above, which dispatches
			// on the view id.
			platformPopup = new MyPopupWindow(activity, R.layout.select_share_platform_pop, true, ViewGroup.LayoutParams.WRAP_CONTENT);

			// Shown again each time the popup is built, reversing the INVISIBLE set by
			// resetShareResultListener or hidePlatforms("6").
			emailButton = platformPopup.findViewById(R.id.email_btn);
			emailButton.setVisibility(View.VISIBLE);

			platformPopup.setClickListener(R.id.sina_btn, l);
			platformPopup.setClickListener(R.id.qzone_btn, l);
			platformPopup.setClickListener(R.id.weixin_btn, l);
			platformPopup.setClickListener(R.id.pyq_btn, l);
			platformPopup.setClickListener(R.id.email_btn, l);
		}

		platformPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Guards Glide failure callbacks so that a repeated failure does not share twice; share() and
	 * each ShareImageThread set it back to false.
	 */
	private boolean picLoadFailed = false;
	/**
	 * Shares to clickedButtonId, loading picUrl into sharePic first when there is no bitmap yet;
	 * the share goes ahead even when the load fails, just without the picture.
	 */
	private void loadSharePicAndShare() {
		// Skips the load when a bitmap is already cached, when there is no URL, or when the
		// activity is finishing, and shares right away instead.
		if (shareContent != null && shareContent.sharePic == null && shareContent.picUrl != null && !NetworkUtil.isActivityFinishing(activity)) {
			Glide.with(activity).asBitmap()
					.load(shareContent.picUrl)
					.into(new CustomTarget<Bitmap>() {
						@Override
						public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
							shareContent.sharePic = resource;
							shareToPlatform(clickedButtonId);
						}

						@Override
						public void onLoadFailed(@Nullable Drawable errorDrawable) {
							// After the first failure this callback returns without sharing until
							// picLoadFailed is reset.
							if (picLoadFailed){
								return;
							}
							super.onLoadFailed(errorDrawable);
							shareToPlatform(clickedButtonId);
							picLoadFailed=true;
						}

						@Override
						public void onLoadCleared(@Nullable Drawable placeholder) {
						}
					});
		}
		else
			shareToPlatform(clickedButtonId);
	}

	private MyPopupWindow walletPopup;

	/**
	 * A second popup with only the WeChat chat and timeline buttons; each click loads the picture
	 * first when sharePic is missing.
	 */
	public void showWalletPopup(View v) {
		if (walletPopup == null) {
			View.OnClickListener l = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!v.isEnabled()) {
						return;
					}
					// No null check on shareContent here, so init must already have been called.
					if (shareContent.sharePic == null) {
						clickedButtonId = v.getId();
						if (!NetworkUtil.isActivityFinishing(activity)) {
							Glide.with(activity).asBitmap()
									.load(shareContent.picUrl)
									.into(new CustomTarget<Bitmap>() {
										@Override
										public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
											shareContent.sharePic = resource;
											shareToPlatform(clickedButtonId);
										}

										@Override
										public void onLoadFailed(@Nullable Drawable errorDrawable) {
											if (picLoadFailed){
												return;
											}
											super.onLoadFailed(errorDrawable);
											shareToPlatform(clickedButtonId);
											picLoadFailed=true;
										}

										@Override
										public void onLoadCleared(@Nullable Drawable placeholder) {
										}
									});
						}
					} else
						shareToPlatform(v.getId());
					walletPopup.dismiss();
				}
			};
			// Set only when the popup is first built.
			shareMode = 2;
			walletPopup = new MyPopupWindow(activity, R.layout.select_share_wallet_platform_pop);
			walletPopup.setClickListener(R.id.weixin_btn, l);
			walletPopup.setClickListener(R.id.pyq_btn, l);
		}

		walletPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Copies the varargs into a list and passes it to the list version.
	 */
	public void hidePlatforms(String... type) {
		List<String> nums = new ArrayList<String>();
		for (int i = 0; i < type.length; i++) {
			nums.add(type[i]);
		}
		hidePlatforms(nums);
	}

	/**
	 * Needs platformPopup to exist already, which happens on the first showSharePopup call. Codes
	 * "1" to "4" remove Weibo, QQ Zone, WeChat chat and timeline; any other value is ignored.
	 */
	public void hidePlatforms(List<String> platFormType) {
		if (platFormType == null) {
			return;
		}
		if (platFormType.size() == 0) {
			return;
		}
		for (int i = 0; i < platFormType.size(); i++) {
			if ("1".equals(platFormType.get(i))) {
				platformPopup.findViewById(R.id.sina_btn).setVisibility(View.GONE);
			} else if ("2".equals(platFormType.get(i))) {
				platformPopup.findViewById(R.id.qzone_btn).setVisibility(View.GONE);
			} else if ("3".equals(platFormType.get(i))) {
				platformPopup.findViewById(R.id.weixin_btn).setVisibility(View.GONE);
			} else if ("4".equals(platFormType.get(i))) {
				platformPopup.findViewById(R.id.pyq_btn).setVisibility(View.GONE);
			} else if ("6".equals(platFormType.get(i))) {
				// Email uses INVISIBLE rather than GONE, so the button keeps its place in the
				// layout.
				platformPopup.findViewById(R.id.email_btn).setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Sends analytics and starts the share for the clicked button. Every network platform first
	 * checks connectivity, and checks the app package only when AppUtils.shouldCheckAppInstalled
	 * says to. A failed check returns early with no tracking. Unknown ids do nothing.
	 */
	private void shareToPlatform(int viewId) {
		switch (viewId) {
			case R.id.email_btn: // 邮件
				TrackUtil.onEvent(activity, eventIdPrefix + "007", "邮件");
				TrackUtil.onEventData(activity, eventIdPrefix + "008", new TalkingData("title", "邮件"));
				EventTracker.track(trackingPage, trackingTag, EventTracker.buildParams("share", "邮件"));
				shareByEmail();
				if (shareCallback!=null){
					shareCallback.onShare();
				}
				break;
			case R.id.sina_btn: // 新浪微博
				// Returns quietly with no toast when the device is offline.
				if (!NetworkUtil2.isNetworkAvailable(activity)) {
					return;
				}
				if (AppUtils.shouldCheckAppInstalled(activity) && !NetworkUtil2.isAppInstalled(activity, "com.sina.weibo")) {
					NetworkUtil.show(activity, R.string.str_apk_nosina);
					return;
				}
				// The same "007"/"008" event ids are used for every platform; only the label tells
				// them apart.
				TrackUtil.onEvent(activity, eventIdPrefix + "007", "新浪");
				TrackUtil.onEventData(activity, eventIdPrefix + "008", new TalkingData("title", "新浪微博"));
				EventTracker.track(trackingPage, trackingTag, EventTracker.buildParams("share", "新浪微博"));
				shareToSina();
				break;
			case R.id.weixin_btn: // 微信好友
				if (!NetworkUtil2.isNetworkAvailable(activity)) {
					return;
				}
				if (AppUtils.shouldCheckAppInstalled(activity) && !NetworkUtil2.isAppInstalled(activity, "com.tencent.mm")) {
					NetworkUtil.show(activity, R.string.str_446);
					return;
				}
				TrackUtil.onEvent(activity, eventIdPrefix + "007", "微信");
				TrackUtil.onEventData(activity, eventIdPrefix + "008", new TalkingData("title", "微信好友"));
				EventTracker.track(trackingPage, trackingTag, EventTracker.buildParams("share", "微信好友"));
				// Mini-program sharing needs both an open id and a path; otherwise a normal
				// webpage or image message is sent. Unlike shareByType, this path does not switch
				// isShareImg on.
				if (shareContent != null && shareContent.wxMiniProgramInfo != null
						&& !TextUtils.isEmpty(shareContent.wxMiniProgramInfo.getOpenID())
						&& !TextUtils.isEmpty(shareContent.wxMiniProgramInfo.getPath())) {
					shareMiniProgram();
				}
				else
					shareWeixinImage(false);

				// The WeChat branches set the platform name here, after the send is started;
				// shareToSina, shareToQzone and shareByEmail set it themselves.
				sharePlatformName = "微信好友";
				break;
			case R.id.qzone_btn: // QQ空间
				if (!NetworkUtil2.isNetworkAvailable(activity)) {
					return;
				}

				if (AppUtils.shouldCheckAppInstalled(activity) && !NetworkUtil2.isAppInstalled(activity, "com.tencent.mobileqq")) {
					NetworkUtil.show(activity, R.string.str_apk_noqq);
					return;
				}

				TrackUtil.onEvent(activity, eventIdPrefix + "007", "QQ空间");
				TrackUtil.onEventData(activity, eventIdPrefix + "008", new TalkingData("title", "QQ空间"));
				EventTracker.track(trackingPage, trackingTag, EventTracker.buildParams("share", "QQ空间"));
				shareToQzone();
				break;
			case R.id.pyq_btn: // 微信朋友圈
				if (!NetworkUtil2.isNetworkAvailable(activity)) {
					return;
				}

				if (AppUtils.shouldCheckAppInstalled(activity) && !NetworkUtil2.isAppInstalled(activity, "com.tencent.mm")) {
					NetworkUtil.show(activity, R.string.str_446);
					return;
				}

				TrackUtil.onEvent(activity, eventIdPrefix + "007", "微信朋友圈");
				TrackUtil.onEventData(activity, eventIdPrefix + "008", new TalkingData("title", "微信朋友圈"));
				EventTracker.track(trackingPage, trackingTag, EventTracker.buildParams("share", "微信朋友圈"));
				shareWeixinImage(true);
				sharePlatformName = "微信朋友圈";
				break;
		}
	}

	/**
	 * Creates the WeChat API on first use, checks that WeChat is installed and the network is up,
	 * then fetches a thumbnail with thread type 1 (a 500x400 box with the logo as fallback) and
	 * sends when it arrives.
	 */
	private void shareMiniProgram() {
		if (shareContent==null){
			return;
		}
		if (shareContent.wxMiniProgramInfo == null) {
			return;
		}

		if (wxApi == null) {
			wxApi = OAuthApiFactory.createWxApi(activity);
		}
		if (!checkWeixinAvailable(false)) return;
		if (!NetworkUtil.isNetworkAvailable(activity)) return;

		// A Handler built with no arguments is tied to the Looper of the thread that creates it,
		// so sendMiniProgram runs on that thread once the thumbnail message arrives.
		new ShareImageThread(shareContent.wxMiniProgramInfo.getPicUrl(), new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.obj != null) {
					try {
						byte[] bytes = (byte[]) msg.obj;
						sendMiniProgram(bytes);
					} catch (Exception e) {
						sendMiniProgram(null);
					}
				} else {
					sendMiniProgram(null);
				}
			}
		}, 1, activity).start();
	}


	/**
	 * Builds a release-type mini-program message for a WeChat chat. Title and description fall
	 * back to share fields when the mini-program info leaves them empty.
	 */
	public void sendMiniProgram(byte[] thumb) {
		if (shareContent == null || shareContent.wxMiniProgramInfo == null) {
			return;
		}
		//初始化要打开的小程序对象
		WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
		if (!TextUtils.isEmpty(shareContent.wxMiniProgramInfo.getWebpageUrl())) {
			miniProgramObject.webpageUrl = shareContent.wxMiniProgramInfo.getWebpageUrl();
		} else {
			// An empty string is sent rather than null when no fallback webpage URL is given.
			miniProgramObject.webpageUrl = "";
		}
		miniProgramObject.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
		miniProgramObject.userName = shareContent.wxMiniProgramInfo.getOpenID();//初始化小程序ID信息
		miniProgramObject.path = shareContent.wxMiniProgramInfo.getPath();

		WXMediaMessage msg = new WXMediaMessage(miniProgramObject);

		msg.title = TextUtils.isEmpty(shareContent.wxMiniProgramInfo.getTitle()) ? getShareTitle() : shareContent.wxMiniProgramInfo.getTitle();

		// Description comes from the mini-program info first, then the hotel address, then the
		// share text with the URL added.
		if (TextUtils.isEmpty(shareContent.wxMiniProgramInfo.getDes())) {
			if (shareContent != null) {
				if (shareContent.info != null) {
					msg.description = shareContent.info.address;
				} else {
					// Changes shareText in place, so later shares read the text with the URL
					// already added.
					shareContent.shareText += "\n" + shareContent.shareUrl;
					msg.description = shareContent.shareText;
				}
			}
		}
		else {
			msg.description = shareContent.wxMiniProgramInfo.getDes();
		}

		// Thumbnails of 131072 bytes (128 KB) or more are dropped and the message is sent without
		// one.
		if (thumb != null && thumb.length < (1024 * 128)) {
			msg.thumbData = thumb;
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		wxApi.sendReq(req);
	}

	/**
	 * Shows a toast and returns false when WeChat is missing; for the timeline it also requires
	 * the API level below.
	 */
	private boolean checkWeixinAvailable(boolean friendCircle) {
		if (!wxApi.isWXAppInstalled()) {
			ToastUtil.show(MyApplication.getInstance().getApplicationContext(), "你还没有安装微信");
			return false;
		}
		if (friendCircle) {
			int wxSdkVersion = wxApi.getWXAppSupportAPI();
			// minimum WeChat API level that supports sharing to the timeline
			if (wxSdkVersion < 553779201) {
				ToastUtil.show(MyApplication.getInstance().getApplicationContext(), "当前微信版本不支持分享到朋友圈，请升级微信客户端");
				return false;
			}
		}
		return true;
	}

	// 分享到qzone
	private Tencent tencent;

	/**
	 * Sends a QQ Zone share request with title, summary, link and picture URL. Only the QZone
	 * callback, not onResp, reports the result.
	 */
	private void shareToQzone() {
		sharePlatformName = "QQ空间";
		tencent = OAuthApiFactory.createTencent(activity);

		Bundle supportParams = new Bundle();
		// Changes shareText in place, the same way as sendMiniProgram.
		shareContent.shareText += "\n" + shareContent.shareUrl;
		supportParams.putInt("req_type", 1);
		supportParams.putString("title", getShareTitle());
		supportParams.putString("summary", shareContent.shareText);
		supportParams.putString("targetUrl", shareContent.shareUrl);
		ArrayList<String> imageUrls = new ArrayList<String>();
		if (!StringUtil.isEmpty(shareContent.picUrl)) {
			supportParams.putString("imageUrl", shareContent.picUrl);
			imageUrls.add(shareContent.picUrl);
		}
		// Bundle keeps one value per key, so this list replaces the string stored above under
		// "imageUrl"; an empty list is sent when there is no picUrl.
		supportParams.putStringArrayList("imageUrl", imageUrls);
		// Cancel shows a toast but does not notify the listener; an error or a nonzero "ret"
		// reports 0.
		tencent.shareToQzone(activity, supportParams, new IUiListener() {

			@Override
			public void onCancel() {
				showMessage(activity, "分享已取消");
			}

			@Override
			public void onError(UiError e) {
				showMessage(activity, "分享失败" + " " + e.errorMessage);
				if (shareResultListener != null) {
					shareResultListener.OnShareResult(0);
				}
			}

			@Override
			public void onComplete(Object response) {
				try {
					// A response that is not a JSONObject, or that has no "ret", lands in the
					// catch block, is logged and counts as a failure.
					JSONObject jo = (JSONObject) response;
					int ret = jo.getInt("ret");
					if (ret == 0) {
						showMessage(activity, "分享成功 ");
						if (shareResultListener != null) {
							shareResultListener.OnShareResult(1);
						}
					} else {
						showMessage(activity, "分享失败(错误码：" + ret + ")");
						if (shareResultListener != null) {
							shareResultListener.OnShareResult(0);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					Logger.warn("share_debug", response.toString());
					if (shareResultListener != null) {
						shareResultListener.OnShareResult(0);
					}
				}
			}

		});
	}
	/**
	 * Uses the share title, then the hotel name, then a fixed default string.
	 */
	private String getShareTitle(){
		return  !TextUtils.isEmpty(shareContent.shareTitle) ? shareContent.shareTitle : (shareContent.info != null ? shareContent.info.hotelName : "悦途酒店");
	}
	/**
	 * Posts the toast to the UI thread, so SDK and Handler callbacks can call it from any thread.
	 */
	public void showMessage(final Activity act, final String str) {

		act.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				NetworkUtil.show(MyApplication.getInstance().getApplicationContext(), str);
			}
		});
	}

	// 分享到新浪
	private SsoHandler ssoHandler;

	/**
	 * Shares straight away when a valid token is saved; otherwise it authorizes first and shares
	 * only after a successful login.
	 */
	private void shareToSina() {
		sharePlatformName = "新浪微博";
		ssoHandler = OAuthApiFactory.createSsoHandler(activity);

		// 从 SharedPreferences 中读取上次已保存好 AccessToken 等信息，
		// 第一次启动本应用，AccessToken 不可用
		Oauth2AccessToken mAccessToken = AccessTokenKeeper.readAccessToken(activity);
		if (mAccessToken.isSessionValid()) {
			startSinaShare();
		} else {
			authorizeSina(true);
		}
	}
	/**
	 * Opens WBShareActivity with the whole ShareContent passed as a Serializable extra.
	 */
	private void startSinaShare(){
		Intent intent = new Intent(activity, WBShareActivity.class);

		// Bitmap is Parcelable, not Serializable, so the bitmap must be cleared before
		// ShareContent goes into the Intent; a non-null sharePic would make the extra fail when it
		// is marshalled.
		shareContent.sharePic=null;

		// Changes shareText in place, for example "Title, text".
		if (shareContent.showSinaTitle) {
			shareContent.shareText = shareContent.shareTitle + ", " + shareContent.shareText;
		}
		intent.putExtra("shareContent", shareContent);
		activity.startActivity(intent);
	}
	/**
	 * Does nothing when ssoHandler is null. A valid token is saved and the share starts; an
	 * invalid token, a cancel or a failure ends silently.
	 */
	void authorizeSina(final boolean showAuthMessage) {
		if (ssoHandler != null) {
			ssoHandler.authorize(new WbAuthListener() {
				@Override
				public void onSuccess(Oauth2AccessToken token) {

					// 保存 Token 到 SharedPreferences
					if (token != null && token.isSessionValid()) {
						AccessTokenKeeper.writeAccessToken(activity, token);
					} else {
						return;
					}
					startSinaShare();
				}

				@Override
				public void cancel() {
				}

				@Override
				public void onFailure(WbConnectErrorMessage errorMessage) {
				}
			});
		}
	}

	/**
	 * Checks WeChat and the network, then fetches a thumbnail on a ShareImageThread. The timeline
	 * uses type -1 (80x80 box, no logo fallback) and a chat uses type 0 (80x80 box with logo
	 * fallback).
	 */
	private void shareWeixinImage(final boolean friendCircle) {
		if (shareContent == null) {
			return;
		}
		if (wxApi == null) {
			wxApi = OAuthApiFactory.createWxApi(activity);
		}
		if (!checkWeixinAvailable(friendCircle))
			return;
		if (!NetworkUtil.isNetworkAvailable(activity))
			return;
		ShareImageThread thread;
		thread = new ShareImageThread(shareContent.picUrl, new Handler() {
			@Override
			public void handleMessage(final Message msg) {
				if (msg.obj != null) {
					try {
						final byte[] bytes = (byte[]) msg.obj;
						sendWeixinMessage(friendCircle, bytes);
					} catch (Exception e) {
						sendWeixinMessage(friendCircle, null);
					}
				} else {
					sendWeixinMessage(friendCircle, null);
				}
			}
		}, friendCircle ? -1 : 0, activity);
		thread.start();
	}

	/**
	 * Sends either a full-image message or a webpage message, chosen by isShareImg. Any exception
	 * is printed and nothing is sent.
	 */
	public void sendWeixinMessage(final boolean friendCircle, byte[] thumb) {

		try {
			// Image mode needs thumb to hold the picture bytes, because it is used both as the
			// image and as the source of the preview.
			if (shareContent.isShareImg) {
				WXImageObject imgObj = new WXImageObject();
				imgObj.imageData = thumb;

				WXMediaMessage wxMsg = new WXMediaMessage();
				wxMsg.mediaObject = imgObj;
				// The preview is always 200x200, stretched without keeping the aspect ratio, and
				// saved as JPEG at quality 50.
				Bitmap bmp = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 200, 200, true);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				thumbBmp.compress(Bitmap.CompressFormat.JPEG, 50, baos);
				wxMsg.thumbData = baos.toByteArray();
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("imgshareappdata");
				req.message = wxMsg;
				req.scene = friendCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
				wxApi.sendReq(req);
			} else {
				// In webpage mode the chat and the timeline differ only in scene; the thumbnail is
				// optional.
				WXWebpageObject wxObj = new WXWebpageObject();

				wxObj.webpageUrl = shareContent.shareUrl;
				if (shareContent.info != null) {
					Bundle bundle = new Bundle();
					bundle.putString("hotelID", shareContent.info.hotelID);
					wxObj.serialize(bundle);
				}
				WXMediaMessage wxMsg = new WXMediaMessage(wxObj);

				wxMsg.title = getShareTitle();
				if (shareContent.info != null) {
					wxMsg.description = shareContent.info.address;
				} else {
					wxMsg.description = shareContent.shareText;
				}

				// Thumbnails of 32768 bytes or more are left out, which matches the 32 KB target
				// in compressBitmap.
				if (thumb != null && thumb.length < 32768) {
					wxMsg.thumbData = thumb;
				}

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("yuetu");
				req.message = wxMsg;
				req.scene = friendCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

				wxApi.sendReq(req);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds the current time in milliseconds to the type, or uses the time alone when type is null,
	 * so each request gets its own transaction id.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * Builds a send intent with the subject, HTML text and, if there is one, the picture saved to
	 * a file. It aims it at the last resolved activity whose package ends with ".gm" or whose
	 * class name contains "gmail", then opens a chooser.
	 */
	@SuppressLint("DefaultLocale")
	private void shareByEmail() {
		sharePlatformName = "邮件";
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_TITLE, "Share");
		shareIntent.setType("message/rfc822");

		// The attachment is added only when the bitmap saves to a file and gives a content Uri;
		// otherwise the mail is text only.
		if (shareContent.sharePic != null) {
			File file = ImageCache.saveToFile(shareContent.sharePic);
			if (file != null) {
				Uri uri = AppUtils.getFileUri(activity, file.getAbsolutePath());
				if (uri != null) {
					shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
					shareIntent.setType("image/png;message/rfc822");
				}
			}
		}
		// With no share text, no body is added at all, not even the URL.
		String emailText = shareContent.shareText;

		if (!TextUtils.isEmpty(emailText)) {
			emailText += "<br>" + shareContent.shareUrl;

			if (!TextUtils.isEmpty(emailText)) {
				shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(emailText));
			}
		}
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, getShareTitle());
		try {
			// A failure while querying activities is printed, and the chooser still opens with an
			// intent that has no target set.
			List<ResolveInfo> resInfos = activity.getPackageManager().queryIntentActivities(shareIntent, 0);
			ResolveInfo gmailInfo = null;
			for (ResolveInfo info : resInfos) {
				if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail")) {
					gmailInfo = info;
				}
			}
			if (gmailInfo != null) {
				shareIntent.setClassName(gmailInfo.activityInfo.packageName, gmailInfo.activityInfo.name);
			} else {
				Logger.error("share_debug", "no found gamail package...");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Any Throwable from the chooser, such as no app to handle it, becomes a long toast.
			activity.startActivity(Intent.createChooser(shareIntent, "选择分享软件"));
		}catch(Throwable e){
			ToastUtil.showLong(MyApplication.getInstance().getApplicationContext(),
					"无法通过邮件分享！");
		}
	}

	/**
	 * Loads a picture URL with Glide and passes exactly one Message to resultHandler, holding
	 * compressed bytes or null. shareType chooses the size box and whether the bundled logo is
	 * used as a fallback.
	 */
	private class ShareImageThread extends Thread {
		Context context;
		private String picUrl;

		private Handler resultHandler;

		private int shareType;

		/**
		 * A null URL is turned into an empty string, which Glide then fails to load.
		 */
		public ShareImageThread(String url, Handler handler, int shareType, Context context) {
			picUrl = url == null ? "" : url;
			this.resultHandler = handler;
			this.shareType = shareType;
			this.context = context;
		}

		/**
		 * Checks the network on the worker thread, then moves to the UI thread because Glide
		 * requires into() to be called on the main thread.
		 */
		@Override
		public void run() {
			if (!NetworkUtil.isNetworkAvailable(context))
				return;


			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Reset so the failure callback below can fire once for this load.
					picLoadFailed = false;
					if (!NetworkUtil.isActivityFinishing(activity)) {
						Glide.with(activity).asBitmap()
								.load(picUrl)
								.into(new CustomTarget<Bitmap>() {
									@Override
									public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
										// The message goes to the Handler's own thread, which then
										// builds and sends the WeChat request.
										Message msg = resultHandler.obtainMessage();
										try {
											msg.obj = compressBitmap(resource, shareType);
											if (msg.obj == null) {
												// Types 0 and 1 fall back to the bundled logo; any
												// other type, such as -1 for the timeline, sends
												// null and is shared with no thumbnail.
												if (shareType == 0 || shareType == 1) {
													try {
														msg.obj = compressBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.share_logo), shareType);
													} catch (Exception e) {

														msg.obj = null;
													}
												} else {
													msg.obj = null;
												}
											}
										} catch (Exception e) {
											if (shareType == 0 || shareType == 1) {
												try {
													msg.obj = compressBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.share_logo), shareType);
												} catch (Exception ex) {
													msg.obj = null;
												}
											} else {
												msg.obj = null;
											}
										}
										msg.sendToTarget();
									}

									@Override
									public void onLoadFailed(@Nullable Drawable errorDrawable) {
										// Only the first failure sends a message; later ones
										// return without sending.
										if (picLoadFailed){
											return;
										}
										super.onLoadFailed(errorDrawable);
										Logger.info("share_debug", "分享微信图片的url失败::");
										if (shareType == 0 || shareType == 1) {
											Message msg = resultHandler.obtainMessage();
											try {
												msg.obj = compressBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.share_logo), shareType);
											} catch (Exception e) {
												msg.obj = null;
											}
											msg.sendToTarget();
										} else {
											Message msg = resultHandler.obtainMessage();
											msg.obj = null;
											msg.sendToTarget();
										}
										picLoadFailed=true;
									}

									@Override
									public void onLoadCleared(@Nullable Drawable placeholder) {
									}
								});
					}
				}
			});

		}

		/**
		 * Scales and crops a bitmap to fit its box (80x80, or 500x400 for type 1), then encodes it
		 * and lowers the quality until it fits the size limit. Returns null for a null or empty
		 * bitmap.
		 */
		public byte[] compressBitmap(Bitmap bitmap, int shareType) {
			if (bitmap == null) return null;
			if (bitmap.getHeight() <= 0 || bitmap.getWidth() <= 0) {
				return null;
			}

			int wxThumbWidth = 80;
			int wxThumbHeight = 80;

			if (shareType == 1) {
				wxThumbWidth = 500;
				wxThumbHeight = 400;
			}

			int width, height;
			width = bitmap.getWidth();
			height = bitmap.getHeight();
			// Image shares skip resizing and keep the full picture.
			if ((width > wxThumbWidth || height > wxThumbHeight) && !shareContent.isShareImg) {
				int newWidth, newHeight, cutWidth, cutHeight;
				newWidth = width;
				newHeight = height;
				cutWidth = width;
				cutHeight = height;

				if (width > wxThumbWidth) {
					// Example for type 0 with a 1000x600 picture: 600/(1000/80) = 600/12.5 gives
					// 48, so the result is 80x48 and there is no crop.
					newHeight = (int) Math.floor(height / (1.0 * width / wxThumbWidth)); // 等比例压缩
					if (newHeight != height) {
						newWidth = wxThumbWidth;
						bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
					}
					cutWidth = newWidth;
					cutHeight = newHeight;
				}
				// Crops from the top-left. Example: 400x800 scales to 80x160, then is cut to
				// 80x80. Example: 60x200 is not scaled but is cut to 60x80.
				if (newHeight > wxThumbHeight) {
					cutHeight = wxThumbHeight;
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, cutWidth, cutHeight); // 等比例压缩后，剪切图片高度
				}
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			Bitmap.CompressFormat _format = Bitmap.CompressFormat.JPEG;
			// Uses PNG only for a webpage thumbnail whose picUrl ends in "png" in any case;
			// Android ignores the quality setting for PNG, so the loop below cannot make it
			// smaller.
			if (shareContent.picUrl.toLowerCase().endsWith("png") && !shareContent.isShareImg)
				_format = Bitmap.CompressFormat.PNG;
			bitmap.compress(_format, 100, baos);

			byte[] bytes = null;
			int quality = 100;
			// The limit is 200000 bytes for image shares and 32768 bytes for thumbnails.
			int MAX_IMAGE_SIZE = shareContent.isShareImg ? 200000 : (1024 * 32);
			// lower the quality step by step until the data fits the size limit
			while (baos.toByteArray().length > MAX_IMAGE_SIZE) {
				// Qualities tried are 100, then 90 down to 20; the loop stops before 10, so the
				// result can still be over the limit.
				if (quality == 10) {
					break;
				}
				baos.reset();
				bitmap.compress(_format, quality, baos);
				quality -= 10;
			}
			if (baos.size() > 0) {
				bytes = baos.toByteArray();
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return bytes;
		}
	}

	/**
	 * Incoming WeChat requests are ignored.
	 */
	@Override
	public void onReq(BaseReq arg0) {
		
	}

	/**
	 * Turns the SDK result into a toast and a listener call, then clears the listener so each
	 * share reports only once.
	 */
	@Override
	public void onResp(BaseResp resp) {
		String result;
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				result = "分享成功";
				if (shareResultListener != null) {
					shareResultListener.OnShareResult(1);
				}
				break;
			// A cancel shows a toast but does not notify the listener.
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				result = "取消分享";
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
			default:
				result = "分享失败";
				if (shareResultListener != null) {
					shareResultListener.OnShareResult(0);
				}
				break;
		}
		// Also hides the email button when the popup has been built.
		resetShareResultListener(null);
		showMessage(activity, result);
	}

	/**
	 * Static, so any code can read the listener without holding an instance.
	 */
	public static ShareResultListener getShareResultListener() {
		return shareResultListener;
	}

	public void setShareResultListener(ShareResultListener listener) {
		shareResultListener = listener;
	}

	/**
	 * Static and public; holds the display name of the last platform a share started for,
	 * whichever instance set it.
	 */
	public static String sharePlatformName;

	private int shareMode;

	/**
	 * Shares by type without a popup: 2 is Weibo, 1 is the timeline, 5 is QQ Zone, 0 or 6 is a
	 * WeChat chat, and any other value does nothing. Except for Weibo, it first tries to load a
	 * missing picture.
	 */
	public void share(final int shareType) {
		picLoadFailed=false;
		// type 2 (Weibo) does not preload the share picture
		if (shareType != 2 && shareContent.picUrl != null
				&& shareContent.sharePic == null && !NetworkUtil.isActivityFinishing(activity)) {
			// The share still goes ahead with no picture if this load fails.
			Glide.with(activity).asBitmap()
					.load(shareContent.picUrl)
					.into(new CustomTarget<Bitmap>() {
						@Override
						public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
							shareContent.sharePic = resource;
							shareByType(shareType);
						}

						@Override
						public void onLoadFailed(@Nullable Drawable errorDrawable) {
							if (picLoadFailed){
								return;
							}
							super.onLoadFailed(errorDrawable);
							shareByType(shareType);
							picLoadFailed=true;
						}

						@Override
						public void onLoadCleared(@Nullable Drawable placeholder) {
						}
					});
		} else {
			shareByType(shareType);
		}
	}

	/**
	 * Sends to the method for each type once the picture step has finished.
	 */
	private void shareByType(int shareType) {
		switch (shareType) {
			case 2: // 新浪微博
				shareToSina();
				break;
			case 1: // 微信朋友圈
				// With no title and no URL but a picUrl, the content is switched to a plain image
				// share; this changes shareContent in place.
				if (StringUtils.isBlank(shareContent.shareTitle) && StringUtils.isBlank(shareContent.shareUrl)
						&& !StringUtils.isBlank(shareContent.picUrl)) {
					shareContent.isShareImg = true;
				}

				shareWeixinImage(true);
				break;
			case 5: // QQ空间
				shareToQzone();
				break;
			case 0: // 微信好友
			// Goes to the mini-program path when the open id and path are both set, the same as
			// the popup's WeChat button.
			case 6:
				if (shareContent != null && shareContent.wxMiniProgramInfo != null
						&& !TextUtils.isEmpty(shareContent.wxMiniProgramInfo.getOpenID())
						&& !TextUtils.isEmpty(shareContent.wxMiniProgramInfo.getPath())) {
					shareMiniProgram();
				}
				else {
					if (StringUtils.isBlank(shareContent.shareTitle) && StringUtils.isBlank(shareContent.shareUrl)
							&& !StringUtils.isBlank(shareContent.picUrl)) {
						shareContent.isShareImg = true;
					}
					shareWeixinImage(false);
				}
				break;
		}
	}




	/**
	 * Serializable so it can travel in an Intent to WBShareActivity; the constructors all pass
	 * their arguments on, filling the fields left out with null.
	 */
	public static class ShareContent implements Serializable {


		/**
		 * shareText can be changed in place by the QZone, Weibo and mini-program paths.
		 */
		public String shareTitle,shareText, picUrl, shareUrl;
		/**
		 * Filled in by the Glide preload or given directly; cleared before a Weibo share so the
		 * object can still be serialized.
		 */
		public Bitmap sharePic;
		/**
		 * Private but read straight from the outer class; used only when both the open id and the
		 * path are non-empty.
		 */
		private ShareWXMiniProgramInfo wxMiniProgramInfo;

		public void setWxMiniProgramInfo(ShareWXMiniProgramInfo wxMiniProgramInfo) {
			this.wxMiniProgramInfo = wxMiniProgramInfo;
		}

		/**
		 * Hotel data; when set, it supplies the title fallback, the WeChat description (the
		 * address) and the hotel id.
		 */
		private HotelInfo info;

		public ShareContent(String shareText){
			this(shareText,null);
		}

		public ShareContent(String shareText, String picUrl){
			this(shareText,picUrl,null);
		}

		public ShareContent(String shareText, String picUrl, String shareUrl){
			this(null,shareText,picUrl,shareUrl);
		}

		public ShareContent(String shareTitle,String shareText, String picUrl, String shareUrl){
			this(shareTitle,shareText,picUrl,shareUrl,null);
		}

		public ShareContent(String shareText, String picUrl, String shareUrl, HotelInfo info){
			this(null,shareText,picUrl,shareUrl,info);
		}

		public ShareContent(String shareTitle,String shareText, String picUrl, String shareUrl, HotelInfo info){
			this(shareTitle,shareText,null,picUrl,shareUrl,info);
		}

		public ShareContent(String shareText, Bitmap sharePic, String shareUrl){
			this(null,shareText,sharePic,shareUrl);
		}

		public ShareContent(String shareTitle,String shareText, Bitmap sharePic, String shareUrl){
			this(shareTitle,shareText,sharePic,null,shareUrl,null);
		}

		/**
		 * Image-only content; showSharePopup accepts it even though shareUrl is null.
		 */
		public ShareContent(String picUrl, boolean isShareImg){
			this.picUrl=picUrl;
			this.isShareImg=isShareImg;
		}

		/**
		 * When true, Weibo shares put the title in front of the text.
		 */
		public boolean showSinaTitle;

		public void setShowSinaTitle(){
			this.showSinaTitle=true;
		}

		/**
		 * The only constructor that sets the mini-program info, the share flag and the title
		 * together.
		 */
		public ShareContent(String shareTitle,String shareText, String picUrl, String shareUrl, ShareWXMiniProgramInfo wxMiniProgramInfo,boolean isShareImg){
			this.shareTitle=shareTitle;
			this.shareText = shareText;
			this.picUrl = picUrl;
			this.shareUrl = shareUrl;
			this.wxMiniProgramInfo = wxMiniProgramInfo;
			this.isShareImg = isShareImg;
		}

		public ShareContent(String shareText, String picUrl, String shareUrl, HotelInfo info,ShareWXMiniProgramInfo wxMiniProgramInfo){
			this.shareTitle=shareTitle;
			this.shareText = shareText;
			this.sharePic = sharePic;
			this.picUrl = picUrl;
			this.shareUrl = shareUrl;
			this.info = info;
			this.wxMiniProgramInfo = wxMiniProgramInfo;
		}

		/**
		 * Most of the other constructors pass their arguments on to this one.
		 */
		public ShareContent(String shareTitle,String shareText, Bitmap sharePic, String picUrl, String shareUrl, HotelInfo info){
			this.shareTitle=shareTitle;
			this.shareText = shareText;
			this.sharePic = sharePic;
			this.picUrl = picUrl;
			this.shareUrl = shareUrl;
			this.info = info;
		}

		public ShareContent(String shareText, Bitmap sharePic, String shareUrl, HotelInfo info){
			this(null,shareText,sharePic,null,shareUrl,info);
		}

		/**
		 * 是否为分享图片
		 */
		public boolean isShareImg;
	}

}
