/*
 * Settings screen with one switch stored in SharedPrefs under "YAO_YI_YAO" (default true) and
 * three rows that each open a web page in BaseActivity. The saved value is loaded into the switch
 * while a lock is held. onCheckedChanged only writes the preference when the lock is free, so
 * loading the value does not write it straight back. Only user toggles are saved.
 */
package com.pelvevik.UI.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.SharedPrefs;
import com.pelvevik.R;
import com.pelvevik.UI.BaseActivity;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.widget.SwitchButton;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.concurrent.locks.ReentrantLock;

@NBSInstrumented
public class SetFragment_More extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private SwitchButton btnYaoYiYao;
	private RelativeLayout btnRecommend,btnWeb, btnBusiness;
	private String almenexWeb = "http://m.hotelgroup.example/";
	private String TestAlmeNexWeb = "http://test-m.hotelgroup.example/";

	// Held while the switch is set programmatically so the change is not saved back
	private ReentrantLock lock = new ReentrantLock();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.set_more, container, false);
		initView();
		return view;
	}

	private void initView() {
		btnYaoYiYao = (SwitchButton) view.findViewById(R.id.btnYaoYiYao);
		btnYaoYiYao.setOnCheckedChangeListener(this);

		btnBusiness = (RelativeLayout)view.findViewById(R.id.btnBusiness);
		btnRecommend = (RelativeLayout)view.findViewById(R.id.btnRecommend);
		btnWeb = (RelativeLayout) view.findViewById(R.id.btnWeb);

		btnBusiness.setOnClickListener(this);
		btnRecommend.setOnClickListener(this);
		btnWeb.setOnClickListener(this);

		// The switch is set on the UI thread while the lock is held; onCheckedChanged runs inside
		// setChecked on that same thread and sees the lock held.
		lock.lock();
		btnYaoYiYao.setChecked(SharedPrefs.getBoolean("YAO_YI_YAO", true));
		lock.unlock();
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
			case R.id.btnWeb:
				gotoWebView(almenexWeb, getString(R.string.almenex_web));
				break;
			case R.id.btnBusiness:
				// Business cooperation opens only when AppEntity returns an instance; the
				// recommend row below reads its URL without that check.
				if (AppEntity.GetInstance(activity) != null) {
					gotoWebView(AppEntity.GetInstance(activity).BD_URL, getString(R.string.almenex_BusinessCooperation));
				}
				break;
			case R.id.btnRecommend:
				gotoWebView(AppEntity.GetInstance(activity).APP_RECOMMAND_URL, getString(R.string.almenex_Recommend));
				break;
			default:
				break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	@Instrumented
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		VdsAgent.onCheckedChanged(this, buttonView, isChecked);
		// Writes only when the lock is free and the event comes from this switch.
		if(!lock.isLocked() && buttonView == btnYaoYiYao){
			SharedPrefs.putBoolean("YAO_YI_YAO", isChecked);
		}
	}

	/**
	 * Opens url in BaseActivity in web mode (TYPE 7), with title shown as the page title.
	 */
	private void gotoWebView(String url, String title) {
		Intent intent = new Intent(activity, BaseActivity.class);
		intent.putExtra("URL", url);
		intent.putExtra("TITLE", title);
		intent.putExtra("TYPE", 7);
		activity.startActivity(intent);
	}
}
