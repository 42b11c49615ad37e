package com.pelvevik.UI.Comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.BuilderView;
import com.pelvevik.Common.BusinessLogic;
import com.pelvevik.Common.CommonFunction;
import com.pelvevik.Common.GuidePageAdapter;
import com.pelvevik.Common.GuidePageChangeListener;
import com.pelvevik.R;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.HoteListComment;
import com.pelvevik.UI.fragment.My.HotelCommentDetailAdapter;
import com.pelvevik.entity.IPageChange;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的点评饭店列表界面
 * 
 */
public class HotelCommentActivity extends AbstractBaseActivity implements View.OnClickListener, IPageChange {

	/** 未点评酒店列表 */
	private List<HoteListComment> unreviewedList;
	/** 已点评酒店列表 */
	private List<HoteListComment> reviewedList;
	/** 未点评酒店索引 */
	private int UnReviewIndex;
	/** 历史点评酒店索引 */
	private int HistoryIndex;

	/** ********* 界面控件 ************** */
	private BuilderView btnunreviewed;
	private BuilderView btnreviewed;
	private ListView listunreviewed;
	private ListView listreviewed;
	private View emptyView1;
	private View emptyView2;
	/** ********* 界面控件 ************** */

	private HotelCommentDetailAdapter unreviewedAdapter;
	private HotelCommentDetailAdapter reviewedAdapter;

