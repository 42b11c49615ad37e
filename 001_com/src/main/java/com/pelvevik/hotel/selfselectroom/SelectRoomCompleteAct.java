/*
 * Completion screen shown after a room has been chosen or paid for. onCreate reads the result
 * type, pay type and room number from the Intent extras, then initViews uses them to pick which
 * layouts and texts to show. The OK button, the action bar's home button and the back key each set
 * RESULT_OK before the screen closes, so the launching screen gets a success result from any of
 * them.
 */
package com.pelvevik.hotel.selfselectroom;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.R;

public class SelectRoomCompleteAct extends AbstractBaseActivity{

	
	
	private TextView roomNumText;

	private Button okButton;

	
	private ActionBar actionBar;

	private int resultType;

	private String roomNum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Missing extras default to -1, which matches no case in initViews, so the layout keeps
		// its default state.
		resultType = getIntent().getIntExtra("type",-1);
		roomNum    = getIntent().getStringExtra("roomNum");
		payType    = getIntent().getIntExtra("PayType", -1);
		// The layout must be set before initViews, because initViews looks up every view by id.
		setContentView(R.layout.self_select_room_complete_act);
		initViews();
	}

	private View bojinRemindLayout;
	private View dividerView;
	private View roomInfoLayout;
	private View payTimeoutLayout;
	private int payType;

	
	private void initViews() {
		optionText = (TextView)findViewById(R.id.self_select_room_complete_option_tv_id);
		roomNumText = (TextView)findViewById(R.id.self_select_room_complete_act_room_num_tv_id);
		dividerView = findViewById(R.id.self_select_room_complete_divider_view_id);
		bojinRemindLayout = findViewById(R.id.self_select_room_complete_bojin_remind_layout_id);
		payTimeoutLayout = findViewById(R.id.self_select_room_act_pay_ok_time_too_long_layout_id);
		okButton = (Button)findViewById(R.id.self_select_room_complete_ok_btn_id);
		actionBar  = (ActionBar) findViewById(R.id.self_select_room_complete_actionbar_id);
		selectFailedText = (TextView) findViewById(R.id.self_select_room_complete_act_select_falid_room_tv_id);
		roomInfoLayout = findViewById(R.id.self_select_room_complete_act_select_room_info_layout_id);
		// Type 0 means payment succeeded. Pay type 1 hides the room info and shows the timeout
		// panel with a failure message for the room; any other pay type shows the room number.
		switch (resultType) {
		case 0:
			if (payType  == 1) {
				optionText.setText("支付成功！");
				roomInfoLayout.setVisibility(View.GONE);
				dividerView.setVisibility(View.VISIBLE);
				payTimeoutLayout.setVisibility(View.VISIBLE);
				selectFailedText.setText("房间"+roomNum+"选房失败");
			}else {
				optionText.setText("支付成功！");
				roomInfoLayout.setVisibility(View.VISIBLE);
				roomNumText.setText(""+roomNum);
			}
			break;
		// There is no break here. Type 1 shows the divider and reminder layout, then runs type 2's
		// code, so it also shows the success text and the room number.
		case 1:
			dividerView.setVisibility(View.VISIBLE);
			bojinRemindLayout.setVisibility(View.VISIBLE);
			
		case 2:
			optionText.setText("选房成功！");
			roomInfoLayout.setVisibility(View.VISIBLE);
			roomNumText.setText(""+roomNum);
			break;

		default:
			break;
		}
		
		// Any of the exits below must set the result before finishing, so the caller's
		// onActivityResult receives RESULT_OK.
		okButton.setOnClickListener(okClickListener);
//		关掉地图选房activity时需要传回结果
		actionBar.setOnClickHomeListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
				
			}
		});
	}
	
	View.OnClickListener okClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The id check lets the listener be shared, but only the OK button is handled.
			switch (v.getId()) {
			case R.id.self_select_room_complete_ok_btn_id:
				setResult(RESULT_OK);
				finish();
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}

//	按返回时需要传回结果
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The result is set only while the screen is not already finishing. super.onKeyDown
			// then handles the back key and closes the screen.
			if (!isFinishing()) {
				setResult(RESULT_OK);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	
	private TextView optionText;

	private TextView selectFailedText;

}
