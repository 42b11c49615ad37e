/*
 * Builds a list of mailing options from three comma-separated intent extras and returns the one
 * the user taps to the caller. onCreate splits "mailTypeValue", "mailPrice" and "mailTip" into
 * parallel arrays and turns each index into a Mail. It marks the Mail whose numeric type equals
 * the "mailType" extra as selected. onItemClick returns the tapped Mail under "mail" with
 * RESULT_OK.
 */
package com.na517.flight;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.na517.model.Mail;
import com.na517.uas.ErrorReporter;
import com.na517.util.ResourceUtil;
import com.na517.util.adapter.MailAdapter;

import java.util.ArrayList;

/**
 * 
 * 
 * @Description:邮寄类型
 * 
 * 
 */
public class SelectMailTypeActivity extends Activity implements
		AdapterView.OnItemClickListener {

	private ImageView closeButton;

	private ArrayList<Mail> mails = new ArrayList<Mail>();

	private ListView mailList;

	private MailAdapter mailAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResId(this, "layout",
				"activity_select_mail"));
		closeButton = (ImageView) findViewById(ResourceUtil.getResId(this, "id",
				"mail_close"));
		mailList = (ListView) findViewById(ResourceUtil.getResId(this, "id",
				"mail_list"));
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Defaults to 1 when the caller sends no "mailType"; it only decides which row starts out
		// selected.
		int mailOrderType = getIntent()
				.getIntExtra("mailType", 1);
		String[] mailTypes = getIntent().getStringExtra("mailTypeValue").split(
				",");
		String mailPrices[] = getIntent()
				.getStringExtra("mailPrice").split(",");
		String[] mailTips = getIntent().getStringExtra("mailTip").split(",");
		// All three arrays are read at the same index, so the price and tip lists need at least as
		// many entries as the type list. For example, "1,2" with "10,20" and two tips gives two
		// rows, and type 1 is priced 10. A non-numeric entry makes Integer.valueOf throw.
		for (int i = 0, orderSize = mailTypes.length; i < orderSize; i++) {
			Mail mail = new Mail();
			// mailType holds the tip text shown to the user, while mailIntegerType holds the
			// number that is compared with the requested type.
			mail.mailType = mailTips[i];
			mail.mailIntegerType = Integer.valueOf(mailTypes[i]);
			mail.price = Integer.valueOf(mailPrices[i]);
			if (mailOrderType == mail.mailIntegerType) {
				mail.isSelected = true;
			}
			mails.add(mail);
		}
		mailAdapter = new MailAdapter(this, mails);
		mailList.setAdapter(mailAdapter);
		mailList.setOnItemClickListener(this);
		mailAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Mail mail = mails.get(position);
		ErrorReporter.onClick(this, "135", null);
		Intent intent = new Intent();
		intent.putExtra("mail", mail);
		setResult(RESULT_OK, intent);
		finish();
	}
}
