/*
 * Grid screen where the guest picks cleaning tasks or items to borrow, confirms them in
 * CallToolsServiceFragment, and is then taken into a RongIM group chat carrying the chosen needs.
 * The catalog comes from the launching Intent when it holds items, otherwise from ToolsPresenter;
 * either way onServiceInfoLoaded colors the items and fills the adapter. The fragment reports back
 * through NeedCallback: startChat opens the conversation and finishes, and onNeedsPushed hands
 * data to the presenter.
 */
package com.almenex.customerneed.ui;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.customerneed.adapter.ToolsAdapter;
import com.almenex.customerneed.listener.NeedCallback;
import com.almenex.customerneed.presenter.ToolsPresenter;
import com.almenex.customerneed.model.ToolsServiceEntity;
import com.almenex.customerneed.model.ToolsServiceInfo;
import com.almenex.customerneed.ui.fragment.CallToolsServiceFragment;
import com.almenex.hello.model.YKFCustomerNeed;
import com.almenex.hello.model.YKFCustomerNeeds;
import com.almenex.util.ColorHelper;
import com.almenex.widget.recycleview.GridItemDecoration;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 工具列表
 */
public class ToolsListActivity extends AbstractBaseActivity implements
		ToolsAdapter.SelectionListener, NeedCallback,
		ToolsPresenter.ToolsListView {
	private RecyclerView toolsRecycler;
	private ToolsAdapter adapter;
	private ToolsPresenter presenter;
	private ActionBar actionBar;
	private String hotelId;
	private String roomId;
	private String pmsOrderId;
	private String receiveOrderId;
	private LinearLayout rootLayout;
	private int itemSpacing;
	/**
	 * Category string; "1" means cleaning, which changes titles and toasts and zeroes each need's
	 * num in startChat.
	 */
	private String callService;
	/**
	 * Catalog passed from ServiceCallActivity; may be null, in which case the fragment gets an
	 * empty notice.
	 */
	private ToolsServiceInfo serviceInfo;
	ColorHelper colorHelper;
	private CallToolsServiceFragment serviceFragment;
	/**
	 * Target id of the group conversation opened in startChat.
	 */
	private String tid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tools_call);
		findViews();
		initViews();
	}

	private void findViews() {
		toolsRecycler = (RecyclerView) findViewById(R.id.tools_rv);
		actionBar = (ActionBar) findViewById(R.id.tools_actionbar);
		rootLayout = (LinearLayout) findViewById(R.id.tools_linear);
	}

	private void initViews() {
		itemSpacing = AppUtils.dip2px(context.getResources(), 10);
		// These keys mirror the extras ServiceCallActivity puts when it starts this screen.
		callService = getIntent().getStringExtra("callservice");
		hotelId = getIntent().getStringExtra("hotelId");
		roomId = getIntent().getStringExtra("roomId");
		pmsOrderId = getIntent().getStringExtra("pmsOrderId");
		receiveOrderId = getIntent().getStringExtra("receiveOrderId");
		tid = getIntent().getStringExtra("tid");
		serviceInfo = (ToolsServiceInfo) getIntent().getSerializableExtra(
				"toolsserviceslistinfo");
		// init must come before any onServiceInfoLoaded call, which can happen directly at the end
		// of this method and takes a color for each item.
		colorHelper = new ColorHelper();
		colorHelper.init();
		presenter = new ToolsPresenter(context);
		adapter = new ToolsAdapter(this);
		adapter.setSelectionListener(this);
		toolsRecycler.setLayoutManager(new GridLayoutManager(this, 3));
		toolsRecycler.addItemDecoration(new GridItemDecoration(
				itemSpacing, getResources().getColor(R.color.trans)));
		toolsRecycler.setAdapter(adapter);
		// Registered before the possible loadServiceInfo call below.
		presenter.setCallback(this);

		actionBar.setHomeTitle("取消");
		actionBar.setActionTitle("确定");
		actionBar.setShowAction(true);
		actionBar.setOnClickHomeListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToolsListActivity.this.finish();
			}
		});

        if ("1".equals(callService)) {
            actionBar.setTitle("呼叫打扫");
        } else {
            actionBar.setTitle("新增物品借用");
        }

		actionBar.setOnClickActionListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<ToolsServiceEntity> selected = adapter.getSelected();
				// With nothing selected, a category-specific toast is shown instead of the dialog.
				if (selected.size() > 0) {
					// This activity, as the NeedCallback, is handed to the fragment along with the
					// selection and ids.
					serviceFragment = CallToolsServiceFragment.newInstance(
							selected, hotelId, roomId, pmsOrderId,
							receiveOrderId, tid, callService,
							serviceInfo != null ? serviceInfo.notice : "",
							ToolsListActivity.this);
					serviceFragment.show(getSupportFragmentManager()
							.beginTransaction(), "CallToolsServiceFragment");
				} else {
					if ("1".equals(callService)) {
						ToastUtil.show(context, "请选择要打扫的内容");
					} else {
						ToastUtil.show(context, "请选择物品");
					}
				}
			}
		});

		// The catalog already fetched by ServiceCallActivity is reused, and the presenter is asked
		// only when none with items arrived.
		if (serviceInfo != null && serviceInfo.item != null
				&& serviceInfo.item.size() > 0) {
			onServiceInfoLoaded(serviceInfo);
		} else {
			presenter.loadServiceInfo(hotelId, callService,
					roomId, pmsOrderId);
		}

		rootLayout.setBackgroundColor(getResources().getColor(R.color.white));
	}

	@Override
	public void onServiceInfoLoaded(ToolsServiceInfo info) {
		if (info != null) {
			if (info.code == 0) {
				if (info != null && info.item != null && info.item.size() > 0) {
					// Each item gets the next ColorHelper color before display; maxSelect is then
					// passed to the adapter with the items.
					for (int i = 0; i < info.item.size(); i++) {
						info.item.get(i).color = colorHelper.getColor();
					}
					adapter.setItems(info.item);
					adapter.setMaxSelect(info.maxSelect);
				}
			} else {
				DialogBuilder.create(context, "",
								info.errorMsg, "知道了", null).show();
			}
		}
	}


	@Override
	public void startChat(List<YKFCustomerNeed> selected) {
		if (selected != null && selected.size() > 0) {
			YKFCustomerNeeds needs = new YKFCustomerNeeds();
			needs.items = new ArrayList<>();
			for (int i = 0; i < selected.size(); i++) {
				try {
					// For cleaning, num is reset to 0 on every selected need before it is sent.
					if ("1".equals(callService)) {
						selected.get(i).num = 0;
					}
				} catch (Exception e) {

				}
				needs.items.add(selected.get(i));
			}
			// The needs are tagged with the room, the hotel and both order ids.
			needs.roomId = roomId;
			needs.hotelId = hotelId;
			needs.pmsOrderID = pmsOrderId;
			needs.receiveOrderId = receiveOrderId;

			Bundle bundle = new Bundle();
			// Stored under CustomerNeedsMsgData and passed to the group conversation whose id is
			// tid; the screen then finishes.
			bundle.putSerializable("CustomerNeedsMsgData", needs);
			RongIM.getInstance().startConversation(
					context,
					Conversation.ConversationType.GROUP,
					tid, "",
					bundle);

			finish();
		} else {
			ToastUtil.show(context, "发送失败,请重试");
		}
	}

	@Override
	public void onNeedsPushed(List<YKFCustomerNeeds> data) {
		// Pushing is left entirely to the presenter.
		presenter.pushNeeds(data);
	}

	@Override
	public void onValid() {

	}
}
