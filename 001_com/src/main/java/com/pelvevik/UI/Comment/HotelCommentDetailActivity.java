/*
 * Shows one hotel review record passed in under "DATA" and, unless it already has a tid, lets the
 * user rate four aspects and write text before submitting. onCreate wires the four rating bars,
 * and onRatingChanged keeps each bar's label and the average score current. onClick copies the
 * ratings and text into the shared entity and starts a worker thread, which calls
 * BusinessLogic.NewTopic and posts the outcome to the handler. The handler dismisses the loading
 * dialog and either returns the entity with result code 100 or shows an error. The entity is saved
 * and restored across recreation under the same key.
 */
package com.pelvevik.UI.Comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.BusinessLogic;
import com.pelvevik.Common.CommonFunction;
import com.pelvevik.R;
import com.pelvevik.entity.HoteListComment;

/**
 * 饭店点评界面
 * 
 * 
 */
public class HotelCommentDetailActivity extends AbstractBaseActivity implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {

	// 饭店名称
	private TextView txtHotelName;
	// 入住时间
	private TextView txtLeaveTime;
	private TextView txtScore;
	private TextView txtSleepScore;
	private TextView txtShowerScore;
	private TextView txtServiceScore;
	private TextView txtSanitationScore;

	private TextView lbRemark;

	private RatingBar sleepRatingBar;
	private RatingBar showerRatingBar;
	private RatingBar serviceRatingBar;
	private RatingBar sanitationRatingBar;

	// 评论的文本框
	private EditText txtRemark;

	private Button btnSubmit;

