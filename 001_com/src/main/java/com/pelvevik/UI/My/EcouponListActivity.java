/*
 * Lists the member's e-coupons and lets them bind a new coupon by code. onCreate reads the
 * GuestInfo, sets up the list, action bar and bind button, shows a loading dialog and starts the
 * query thread. That thread stores the fetched list in a field and posts 1 or -1 to the handler.
 * On the UI thread the handler fills the adapter when the list is non-empty. Binding runs on its
 * own thread guarded by the lock flag. bindCouponCallback reports the outcome on the UI thread,
 * and on success it reloads the list through the same query thread.
 */
package com.pelvevik.UI.My;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BusinessLogic;
import com.pelvevik.Common.CommonFunction;
import com.pelvevik.R;
import com.pelvevik.UI.MutualOptionWebViewActivity;
import com.pelvevik.entity.EcouponInfo;
import com.pelvevik.entity.GuestInfo;

import java.util.List;

public class EcouponListActivity extends AbstractBaseActivity {

	private GuestInfo guestInfo;

	private ListView listView;
	
	private ImageView emptyView;
	
	private LinearLayout listLay;
	
	private EcouponListAdapter adapter;
	
	private ActionBar actionBar;
	
	private EditText couponText;
	
	private Button couponBtn;

	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			if (!Thread.currentThread().isInterrupted()
					&& !((Activity) context).isFinishing()) {

				if (dialog != null) {
					try {
                        dialog.dismiss();
                        dialog = null;
					} catch (Exception e) {
						// do nothing
					}
				}

				// Any code other than -1 or 1 only dismisses the dialog.
				switch (msg.what) {

				case -1:

					if (msg.obj != null) {
						CommonFunction.ShowDialog(context, msg.obj.toString());
					} else {
						CommonFunction.ShowNetWorkErrorDialog(context);
					}

					break;
				case 1:

					// Only a non-empty list replaces the adapter and reveals the list, so an empty
					// result leaves the views as onCreate set them.
					if (list!=null&&list.size()>0) {
						// shownList is what the item-click listener indexes, so it must hold the
						// same list as the adapter.
						shownList = list;
						adapter = new EcouponListAdapter(shownList, context);
						listView.setAdapter(adapter);
						emptyView.setVisibility(View.GONE);
						listLay.setVisibility(View.VISIBLE);
					}
					
					break;
				default:
					break;
				}

				super.handleMessage(msg);
			}
		}
	};

	private List<EcouponInfo> list;

	private List<EcouponInfo> shownList;

    /**
	 * 获取用户绑定的E券线程
	 */
	private Runnable QueryEcouponThread = new Runnable() {
		public void run() {
			try {
				list = BusinessLogic.GetEcouponList(context, 0);
				// A null list is posted as -1 without obj, which the handler shows as the network
				// error dialog.
				if (list == null) {
					handler.sendEmptyMessage(-1);
				} else {
					handler.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				// Exception path: the message text becomes obj, or obj is null and the network
				// error dialog is shown.
				Message msg = handler.obtainMessage();
				msg.obj = e.getMessage();
				msg.what = -1;
				handler.sendMessage(msg);
			}
		}
	};

	/**
	 * 初始化操作
	 */
	protected void onCreate(android.os.Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.ecouponlist);

		emptyView = (ImageView) findViewById(R.id.emptyView);
		listLay = (LinearLayout) findViewById(R.id.list_lay);

		if (savedInstanceState != null
				&& savedInstanceState.containsKey("DATA")) {
			guestInfo = (GuestInfo) savedInstanceState.get("DATA");
		} else {
			guestInfo = (GuestInfo) this.getIntent().getSerializableExtra(
					"DATA");
		}

		if (guestInfo != null) {
			// A zero coupon count shows the empty image and hides the list; the query still runs,
			// and a non-empty result reveals the list again.
			if (guestInfo.exAvailableECouponsCount == 0) {
				emptyView.setVisibility(View.VISIBLE);
				listLay.setVisibility(View.GONE);
			}
		}

		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				EcouponInfo ecouponInfo = shownList.get(position);
				// Only coupons with a rules URL open the web view, which also receives the
				// coupon's CallbackURL as "redirecturl".
				if(!TextUtils.isEmpty(ecouponInfo.CouponRulesURL)){
					Intent intent = new Intent(context, MutualOptionWebViewActivity.class);
					intent.putExtra("requestUrl", ecouponInfo.CouponRulesURL);
					intent.putExtra("redirecturl", ecouponInfo.CallbackURL);
					startActivity(intent);
				}
			}
		});
		/**
		 * 设置ActionBar
		 */
		actionBar = (ActionBar) findViewById(R.id.actionBar);
		actionBar.setActionTitle(getResources().getString(R.string.Edit));
		actionBar.setOnClickActionListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AddPeopleActivity.class);
				startActivityForResult(intent, 100);
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
				
			}
		});
		couponText = (EditText) findViewById(R.id.coupon_edittext);
		// Coupon codes are capped at 50 characters as they are typed.
		couponText.setFilters(new InputFilter[]{
				new InputFilter.LengthFilter(50)   
		  	});
		couponBtn = (Button) findViewById(R.id.mycoupon_btn);
		couponBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While a bind is in progress the click is ignored, and a blank or whitespace-only
				// code is ignored without any message.
				if(!lock){
					final String text = couponText.getText().toString().trim();
					if(!TextUtils.isEmpty(text)){
						dialog = onCreateDialog(0);
						dialog.show();
						new Thread(new Runnable() {
							public void run() {
								try{
									lock = true;
									boolean isSuccess = false;
									String errorDesc = null;
									try{
										isSuccess = BusinessLogic.bindCoupon(context, text);
									} catch (Exception e) {
										e.printStackTrace();
										errorDesc = e.getMessage();
									}
									// errorDesc is set only when bindCoupon threw; a plain false
									// result passes null.
									bindCouponCallback(isSuccess, errorDesc);
								}finally {
									// The lock is released in finally, so it is cleared even if
									// the callback throws.
									lock = false;
								}
							}
						}).start();
					}
				}
			}
		});

		dialog = onCreateDialog(0);
		dialog.show();

		new Thread(QueryEcouponThread).start();
	}

	private boolean lock;
	
	private void bindCouponCallback(final boolean isSuccess, final String errorDesc){
		// Called from the worker thread, so all dialog work is posted to the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				if (dialog != null) {
					try {
                        dialog.dismiss();
                        dialog = null;
					} catch (Exception e) {
						// do nothing
					}
				}
				if(!isSuccess){
					// A failure with no description shows the network error, e.g. bindCoupon
					// returning false gives errorDesc null and therefore the network dialog.
					if(TextUtils.isEmpty(errorDesc)){
						CommonFunction.ShowNetWorkErrorDialog(context);
					}else{
						CommonFunction.ShowDialog(context, errorDesc);
					}
				}else{
					//弹框并刷新数据
					CommonFunction.ShowDialogWithFinishAndAction(context, "绑定成功", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dia, int which) {
	
							// Confirming the success dialog reloads the coupon list with a new
							// loading dialog, so the newly bound coupon appears.
							dialog = onCreateDialog(0);
							dialog.show();
	
							new Thread(QueryEcouponThread).start();
						}
					});
				}	
			}
		});
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 0 gives the loading dialog used by both the query and the bind; other ids go to the
		// framework.
		if (id == 0) {
			return CommonFunction.createLoadingDialog(EcouponListActivity.this,
                    this.getResources().getString(R.string.MSG_MYHTINNS_013));
		}

		return super.onCreateDialog(id);
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		guestInfo = (GuestInfo) savedInstanceState.get("DATA");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved under "DATA", the key that onCreate and onRestoreInstanceState read GuestInfo
		// from.
		outState.putSerializable("DATA", guestInfo);
		super.onSaveInstanceState(outState);
	}

}
