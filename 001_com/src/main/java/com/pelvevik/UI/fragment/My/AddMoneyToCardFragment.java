/*
 * Lets the user top up a stored-value card by choosing a promotion row or typing an amount, then
 * paying through Alipay or WeChat. onCreateView runs bindViews and then initData, which sends the
 * promotion request (code 2) and registers the WeChat result receiver. The Sure button defaults
 * the pay channel, validates the amount against a 10000 balance ceiling and sends the recharge
 * with payType as its request code. onResponseSuccess routes code 1 to the Alipay task and code 3
 * to a WeChat PayReq. Payment results from either path end in openInvoiceIfEnabled, which reads
 * rechargeAmount, payId and selectedCardDesc.
 */
package com.pelvevik.UI.fragment.My;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.CommonUtils;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.R;
import com.pelvevik.UI.InvoiceFragment;
import com.pelvevik.auth.OAuthApiFactory;
import com.pelvevik.biz.HttpUtils;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.response.AliPayOrderResponse;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.response.CardPromotionResponse;
import com.pelvevik.biz.response.WeiXinOrderResponse;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.entity.CardRechargePromotionInfo;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.OrderPayInfo;
import com.pelvevik.entity.OrderPayWeixinInfo;
import com.pelvevik.entity.WeixinUserInfo;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.payment.sdk.AliPayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This fragment is the callback of every RequestInfo it sends, so the promotion and recharge
 * replies all come back through onBeforeRequest and onResponseSuccess and are told apart by
 * request code.
 */
public class AddMoneyToCardFragment extends BaseFragment implements View.OnClickListener{
	private LayoutInflater inflater;
	/**
	 * selectedLayout is the row currently marked as chosen: lastSelectLayout, a promotion row, or
	 * null after clearPromotionSelection.
	 */
	private RelativeLayout lastSelectLayout,selectMoreLayout,inputMoneyLayout,aliPayLayout,weiXinPayLayout,selectedLayout;
	private LinearLayout allMoneyLayout;
	/**
	 * Holds the promotion rows in response order, and each row's view id equals its index here. It
	 * stays null until a non-empty promotion list arrives.
	 */
	private RelativeLayout[] llLayouts;
	private TextView phoneText,lastSelectText,moneyLinkText;
	private ImageView inputMoneyImage,lastImage;
	private Button sureButton;
	private EditText moneyInput;
	boolean invoiceEnabled=false;//发票是否开启
	private ImageView tipImage;
	private int selectState;
	private IWXAPI wxApi;
	private String selectedCardDesc;
	/**
	 * payType is also used as the request code of the recharge call, so its values 1 and 3 must
	 * match the cases in handleSuccessResponse.
	 */
	private int payType = 0;//0：默认标识，1：支付宝，3：微信支付
	private final int aliPayCode = 0;
	private final int weiXinPayCode = 2;
	private final int aliPayRequestCode = 201;
	private final int weiXinRequestCode = 202;
	/**
	 * Sent as "type" in the recharge body. Its default of 0 equals aliPayCode, so when
	 * ensurePayType falls back to Alipay the body already names Alipay.
	 */
	private int payChannel;//0:支付宝APP,2:微信支付
	private int rechargeAmount = 0;
	/**
	 * cardKind is read only in checkPromotionEnabled, where it is subtracted from
	 * maxRechargeAmount.
	 */
	public static AddMoneyToCardFragment newInstance(int cardType){
		AddMoneyToCardFragment tmp = new AddMoneyToCardFragment();
		tmp.cardKind = cardType;
		return tmp;
	}
	
