/*
 * Shows an about screen whose buttons are all handled by one click listener that dispatches on the
 * view id. The actions are: rating the app in a market app, opening a feedback fragment, checking
 * for updates, opening the guide screen, and opening web pages with URLs from AppEntity or a fixed
 * address. The update check runs through UmengUpdateAgent. Its listener stores any update response
 * in a field, so a later tap on the update button shows the dialog without a new request. Every
 * click is wrapped in NBSEventTraceEngine enter and exit calls, including the early-return path.
 */
package com.pelvevik.UI.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.CommonUtil2;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.R;
import com.pelvevik.UI.BaseActivity;
import com.pelvevik.UI.GuideActivity;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/*
 * 关于页面
 */

@NBSInstrumented
public class AboutAlmeNexFragment extends BaseFragment implements View.OnClickListener
{	
	private Button socialButton, updateButton, webButton, commentButton, usualPeopleButton, hwordOrderButton, userInfoButton;
	/**
	 * Stays null until the update listener reports status 0. After that, a tap on the update
	 * button reuses it to show the dialog directly instead of checking again.
	 */
	private UpdateResponse updateResponse = null;
	private String webUrl = "http://m.brand.example/";
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		super.onCreateView(inflater, container, savedInstanceState);
		// The inherited view field must be assigned before initViews, because every findViewById
		// there reads it.
		view = inflater.inflate(R.layout.about_almenex, container, false);
		initViews();
		return view;
	}
	
	private void initViews()
	{
		socialButton = (Button) view.findViewById(R.id.btnSocial);
		socialButton.setOnClickListener(this);
		updateButton = (Button) view.findViewById(R.id.btnUpdate);
		updateButton.setOnClickListener(this);
		webButton = (Button) view.findViewById(R.id.btnWeb);
		webButton.setOnClickListener(this);
		commentButton = (Button) view.findViewById(R.id.btnComment);
		commentButton.setOnClickListener(this);
		usualPeopleButton = (Button) view.findViewById(R.id.btnUsualPeople);
		usualPeopleButton.setOnClickListener(this);
		hwordOrderButton = (Button) view.findViewById(R.id.btnhwordOrder);
		hwordOrderButton.setOnClickListener(this);
		userInfoButton = (Button) view.findViewById(R.id.btnUserInfo);
		userInfoButton.setOnClickListener(this);
	}

	@Override
	@Instrumented
	public void onClick(View view) 
	{
		VdsAgent.onClick(this, view);
		NBSEventTraceEngine.onClickEventEnter(view, this);
		Intent intent;
		switch (view.getId()) 
		{
		case R.id.btnhwordOrder:
			String name = activity.getPackageName();		// 包名
			String url = "market://details?id=" + name;
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			if(intent.resolveActivity(activity.getPackageManager()) != null)
				startActivity(intent);
			else
				DialogUtils.show(activity, "当前手机没有安装应用市场");

			break;
		case R.id.btnUserInfo:	// 用户反馈
			FeedbackFragment feedbackFragment = new FeedbackFragment();
			// The feedback fragment is added over the activity's whole content area,
			// android.R.id.content.
			CommonUtil2.addFragment(getFragmentManager(), feedbackFragment, android.R.id.content);
			break;
		case R.id.btnUpdate: 
			if (updateResponse != null) 
				UmengUpdateAgent.showUpdateDialog(activity, updateResponse);
			else 
			{
				// Passes true, so every outcome of this user-started check is reported to the
				// user, including no update, no wifi and timeout.
				checkUpdate(true);
			}
			break;
		case R.id.btnUsualPeople:
			intent = new Intent(activity, GuideActivity.class);
			startActivity(intent);
			break;
			
		case R.id.btnComment:		// 品牌介绍
			openBrandIntro();
			break;
		case R.id.btnWeb:			// 网页版
			openWebPage(webUrl, "星旅网页版");
			break;
			
		case R.id.btnSocial:
			// Returns early when AppEntity has no instance. It must call the exit hook itself,
			// because the shared exit call at the end of the method is skipped.
			if (AppEntity.GetInstance(activity) == null) 
			{
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			openWebPage(AppEntity.GetInstance(activity).BD_URL, getString(R.string.bdStr));		// bdUrl
			break;
			
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
	
	/**
	 * Does nothing unless AppEntity exists and HomeBrandImgMore is non-empty. An
	 * IsShowTitle_HomeBrandImgMore value of "1" hides the title bar, so the bundle stores the
	 * inverse under titleBarKey, where true means show.
	 */
	private void openBrandIntro() {
		if (AppEntity.GetInstance(activity) != null
				&& null != AppEntity.GetInstance(activity).HomeBrandImgMore
				&& !TextUtils.isEmpty(AppEntity.GetInstance(activity).HomeBrandImgMore)) {
			boolean isHideTitleBar = false;
			if ("1".equals(AppEntity.GetInstance(activity).IsShowTitle_HomeBrandImgMore)) {
				isHideTitleBar = true;
			}
			Intent intent = new Intent(activity, MemberCenterWebViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("FragmentKind", MemberCenterWebViewActivity.defaultWebKind);
			bundle.putString("URL", AppEntity.GetInstance(activity).HomeBrandImgMore);
			bundle.putString("title", "品牌介绍");
			bundle.putBoolean(MemberCenterWebViewActivity.titleBarKey, !isHideTitleBar);
			bundle.putBoolean(MemberCenterWebViewActivity.titleBarKey, !isHideTitleBar);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}
	}
	
	/**
	 * 
	 * @param HD_URL	网页地址
	 * @param HDTitle	网页标题
	 */
	private void openWebPage(String HD_URL, String HDTitle)
	{
		// Every web page from this screen opens in BaseActivity with URL, TITLE and TYPE 7 extras.
		Intent intent = new Intent(activity, BaseActivity.class);
		intent.putExtra("URL", HD_URL);
		intent.putExtra("TITLE", HDTitle);
		intent.putExtra("TYPE", 7);
		activity.startActivity(intent);
	}
	
	/**
	 * 版本更新功能服务
	 * @param showDialog 是否显示检查结果
	 */
	private void checkUpdate(final boolean showDialog)
	{
		// The agent is configured before update() is called. Auto popup is turned off, so the
		// dialog appears only when the listener below calls showUpdateDialog. The listener is
		// registered before update() so that the result reaches it.
		UmengUpdateAgent.setUpdateCheckConfig(false); 
		UmengUpdateAgent.forceUpdate(activity);
        UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				Toast toast;
				switch (updateStatus) {
				case 0: // has update
					// Caching the response here is what lets the update button skip a new request
					// next time.
					updateResponse = updateInfo;
					if(showDialog)
						UmengUpdateAgent.showUpdateDialog(activity, updateInfo);
					break;
				case 1: // has no update
					// With showDialog false, statuses 1 to 3 do nothing. Any status outside 0 to 3
					// is ignored in either case.
					if(showDialog) {
						toast = Toast.makeText(activity, "没有更新", Toast.LENGTH_SHORT);
						if (!(toast instanceof Toast))
							toast.show();
						else
							VdsAgent.showToast(toast);
					}
					break;
				case 2: // none wifi
					if(showDialog) {
						toast = Toast.makeText(activity, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT);
						if (!(toast instanceof Toast))
							toast.show();
						else
							VdsAgent.showToast(toast);
					}
					break;
				case 3: // time out
					if(showDialog) {
						toast = Toast.makeText(activity, "请求超时", Toast.LENGTH_SHORT);
						if (!(toast instanceof Toast))
							toast.show();
						else
							VdsAgent.showToast(toast);
					}
					break;
				default:
					break;
				}
			}
		});
		UmengUpdateAgent.update(activity);
	}
	
}
