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
	private TextView txtScore1;
	private TextView txtScore2;
	private TextView txtScore3;
	private TextView txtScore4;

	private TextView lbRemark;

	private RatingBar ratingBar1;
	private RatingBar ratingBar2;
	private RatingBar ratingBar3;
	private RatingBar ratingBar4;

	// 评论的文本框
	private EditText txtRemark;

	private Button btnSubmit;

	private HoteListComment entity;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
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
				case 0:
					Intent intent = new Intent();
					entity.IsLoaded = true;
					// A non-null tid tells the detail screen to open read-only; the list screen
					// only needs the entity back with IsLoaded set.
					entity.tid = "10";// 点评成功后设置点评ID
					intent.putExtra("DATA", entity);
					// Result code 100 is what the list screen checks to drop the hotel from its
					// unreviewed list.
					setResult(100, intent);
					finish();
					break;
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
			Message msg = handler.obtainMessage();
			try {
				// Ratings and content are sent as strings, set from the rating bars in onClick
				// before this thread starts.
				boolean r = BusinessLogic.NewTopic(context, entity.hotelID, entity.bdate, entity.postsContent, entity.sleep, entity.shower, entity.service, entity.sanitation);
				if (r) {
					msg.what = 0;
				} else {
					msg.what = 2;
					msg.obj = BusinessLogic.getErrorMessage();
				}
			} catch (Exception e) {
				msg.what = 2;
			}

			handler.sendMessage(msg);
		}
	};

	@Override
	public void onClick(View v) {
		// A comment with empty text is rejected; the ratings alone are never submitted.
		if (TextUtils.isEmpty(txtRemark.getText().toString())) {
			CommonFunction.ShowDialog(context, R.string.MSG_MYHTINNS_047);
		} else {
			// Casting truncates the rating to a whole number, for example 4.0 becomes "4"; step
			// size 1 keeps ratings whole.
			entity.sleep = (int) ratingBar1.getRating() + "";
			entity.shower = (int) ratingBar2.getRating() + "";
			entity.service = (int) ratingBar3.getRating() + "";
			entity.sanitation = (int) ratingBar4.getRating() + "";

			entity.postsContent = txtRemark.getText().toString();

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

		txtScore1 = (TextView) findViewById(R.id.txtScore1);
		txtScore2 = (TextView) findViewById(R.id.txtScore2);
		txtScore3 = (TextView) findViewById(R.id.txtScore3);
		txtScore4 = (TextView) findViewById(R.id.txtScore4);

		ratingBar1 = (RatingBar) findViewById(R.id.ratingBar1);
		// 每次点击增加/减少的比例，这里是1
		ratingBar1.setStepSize(1);
		ratingBar2 = (RatingBar) findViewById(R.id.ratingBar2);
		ratingBar3 = (RatingBar) findViewById(R.id.ratingBar3);
		ratingBar4 = (RatingBar) findViewById(R.id.ratingBar4);
		ratingBar1.setStepSize(1);
		ratingBar2.setStepSize(1);
		ratingBar3.setStepSize(1);
		ratingBar4.setStepSize(1);

		ratingBar1.setOnRatingBarChangeListener(this);
		ratingBar2.setOnRatingBarChangeListener(this);
		ratingBar3.setOnRatingBarChangeListener(this);
		ratingBar4.setOnRatingBarChangeListener(this);

		// Every category starts at 5, so the overall score starts at "5". Ratings from a saved
		// comment replace these below.
		ratingBar1.setRating(5f);
		ratingBar2.setRating(5f);
		ratingBar3.setRating(5f);
		ratingBar4.setRating(5f);
		txtScore.setText("5");

		txtRemark = (EditText) findViewById(R.id.txtRemark);

		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);

		if (null == savedInstanceState) {
			entity = (HoteListComment) getIntent().getSerializableExtra("DATA");
		} else {
			entity = (HoteListComment) savedInstanceState.get("DATA");
		}

		// A comment that already has a tid is shown read-only: bars disabled, text shown as a
		// label, and no submit button.
		if (entity.tid != null) {
			ratingBar1.setRating(Float.parseFloat(entity.sleep));
			ratingBar2.setRating(Float.parseFloat(entity.shower));
			ratingBar3.setRating(Float.parseFloat(entity.service));
			ratingBar4.setRating(Float.parseFloat(entity.sanitation));

			ratingBar1.setEnabled(false);
			ratingBar2.setEnabled(false);
			ratingBar3.setEnabled(false);
			ratingBar4.setEnabled(false);

			txtRemark.setVisibility(View.GONE);
			btnSubmit.setVisibility(View.GONE);

			lbRemark.setVisibility(View.VISIBLE);
			lbRemark.setText(entity.postsContent);
		}
		txtHotelName.setText(entity.hotelName);
		// Only the first 10 characters of bdate are shown; bdate shorter than 10 characters throws
		// here.
		txtLeaveTime.setText(entity.bdate.substring(0, 10));
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		// Zero is raised to 1, so the lowest score any category can hold is 1.
		if (rating == 0) {
			rating = 1f;
			ratingBar.setRating(1f);
		}

		if (ratingBar == ratingBar1) {
			txtScore1.setText(rating + "");
		} else if (ratingBar == ratingBar2) {
			txtScore2.setText(rating + "");
		} else if (ratingBar == ratingBar3) {
			txtScore3.setText(rating + "");
		} else if (ratingBar == ratingBar4) {
			txtScore4.setText(rating + "");
		}

		// The overall score is the plain average of the four bars, for example 5, 4, 4, 3 gives
		// 4.0.
		txtScore.setText(((ratingBar1.getRating()) + (ratingBar2.getRating()) + (ratingBar3.getRating()) + (ratingBar4.getRating())) / 4f + "");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState.containsKey("DATA")) {
			entity = (HoteListComment) savedInstanceState.getSerializable("DATA");
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("DATA", entity);
		super.onSaveInstanceState(outState);
	}
}
