/*
 * Lets a logged-in user choose a forum category and post a feedback message to it, or open the
 * forum history in a web view. onCreate sets the category label and bbsid from the first entries
 * of the forumName and forumID arrays, then calls onResult to show either the login view or the
 * feedback form. A click on the action bar validates the text and calls Feedback, which shows a
 * progress dialog and runs run on a new thread. run posts a message to handler, which dismisses
 * the dialog, reports the outcome on the UI thread and clears submiting. title, feedback and bbsid
 * are shared between the UI thread and the worker.
 */
package com.pelvevik.UI.Forums;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BusinessLogic;
import com.pelvevik.Common.CommonFunction;
import com.pelvevik.Common.MD5;
import com.pelvevik.Common.Utils;
import com.pelvevik.R;
import com.pelvevik.UI.LoginActionView;
import com.pelvevik.UI.WebViewActivity;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.entity.GlobalInfo;

import java.util.Calendar;

public class FeedbackActivity extends AbstractBaseActivity implements
		View.OnTouchListener, View.OnClickListener, LoginActionView.OnActionResultListener {
	
	
	/**
	 * Set before a submission starts and cleared only in handler once a result arrives, so
	 * Feedback ignores new requests while one is pending.
	 */
	private boolean submiting=false;
	
	private View mainLayout;

	private View layoutForum, layoutForumList;// layout分别用于选择论坛帖子栏目和打开论坛历史版块

	private TextView txtForumTitle;

	/**
	 * Lists the category names for the popup. Each row gets a new TextView without reusing
	 * convertView, and item ids are always 0, so callers work by position.
	 */
	BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return Forumtitles.length;
		}

		@Override
		public Object getItem(int position) {
			return Forumtitles[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView = new TextView(context);
			textView.setTextColor(getResources().getColor(R.color.gray3));
			textView.setTextSize(20f);
			textView.setPadding(10, 10, 0, 10);
			textView.setText(Forumtitles[position]);
			textView.setSingleLine(true);
			return textView;
		}
	};

	private ActionBar actionBar;
	private String feedback = "";

	private TextView txtFeedback;

	/**
	 * Filled in onCreate from the forumName array. Its positions must match the forumID array,
	 * since one chosen index is used to read both.
	 */
	String[] Forumtitles = null;

	private String title;
	private String bbsid;

	/**
	 * Runs on the UI thread with run's result. what 1 shows the success dialog that finishes the
	 * activity. what -1 shows the server error in obj, or a generic message when obj is null, e.g.
	 * after an exception. It returns early, leaving submiting set, if the activity is finishing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			if(((Activity)context).isFinishing()||Thread.currentThread().isInterrupted()){
				return;
			}
			
			if (((Activity)context).isFinishing()){
				return;
			}
			if (dialog != null) {
				try {
					dialog.dismiss();
					dialog = null;
				} catch (Exception ex) {

				}
			}
			switch (msg.what) {
			case 1:
				CommonFunction.ShowDialogWithFinish(context,
						R.string.MSG_MYHTINNS_057
						);				
				break;
			case -1:
				if (msg.obj != null) {
					CommonFunction.ShowDialog(context, msg.obj.toString());
				} else {
					CommonFunction.ShowDialog(context,
							R.string.MSG_ERRORMESSAGE_003
							);
				}
				break;
			}
			super.handleMessage(msg);
			submiting=false;
		}
	};

	private LoginActionView loginView = null;
	private PopupWindow popupWindow = null;
	private View popupView;

	/**
	 * Runs on a worker thread and never touches views. It reads title, feedback and bbsid as they
	 * were set before Feedback was called, and hands every outcome back through handler.
	 */
	private Runnable run = new Runnable() {
		@Override
		public void run() {
			Message msg = handler.obtainMessage();
			try {
				if (BusinessLogic.Feedback(context,
						title, feedback,  bbsid)) {
					msg.what = 1;
				} else {
					msg.what = -1;
					msg.obj = BusinessLogic.getErrorMessage();
				}
			} catch (Exception ex) {
				msg.what = -1;
			}
			handler.sendMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedbackactivity);
		mainLayout = findViewById(R.id.main);
		loginView = (LoginActionView) this.findViewById(R.id.loginView);
		loginView.setOnActionResultListener(this);
		loginView.setShowActionBarReturn(true);
		Forumtitles = getResources().getStringArray(R.array.forumName);

		layoutForum = this.findViewById(R.id.layoutForum);
		layoutForum.setOnTouchListener(this);

		layoutForumList = findViewById(R.id.layoutForumList);
		layoutForumList.setOnTouchListener(this);

		txtFeedback = (TextView) findViewById(R.id.txtFeedback);

		txtForumTitle = (TextView) findViewById(R.id.txtForumTitle);
		actionBar = (ActionBar) findViewById(R.id.actionBar);
		actionBar.setOnClickActionListener(this);

		txtForumTitle.setText(Forumtitles[0]);
		bbsid = getResources().getStringArray(R.array.forumID)[0];
		
		// Passing 0 here means a user who is not logged in sees the login view and a notice
		// instead of the activity closing.
		onResult(loginView, 0);
	}

	@Override
	public void onResult(View v, int result) {
		GlobalInfo global = GlobalInfo.GetInstance(context);
		if (global.getIsLogined()) {
			loginView.setVisibility(View.GONE);
			actionBar.setVisibility(View.VISIBLE);
			findViewById(R.id.layoutFeedback).setVisibility(View.VISIBLE);
		} else {
			if (result == 0) {
				loginView.setVisibility(View.VISIBLE);
				actionBar.setVisibility(View.GONE);
				findViewById(R.id.layoutFeedback).setVisibility(View.GONE);
				CommonFunction.show(context,
						R.string.MSG_MYHTINNS_059
						);
			} else {
				finish();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open category popup but is still passed on, so the base handling runs
		// too.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		return super.onKeyDown(keyCode, event);
	}

	private long LastTime = 0;

	@Override
	public void onClick(View v) {
		// Drops a click arriving less than 100 ms after the previous one; e.g. clicks at 1000 and
		// 1050 ms handle only the first. A LastTime of 0 lets the very first click through.
		if (Calendar.getInstance().getTimeInMillis() - LastTime < 100
				&& LastTime != 0)
			return;
		LastTime = Calendar.getInstance().getTimeInMillis();
		actionBar.EnabledAction(false);
		feedback = txtFeedback.getText().toString();
		// Empty text and text over 1000 characters are rejected before anything is sent, and the
		// action is re-enabled so the user can edit and retry.
		if (TextUtils.isEmpty(feedback)) {
			CommonFunction.ShowDialog(context,
					R.string.MSG_MYHTINNS_026
					);
			actionBar.EnabledAction(true);
		} else if(feedback.length()>1000){
			CommonFunction.ShowDialog(context,
					R.string.MSG_MYHTINNS_061
					);
			actionBar.EnabledAction(true);
		}else {
				// The title is taken from the start of the feedback text.
				title = feedback;
				if (title.length() > 10) {
					title = title.substring(0, 9);
				}
				Feedback();
				// Re-enabled right away rather than after the result. Repeat submissions are held
				// back by the dialog and submiting checks in Feedback instead.
				actionBar.EnabledAction(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		GlobalInfo global = GlobalInfo.GetInstance(context);
		if (global.getIsLogined()) {
			Feedback();
		}
	}

	private void Feedback() {
		// Either guard skips the call, so only one worker thread runs at a time.
		if(dialog!=null&&dialog.isShowing())return;
		if(submiting)return;
		setProcessFlag();
		actionBar.EnabledAction(false);
		dialog = onCreateDialog(2);
		dialog.show();
		new Thread(run).start();
	}

	private synchronized void setProcessFlag(){
		submiting=true;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (v == layoutForum) {// 显示论坛讨论分类列表
				ShowPopupWindow();
			} else if (v == layoutForumList) {// 打开历史版块
				AppEntity app = AppEntity.GetInstance(context);
				Intent intent = new Intent(context, WebViewActivity.class);
				StringBuffer sb = new StringBuffer();
				// The query string is appended directly to forumURL, so that value must already
				// end where parameters can begin. sign is the MD5 of the guest number, the current
				// date-time string and forumPrivateKey, concatenated in that order.
				sb.append(app.forumURL);
				sb.append("memberId=");
				sb.append(GlobalInfo.GetInstance(context).getGuestNo());
				sb.append("&sign=");
				Calendar c = Calendar.getInstance();
				String date = Utils.getDateTimeString(c);
				MD5 md5 = new MD5();
				sb.append(md5.getMD5ofStr(GlobalInfo.GetInstance(context)
						.getGuestNo() + date + app.forumPrivateKey));
				String url = sb.toString();
				intent.putExtra("URL", url);
				intent.putExtra("AllowZoom", false);
				intent.putExtra("TITLE", getString(R.string.HistoryForum));
				startActivity(intent);
			}
		}

		return false;
	}

	/**
	 * The popup view is inflated and wired once and then reused, but a new PopupWindow is built on
	 * every call.
	 */
	private void ShowPopupWindow() {
		if (popupView == null) {
			popupView = LayoutInflater.from(context).inflate(
					R.layout.forum_type_dialog, null);
			// Touching the outer area dismisses the popup. Touches inside main_layout return true
			// and so never reach this listener.
			popupView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					try {
						popupWindow.dismiss();
					} catch (Exception ex) {

					}
					return false;
				}
			});
			popupView.findViewById(R.id.main_layout).setOnTouchListener(
					new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return true;
						}
					});

			((TextView) popupView.findViewById(R.id.room_title))
					.setText(R.string.ForumType
					);
			ListView listView = (ListView) popupView
					.findViewById(R.id.listView);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int index, long arg3) {
					txtForumTitle.setText(Forumtitles[index]);
					// The index into forumID must line up with the one used for Forumtitles, or
					// the label and the posted bbsid will disagree.
					bbsid = getResources().getStringArray(R.array.forumID)[index];
					popupWindow.dismiss();
					popupWindow = null;
				}
			});
			Button closeBtn = (Button) popupView.findViewById(R.id.close_btn);
			closeBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						popupWindow.dismiss();
						popupWindow = null;
					} catch (Exception ex) {

					}
				}
			});
		}
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.dialog_animations);
		popupWindow.update();
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(mainLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
}
