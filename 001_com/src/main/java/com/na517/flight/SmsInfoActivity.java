/*
 * Shows the messages of one SMS conversation and passes the tapped message on for parsing. The
 * SmsInfo from the "sms" extra supplies the title: the name, or the phone number when the name is
 * null or empty. It also supplies the thread id that PassengerParser reads the lines from.
 * onItemClick opens ParseSmsActivity with the chosen line.
 */
package com.na517.flight;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.na517.model.SmsInfo;
import com.na517.util.PassengerParser;
import com.na517.util.ResourceUtil;
import com.na517.util.adapter.ShowSmsInfoAdapter;

import java.util.ArrayList;

public class SmsInfoActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView smsInfoList;

	private ShowSmsInfoAdapter smsInfoAdapter;

	private ArrayList<String> smsLines;

	private SmsInfo smsInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResId(activity, "layout",
				"activity_show_info_sms"));
		smsInfo = (SmsInfo) getIntent().getExtras().getSerializable("sms");
		if (smsInfo.name != null) {
			if (!smsInfo.name.equals("")) {
				titleBar.setTitle(smsInfo.name);
			} else {
				titleBar.setTitle(smsInfo.phone);
			}
		} else {
			titleBar.setTitle(smsInfo.phone);
		}
		smsInfoList = (ListView) findViewById(ResourceUtil.getResId(activity, "id",
				"show_sms_info_list"));
		smsLines = PassengerParser.getThreadMessages(SmsInfoActivity.this,
				smsInfo.threadId);
		smsInfoAdapter = new ShowSmsInfoAdapter(SmsInfoActivity.this,
				smsLines);
		smsInfoList.setAdapter(smsInfoAdapter);
		smsInfoAdapter.notifyDataSetChanged();
		smsInfoList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Starts from this page's own extras, so "sms" and anything else the caller sent also
		// reach ParseSmsActivity.
		Bundle bundle = getIntent().getExtras();
		// The same SmsInfo object is reused, so each tap overwrites the content set by the
		// previous one before it is sent under "content".
		smsInfo.content = smsLines.get(position);
		bundle.putSerializable("content", smsInfo);
		bundle.putSerializable("passengerLists",
				getIntent().getSerializableExtra("passengerLists"));
		openActivity(ParseSmsActivity.class,
				bundle);
	}
}
