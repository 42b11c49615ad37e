/*
 * Shows a feedback conversation from the Umeng feedback SDK as a chat-style list, lets the user
 * send text replies, and adds a pull-down header above the list. onCreateView creates the agent
 * and its default conversation, attaches the header through setupHeader, binds ReplyAdapter, and
 * starts a sync. ReplyAdapter has no copy of the replies; it reads the conversation's reply list
 * on each call, so a change to the conversation shows up after notifyDataSetChanged. Sending a
 * reply adds it to the conversation, attaches the guest's contact details when a GuestInfo
 * instance exists, then syncs again. Touch and scroll listeners change the header's top padding to
 * show or hide it.
 */
package com.pelvevik.UI.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.CommonUtil2;
import com.pelvevik.Common.DensityUtil;
import com.pelvevik.R;
import com.pelvevik.entity.GuestInfo;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedbackFragment extends BaseFragment {

	/**
	 * Shared by the send handler, the adapter and syncConversation; it must be assigned before the
	 * adapter is set on the list, because getCount reads it at once.
	 */
	private Conversation conversation;
	private FeedbackAgent feedbackAgent;

	// Views
	EditText replyEditText;
	private ListView replyListView;
	RelativeLayout headerView;
	/**
	 * Measured once in setupHeader; a top padding of minus this value hides the header above the
	 * list.
	 */
	int headerHeight;
	/**
	 * The header's top padding from its layout, put back when a pull is released far enough.
	 */
	int headerPaddingTop;
	private ReplyAdapter replyAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.fb_activity_conversation, container, false);
		// Any exception during setup is printed and swallowed, so the inflated view is still
		// returned.
		try {
			feedbackAgent = new FeedbackAgent(activity);
			conversation = feedbackAgent.getDefaultConversation();

			replyListView = (ListView) view.findViewById(R.id.umeng_fb_reply_list);
			setupHeader();
			replyAdapter = new ReplyAdapter(activity);// context
			replyListView.setAdapter(replyAdapter);
			syncConversation();
			// 发送消息
			replyEditText = (EditText) view.findViewById(R.id.umeng_fb_reply_content);
			view.findViewById(R.id.umeng_fb_send).setOnClickListener(new View.OnClickListener() {

				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					NBSEventTraceEngine.onClickEventEnter(v, this);
					// Whitespace-only input trims to empty and is dropped; the field is left as it
					// was.
					String content = replyEditText.getEditableText().toString().trim();// trim()
																						// 去除空格字符串方法
					if (TextUtils.isEmpty(content)) {
						NBSEventTraceEngine.onClickEventExit();
						return;// return这个方法 后面代码不执行
					}
					replyEditText.getEditableText().clear();

					conversation.addUserReply(content);
					// The existing contact map is reused, so keys other than Mobile and Name are
					// kept and only these two are overwritten on each send.
					if (null != GuestInfo.GetInstance()) {
						UserInfo userInfo = feedbackAgent.getUserInfo();
						if (userInfo == null) {
							userInfo = new UserInfo();
						}
						Map<String, String> contact = userInfo.getContact();
						if (contact == null) {
							contact = new HashMap<String, String>();
						}
						contact.put("Mobile", GuestInfo.GetInstance().Mobile);
						contact.put("Name", GuestInfo.GetInstance().Name);
						userInfo.setContact(contact);
						feedbackAgent.setUserInfo(userInfo);
					}
					// Syncing sends the new reply. The list refreshes in onSendUserReply and
					// onReceiveDevReply.
					syncConversation();
					// 隐藏软件盘
					InputMethodManager manager = (InputMethodManager) activity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (null != manager) {
						manager.hideSoftInputFromWindow(replyEditText.getWindowToken(), 0);
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs only on first creation, not when the fragment is restored from saved state.
		if (savedInstanceState == null) {
			initDefaults();
		}

		return view;
	}

	private void initDefaults() {

	}

	/**
	 * Set on ACTION_DOWN and used as the baseline for the pull distance in handleHistoricalMove.
	 */
	private int touchStartY;

	/**
	 * The header is measured by hand because it has not been laid out yet, and its height is
	 * needed to hide it.
	 */
	private void setupHeader() {
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		headerView = (RelativeLayout) inflater.inflate(R.layout.fb_list_header, replyListView,
				false);
		replyListView.addHeaderView(headerView);
		measureView(headerView);

		headerHeight = headerView.getMeasuredHeight();
		headerPaddingTop = headerView.getPaddingTop();

		// Hide the header above the list until it is pulled down
		headerView.setPadding(headerView.getPaddingLeft(), -headerHeight,
				headerView.getPaddingRight(), headerView.getPaddingBottom());
		headerView.setVisibility(View.GONE);

		replyListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ListView.getAdapter returns the header-wrapping adapter, so the count includes
				// the header; 2 means the header plus at least one reply. Returning false lets the
				// list still handle the touch and scroll.
				if (replyListView.getAdapter().getCount() >= 2) {

					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						touchStartY = (int) event.getY();
						break;

					case MotionEvent.ACTION_UP:
						// On release at the top of the list, the header stays open if it was
						// pulled at least 20 px past its full height or its top is below the
						// list's top edge. Otherwise the list moves to position 1, the first
						// reply, and the header is hidden again.
						if ((replyListView.getFirstVisiblePosition() == 0)
								&& (headerView.getBottom() >= (headerHeight + 20) || headerView
										.getTop() > 0)) {

							headerView.setVisibility(View.VISIBLE);
							headerView.setPadding(headerView.getPaddingLeft(), headerPaddingTop,
									headerView.getPaddingRight(), headerView.getPaddingBottom());
						} else {
							replyListView.setSelection(1);
							headerView.setVisibility(View.GONE);
							headerView.setPadding(headerView.getPaddingLeft(), -headerHeight,
									headerView.getPaddingRight(), headerView.getPaddingBottom());
						}
						break;
					case MotionEvent.ACTION_MOVE:
						handleHistoricalMove(event);
						break;
					}
				}
				return false;
			}

			private void handleHistoricalMove(MotionEvent event) {
				// Only the batched historical samples of this move event are applied, not its
				// current point.
				int historySize = event.getHistorySize();
				for (int i = 0; i < historySize; i++) {
					if (replyListView.getFirstVisiblePosition() == 0) {
						int y = (int) event.getHistoricalY(i);
						// Dividing by 1.7 makes the header move more slowly than the finger.
						// Example: touchStartY 100, headerHeight 60, y 270 gives (270 - 100 - 60)
						// / 1.7 = 64.7, truncated to 64. The header is fully visible, with padding
						// 0, once the finger has moved headerHeight pixels down.
						int marginTop = (int) ((y - touchStartY - headerHeight) / 1.7);
						headerView.setVisibility(View.VISIBLE);
						headerView.setPadding(headerView.getPaddingLeft(), marginTop,
								headerView.getPaddingRight(), headerView.getPaddingBottom());
					}
				}
			}
		});

		replyListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Holds the last state from onScrollStateChanged, so onScroll can tell a fling from a
			// drag.
			private int scrollState;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				this.scrollState = scrollState;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// A fling that reaches the top is stopped at the first reply, so only a touch pull
				// can reveal the header.
				if ((this.scrollState == SCROLL_STATE_FLING) && (firstVisibleItem == 0)) {
					replyListView.setSelection(1);
				}
			}

		});
	}

	/**
	 * Default params are used when the view has none yet. The height is exact when the params give
	 * a positive height. Otherwise it is unspecified, so the view reports its natural height
	 * through getMeasuredHeight.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight,
					View.MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		}

		child.measure(childWidthSpec, childHeightSpec);
	}

	class ReplyAdapter extends BaseAdapter {
		Context context;
		LayoutInflater inflater;

		public ReplyAdapter(Context context) {
			super();
			this.context = context;
			inflater = LayoutInflater.from(this.context);// 获取对应上下文的layoutInflater
		}

		@Override
		public int getCount() {
			List<Reply> replyList = conversation.getReplyList();
			// A null reply list counts as empty. getItem and getView do no null check, because the
			// list only calls them for positions below this count.
			return (replyList == null ? 0 : replyList.size());
		}

		@Override
		public Object getItem(int position) {
			return conversation.getReplyList().get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id, so ids are not stable when replies are inserted.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ReplyViewHolder holder = null;// 一项视图 存储了viertv的引用
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.fb_list_item, null);
				holder = new ReplyViewHolder();
				holder.dateView = (TextView) convertView.findViewById(R.id.umeng_fb_reply_date);
				holder.contentView = (TextView) convertView.findViewById(R.id.umeng_fb_reply_content);
				convertView.setTag(holder);
			} else {
				holder = (ReplyViewHolder) convertView.getTag();
			}

			Reply reply = conversation.getReplyList().get(position);
			// New params are built on every call because a recycled row may have shown the other
			// kind of reply. Adding a rule to its old params would keep both the left and the
			// right alignment.
			RelativeLayout.LayoutParams tv_people_aboutuiParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Developer replies sit on the left with their own bubble and a "客服回复:" prefix; the
			// user's own replies sit on the right.
			if (reply instanceof DevReply) {
				tv_people_aboutuiParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				tv_people_aboutuiParams.leftMargin = DensityUtil.dip2px(activity, 10.0F);
				holder.contentView.setLayoutParams(tv_people_aboutuiParams);
				holder.contentView.setBackgroundResource(R.drawable.almenex_fb_qipao_back);
				holder.contentView.setText("客服回复:" + reply.getContent());
			} else {
				tv_people_aboutuiParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				tv_people_aboutuiParams.rightMargin = DensityUtil.dip2px(activity, 10.0F);
				holder.contentView.setLayoutParams(tv_people_aboutuiParams);
				holder.contentView.setBackgroundResource(R.drawable.almenex_fb_qipao_my);
				holder.contentView.setText(reply.getContent());
			}
			// Every row uses the shared dateTimeFormat from CommonUtil2.
			holder.dateView.setText(CommonUtil2.dateTimeFormat.format(reply.getDatetime()));
			return convertView;
		}

		class ReplyViewHolder {
			TextView dateView;
			TextView contentView;
		}
	}

	void syncConversation() {
		// Each call makes a new listener. Both callbacks ignore the lists they are passed and only
		// refresh the adapter, which then reads the conversation again.
		Conversation.SyncListener listener = new Conversation.SyncListener() {

			@Override
			public void onSendUserReply(List<Reply> replyList) {
				replyAdapter.notifyDataSetChanged();
			}

			@Override
			public void onReceiveDevReply(List<DevReply> replyList) {
				replyAdapter.notifyDataSetChanged();
			}

		};

		conversation.sync(listener);
	}

}
