/*
 * Shows one flight change for an order and lets the user tell the passengers about it. onCreate
 * binds the views and listeners, then loadDetail dismisses the notification that opened the
 * screen, takes the order id from the intent extras and asks the server for the change.
 * DetailCallback then either fills the views through showDetail and reports the notice as handled
 * with updateNotifyState, or swaps the content for the network-failed view. The retry button runs
 * loadDetail again, and the tell button works only once showDetail has stored a detail.
 */
package com.na517.flight;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.na517.net.HttpClient;
import com.na517.model.BaseMsg;
import com.na517.model.FightChangeDetail;
import com.na517.model.FightChangeInfo;
import com.na517.model.FlightChangeMsg;
import com.na517.uas.ErrorReporter;
import com.na517.util.ResourceUtil;
import com.na517.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FlightChangeDetailActivity extends BaseActivity{

	/**
	 * Set by showDetail and null until a detail has loaded; TellClickListener checks it before
	 * opening the notice screen.
	 */
	FightChangeDetail detail;
	TextView nameTv,flightStateTv,oldFlightTv,newFlightTv,startCityTv,endCityTv,startAirportTv,newStartAirportTv,endAirportTv,flightNumberTv,newEndAirportTv,newFlightInfoTv,
	newFlightSiteTv,flightSiteTv,pnrTv,flightNumberText,contactsNameTv,contactsNumTv;
	View networkFailedView,contentLayout;
	TextView orgFlightTv;

	private FlightChangeMsg changeMsg;
	private LinearLayout tellBtn;
	/**
	 * Starts empty and keeps its last value when the intent carries neither extra;
	 * updateNotifyState sends nothing while it is empty.
	 */
	String orderId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);   
		
		setContentView(ResourceUtil.getResId(getApplication(), "layout", "activity_flight_change_detail"));
		setTitleByRes(ResourceUtil.getResId(getApplication(), "string", "flight_change_detail"));
		tellBtn = (LinearLayout)findViewById(ResourceUtil.getResId(getApplication(), "id", "changed_tell_btn"));
		tellBtn.setOnClickListener(new TellClickListener(FlightChangeDetailActivity.this));
		nameTv = (TextView)findViewById(ResourceUtil.getResId(getApplication(), "id", "changed_name_tv"));
		flightStateTv = (TextView)findViewById(ResourceUtil.getResId(getApplication(), "id", "changed_flight_state_tv"));
		oldFlightTv = (TextView)findViewById(ResourceUtil.getResId(getApplication(), "id", "changed_old_flight_tv"));
		newFlightTv = (TextView)findViewById(ResourceUtil.getResId(getApplication(), "id", "changed_new_flight_tv"));
		startCityTv = (TextView)findViewById(ResourceUtil.getResId(getApplication(), "id", "changed_start_city_tv"));
		endCityTv = (TextView)findViewById(ResourceUtil.getResId(getApplication(), "id", "changed_end_city_tv"));
		startAirportTv = (TextView)findViewById(ResourceUtil.getResId(getApplication(), "id", "changed_start_airport_tv"));
		newStartAirportTv = (TextView)findViewById(ResourceUtil.getResId(getApplication(), "id", "changed_new_start_airport_tv"));
		endAirportTv = (TextView)findViewById(ResourceUtil.getResId(getApplication(), "id", "changed_end_airport_tv"));
		newEndAirportTv = (TextView)findViewById(ResourceUtil.getResId(getApplication(), "id", "changed_new_end_airport_tv"));
		flightNumberTv = (TextView)findViewById(ResourceUtil.getResId(getApplication(), "id", "changed_flight_number"));
		newFlightInfoTv = (TextView)findViewById(ResourceUtil.getResId(getApplication(), "id", "changed_new_flight"));
		pnrTv = (TextView)findViewById(ResourceUtil.getResId(getApplication(), "id", "changed_pnr_tv"));   
		flightSiteTv = (TextView)findViewById(ResourceUtil.getResId(getApplication(), "id", "changed_flight_site"));	
		flightNumberText = (TextView)findViewById(ResourceUtil.getResId(getApplication(), "id", "changed_flight_number_tv"));
		contactsNameTv = (TextView)findViewById(ResourceUtil.getResId(getApplication(), "id", "changed_flight_contacts_name")); 
		contactsNumTv = (TextView)findViewById(ResourceUtil.getResId(getApplication(), "id", "changed_flight_contacts_num"));
		newFlightSiteTv = (TextView)findViewById(ResourceUtil.getResId(getApplication(), "id", "changed_new_flight_site"));
		orgFlightTv = (TextView)findViewById(ResourceUtil.getResId(getApplication(), "id", "tv_org_flight"));
		networkFailedView = findViewById(ResourceUtil.getResId(getApplication(), "id", "network_failed"));
	      contentLayout = findViewById(ResourceUtil.getResId(getApplication(), "id", "ll_content"));

      Button btnRetry = (Button) findViewById(ResourceUtil.getResId(getApplication(), "id", "net_error_btn_retry"));
      btnRetry.setOnClickListener(new RetryClickListener(this));
		// The request starts at once, so every view that showDetail and DetailCallback touch must
		// already be bound above this call.
		loadDetail();
	}
	
	final void loadDetail(){
		try{
          Intent myIntent = getIntent();
          if (myIntent != null)
          {
            Bundle myBundle = myIntent.getExtras();
            if (myBundle != null)
            {
              // "notifyResult" is read here as a BaseMsg whose id names the notification to
              // cancel, and read again below as a FlightChangeMsg for its order id.
              BaseMsg notifyResult = (BaseMsg)myBundle.getSerializable("notifyResult");
               if (notifyResult != null)
               {
                  NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                  mNotificationManager.cancel(notifyResult.id);
               }
          }
        }
        
        // Switching back to the content view before each request means a retry after a failure
        // shows the content again until the new reply arrives.
        networkFailedView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        
		   Bundle extras = getIntent().getExtras();
		   FightChangeInfo info = extras == null ? null : (FightChangeInfo)extras.getSerializable("ChangeInfo");
		   changeMsg = extras == null ? null : (FlightChangeMsg)extras.getSerializable("notifyResult");
		
		   // The ChangeInfo extra wins over the notification message, so when both are present
		   // ChangeInfo's order id is the one sent.
		   if(info!=null)
		      orderId = info.orderId;
		   else if (changeMsg != null) {
            orderId = changeMsg.orderId;
         }
		   // The body is {"OrderID": orderId}, sent to the GetFightChangeDetail action, and
		   // DetailCallback handles the reply.
		   JSONObject json = new JSONObject();
		   json.put("OrderID", orderId);
		   HttpClient.request(this, json.toString(), "GetFightChangeDetail", new DetailCallback(this));
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Marks the notification of this order as handled on the server
	static void updateNotifyState(FlightChangeDetailActivity activity) {
		try {
			// Nothing is sent when no order id was found; the order id itself is the value sent as
			// NotifyID.
			if (!StringUtil.isEmpty(activity.orderId)) {
				JSONObject json = new JSONObject();
				json.put("NotifyID", activity.orderId);
				HttpClient.request(activity.activity, json.toString(), "UpdateNotifyState", new NotifyStateCallback(activity));
			}
		} catch (Exception e) {
			ErrorReporter.report(activity.activity, e);
			e.printStackTrace();
		}
	}

	/** Fills the screen with the change of the flight (old flight, new flight, passengers, contact). */
	final void showDetail(FightChangeDetail d) {
		// Kept so that the tell button passes on this same detail.
		detail = d;
		// The pipe is escaped because replaceAll takes a regex: "A|B" becomes "A B", and null
		// passengers give an empty name.
		nameTv.setText(d.passengers == null ? "" : d.passengers.replaceAll("\\|", " "));
		// Reason codes 1 to 4 each set a fixed status label; any other code leaves the view's
		// current text unchanged.
		switch (d.changeReson) {
		case 1:
			flightStateTv.setText("航班提前");
			break;
		case 2:
			flightStateTv.setText("航班延误");
			break;
		case 3:
			flightStateTv.setText("航班取消");
			break;
		case 4:
			flightStateTv.setText("航班改变");
			break;
		default:
			break;
		}
		// Carrier name and flight number are joined with no space, e.g. "X" and "1234" give
		// "X1234".
		oldFlightTv.setText(text(d.carrierName) + text(d.flightNum));
		flightNumberTv.setText(text(d.flightNum));
		flightNumberText.setText(text(d.ticketNo));
		startCityTv.setText(text(d.depCityName));
		endCityTv.setText(text(d.arrCityName));
		startAirportTv.setText(text(d.depCityName) + text(d.depCityTerm));
		endAirportTv.setText(text(d.arrCityName) + text(d.arrCityTerm));
		orgFlightTv.setText(text(d.orgDepTime) + " - " + text(d.orgArrTime));
		flightSiteTv.setText(text(d.cabinTypeName));
		// a change time in year 1900 means the flight has no new time (see FlightChangeListAdapter)
		boolean noNewFlight = d.chgDepTime == null || d.chgDepTime.startsWith("1900");
		// Only the new flight and its times fall back to the placeholder; the new airports and
		// cabin below are still filled from whatever chg fields the reply holds.
		newFlightTv.setText(noNewFlight ? "无" : text(d.chgCarrierName) + text(d.chgFlightNum));
		newFlightInfoTv.setText(noNewFlight ? "无" : text(d.chgDepTime) + " - " + text(d.chgArrTime));
		newStartAirportTv.setText(text(d.chgDepCityName) + text(d.chgDepCityTerm));
		newEndAirportTv.setText(text(d.chgArrCityName) + text(d.chgArrCityTerm));
		newFlightSiteTv.setText(text(d.chgCabinTypeName));
		pnrTv.setText(text(d.pnr));
		contactsNameTv.setText(text(d.linkMan));
		contactsNumTv.setText(text(d.linkPhone));
	}

	private static String text(String value) {
		// Keeps nulls out of the text: text(null) + "1234" gives "1234", where plain concatenation
		// would give "null1234".
		return value == null ? "" : value;
	}

	/** Tells the passengers of the change (the notice screen in its flight-change mode). */
	static final class TellClickListener implements View.OnClickListener {
		private final FlightChangeDetailActivity activity;

		TellClickListener(FlightChangeDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Taps before a detail has loaded, or after loading failed, do nothing.
			if (activity.detail == null) {
				return;
			}
			Intent intent = new Intent(activity.activity, NotifyPassengerActivity.class);
			intent.putExtra("mNotifyType", 3);
			intent.putExtra("detail", activity.detail);
			activity.startActivity(intent);
		}
	}

	static final class RetryClickListener implements View.OnClickListener {
		private final FlightChangeDetailActivity activity;

		RetryClickListener(FlightChangeDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Repeats the whole load, including cancelling the notification again and reading the
			// order id from the intent again.
			activity.loadDetail();
		}
	}

	/** The change's detail: shown, and the notice marked as read; without it the retry view shows. */
	static final class DetailCallback implements HttpClient.Callback {
		private final FlightChangeDetailActivity activity;

		DetailCallback(FlightChangeDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(String result) {
			FightChangeDetail detail = null;
			try {
				// A parse exception is reported and leaves detail null, so it ends in the same
				// failure view as a network error.
				detail = com.alibaba.fastjson.JSON.parseObject(result, FightChangeDetail.class);
			} catch (Exception e) {
				ErrorReporter.report(activity.activity, e);
			}
			if (detail == null) {
				// An empty or unparsable reply becomes a NETWORK error, so onError stays the one
				// place that shows the retry view.
				onError(new com.na517.net.NetError(com.na517.net.NetError.NETWORK, "no detail"));
				return;
			}
			activity.showDetail(detail);
			// The notice is marked only after the detail is on screen, so a failed load leaves it
			// unmarked for the next attempt.
			updateNotifyState(activity);
		}

		@Override
		public void onError(com.na517.net.NetError error) {
			// Hides the content and shows the network-failed view with its retry button.
			activity.contentLayout.setVisibility(View.GONE);
			activity.networkFailedView.setVisibility(View.VISIBLE);
		}
	}

	/** Marking the notice as read needs no answer on the screen. */
	static final class NotifyStateCallback implements HttpClient.Callback {
		private final FlightChangeDetailActivity activity;

		NotifyStateCallback(FlightChangeDetailActivity activity) {
			this.activity = activity;
		}

		/**
		 * Both results are ignored, and the screen stays as showDetail left it.
		 */
		@Override
		public void onSuccess(String result) {
		}

		@Override
		public void onError(com.na517.net.NetError error) {
		}
	}
}