	/**
	 * Record shared by the UI thread and the worker thread; onClick fills its scores and text
	 * before the thread reads them, and a non-null tid makes the screen read-only.
	 */
	private HoteListComment entity;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Drops the result once the activity is finishing, so nothing is shown on a closing
			// window.
			if (Thread.currentThread().isInterrupted() || ((Activity) context).isFinishing()) {
				return;
			}
			if (dialog != null) {
				try {
					dialog.dismiss();
					dialog = null;
				} catch (Exception e) {
				}
			}
			switch (msg.what) {
				// Success: the entity is marked loaded and given a tid, so the caller receives it
				// under "DATA" with result code 100 as an already reviewed record.
				case 0:
					Intent intent = new Intent();
					entity.IsLoaded = true;
					entity.tid = "10";// 点评成功后设置点评ID
					intent.putExtra("DATA", entity);
					setResult(100, intent);
					finish();
					break;
				// Failure: shows the server's error text, or the generic message when obj is null,
				// as on the exception path.
				case 2:
					if (msg.obj != null) {
						CommonFunction.ShowDialog(context, msg.obj.toString());
					} else {
						CommonFunction.ShowDialog(context, getResources().getString(R.string.MSG_ERRORMESSAGE_001));
					}
					break;
			}
		}
	};

	private Runnable run = new Runnable() {

		@Override
		public void run() {
			// Runs off the UI thread, so views are only touched later in the handler.
			Message msg = handler.obtainMessage();
			try {
				boolean success = BusinessLogic.NewTopic(context, entity.hotelID, entity.bdate, entity.postsContent, entity.sleep, entity.shower, entity.service, entity.sanitation);
				if (success) {
					msg.what = 0;
				} else {
					msg.what = 2;
					msg.obj = BusinessLogic.getErrorMessage();
				}
			} catch (Exception e) {
				// An exception leaves obj null, so the handler falls back to the generic message.
				msg.what = 2;
			}

			handler.sendMessage(msg);
		}
	};

	@Override
	public void onClick(View v) {
		// Empty text stops submission before any dialog or thread is created.
		if (TextUtils.isEmpty(txtRemark.getText().toString())) {
			CommonFunction.ShowDialog(context, R.string.MSG_MYHTINNS_047);
		} else {
			// The int cast drops the fraction; with step size 1 and zero lifted to 1, each value
			// is a whole number from 1 to 5, e.g. 4.0 becomes "4".
			entity.sleep = (int) sleepRatingBar.getRating() + "";
			entity.shower = (int) showerRatingBar.getRating() + "";
			entity.service = (int) serviceRatingBar.getRating() + "";
			entity.sanitation = (int) sanitationRatingBar.getRating() + "";

			entity.postsContent = txtRemark.getText().toString();

			// The dialog stays up until the handler dismisses it.
			dialog = CommonFunction.createLoadingDialog(context, R.string.MSG_MYHTINNS_034);
			dialog.show();
			new Thread(run).start();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotelcomment_activity);

		lbRemark = (TextView) findViewById(R.id.lbRemark);

		txtHotelName = (TextView) findViewById(R.id.txtHotelName);
		txtLeaveTime = (TextView) findViewById(R.id.txtLeaveTime);
		txtScore = (TextView) findViewById(R.id.txtScore);

		txtSleepScore = (TextView) findViewById(R.id.txtScore1);
		txtShowerScore = (TextView) findViewById(R.id.txtScore2);
		txtServiceScore = (TextView) findViewById(R.id.txtScore3);
		txtSanitationScore = (TextView) findViewById(R.id.txtScore4);

		sleepRatingBar = (RatingBar) findViewById(R.id.ratingBar1);
		// 每次点击增加/减少的比例，这里是1
		sleepRatingBar.setStepSize(1);
		showerRatingBar = (RatingBar) findViewById(R.id.ratingBar2);
		serviceRatingBar = (RatingBar) findViewById(R.id.ratingBar3);
		sanitationRatingBar = (RatingBar) findViewById(R.id.ratingBar4);
		sleepRatingBar.setStepSize(1);
		showerRatingBar.setStepSize(1);
		serviceRatingBar.setStepSize(1);
		sanitationRatingBar.setStepSize(1);

		sleepRatingBar.setOnRatingBarChangeListener(this);
		showerRatingBar.setOnRatingBarChangeListener(this);
		serviceRatingBar.setOnRatingBarChangeListener(this);
		sanitationRatingBar.setOnRatingBarChangeListener(this);

		// Listeners are attached first, so these defaults also run onRatingChanged and fill the
		// per-aspect labels.
		sleepRatingBar.setRating(5f);
		showerRatingBar.setRating(5f);
		serviceRatingBar.setRating(5f);
		sanitationRatingBar.setRating(5f);
		txtScore.setText("5");

		txtRemark = (EditText) findViewById(R.id.txtRemark);

		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);

		// A first start reads the intent extra; a recreated activity reads the saved bundle
		// instead.
		if (null == savedInstanceState) {
			entity = (HoteListComment) getIntent().getSerializableExtra("DATA");
		} else {
			entity = (HoteListComment) savedInstanceState.get("DATA");
		}

		// An already reviewed record shows its stored scores on disabled bars and its stored text
		// in place of the editor and button.
		if (entity.tid != null) {
			// The stored scores must be numeric strings, or parseFloat throws.
			sleepRatingBar.setRating(Float.parseFloat(entity.sleep));
			showerRatingBar.setRating(Float.parseFloat(entity.shower));
			serviceRatingBar.setRating(Float.parseFloat(entity.service));
			sanitationRatingBar.setRating(Float.parseFloat(entity.sanitation));

			sleepRatingBar.setEnabled(false);
			showerRatingBar.setEnabled(false);
			serviceRatingBar.setEnabled(false);
			sanitationRatingBar.setEnabled(false);

			txtRemark.setVisibility(View.GONE);
			btnSubmit.setVisibility(View.GONE);

			lbRemark.setVisibility(View.VISIBLE);
			lbRemark.setText(entity.postsContent);
		}
		txtHotelName.setText(entity.hotelName);
		// Shows the first 10 characters of bdate; a shorter string makes substring throw.
		txtLeaveTime.setText(entity.bdate.substring(0, 10));
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		// A rating of zero is raised to 1, so no aspect is ever below one star; setRating calls
		// this listener again with 1.
		if (rating == 0) {
			rating = 1f;
			ratingBar.setRating(1f);
		}

		if (ratingBar == sleepRatingBar) {
			txtSleepScore.setText(rating + "");
		} else if (ratingBar == showerRatingBar) {
			txtShowerScore.setText(rating + "");
		} else if (ratingBar == serviceRatingBar) {
			txtServiceScore.setText(rating + "");
		} else if (ratingBar == sanitationRatingBar) {
			txtSanitationScore.setText(rating + "");
		}

		// Average of the four bars, e.g. 5, 4, 3 and 4 give 16 / 4 = 4.0.
		txtScore.setText(((sleepRatingBar.getRating()) + (showerRatingBar.getRating()) + (serviceRatingBar.getRating()) + (sanitationRatingBar.getRating())) / 4f + "");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// The entity is replaced only when the bundle holds the key.
		if (savedInstanceState.containsKey("DATA")) {
			entity = (HoteListComment) savedInstanceState.getSerializable("DATA");
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saving the entity keeps the typed scores and text across recreation.
		outState.putSerializable("DATA", entity);
		super.onSaveInstanceState(outState);
	}
}