	private GuestInfo guestInfo;
	private HoteListComment CurrentComment;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 is the one used when an unreviewed hotel is opened; result code 100 is
		// set by the detail screen only after a comment is submitted.
		if (requestCode == 100 && resultCode == 100) {
			CurrentComment = (HoteListComment) data.getSerializableExtra("DATA");

			// UnReviewIndex is the position tapped in the unreviewed list, so the submitted hotel
			// leaves that list here without reloading from the server.
			unreviewedList.remove(UnReviewIndex);
			unreviewedAdapter.notifyDataSetChanged();

			// 点评后回到未点评界面
			viewPager.setCurrentItem(0);
			this.setCurrentPoint(0);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btnunreviewed) {
			viewPager.setCurrentItem(0);
		} else if (v == btnreviewed) {
			viewPager.setCurrentItem(1);
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Messages can arrive after the screen is closing; touching views or showing dialogs
			// then is skipped.
			if (Thread.currentThread().isInterrupted() || ((Activity) context).isFinishing()) {
				return;
			}
			// Any pending progress dialog is closed before the result of the load is shown,
			// whatever the message type.
			if (dialog != null) {
				try {
					dialog.dismiss();
					dialog = null;
				} catch (Exception e) {
				}
			}
			switch (msg.what) {
				case 0:
					try {
						// An empty or null list shows the empty view instead of the list, and no
						// adapter is attached.
						if (unreviewedList == null || unreviewedList.size() == 0) {
							emptyView1.setVisibility(View.VISIBLE);
							listunreviewed.setVisibility(View.GONE);
							return;
						}
						listunreviewed.setVisibility(View.VISIBLE);
						emptyView1.setVisibility(View.GONE);
						// A new adapter is built on each load, so unreviewedAdapter is null until the first
						// load of page 0 finishes.
						unreviewedAdapter = new HotelCommentDetailAdapter(unreviewedList, HotelCommentActivity.this.context);
						listunreviewed.setAdapter(unreviewedAdapter);
					} catch (Exception err) {
						MobclickAgent.reportError(context, err.getMessage());
					}
					break;
				case 1:
					try {
						if (reviewedList == null || reviewedList.size() == 0) {
							emptyView2.setVisibility(View.VISIBLE);
							listreviewed.setVisibility(View.GONE);
							return;
						}
						listreviewed.setVisibility(View.VISIBLE);
						emptyView2.setVisibility(View.GONE);

						reviewedAdapter = new HotelCommentDetailAdapter(reviewedList, HotelCommentActivity.this.context);
						listreviewed.setAdapter(reviewedAdapter);
					} catch (Exception err) {
						if (err != null) {
							MobclickAgent.reportError(context, err.getMessage());
						}
					}
					break;
				// Message 2 carries the server error text in obj when there is one; otherwise a
				// generic message is shown.
				case 2:
					if (msg.obj != null) {
						CommonFunction.ShowDialog(context, msg.obj.toString());
					} else {
						CommonFunction.ShowDialog(context, getResources().getString(R.string.MSG_ERRORMESSAGE_001));
					}
					break;
				// Message 3 opens an already written comment without a request code, so no result
				// comes back to this screen.
				case 3:
					// 跳转到编辑点评界面
					Intent intent = new Intent(context, HotelCommentDetailActivity.class);
					intent.putExtra("DATA", CurrentComment);
					startActivity(intent);
					overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
					break;
			}
		}
	};

	/**
	 * Shared by all three loaders, so only one of them runs at a time; a second start while one
	 * runs returns without sending a message, leaving any progress dialog open.
	 */
	private boolean isRunning = false;

	/**
	 * 获取未点评饭店列表的 Runnable
	 */
	private Runnable loadUnreviewedRunnable = new Runnable() {

		@Override
		public void run() {
			if (isRunning)
				return;
			isRunning = true;
			Message msg = handler.obtainMessage();
			try {
				// A null result means the call failed, as opposed to an empty list, which means
				// nothing is left to review.
				unreviewedList = BusinessLogic.GetHoteListNoComment(context);
				if (unreviewedList != null) {
					msg.what = 0;
				} else {
					msg.what = 2;
					msg.obj = BusinessLogic.getErrorMessage();
				}
			} catch (Exception e) {
				// Exceptions send message 2 with no obj, which falls back to the generic error
				// text.
				msg.what = 2;
			} finally {
				isRunning = false;
			}
			handler.sendMessage(msg);
		}
	};

	/**
	 * 加载 已点评饭店列表的 Runnable
	 */
	private Runnable loadReviewedRunnable = new Runnable() {

		@Override
		public void run() {
			if (isRunning)
				return;
			isRunning = true;
			Message msg = handler.obtainMessage();
			try {
				reviewedList = BusinessLogic.GetHoteListComment(context);
				if (reviewedList != null) {
					msg.what = 1;
				} else {
					msg.what = 2;
					msg.obj = BusinessLogic.getErrorMessage();
				}
			} catch (Exception e) {
				msg.what = 2;
			} finally {
				isRunning = false;
			}
			handler.sendMessage(msg);
		}
	};

	/**
	 * 获取当前点评详情的 Runnable
	 */
	private Runnable loadCommentRunnable = new Runnable() {

		@Override
		public void run() {
			// Returns without a message when busy or nothing is selected; the progress dialog
			// already shown stays up.
			if (isRunning || CurrentComment == null) {
				return;
			}

			isRunning = true;
			Message msg = handler.obtainMessage();
			try {

				HoteListComment entity = BusinessLogic.GetMemberHotelCommentById(context, CurrentComment.tid);
				if (entity != null) {
					msg.what = 3;

					// The full comment replaces the summary entry at the tapped position, so a
					// second tap on it skips the load.
					reviewedList.set(HistoryIndex, entity);
					CurrentComment = entity;
				} else {
					msg.what = 2;
					msg.obj = BusinessLogic.getErrorMessage();
				}
			} catch (Exception e) {
				msg.what = 2;
			} finally {
				isRunning = false;
			}
			handler.sendMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotelreviewsactivity);

		emptyView1 = findViewById(R.id.emptyView1);
		emptyView2 = findViewById(R.id.emptyView2);

		// Guest info comes from the saved state after a recreate, otherwise from the launching
		// intent.
		if (savedInstanceState == null || !savedInstanceState.containsKey("DATA")) {
			guestInfo = (GuestInfo) this.getIntent().getSerializableExtra("DATA");
		} else {
			guestInfo = (GuestInfo) savedInstanceState.get("DATA");
		}

		btnunreviewed = (BuilderView) findViewById(R.id.btnunreviewed);
		btnunreviewed.setOnClickListener(this);
		btnunreviewed.setSelected(true);

		btnreviewed = (BuilderView) findViewById(R.id.btnreviewed);
		btnreviewed.setOnClickListener(this);

		// 列表加载
		pageViews = new ArrayList<View>();

		listunreviewed = (ListView) findViewById(R.id.listunreviewed);
		// Items in the unreviewed list open the detail screen for writing; the reviewed list only
		// views.
		listunreviewed.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listunreviewed.setVerticalScrollBarEnabled(false);
		listunreviewed.setDivider(getResources().getDrawable(R.drawable.solid_line));
		listunreviewed.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 跳转到点评饭店界面
				CurrentComment = unreviewedAdapter.getItem(position);
				UnReviewIndex = position;
				Intent intent = new Intent(context, HotelCommentDetailActivity.class);
				intent.putExtra("DATA", CurrentComment);
				startActivityForResult(intent, 100);
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
		View layout1 = findViewById(R.id.layout1);
		pageViews.add(layout1);

		listreviewed = (ListView) findViewById(R.id.listreviewed);
		listreviewed.setDivider(getResources().getDrawable(R.drawable.solid_line));
		listreviewed.setChoiceMode(ListView.CHOICE_MODE_NONE);
		listreviewed.setVerticalScrollBarEnabled(false);
		listreviewed.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 跳转到编辑点评界面
				if (position >= 0) {
					HistoryIndex = position;
					CurrentComment = reviewedList.get(position);
					// Entries not yet marked IsLoaded are fetched in full before the detail screen
					// opens.
					if (CurrentComment == null || !CurrentComment.IsLoaded) {
						dialog = CommonFunction.createLoadingDialog(context, R.string.MSG_MYHTINNS_046);
						dialog.show();
						new Thread(loadCommentRunnable).start();
					} else {
						handler.sendEmptyMessage(3);
					}
				}
			}
		});
		View layout2 = findViewById(R.id.layout2);
		pageViews.add(layout2);

		viewPager = (ViewPager) findViewById(R.id.guidePages);
		viewPager.setAdapter(new GuidePageAdapter(pageViews));
		viewPager.setOnPageChangeListener(new GuidePageChangeListener(this));
		viewPager.setCurrentItem(0);
		this.setCurrentPoint(0);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		guestInfo = (GuestInfo) savedInstanceState.get("DATA");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("DATA", guestInfo);
		super.onSaveInstanceState(outState);
	}

	private ArrayList<View> pageViews = null;
	private ViewPager viewPager = null;

	@Override
	public void setCurrentPoint(int index) {
		if (index == 0) {
			if (unreviewedList == null) {
				if (dialog == null) {
					dialog = onCreateDialog(0);
					dialog.show();
				}
				new Thread(loadUnreviewedRunnable).start();
			}
			btnunreviewed.setSelected(true);
			btnreviewed.setSelected(false);
		} else {
			// A dialog is reused if one is already showing, so two quick page changes do not stack
			// dialogs.
			if (dialog == null) {
				dialog = onCreateDialog(0);
				dialog.show();
			}
			new Thread(loadReviewedRunnable).start();

			btnunreviewed.setSelected(false);
			btnreviewed.setSelected(true);
		}
	}
}
