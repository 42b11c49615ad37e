/*
 * Shows the stored-value card balance and a paged list of its transactions. onCreateView requests
 * page 1 with code 1 under a cancelable dialog, and pull-up loading requests the next page with
 * code 2. Each successful reply advances pageIndex, updates the balance, and turns off loading
 * when a page comes back short. The recharge button opens CardRechargeActivity with the balance,
 * and a RESULT_OK return resets paging and reloads from page 1.
 */
package com.pelvevik.UI.fragment.My;
import com.pelvevik.Common.ToastUtil;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.CommonUtils;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.R;
import com.pelvevik.UI.My.CardCreditAdapter;
import com.pelvevik.biz.HttpUtils;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.response.CardCreditResponse;
import com.pelvevik.entity.CreditDetailInfo;
import com.pelvevik.my.cardcredit.CardRechargeActivity;
import com.pelvevik.widget.PullLoadListener;
import com.pelvevik.widget.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 储值卡流水Fragment
 */
public class CardCreditFragment extends BaseFragment implements PullLoadListener{
	private XListView listView;
	private View contentLayout;
	private CardCreditAdapter adapter;
	private TextView cashText;
	private Button rechargeButton;
	private int pageOffset = 0;
	private List<CreditDetailInfo> creditList = new ArrayList<CreditDetailInfo>();
	/**
	 * pageIndex is the next page to request; it starts at 1 and is advanced on every successful
	 * reply.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * The balance is passed to the recharge screen and compared with 10000 to hide the button.
	 */
	int balance = 0;
	private final String balanceKey = "balance";
	@Override
	public View onCreateView(android.view.LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.card_credit_fragment, container, false);
		contentLayout = view.findViewById(R.id.layout);
		listView = (XListView)view.findViewById(R.id.listCardCredit);	
		listView.setPullLoadEnable(this);
		cashText=(TextView) view.findViewById(R.id.txt_cash);
		rechargeButton = (Button)view.findViewById(R.id.btnGotoRecharge);
		rechargeButton.setOnClickListener(rechargeClick);
		actionBar = (ActionBar) view.findViewById(R.id.actionBar);
		actionBar.setFragment(this);
		loadCreditPage(1);
		actionBar.setOnClickHomeListener(new DefaultOnClickHomeListener());
		return view;
	}
	
	private View.OnClickListener rechargeClick = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Request code 1 is the one onActivityResult checks before reloading.
			startActivityForResult(CardRechargeActivity.newIntent(activity,balance), 1);
		}
		
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK&&requestCode==1) {
			// Paging is reset and pull-load is re-enabled, because a short page may have disabled
			// it.
			pageIndex = 1;
			listView.setPullLoadEnable(this);
			loadCreditPage(1);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}	
	
	private void loadCreditPage(int reqCode) {
		try {
			JSONObject obj = new JSONObject();			
			obj.put("pageIndex", pageIndex);
			obj.put("pageSize", pageSize);
			HttpUtils.send(activity, new RequestInfo(reqCode, "/local/guest/GetCardCreditList/", obj, 
					new CardCreditResponse(), this,true));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	

	
	@Override
	public boolean onBeforeRequest(int req) {
		switch(req){
		case 1:
			// Only the first-page load shows a dialog; load-more relies on the list footer, which
			// onFinishRequest stops.
			dialog = DialogUtils.createLoadingDialog(getActivity(), getResources().getString(R.string.MSG_MYHTINNS_015));
			//设置为true 按返回键可以取消
	        dialog.setCancelable(true);
			VdsAgent.showDialog(dialog);	
			break;
		}
		
		return super.onBeforeRequest(req);
	}
	
	@Override
	public boolean onResponseSuccess(ResponseResult response, int req) {
		if(response.isSuccess()){
			CardCreditResponse creditResponse=(CardCreditResponse)response;
			String totalCashFromat=activity.getResources().getString(R.string.MSG_BOOKING_012);
			balance = creditResponse.getBalance();
			// INVISIBLE keeps the button's space in the layout.
			if(balance>=10000)//隐藏充值按钮
				rechargeButton.setVisibility(View.INVISIBLE);
			cashText.setText(String.format(totalCashFromat,balance));
			// pageIndex is advanced before the switch, so both the first load and load-more move
			// to the next page.
			pageIndex++;
			// With pageSize 10, a page of 7 rows is taken as the last one and pull-load is
			// disabled.
			if(creditResponse==null||creditResponse.getCreditList().size()<pageSize)//数据加载完毕后禁用加载更多
				listView.disablePullLoad();
			switch(req){
			case 1:
				// Code 1 replaces the list and creates a new adapter; an empty result hides the
				// list.
				creditList=creditResponse.getCreditList();					
				if(creditList.size()>0){//有数据
					listView.setVisibility(View.VISIBLE);
					adapter = new CardCreditAdapter(creditList,activity);
					listView.setAdapter(adapter);
				}
				else
					listView.setVisibility(View.GONE);
				break;
			case 2:
				// Code 2 appends to the same list object the adapter holds, then refreshes it.
				if(creditResponse.getCreditList()!=null && creditResponse.getCreditList().size()>0){
					creditList.addAll(creditResponse.getCreditList());
					if(adapter!=null)
						adapter.notifyDataSetChanged();
				}
				break;
			}
		}
		else{
			ToastUtil.show(activity,response.getMessage());
		}		
		return super.onResponseSuccess(response, req);
	}
	
	@Override
	public boolean onFinishRequest(int req) {
		switch(req){
		case 1:
			if(dialog!=null)
			{
				if (dialog.isShowing())
				{
					try
					{
						// Dismiss errors are swallowed, and dialog is cleared only after a
						// successful dismiss.
						dialog.dismiss();
						dialog = null;
					}
					catch (Exception e)
					{
					}
				}
			}
			break;
		case 2:
			listView.stopLoadMore();
			break;
		}
		return super.onFinishRequest(req);
	}

	@Override
	public void onLoadMore() {
		loadCreditPage(2);
	}

	/**
	 * Home of the title bar: the same as Back.
	 */
	class DefaultOnClickHomeListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			activity.onBackPressed();
		}
	}

}
