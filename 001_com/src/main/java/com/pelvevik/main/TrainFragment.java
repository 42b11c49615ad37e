/*
 * Shows a travel-booking web page whose chrome depends on an order type: 1 train, 2 bus, 3 taxi, 4
 * car. The order button asks the server for OAuth order URLs. When they arrive, train and bus
 * order pages load in this web view, while car types open XieChengOrderFragment over the content
 * area. A loading dialog covers the request from onBeforeRequest until the response or finish
 * callback dismisses it.
 */
package com.pelvevik.main;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.CommonUtil2;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.R;
import com.pelvevik.UI.WebViewFragment;
import com.pelvevik.biz.HttpUtils;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.response.OauthUrlResponse;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.entity.OauthURL;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import org.json.JSONObject;

@NBSInstrumented
public class TrainFragment extends WebViewFragment implements View.OnClickListener
{

	private String title;

	private String url;

	private String tripInfo;

	private int orderType;// 1:火车票, 2:汽车票,3:打车,4:专车

	private OauthURL oauthUrl;

	private String errorMessage;

	private View bottomBarView;
	private RelativeLayout closeLayout;
	private RelativeLayout orderLayout;
	private TextView orderText;

	public static TrainFragment newInstance(String url, String title, String tripInfo, int orderType)
	{

		TrainFragment trainFragment = new TrainFragment();
		trainFragment.title = title;
		trainFragment.url = url;
		trainFragment.tripInfo = tripInfo;
		trainFragment.orderType = orderType;
		return trainFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.webview, container, false);
		super.onCreateView(inflater, container, savedInstanceState);

		actionBar.setVisibility(View.VISIBLE);
		actionBar.setTitle(title);

		bottomBarView = view.findViewById(R.id.lay_bottombar_for_xiecheng);
		closeLayout = (RelativeLayout) view.findViewById(R.id.img_close);
		orderLayout = (RelativeLayout) view.findViewById(R.id.img_order);
		orderText = (TextView) view.findViewById(R.id.txt_order);

		webView.getSettings().setUserAgentString(null);
		// An explicit url is used first, then the app's TRAIN_URL; if both are empty, no page is
		// loaded.
		if (!TextUtils.isEmpty(url))
			pageUrl = url;
		else if (AppEntity.GetInstance(activity) != null)
			pageUrl = AppEntity.GetInstance(activity).TRAIN_URL;

		if (pageUrl != null && !pageUrl.equals(""))
		{
			loadInitialUrl();
		}

		// Types 2 to 4 hide the titled action bar and show the bottom bar with close and order
		// buttons and a type label; type 1 and others keep the action bar.
		switch (orderType)
		{
		case 2:
			actionBar.setVisibility(View.GONE);
			bottomBarView.setVisibility(View.VISIBLE);
			orderText.setText("汽车票订单");
			break;
		case 3:

			actionBar.setVisibility(View.GONE);
			bottomBarView.setVisibility(View.VISIBLE);
			orderText.setText("打车订单");
			break;
		case 4:

			actionBar.setVisibility(View.GONE);
			bottomBarView.setVisibility(View.VISIBLE);
			orderText.setText("专车订单");
			break;
		default:
			break;
		}

		closeLayout.setOnClickListener(this);
		orderLayout.setOnClickListener(this);

		return view;
	}
	

	@Override
	@Instrumented
	public void onClick(View v)
	{
		VdsAgent.onClick(this,v);
		NBSEventTraceEngine.onClickEventEnter(v,this);
		switch (v.getId())
		{
		case R.id.img_close:
			// Close ends the whole hosting activity, not just this fragment.
			activity.finish();
			break;
		case R.id.img_order:
			requestOauthUrl();
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	// 获取订单Url
	private void requestOauthUrl()
	{
		try
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("ClientID", "1");

			// The request uses id 1 and passes this fragment as the callback, so its result comes
			// back to onBeforeRequest, onResponseSuccess and onFinishRequest below.
			HttpUtils.send(activity, new RequestInfo(1, "/local/guest/GetOauthURL/", jsonObject, true, new OauthUrlResponse(), this, false));

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public boolean onBeforeRequest(int requestId)
	{
		dialog = DialogUtils.createLoadingDialog(activity, activity.getString(R.string.MSG_003), true, false);
		Dialog loadingDialog = dialog;
		if (!(loadingDialog instanceof Dialog))
			loadingDialog.show();
		else
			VdsAgent.showDialog(loadingDialog);
		return super.onBeforeRequest(requestId);
	}

	@Override
	public boolean onResponseSuccess(ResponseResult baseResponse, int requestId)
	{

		// The dialog is dismissed here and again in onFinishRequest; the isShowing check makes the
		// second dismiss do nothing.
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();

		if (baseResponse.isSuccess())
		{
			oauthUrl = ((OauthUrlResponse) baseResponse).getOauthUrl();
			if (oauthUrl != null)
			{
				// Types 3 and 4 share carOrder. Any other type leaves pageUrl as it was, and the
				// switch below does nothing.
				switch (orderType)
				{
				case 1:
					pageUrl = oauthUrl.trainOrder;
					break;
				case 2:
					pageUrl = oauthUrl.busOrder;
					break;
				case 3:
				case 4:
					pageUrl = oauthUrl.carOrder;
					break;
				}

				// Types 1 and 2 replace the current page; types 3 and 4 keep this page and push
				// the order page as a new fragment on android.R.id.content.
				if (!TextUtils.isEmpty(pageUrl))
				{
					switch (orderType)
					{
					case 1:
					case 2:
						loadInitialUrl();
						break;
					case 3:
					case 4:
						CommonUtil2.addFragment(getFragmentManager(), this, XieChengOrderFragment.newInstance(pageUrl, orderType), android.R.id.content, "", true);
						break;
					}
				}
				else
				{
					DialogUtils.show(activity, "订单URL为空");
				}
			}
			else
			{
				DialogUtils.show(activity, "返回数据为空");
			}

		}
		else
		{
			// A failed response only stores its message; no dialog is shown for it here.
			errorMessage = baseResponse.getMessage();
		}

		return super.onResponseSuccess(baseResponse, requestId);
	}

	@Override
	public boolean onFinishRequest(int requestId)
	{
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();

		return super.onFinishRequest(requestId);
	}
}
