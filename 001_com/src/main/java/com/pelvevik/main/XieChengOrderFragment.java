/*
 * Shows an order page in a web view. Known order types hide the action bar and still set a
 * matching title. The home button goes back in web history first, then through the fragment back
 * stack, and finally finishes the activity. For car types, a custom web client changes the
 * background of two page elements five seconds after each page load finishes.
 */
package com.pelvevik.main;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.R;
import com.pelvevik.UI.WebViewFragment;
import com.pelvevik.entity.AppEntity;
import com.almenex.webview.BaseWebViewClient;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class XieChengOrderFragment extends WebViewFragment
{

	private String url;

	private int orderType;

	public static XieChengOrderFragment newInstance(String url, int orderType)
	{

		XieChengOrderFragment fragment = new XieChengOrderFragment();
		fragment.url = url;
		fragment.orderType = orderType;

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.webview, container, false);

		super.onCreateView(inflater, container, savedInstanceState);

		webView.getSettings().setUserAgentString(null);
		// Falls back to the app's TRAIN_URL when no url was given; if both are empty, nothing is
		// loaded.
		if (!TextUtils.isEmpty(url))
		{
			pageUrl = url;
		}
		else if (AppEntity.GetInstance(activity) != null)
		{
			pageUrl = AppEntity.GetInstance(activity).TRAIN_URL;
		}

		if (pageUrl != null && !pageUrl.equals(""))
		{
			loadInitialUrl();
		}

		// Types 1 to 4 all hide the action bar while still setting a title; any other type leaves
		// the bar visible and untitled here.
		switch (orderType)
		{
		case 1:
			actionBar.setVisibility(View.GONE);
			actionBar.setTitle("火车票订单");
			break;
		case 2:
			actionBar.setVisibility(View.GONE);
			actionBar.setTitle("汽车票订单");
			break;
		case 3:
		case 4:
			actionBar.setVisibility(View.GONE);
			actionBar.setTitle("用车订单");
			break;
		}

		// Replacing the web client here is what enables the delayed recolouring of car order pages
		// below.
		webView.setWebViewClient(new OrderWebViewClient(activity));

		actionBar.setOnClickHomeListener(new View.OnClickListener()
		{

			@Override
			@Instrumented
			public void onClick(View v)
			{
				VdsAgent.onClick(this,v);
				NBSEventTraceEngine.onClickEventEnter(v,this);
				// Web history is used first, so the fragment is only popped once the page cannot
				// go back any further.
				if (webView.canGoBack())
				{
					webView.goBack();
				}
				else if (getFragmentManager().getBackStackEntryCount() > 0)
				{
					// The event itself carries key code -1, but onKeyDown receives KEYCODE_BACK as
					// its code argument, which routes this through the fragment's back handling.
					KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, -1);
					onKeyDown(KeyEvent.KEYCODE_BACK, event);
				}
				else
				{
					activity.finish();
					activity.overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		return view;
	}

	private class OrderWebViewClient extends BaseWebViewClient
	{

		public OrderWebViewClient(Context context)
		{
			super(context);
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);

			// Only car order pages (types 3 and 4) get the delayed background change. Each
			// finished page load posts its own change to the WebView's UI thread.
			if (orderType == 3 || orderType == 4)
			{
				// The loaded WebView is captured so that the delayed task runs against the page
				// shown five seconds later, which may differ from the page that just finished.
				final WebView webView = view;
				webView.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						// Each script looks up an element by id and sets a fixed background
						// colour; if that element is absent, the lookup returns null and the
						// script fails inside the page.
						webView.loadUrl("javascript:document.getElementById('ui-view-12').style.backgroundColor='#651249';");
						webView.loadUrl("javascript:document.getElementById('ui-view-14').style.backgroundColor='#651249';");
					}
				}, 5000);// 延迟修改页面元素背景色

			}
		}
	}
}
