package com.na517.flight;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.na517.net.HttpClient;
import com.na517.uas.ErrorReporter;
import com.na517.util.ResourceUtil;

/**
 * 
 * 
 * @Description: 账号未设置
 * 
 * 
 */
public class TencentUnSignActivity extends Activity {

	private Button payButton;

	private ImageView closeButton;

	private TextView uidView;

	Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getResId(this, "layout",
				"activity_tencent_unsign"));
		bundle = getIntent().getExtras();
		payButton = (Button) findViewById(ResourceUtil.getResId(this, "id",
				"tencent_pay_set"));
		closeButton = (ImageView) findViewById(ResourceUtil.getResId(this, "id",
				"tencent_close"));
		uidView = (TextView) findViewById(ResourceUtil.getResId(this, "id",
				"tencent_uid"));
		uidView.setText(bundle.getString("AgentAccount"));
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		payButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				querySignState();
			}
		});
	}

	/**
	 * 查询账号是否已签约
	 */
	private void querySignState() {
		ErrorReporter.onClick(this, "109", null);
		JSONObject json = new JSONObject();
		json.put("PayType", Integer.valueOf(bundle.getInt("payType")));
		json.put("Acount", bundle.getString("AgentAccount"));
		HttpClient.request(this, json.toJSONString(), "QueryIsSign",
				new TencentSignQueryHandler(this));
	}
}
