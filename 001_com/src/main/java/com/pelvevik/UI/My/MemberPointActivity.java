/*
 * Shows a member's points balance and, when it is not zero, fetches the point history on a worker
 * thread and lists it. onCreate takes the GuestInfo from saved state or the launching intent,
 * shows its exPoint value, and either shows the empty image or calls SecGetMemberPoint. That
 * method stores the month count, shows the loading dialog and starts GetMemberPointThread, which
 * fills the shared result field and posts 1 or -1. The handler, created on the main thread,
 * dismisses the dialog and then binds result to a MemberPointAdapter or shows an error dialog.
 */
package com.pelvevik.UI.My;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.BusinessLogic;
import com.pelvevik.Common.CommonFunction;
import com.pelvevik.R;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.MemberPointDetailQueryResult;

/**
 * 会员积分页
 */
public class MemberPointActivity extends AbstractBaseActivity {
	
	private ImageView emptyView; // 无数据时显示

	private ListView listView; // 信息显示

	private Dialog dialog = null;

	private GuestInfo guestInfo;

	private TextView txt_Point;
	/**
	 * Month count passed to GetMemberPointList; SecGetMemberPoint sets it before starting the
	 * worker thread, which reads it from this field.
	 */
	private  int month;
	/**
	 * 网络请求
	 */
	private Runnable GetMemberPointThread = new Runnable() {
		@Override
		public void run() {
			try {
				result = BusinessLogic.GetMemberPointList(context,month);
				// A null result and a null detail list both post -1 with no message object, so the
				// handler falls back to the generic error string.
				if (result == null || result.pointDetailList == null)
					handler.sendEmptyMessage(-1);
				else
					handler.sendEmptyMessage(1);
			} catch (Exception e) {
				// The exception text travels in msg.obj so the handler can show it instead of the
				// generic error.
				Message msg = handler.obtainMessage();
				msg.obj = e.getMessage();
				msg.what = -1;
				handler.sendMessage(msg);
			}
		}
	};

	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// Replies that arrive after the activity has started finishing are dropped before any
			// view is touched.
			if (Thread.currentThread().isInterrupted()
					|| ((Activity) context).isFinishing())
				return;

			if (dialog != null) {
				try {
					dialog.dismiss();
					dialog = null;
				} catch (Exception e) {
				}
			}

			switch (msg.what) {
			case 1:
				// An empty list that still arrives as case 1 shows the empty image instead of the
				// list.
				if (result.pointDetailList != null && result.pointDetailList.size() > 0) {
					MemberPointAdapter adapter = new MemberPointAdapter(result.pointDetailList, context);
					listView.setAdapter(adapter);
					listView.setVisibility(View.VISIBLE);
					// The footer is added only while none exists, so a second successful load does
					// not stack duplicate footers.
					if(listView.getFooterViewsCount()==0){
						TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_orderfooter, null);
						view.setText("积分详情只展示近一年积分获取明细。");
						listView.addFooterView(view);
					}
					emptyView.setVisibility(View.GONE);
				} else {
					emptyView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
				break;

			case -1:
				if (msg.obj != null) {
					CommonFunction.ShowDialog(context, msg.obj.toString());
				} else {
					CommonFunction.ShowDialog(context,
							getResources().getString(R.string.MSG_ERRORMESSAGE_001));
				}
				break;
			}

			super.handleMessage(msg);
		}
	};

	private MemberPointDetailQueryResult result = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_point);
		emptyView = (ImageView) findViewById(R.id.emptyView);
		listView = (ListView) findViewById(R.id.listMemberPoint);
		txt_Point=(TextView) findViewById(R.id.txt_point);
		
		// Saved state is checked before the intent, so a recreated activity keeps the guest it had
		// rather than rereading the extra.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("DATA"))
			guestInfo = (GuestInfo) savedInstanceState.get("DATA");
		else
			guestInfo = (GuestInfo) this.getIntent().getSerializableExtra("DATA");
			
		if (guestInfo != null) {
			txt_Point.setText(guestInfo.exPoint+"");
			// A zero balance skips the network call and shows the empty image directly; a null
			// guestInfo leaves both views as the layout defines them.
			if (guestInfo.exPoint==0)
			{
				emptyView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}else{
				// 12 months matches the footer text saying only the last year of point history is
				// shown.
				SecGetMemberPoint(12);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			return CommonFunction.createLoadingDialog(this, getResources()
					.getString(R.string.MSG_MYHTINNS_012));
		}
		return super.onCreateDialog(id);
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		guestInfo = (GuestInfo) savedInstanceState.get("DATA");
		super.onRestoreInstanceState(savedInstanceState);
	}

	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("DATA", guestInfo);
		super.onSaveInstanceState(outState);
	}

	/**
	 * 获取积分明细
	 * @param month
	 */
	public void SecGetMemberPoint(int month) {
		this.month=month;
		// Dialog id 0 builds the loading dialog; keeping it in the dialog field lets the handler
		// dismiss it when the reply comes.
		dialog = onCreateDialog(0);
		dialog.show();
		Thread thread = new Thread(GetMemberPointThread);
		thread.start();
	}
}
