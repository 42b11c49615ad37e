/*
 * Full-screen popup that fetches and shows a gift bag's title and description for one hotel and
 * activity. The constructor inflates the layout and wires the close button. setGiftBagPopWindow
 * then posts the two ids, and a loading view covers the content while the request runs. On
 * success, the parsed GiftBagInfo is stored on the given image view's tag and passed to
 * updateGiftBagPopWindow, which reveals the scroll area and fills in the texts.
 * updateGiftBagPopWindow is public, so data already in hand can be shown without a request.
 */
package com.almenex.home.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.widget.LoadingView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼包信息弹窗界面
 *
 */
public class GiftBagPopupWindow extends PopupWindow {
	private Context ctx;
	View rootView;
	ScrollView gbInfoScrollview;
	LoadingView gbLoading;
	Button closeBtn;
	TextView titleTV;
	TextView contentTV;
	LinearLayout itemLL;
	public GiftBagPopupWindow(Context context) {
		super(context);
		initView(context);
	}
	private void initView(Context context) {
		ctx = context;
		rootView = LayoutInflater.from(ctx).inflate(R.layout.giftbag_poplayout,null);
		
		gbInfoScrollview = (ScrollView)rootView.findViewById(R.id.gbInfoScrollview);
		// Stays hidden until updateGiftBagPopWindow has valid data to show.
		gbInfoScrollview.setVisibility(View.GONE);
		
		gbLoading = (LoadingView)rootView.findViewById(R.id.gbLoading);
		
		closeBtn = (Button)rootView.findViewById(R.id.giftbagCloseBtn);
		titleTV = (TextView)rootView.findViewById(R.id.gbagPPtitleTV);
		contentTV = (TextView)rootView.findViewById(R.id.gbagPPcontentTV);
		itemLL = (LinearLayout)rootView.findViewById(R.id.giftbagPopItemLL);
		setContentView(rootView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Sets no background drawable on the popup window itself.
		setBackgroundDrawable(null);
		
		closeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The check keeps dismiss from running when the popup is not on screen.
				if(isShowing()) {
					dismiss();
				}
				
			}
		});
		
	}
	
	public void setGiftBagPopWindow(final String hotelCode, final String refNo, final ImageView giftCornor)
	{
		// If either id is empty, nothing is sent and the popup keeps its initial loading state.
		if(StringUtils.isEmpty(hotelCode) || StringUtils.isEmpty(refNo)) {
			return;
		}
		
		
		try 
		{
			JSONObject json = new JSONObject();
			json.put("hotelId", hotelCode);
			json.put("activityId", refNo);
			
			RequestInfo post = new RequestInfo(1, "/local/hotel/GetHornorGiftList/",
					json, new ResponseResult(), new RequestCallback() {
				
				@Override
				public boolean onResponseSuccess(ResponseResult result, int requestId) {
					// The loader restarts here, and updateGiftBagPopWindow stops it only when the
					// data has a title. With no data or an empty title, the content stays hidden.
					gbLoading.startLoading();
					if(result != null && result.isSuccess())
					{
						GiftBagInfo obj = (GiftBagInfo)result.getData();
						if(obj != null)
						{
							// Keeps the parsed info on the caller's image view so the caller can
							// read it later.
							giftCornor.setTag(obj);
							updateGiftBagPopWindow(obj);
						}
					}
					
					return false;
				}
				
				@Override
				public boolean onResponseError(Throwable error, String strResult, int requestId) {
					gbLoading.showFaildView();
					return false;
				}
				
				@Override
				public boolean onFinishRequest(int requestId) {
					gbLoading.finished();
					return false;
				}
				
				@Override
				public boolean onBeforeRequest(int requestId) {
					gbLoading.startLoading();
					// Hides old content at the start of every request, so stale details are not
					// shown while loading.
					gbInfoScrollview.setVisibility(View.GONE);
					return false;
				}
				
				@Override
				public boolean onResponseAuthChange(ResponseResult result, int requestId) {
					
					return false;
				}
			}, false);
			
			RequestSender.send(ctx, post, GiftBagInfo.class);
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	public void updateGiftBagPopWindow(GiftBagInfo info)
	{
		// Returns without touching any view when there is no context, no info or no title.
		if(ctx == null|| info == null || StringUtils.isEmpty(info.Title) )
			return;
		
		gbLoading.finished();
		gbInfoScrollview.setVisibility(View.VISIBLE);
		
		titleTV.setText(info.Title);
		
		if(!StringUtils.isEmpty(info.Content))
		{
			// The content is shown after a fixed prefix string. When Content is empty, the text
			// view keeps whatever it held before.
			contentTV.setText(ctx.getResources().getString(R.string.str_270) + info.Content);
		}
		
		// Clears the item container; this method adds no item rows back.
		itemLL.removeAllViews();
		
	}
}
