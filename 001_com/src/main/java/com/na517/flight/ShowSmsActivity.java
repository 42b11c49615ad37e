/*
 * Shows the phone's SMS conversations from AppConfig.smsInfos twenty at a time, so the user can
 * pick one to read. onCreate checks that messages were loaded into AppConfig and starts the
 * loading task again on a new thread. It then either tells the user there is nothing to show or
 * sets up the list with a "查询更多" footer. Each footer click advances pageIndex and calls
 * loadNextPage, which appends the next slice to smsList, the list the adapter displays. Tapping a
 * row opens SmsInfoActivity with that conversation and the forwarded passenger list.
 */
package com.na517.flight;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.na517.AppConfig;
import com.na517.model.SmsInfo;
import com.na517.util.DialogUtil;
import com.na517.util.ResourceUtil;
import com.na517.util.adapter.ShowSmsAdapter;

import java.util.ArrayList;

/**
 * 
 * 
 * @Description: 显示短信界面
 * 
 * 
 */
public class ShowSmsActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView smsListView;

	private ArrayList<SmsInfo> smsList;

	private ShowSmsAdapter smsAdapter;

	/** 分页显示:分页长度 */
	private int pageSize = 20;
	/** 分页显示:余数 */
	private int remainderCount = 0;
	/** 分页显示:当前页 **/
	private int pageIndex = 0;
	/** 分页显示:总页数 **/
	private int pageCount = 0;
	/** 查询更多栏 */
	private LinearLayout footerLayout;
	private TextView footerText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResId(activity, "layout",
				"activity_show_sms"));
		if (!AppConfig.smsLoaded) {
			DialogUtil.showMessage(this, "数据正在加载，请稍候");
			finish();
		} else {
			new Thread(AppConfig.loadSmsTask).start();
		}
		titleBar.setTitle("选择联系人");
		smsListView = (ListView) findViewById(ResourceUtil.getResId(activity, "id",
				"show_sms_list"));
		if (AppConfig.smsInfos.size() == 0) {
			new AlertDialog.Builder(this)
					.setTitle(
							getResources().getString(
									ResourceUtil.getResId(activity, "string",
											"sms_alert_title")))
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					})
					.setMessage(
							getResources().getString(
									ResourceUtil.getResId(activity, "string",
											"sms_alert_content"))).setCancelable(false).create().show();
		} else {
			// Worked example: 45 messages give pageCount 2 and remainderCount 5. Pages 0 and 1
			// hold 20 messages each, and page 2 holds the last 5.
			pageCount = AppConfig.smsInfos.size() / pageSize;
			remainderCount = AppConfig.smsInfos.size() % pageSize;

			smsList = new ArrayList<SmsInfo>();

			// 加载底部查询更多栏
			View view = LayoutInflater.from(this).inflate(
					ResourceUtil.getResId(activity, "layout", "flight_footer_item"),
					null);

			// 查询更多按钮点击事件
			footerLayout = (LinearLayout) view.findViewById(ResourceUtil.getResId(
					activity, "id", "footer_item_tv"));
			footerText = (TextView) view.findViewById(ResourceUtil.getResId(activity, "id",
					"footer_tv"));
			footerLayout.setOnClickListener(this);
			footerLayout.setVisibility(View.VISIBLE);
			footerText.setText("查询更多");
			// The footer is added before setAdapter, which older ListView versions need in order
			// to show a footer.
			smsListView.addFooterView(footerLayout);

			smsAdapter = new ShowSmsAdapter(this, smsList);
			smsListView.setAdapter(smsAdapter);
			smsAdapter.notifyDataSetChanged();
			smsListView.setOnItemClickListener(this);
			loadNextPage();
		}
	}

	/**
	 * 分页加载数据
	 */
	private void loadNextPage() {
		// A full page copies pageSize items, starting at pageIndex * pageSize.
		int currentPageSize = pageSize;

		// Reaching pageCount means only the remainder is left. With 45 messages, page 2 copies
		// indices 40 to 44 and the footer is removed. When the total is an exact multiple of 20,
		// this last step copies nothing and only removes the footer.
		if (pageIndex == pageCount) {
			currentPageSize = remainderCount;

			// 最后一页时移除查询更多栏
			smsListView.removeFooterView(footerLayout);
		}
		for (int i = pageIndex * pageSize; i < pageIndex * pageSize
				+ currentPageSize; i++) {
			smsList.add(AppConfig.smsInfos.get(i));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(activity, SmsInfoActivity.class);
		// smsList is a prefix of AppConfig.smsInfos in the same order, so the row position can
		// index the shared list directly.
		intent.putExtra("sms", AppConfig.smsInfos.get(position));
		intent.putExtra("passengerLists",
				getIntent().getSerializableExtra("passengerLists"));
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// 加载下一页
		pageIndex++;
		loadNextPage();
		smsAdapter.notifyDataSetChanged();
	}
}