	private int cardKind = 0;
	private final int maxRechargeAmount = 10000;//最大允许充值数额
	/**
	 * Zero means no promotion row is chosen; submitRecharge then needs typed text.
	 */
	private int selectedAmount = 0;//当前选择的支付金额
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.card_add_money, null);		
		// bindViews must run first because initData writes phoneText, and the response handlers it
		// triggers use the bound layouts.
		bindViews();	
		initData();
        return view;
    }

	private void bindViews() {
		selectMoreLayout=(RelativeLayout)view.findViewById(R.id.relSelectMore);
		inputMoneyLayout=(RelativeLayout)view.findViewById(R.id.relInputMoney);
		aliPayLayout=(RelativeLayout)view.findViewById(R.id.relAliPay);
		weiXinPayLayout=(RelativeLayout)view.findViewById(R.id.relWeiXinPay);
		lastSelectLayout=(RelativeLayout)view.findViewById(R.id.relLastSelect);
		
		tipImage = (ImageView)view.findViewById(R.id.imgTip);
		lastImage = (ImageView)view.findViewById(R.id.imgLast);
		lastSelectText=(TextView)view.findViewById(R.id.tvLastSelect);
		moneyLinkText = (TextView)view.findViewById(R.id.tvMoneyLink);
		allMoneyLayout=(LinearLayout)view.findViewById(R.id.layAllMoney);
		inputMoneyImage=(ImageView)view.findViewById(R.id.imgInputMoney);
		sureButton = (Button)view.findViewById(R.id.btnSure);
		moneyInput = (EditText)view.findViewById(R.id.etAddMoney);
		// Focusing the input drops any promotion selection, so a typed amount and a selected row
		// are never both marked.
		moneyInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if(hasFocus){
					clearPromotionSelection();
				}
				
			}
		});
		moneyInput.addTextChangedListener(new AmountTextWatcher());
		phoneText = (TextView)view.findViewById(R.id.tvPhone);
		
		aliPayLayout.setOnClickListener(this);
		weiXinPayLayout.setOnClickListener(this);
		selectMoreLayout.setOnClickListener(this);
		tipImage.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		moneyLinkText.setOnClickListener(this);
    }
	
	private void initData(){
		inflater = activity.getLayoutInflater();
		phoneText.setText(GuestInfo.GetInstance()!=null?GuestInfo.GetInstance().Mobile:"");
		requestPromotions();
		// The callback ignores code and userInfo: any ACTION_RESPONSE broadcast goes straight to
		// openInvoiceIfEnabled. The receiver is registered here and unregistered in onDestroyView.
		wxResponseReceiver=new OnWxResponsereceiver(new OnWxResponsereceiver.ResponseCallback() {
			
			@Override
			public void onResult(int code, WeixinUserInfo userInfo) {
				openInvoiceIfEnabled();
			}
		});
		IntentFilter filter = new IntentFilter();
		filter.addAction(OnWxResponsereceiver.ACTION_RESPONSE);
		activity.registerReceiver(wxResponseReceiver, filter);
		// wxApi serves both the install check in onClick and sendWeiXinPay.
		wxApi=OAuthApiFactory.createWxApi(activity);
	}
	
	/**
	 * 请求活动优惠
	 */
	private void requestPromotions() {
		// Request code 2 sends no body; the reply is handled by the code 2 branches of
		// handleSuccessResponse and handleErrorResponse.
		HttpUtils.send(activity, new RequestInfo(2, "/local/pay/GetCardRechargePromotion/", null, new CardPromotionResponse(), this));
	}

	/**
	 * 更新"最近一次充值记录"是否显示
	 */
	private void updateLastSelectVisibility() {
		// The threshold is 9000. A balance of 8500 shows the last-selection row and makes it the
		// selected row; a balance of 9200 expands the full list instead.
		if(GuestInfo.GetInstance()!=null && GuestInfo.GetInstance().exCardCreditValue<maxRechargeAmount-1000){
			lastSelectLayout.setVisibility(View.VISIBLE);
			selectedLayout = lastSelectLayout;
		}
		else{
			toggleSelectMore();
		}
	}
	
	/**
	 * 加载充值活动项
	 * @param cardInfoList
	 */
	private void addPromotionItems(List<CardRechargePromotionInfo> cardInfoList){
		// On a null or empty list nothing is added and llLayouts stays null, so getPromotionCount
		// returns 0.
		if(cardInfoList==null || cardInfoList.size()==0)
			return;
		int layoutCount = cardInfoList.size();
		llLayouts = new RelativeLayout[layoutCount];
		for(int i=0;i<layoutCount;i++){
			RelativeLayout tempLayout = createPromotionItem();
			// The id is the index, which onPromotionSelected compares to find the clicked row.
			tempLayout.setId(i);
			llLayouts[i] = tempLayout;
			CardRechargePromotionInfo cardInfo = cardInfoList.get(i);
			bindPromotionItem(tempLayout, cardInfo);
			allMoneyLayout.addView(tempLayout);
		}
	}
	
	private boolean checkPromotionEnabled(CardRechargePromotionInfo cardInfo, RelativeLayout tempLayout, TextView moneyText) {
		boolean find = true;
		// A row is disabled when its Value exceeds maxRechargeAmount minus cardKind. For example,
		// with cardKind 9500 the limit is 500, so a 1000 row loses its click listener and returns
		// false. A null cardInfo or Description leaves it enabled.
		if(cardInfo!=null && cardInfo.Description!=null && cardInfo.Value>maxRechargeAmount-cardKind){
			find = false;
			tempLayout.setOnClickListener(null);
			// The dimming is applied only above API 14; the row stays visible in either case.
			if (android.os.Build.VERSION.SDK_INT > 14) {
				moneyText.setAlpha((float)0.4);
			}
		}
		return find;
	}

	private int getPromotionCount() {
		int layoutCount = 0;
		if(llLayouts!=null && llLayouts.length>0)
			layoutCount=llLayouts.length;
		return layoutCount;
	}
	
	/**
	 * 创建一个充值活动项，会通过inflater从xml初始化
	 * @return
	 */
	private RelativeLayout createPromotionItem() {
		// The row is inflated without a parent, so its size comes only from the params set below,
		// with the height fixed at 50dp converted to pixels.
		RelativeLayout tempLayout = (RelativeLayout)inflater.inflate(R.layout.card_add_money_item, null);
		LinearLayout.LayoutParams itemparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		itemparam.height=CommonUtils.dip2px(getResources(), 50);
		tempLayout.setLayoutParams(itemparam);
		return tempLayout;
	}
	
	/**
	 * 绑定充值活动项与具体的活动数据，优惠额度，描述，以及是否可以
	 * @param layout
	 * @param rechargeInfo
	 */
	private void bindPromotionItem(RelativeLayout layout, CardRechargePromotionInfo rechargeInfo){
		TextView moneyText = (TextView)layout.findViewById(R.id.tvMoney);
		moneyText.setText(rechargeInfo.Description);
		ImageView selectImage = (ImageView)layout.findViewById(R.id.imgSelectState);
		// onPromotionSelected reads these tags back and casts tag_value to Integer.
		layout.setTag(R.id.tag_value, rechargeInfo.Value);
		layout.setTag(R.id.tag_desc, rechargeInfo.Description);
		Log.i("h1","cardInfo.Description=" +rechargeInfo.Description);
		// The listener is attached before checkPromotionEnabled, because that check may remove it
		// again for rows over the limit.
		layout.setOnClickListener(promotionClickListener);
		boolean canClick = checkPromotionEnabled(rechargeInfo, layout,moneyText);
		
		// A 1000 row is preselected only if it is enabled. This sets only the image, not the bold
		// face, and it replaces any selectedLayout set by updateLastSelectVisibility.
		if (rechargeInfo.Value == 1000 && canClick) {//默认选中的减免额度
			selectedAmount = 1000;
			setItemSelected(layout, true);
		}
	}
	
	/**
	 * 设置充值活动项选中或者未选中的UI显示
	 * @param layout
	 * @param isSelected
	 */
	private void setItemSelected(RelativeLayout layout, boolean isSelected) {
		// The layout is recorded even when isSelected is false.
		selectedLayout=layout;
		int imgDrawable = R.drawable.cardnonselect;
		if (isSelected) {
			imgDrawable = R.drawable.cardselect;
		}
		View selectImage = layout.findViewById(R.id.imgSelectState);
		CommonUtils.setImageBackground(selectImage, imgDrawable);
	}
	
	/**
	 * 清空输入框
	 */
	private void clearAmountInput() {
		// setText fires AmountTextWatcher, which calls clearPromotionSelection.
		moneyInput.setText("");
		CommonUtils.hideSoftInput(moneyInput,activity);
		inputMoneyImage.setBackgroundResource(R.drawable.cardnonselect);
	}
	
	/**
	 * 重置"最近一次充值记录"UI状态为非选中
	 */
	private void resetLastImage() {
		lastImage.setBackgroundResource(R.drawable.cardnonselect);
	}
	
	private int currentSelectAmount = 0;
	private final String lastSelectKey = "last_select_money";
	/**
	 * 当用户选择某一个活动项时的响应
	 * @param layout 用户的点击项
	 */
	private void onPromotionSelected(View layout) {
		// clearAmountInput runs before selectedLayout is reassigned, so the watcher it triggers
		// can only clear the previous row. Its trailing image reset also leaves the input marker
		// unselected, undoing the watcher's change.
		clearAmountInput();
		resetLastImage();
		int layoutCount = getPromotionCount();
		selectedLayout = (RelativeLayout)layout;
		for (int i = 0; i < layoutCount; i++) {
			RelativeLayout tempLayout = llLayouts[i];
			// Rows are matched by view id, which equals their index in llLayouts.
			if (selectedLayout.getId() == tempLayout.getId()) {
				selectedAmount = (Integer) selectedLayout.getTag(R.id.tag_value);
				selectedCardDesc = selectedLayout.getTag(R.id.tag_desc).toString();
				// The description is saved as the last choice as soon as a row is tapped, before
				// any recharge is sent.
				PreferenceUtils.putString(lastSelectKey,selectedCardDesc);
				Log.i("h1","当前充值金额："+selectedAmount +" currentSelectCardInfo="+selectedCardDesc);
				CommonUtils.setImageBackground(tempLayout.findViewById(R.id.imgSelectState), R.drawable.cardselect);
				TextView tempMoneyText = (TextView)tempLayout.findViewById(R.id.tvMoney);
				tempMoneyText.setTypeface(Typeface.DEFAULT_BOLD);
			} else {
				CommonUtils.setImageBackground(tempLayout.findViewById(R.id.imgSelectState), R.drawable.cardnonselect);
				TextView tempMoneyText = (TextView)tempLayout.findViewById(R.id.tvMoney);
				tempMoneyText.setTypeface(Typeface.DEFAULT);
			}
		}
	}
	
	/**
	 * 展开更多充值活动选项
	 */
	private int selectMoreCount=0;
	/**
	 * Parity of selectMoreCount picks the state: the first call (count 0) shows the list and
	 * input, and a second call would hide them.
	 */
	private void toggleSelectMore() {
		if (selectMoreCount % 2 == 0) {
			allMoneyLayout.setVisibility(View.VISIBLE);
			inputMoneyLayout.setVisibility(View.VISIBLE);
		} else {
			allMoneyLayout.setVisibility(View.GONE);
			inputMoneyLayout.setVisibility(View.GONE);
		}
		selectMoreCount++;
		// The expander hides itself and drops its listener, so a tap can reach this method only
		// once. The last-selection row is hidden as well.
		selectMoreLayout.setVisibility(View.GONE);
		selectMoreLayout.setOnClickListener(null);
		lastSelectLayout.setVisibility(View.GONE);
	}
	
	private boolean isValidAmount(String amount) {
		// A first digit of 1 to 9 followed by any digits is accepted: "100" passes, while "0",
		// "0100" and "1.5" fail. A very long digit string passes here but overflows in parseInt.
		Pattern pattern = Pattern.compile("[1-9]{1}[0-9]*"); 
		return pattern.matcher(amount).matches();
	}
	
	/**
	 * 记录支付方式状态
	 * @param state 支付方式
	 */
	private void selectPayChannel(int state){
		// aliPayCode (0) maps to payType 1 and weiXinPayCode (2) to payType 3. Any other state
		// leaves payType unchanged.
		switch(state){
		case aliPayCode:
			payType = 1;
			View imgAliPay=aliPayLayout.findViewById(R.id.imgSelectAliPay);
			imgAliPay.setBackgroundResource(R.drawable.cardselect);
			View imgWeiXinPay=weiXinPayLayout.findViewById(R.id.imgSelectWeiXinPay);
			imgWeiXinPay.setBackgroundResource(R.drawable.cardnonselect);
			break;
		case weiXinPayCode:
			payType = 3;
			View imgWeiXinPay2=weiXinPayLayout.findViewById(R.id.imgSelectWeiXinPay);
			imgWeiXinPay2.setBackgroundResource(R.drawable.cardselect);
			View imgAliPay2=aliPayLayout.findViewById(R.id.imgSelectAliPay);
			imgAliPay2.setBackgroundResource(R.drawable.cardnonselect);
			break;
		}
		// payChannel is set to the raw state for any value.
		payChannel=state;
	}
	
	/**
	 * 发送充值请求
	 */
	private void submitRecharge(){
		String amountText = moneyInput.getText().toString();
		// Input typed in the field takes priority over a selected promotion. A selected amount is
		// checked against the balance ceiling as well.
		if (TextUtils.isEmpty(amountText)&&selectedAmount==0) {
			DialogUtils.ShowDialog(activity, "请输入或选择充值金额!");
			return ;
		} 
		if(!TextUtils.isEmpty(amountText)){
			if(!isValidAmount(amountText)){
				DialogUtils.ShowDialog(activity, "请输入正确的金额");
				return;
			}
			try {
				// A string such as "99999999999" passes isValidAmount but throws here, which gives
				// the same message.
				rechargeAmount = Integer.parseInt(amountText);
			} catch (NumberFormatException e) {
				DialogUtils.ShowDialog(activity, "请输入正确的金额");
				return;
			}
		}
		else{
			rechargeAmount = selectedAmount;
		}
		// With no GuestInfo, the ceiling check is skipped.
		if(GuestInfo.GetInstance()!=null){
			// Example: with a balance of 9500, any amount above 500 is refused, and the message
			// shows ￥500.
			if(rechargeAmount+GuestInfo.GetInstance().exCardCreditValue>maxRechargeAmount){
				DialogUtils.ShowDialog(activity, "您当前的充值金额不能超过￥"+(maxRechargeAmount-GuestInfo.GetInstance().exCardCreditValue));
				return;
			}
		}
		// Only typed amounts are saved at this point, and only after passing the ceiling;
		// promotion rows save their description when tapped.
		if(!TextUtils.isEmpty(amountText)){
			PreferenceUtils.putString(lastSelectKey, "￥"+rechargeAmount);
		}

		RequestInfo info;
		try {
			JSONObject obj = new JSONObject();
			obj.put("amount", rechargeAmount);
			obj.put("type", payChannel);
			Log.i("h1","充值金额:"+rechargeAmount+" 标示：0");
			ResponseResult response=new ResponseResult();
			// Alipay maps to payType 1 (aliPayCode + 1) and WeChat to payType 3 (weiXinPayCode +
			// 1). Any other value falls back to a plain ResponseResult.
			if(payType == aliPayCode+1){
				response=new AliPayOrderResponse();
			}
			else if(payType==weiXinPayCode+1){
				response=new WeiXinOrderResponse();
			}
			// The request code is payType, so the reply comes back as case 1 or 3 with the
			// response object chosen above.
			info = new RequestInfo(payType, "/local/pay/CardRecharge/", obj, response, this,true);
			HttpUtils.send(activity, info);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 确保有有默认的支付方式
	 */
	private void ensurePayType() {
		// Only payType is defaulted; the radio images are not updated.
		if(payType==0){
			payType=1;
		}
	}
	
	@Override
	@Instrumented
    public void onClick(View v) {
	VdsAgent.onClick(this, v);
	    switch(v.getId()){
	    case R.id.imgTip:
	    	showRechargeTip();
	    	break;
	    case R.id.relSelectMore:
	    	toggleSelectMore();
	    	break;
	    case R.id.relAliPay:
	    	selectPayChannel(aliPayCode);
	    	break;
	    case R.id.relWeiXinPay:
	    	// WeChat is selected only when it is installed; otherwise the current channel is kept.
	    	boolean status=CommonUtils.isWeixinInstalled(activity,wxApi);
	    	if(status){
	    		selectPayChannel(weiXinPayCode);
	    	}
	    	break;
	    case R.id.btnSure:
	    	// ensurePayType must run first so that payType is never 0 when it is used as the
	    	// request code.
	    	ensurePayType();
	    	submitRecharge();
	    	break;
	    case R.id.tvMoneyLink:
	    	openWebPage("http://m.hotelgroup.example/Help/CardClause", "储值卡相关条款");
	    	break;
	    }
    }
	
	private void openWebPage(String url,String title){
		// The FragmentKind, URL and title extras are handed to MemberCenterWebViewActivity.
		Intent intent = new Intent(activity, MemberCenterWebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("FragmentKind", MemberCenterWebViewActivity.defaultWebKind);
		bundle.putString("URL", url);
		bundle.putString("title", title);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
	
	/**
	 *充值卡需知
	 */
	private void showRechargeTip(){
		// The cancel button's listener does nothing; the second button dials AppEntity.Phone.
		DialogUtils.showConfirmDialog(activity, activity.getResources().getString(R.string.add_money_tip), "取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		}, "拨打客服电话", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.callPhone(activity, AppEntity.Phone);
			}
		});
	}
	
	final void openInvoiceIfEnabled(){
		// Both the Alipay handler and the WeChat receiver end here, and the invoice opens only
		// when invoiceEnabled is true.
		if(invoiceEnabled){
			openInvoice();
		}
	}
	private String payId="";
	private void onAliPayOrderResult(AliPayOrderResponse response) {
		Log.i("h1", "充值成功.....");
		OrderPayInfo payInfo = response.getOrderPayInfo();
		// payId is kept for the invoice arguments.
		payId=payInfo.PayID;
		// For OrderInfo a=1 and Sign xyz, the string passed on is a=1&sign="xyz"&sign_type="RSA".
		payMoney(String.format("%s&sign=\"%s\"&sign_type=\"RSA\"", payInfo.OrderInfo, payInfo.Sign));
	}
	
	private void payMoney(String payInfoStr) {
		// paying is reset in finally, so it blocks only re-entry while pay() runs, not a second
		// payment afterwards.
		if (paying) {
			return;
		}
		paying = true;
		try {
			AliPayTask aliTask = new AliPayTask();
			// aliPayRequestCode (201) is the code payHandler matches on msg.what. The loading
			// dialog is created only when pay returns true.
			if (aliTask.pay(payInfoStr, payHandler, aliPayRequestCode, activity)) {
				dialog = DialogUtils.createLoadingDialog(activity,"正在转到支付宝支付", false, false);
			}
		} catch (Exception e) {
			Toast toast = Toast.makeText(activity, R.string.remote_call_failed, Toast.LENGTH_SHORT);
			VdsAgent.showToast(toast);
		} finally {
			paying = false;
		}
	}
	private boolean paying = false;
	
	private Handler payHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case aliPayRequestCode:
				String rstCodeString = (String) msg.obj;
				Log.i("h1", "支付回调："+rstCodeString);
				// Success is detected by the result text containing the success phrase; any other
				// text is only logged.
				if(!TextUtils.isEmpty(rstCodeString)&&rstCodeString.contains("充值成功")){
					openInvoiceIfEnabled();
				}
				break;
			default:
				break;
			}
		};
	};
	
	private void openInvoice() {
		startInvoiceFragment();
	}
	private void startInvoiceFragment() {
		BaseFragment invFragment = new InvoiceFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("sum",rechargeAmount);
		// payId is assigned only on the Alipay path, so after a WeChat payment it keeps its
		// earlier value.
		bundle.putString("payId",payId);
		bundle.putString("currentSelect",selectedCardDesc);
		Log.i("h1", "当前选择充值="+selectedCardDesc);
		invFragment.setArguments(bundle);
		CommonUtils.addFragment(getFragmentManager(), null, invFragment, android.R.id.content, "InvoiceFragment", true);
	}
	
	private OnWxResponsereceiver wxResponseReceiver;
	
	private void onWeiXinOrderResult(ResponseResult response) {
		// The cast holds because request code 3 was sent with a WeiXinOrderResponse.
		sendWeiXinPay(((WeiXinOrderResponse) response).getWeixinPayInfo());

	}
	
	private void sendWeiXinPay(OrderPayWeixinInfo payInfo) {
		// A missing pay info sends nothing.
		if (payInfo == null) {
			return;
		}
		PayReq req = new PayReq();
		req.appId = "YOUR_WECHAT_APP_ID";
		req.partnerId = payInfo.partnerid;
		req.prepayId = payInfo.prepayid;
		req.nonceStr = payInfo.noncestr;
		// The timestamp is converted to a string, and packageValue is the fixed value
		// "Sign=WXPay".
		req.timeStamp = String.valueOf(payInfo.timestamp);
		req.packageValue = "Sign=WXPay";
		req.sign = payInfo.sign;

		wxApi.sendReq(req);
	}
	
	private void handleSuccessResponse(int requestCode, ResponseResult response) {
		switch (requestCode) {
		// 1 and 3 are the payType values used as recharge request codes, and 2 is the promotion
		// request.
		case 1:
			onAliPayOrderResult((AliPayOrderResponse) response);
			break;
		case 2:
			// Visibility is decided before the rows are added, and a preselected 1000 row may then
			// replace selectedLayout.
			updateLastSelectVisibility();
			PreferenceUtils.putString(lastSelectKey,"￥1000(返50)");
			addPromotionItems(((CardPromotionResponse) response).getPromotionList());
			break;
		case 3:
			onWeiXinOrderResult(response);
			break;
		}
	}
	
	private void handleErrorResponse(int requestCode, ResponseResult response) {
		// The server message is shown for any code. When the promotion request fails, the input
		// row is shown so an amount can still be typed.
		DialogUtils.show(activity, response.getMessage());
		switch (requestCode) {

		case 2:
			inputMoneyLayout.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public boolean onResponseSuccess(ResponseResult baseResponse, int requestCode) {
		// A code of 0 or more counts as success; a negative code goes to the error branch.
		if (baseResponse.getCode() >= 0) {
			handleSuccessResponse(requestCode, baseResponse);
		} else {
			handleErrorResponse(requestCode, baseResponse);
		}
		return super.onResponseSuccess(baseResponse, requestCode);
	}
	
	@Override
	public boolean onResponseError(Throwable arg0, String arg1, int arg2) {
		return super.onResponseError(arg0, arg1, arg2);
	}

	@Override
	public boolean onBeforeRequest(int reqeustCode) {
		// A loading dialog is shown before every request, both promotions and recharges.
		dialog = DialogUtils.createLoadingDialog(activity, "");
		VdsAgent.showDialog(dialog);
		return super.onBeforeRequest(reqeustCode);
	}

	@Override
	public void onDestroyView() {
		if (wxResponseReceiver != null) {
			activity.unregisterReceiver(wxResponseReceiver);
			// Clearing the field keeps a second onDestroyView from unregistering the receiver
			// twice.
			wxResponseReceiver = null;
		}
		super.onDestroyView();
	}

	final void clearPromotionSelection() {
		// Does nothing when no row is selected or the row has no imgSelectState view. Otherwise it
		// resets selectedAmount to 0 and marks the input as the active choice.
		if(selectedLayout!=null&&selectedLayout.findViewById(R.id.imgSelectState)!=null){
			CommonUtils.setImageBackground(selectedLayout.findViewById(R.id.imgSelectState), R.drawable.cardnonselect);
			selectedLayout = null;
			selectedAmount = 0;
			inputMoneyImage.setBackgroundResource(R.drawable.cardselect);
		}
	}
	
	private View.OnClickListener promotionClickListener = new View.OnClickListener(){
		public void onClick(View v) { 
			onPromotionSelected(v);
		}
	};
	
	/**
	 * Only onTextChanged acts, on every edit, including the setText("") done in clearAmountInput.
	 */
	class  AmountTextWatcher implements TextWatcher{

		@Override
		public void afterTextChanged(Editable arg0) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			clearPromotionSelection();
		}
		
	}

	

}
