/*
 * Screen where a guest asks for room cleaning (category "1") or borrows items (any other
 * category), using ids from the launching Intent. ServiceCallPresenter feeds it two results:
 * loadHistory, run on every resume, fills the header and the list of past requests, and
 * callService, triggered by the button, returns the item catalog, which is forwarded to
 * ToolsListActivity. The header takes 40% of the screen height, and the action bar gets that
 * height plus every scroll offset of the scroll view.
 */
package com.almenex.customerneed.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;
import com.almenex.common.EventTracker;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.customerneed.adapter.ServiceHistoryAdapter;
import com.almenex.customerneed.presenter.ServiceCallPresenter;
import com.almenex.customerneed.model.ToolsHistoryInfo;
import com.almenex.customerneed.model.ToolsHistoryItem;
import com.almenex.customerneed.model.ToolsServiceInfo;
import com.almenex.customerneed.view.ServiceTopView;
import com.almenex.home.view.CVCallServiceBarView;
import com.almenex.widget.layoutmanager.FullyLinearLayoutManager;
import com.almenex.widget.recycleview.DividerItemDecoration;
import com.almenex.widget.scrollview.CommonScrollView;
import com.almenex.widget.scrollview.ScrollChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务物品借用和呼叫打扫
 */

public class ServiceCallActivity extends AbstractBaseActivity implements
		View.OnClickListener, ServiceCallPresenter.ServiceCallView {
	private CVCallServiceBarView actionBar;
	private ServiceTopView headView;
	private CommonScrollView scrollView;
	private RecyclerView recyclerView;
	private TextView callButton;
	private ServiceHistoryAdapter adapter;
	private ServiceCallPresenter presenter;
	/**
	 * Service category from the Intent; "1" selects the cleaning texts and event id, "2" the
	 * borrowing event id.
	 */
	private String category;
	private String hotelId;
	private String roomId;
	private String pmsOrderId;
	private String receiveOrderId;
	private String tid;
	/**
	 * Header height in pixels, set in initViews and later handed to the action bar's
	 * setScrollheight.
	 */
	int topHeight;
	private int itemSpacing = 0;
	private Intent serviceIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_call);
		// initViews must run before initData, which uses topHeight and the views looked up there.
		initViews();
		initData();
		bindListeners();
	}

	private void initViews() {
		actionBar = (CVCallServiceBarView) findViewById(R.id.callservice_actionbar);
		headView = (ServiceTopView) findViewById(R.id.service_headview);
		callButton = (TextView) findViewById(R.id.service_callbtn);

		scrollView = (CommonScrollView) findViewById(R.id.service_scrollview);
		recyclerView = (RecyclerView) findViewById(R.id.service_callrecy);
		// 头部高度为屏幕高度的40%
		int screenHeight = (int) (0.4 * AppUtils.getScreenHeight(context));
		this.topHeight = screenHeight;
		int width = AppUtils.getScreenWidth(context);
		// The cast requires the header's parent in activity_service_call to be a LinearLayout, or
		// it throws ClassCastException.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headView
				.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = screenHeight;
		headView.setLayoutParams(layoutParams);
	}

	private void initData() {
		hotelId = getIntent().getStringExtra("hotelId");
		roomId = getIntent().getStringExtra("roomId");
		pmsOrderId = getIntent().getStringExtra("pmsOrderId");
		category = getIntent().getStringExtra("category");
		receiveOrderId = getIntent().getStringExtra("receiveOrderId");
		tid = getIntent().getStringExtra("tid");
		// The presenter is created here, so it already exists when onResume calls loadHistory.
		presenter = new ServiceCallPresenter(context);
		itemSpacing = AppUtils.dip2px(getResources(), 10);

		headView.setCheckService(category);
		headView.setRoomTxt(roomId);

		// These texts are defaults; onHistoryLoaded replaces the title when the server returns a
		// non-empty category name.
		if ("1".equals(category)) {
			actionBar.title.setText("呼叫打扫");
			callButton.setText("立即呼叫");
		} else {
			actionBar.title.setText("物品借用");
			callButton.setText("借用物品");
		}

		actionBar.setScrollheight(topHeight);
		actionBar.leftImg.setOnClickListener((new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ServiceCallActivity.this.finish();
			}
		}));

		adapter = new ServiceHistoryAdapter(context);
		recyclerView.setLayoutManager(new FullyLinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, false));
		recyclerView.addItemDecoration(new DividerItemDecoration(this,
				LinearLayoutManager.VERTICAL, itemSpacing, getResources()
						.getColor(R.color.trans)));
		recyclerView.setAdapter(adapter);

		presenter.setListener(this);

		// Each scroll offset is forwarded, so the action bar sees both the header height and the
		// current position.
		scrollView.setOnScrollChangedListener(new ScrollChangedListener() {
			@Override
			public void onScrollChanged(int scrollY, int oldScrollY) {
				ServiceCallActivity.this.actionBar.setScollview(scrollY);
			}
		});

	}

	private void bindListeners() {
		callButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.service_callbtn) {
			// Categories "1" and "2" log different event ids; any other category logs nothing but
			// still calls the service.
			if ("1".equals(category)) {
				EventTracker.trackEvent("1047", "001", null);
			} else if ("2".equals(category)) {
				EventTracker.trackEvent("1046", "001", null);
			}
			// The presenter reports back through onServiceInfoLoaded, as this activity is its
			// listener.
			presenter.callService(hotelId, category, roomId, pmsOrderId);
		}
	}

	@Override
	public void onHistoryLoaded(ToolsHistoryInfo info) {
		if (info != null) {
			if (!TextUtils.isEmpty(info.getCategoryName())) {
				actionBar.title.setText(info.getCategoryName());
			}
			if (info.media != null) {
				headView.setNoticeTxt(info.media.msg);
				headView.setImage(info.media.background);
			}
			// Only history entries with at least one item are kept; three demands with 2, 0 and
			// null items leave one row.
			List<ToolsHistoryItem> items = new ArrayList<ToolsHistoryItem>();
			if (info.demands != null) {
				for (int i = 0; i < info.demands.size(); i++) {
					if (info.demands.get(i).items != null
							&& info.demands.get(i).items.size() > 0) {
						items.add(info.demands.get(i));
					}
				}
			}
			// When nothing remains, the adapter keeps its earlier items and only the list is
			// hidden.
			if (items.size() > 0) {
				adapter.setItems(items);
				recyclerView.setVisibility(View.VISIBLE);
			} else {
				recyclerView.setVisibility(View.GONE);
			}
		} else {
			recyclerView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onServiceInfoLoaded(ToolsServiceInfo info) {
		if (info != null) {
			// Code 0 with a null or empty item list does nothing; a non-zero code shows errorMsg
			// in a dialog.
			if (info.code == 0) {
				if (info != null && info.item != null && info.item.size() > 0) {
					serviceIntent = new Intent(ServiceCallActivity.this,
							ToolsListActivity.class);
					// These keys must match the ones ToolsListActivity reads; the catalog itself
					// travels as a Serializable extra, so the next screen can skip loading it
					// again.
					serviceIntent.putExtra("callservice", category);
					serviceIntent.putExtra("hotelId", hotelId);
					serviceIntent.putExtra("roomId", roomId);
					serviceIntent.putExtra("pmsOrderId", pmsOrderId);
					serviceIntent.putExtra("receiveOrderId",
							receiveOrderId);
					serviceIntent.putExtra("tid", tid);
					serviceIntent.putExtra("toolsserviceslistinfo", info);
					startActivity(serviceIntent);
				}
			} else {
				DialogBuilder
						.create(context, "", info.errorMsg, "知道了", null)
						.show();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the return from ToolsListActivity, so the history is
		// fetched again each time the screen comes back into view.
		presenter.loadHistory(hotelId, category, roomId, pmsOrderId);
	}
}
