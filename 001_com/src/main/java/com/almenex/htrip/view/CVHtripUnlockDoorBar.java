/*
 * A bar view that gets and uses a phone door key for the booked room. setData checks the cached
 * key's time window and room against the order's first selected room. A tap then either asks the
 * listener to open the door, or starts a timed progress bar and asks the listener to request a
 * key. The reply comes back through parseDownloaedKey, which re-checks the key and switches the
 * bar's look through updateDoor_lockKey_state.
 */
package com.almenex.htrip.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.CacheHelper;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.R;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.OrderSummary;
import com.almenex.utils.LogUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class CVHtripUnlockDoorBar extends LinearLayout {
	private Context context;
	private TextView app_lock_text_id;
	private RelativeLayout app_lock_describe_layout;
	// 得到钥匙过程中
	private RelativeLayout app_get_lock_key_container_lay;
	private ImageView left_app_lock_icon;
	private ProgressBar horizontal_progress_getkey;
	public static final int NULLVALUE_ERROR = 0;//参数为空
	public static final int FAIL_ERROR = 1;//失败
	public static final int SUSS = 2;//成功

	/**
	 * Decides what a tap on the key area does: true opens the door, false requests a key. Only
	 * updateDoor_lockKey_state sets it.
	 */
	private boolean gotappKey = false;
	String startTime = "";
	String endTime = "";
	String roomNum = "";
	String roomNum_for_unLock = "";
	String S_hotelId = "";
	/**
	 * checkKey formats the current time with this pattern, so it parses to a 10-digit long that
	 * compares numerically with the key's start and end stamps.
	 */
	public DateFormat format = new SimpleDateFormat("yyMMddHHmm");// 时间戳格式
	/**
	 * Static, so all bars share one key. setData loads it from the cache, and checkKey overwrites
	 * it with "0" when a check fails.
	 */
	public static String key;
	private int progress = 0;
	private OrderSummary orderSummary;

	private UnlockDoorListener cvHtripUnlockDoorBarListener;

	/**
	 * Without a listener, taps on the description area and on a bar that already has its key do
	 * nothing, and a key request only starts the progress bar.
	 */
	public void onCVHtripUnlockDoorBarListener(UnlockDoorListener callback) {
		this.cvHtripUnlockDoorBarListener = callback;
	}

	OnClickListener onClickListener = new OnClickListener() {
		@Override
		@Instrumented
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			VdsAgent.onClick(this, v);
			switch (v.getId()) {
			case R.id.app_get_lock_key_container_lay:
				// 如果有钥匙，直接开门
				GuestInfo info = GuestInfo.GetInstance();
				// With no guest info, the key request is sent with an empty id code.
				String idCode = info == null ? "" : info.idCode;
				if (gotappKey) {
					if (cvHtripUnlockDoorBarListener != null) {
						cvHtripUnlockDoorBarListener.openDoor();
					}
				} else {
					// 获取钥匙
					getKeyFromServer(orderSummary.HotelID, idCode);
				}
				break;
			case R.id.app_lock_describe_layout:
				if (cvHtripUnlockDoorBarListener != null) {
					cvHtripUnlockDoorBarListener.showDescription();
				}
				break;
			default:
				break;
			}
			NBSEventTraceEngine.onClickEventExit();
		}
	};

	public CVHtripUnlockDoorBar(Context context) {
		super(context);
		init(context);

	}

	public CVHtripUnlockDoorBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Both constructors end here, with both clickable areas wired to the one shared listener.
	 */
	private void init(Context context) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(
				R.layout.mobile_unlock_bar_layout, this);
		app_get_lock_key_container_lay = (RelativeLayout) view
				.findViewById(R.id.app_get_lock_key_container_lay);
		app_lock_text_id = (TextView) view.findViewById(R.id.app_lock_text_id);
		app_lock_describe_layout = (RelativeLayout) view
				.findViewById(R.id.app_lock_describe_layout);

		left_app_lock_icon = (ImageView) view
				.findViewById(R.id.left_app_lock_icon);
		horizontal_progress_getkey = (ProgressBar) view
				.findViewById(R.id.horizontal_progress_getkey);
		app_get_lock_key_container_lay.setOnClickListener(onClickListener);
		app_lock_describe_layout.setOnClickListener(onClickListener);
	}

	/**
	 * 设置订单，并根据本地保存的钥匙更新开门状态
	 */
	public void setData(OrderSummary orderSummary) {
		// A null order leaves the bar as it was. An order with no selected room shows the get-key
		// state.
		if (orderSummary != null){
			this.orderSummary = orderSummary;
			key = CacheHelper.getAppKey();
			if (!CommonUtil.isEmpty(orderSummary.SelectedRoomNum)) {
				if (checkKey(orderSummary.SelectedRoomNum[0])) {// 本地保存的钥匙有效
					requestAppKeySuccess();
				} else {
					requestAppKeyFail();
				}
			}else{
				requestAppKeyFail();
			}
		}
	}

	/**
	 * Restarts the bar from zero, first clearing pending ticks so two chains never advance it
	 * together. The bar's state changes only when the reply reaches parseDownloaedKey.
	 */
	public void getKeyFromServer(String hotelId,String idCode) {
		S_hotelId = hotelId;
		if (horizontal_progress_getkey != null) {
			progress = 0;
			horizontal_progress_getkey.setVisibility(View.VISIBLE);
			handler_progress.removeCallbacksAndMessages(null);
			handler_progress.post(runnable_Progress);
		}
		if (cvHtripUnlockDoorBarListener != null) {
			cvHtripUnlockDoorBarListener.requestKey(hotelId,idCode);
		}
	}

	/**
	 * 进度条显示
	 */
	Runnable runnable_Progress = new Runnable() {
		@Override
		public void run() {
			LogUtils.log("zhs2", "runnable_Progress_run");
			// Each run adds 10 and sends the value to handler_progress, which schedules the next
			// run. Starting from 0, it takes 10 runs with nine 100-second gaps, about 900 seconds,
			// to reach 100.
			progress += 10;
			Message m = new Message();
			m.arg1 = progress;
			handler_progress.sendMessage(m);
			if (progress >= 100) {
				handler_progress.removeCallbacks(runnable_Progress);
			}
		}
	};

	/**
	 * 进度条
	 */
	Handler handler_progress = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each message below 100 re-posts the runnable 100 seconds later, so the bar ticks
			// by 10 until it reaches 100 or is detached.
			if (horizontal_progress_getkey != null) {
				horizontal_progress_getkey.setProgress(msg.arg1); // 0-100
																	// 进度是0-100
				if (msg.arg1 >= 100) {
					horizontal_progress_getkey.setVisibility(View.GONE);
				}
			}
			// The re-post stops once progress reaches 100.
			if (msg.arg1 < 100) {
				handler_progress.postDelayed(runnable_Progress, 100 * 1000); // 100秒
			}

		}
	};



	/**
	 * 获取钥匙成功
	 */
	public void requestAppKeySuccess() {
		CacheHelper.saveAppKey(key);
		// Fields are cut at fixed offsets: start time is chars 12–21, end time 22–31, unlock room
		// 32–39. The room number is the four chars ending two before the end, which is chars
		// 282–285 of a 288-char key.
		roomNum = key.substring(key.length() - 6, key.length() - 2);
		startTime = key.substring(12, 22);
		endTime = key.substring(22, 32);
		roomNum_for_unLock = key.substring(32, 40);
		LogUtils.log("日志", "房间号" + roomNum + "/startT:" + startTime + "/endT:"
				+ endTime);
		// The end time is parsed only for the log. On a parse error the raw string is logged and
		// the method still finishes.
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmm");
			Date d = sdf.parse(endTime);
			LogUtils.log("zhs", "有效期到:"
					+ new SimpleDateFormat("yy年MM月dd日 HH:mm").format(d));
		} catch (ParseException e) {
			LogUtils.log("zhs", "有效期到:" + endTime);
			e.printStackTrace();
		}
		unShowProgressAfterGotKey();
	}

	/**
	 * 获取钥匙失败
	 */
	private void requestAppKeyFail() {
		updateDoor_lockKey_state(false);
	}

	private void unShowProgressAfterGotKey() {// 请求返回
		updateDoor_lockKey_state(true);
	}

	/**
	 * 钥匙状态
	 */
	public void updateDoor_lockKey_state(Boolean keyState) {
		LogUtils.log("zhs", "keyState:" + keyState);
		// Progress is set to 100 for success or 0 for failure, and the bar is hidden in both
		// cases.
		gotappKey = keyState;
		if (horizontal_progress_getkey != null) {
			progress = keyState ? 100 : 0;
			horizontal_progress_getkey.setProgress(progress);
			horizontal_progress_getkey.setVisibility(View.GONE);
		}

		if (app_lock_text_id != null) {
			app_lock_text_id
					.setText(keyState ? "点击开门" : "获取手机门卡");
			app_lock_text_id.setTextColor(keyState ? context.getResources()
					.getColor(R.color.white) : context.getResources().getColor(
					R.color.color_common_purple));
		}

		if (left_app_lock_icon != null) {
			left_app_lock_icon
					.setImageResource(keyState ? R.drawable.assistant_open_door_icon
							: R.drawable.assistant_get_key);
		}
		if (app_get_lock_key_container_lay != null) {
			app_get_lock_key_container_lay.setBackgroundColor(keyState ? context
					.getResources().getColor(R.color.color_7c3567) : context
					.getResources().getColor(R.color.white));
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops pending ticks so runnable_Progress is no longer posted after the view is gone.
		if (handler_progress != null)
			handler_progress.removeCallbacksAndMessages(null);
	}










	/**
	 * 校验当前钥匙
	 * @param selectedRoom
	 * @return
	 */
	public boolean checkKey(String selectedRoom) {
		// Any exception, such as a non-numeric time stamp, is logged and returns false.
		try {
			if (key != null) {
				LogUtils.log("key length", "key.length()" + key.length());
			}
			// A key that is not 288 characters long, or an empty room, returns false without
			// touching the cache.
			if (key != null && key.length() == 288 && !TextUtils.isEmpty(selectedRoom)) {// 288位有效

				Date date = new Date();
				long getCurrentTime = Long.parseLong(format.format(date));
				long startT = Long.parseLong(key.substring(12, 22));
				long endT = Long.parseLong(key.substring(22, 32));
				String desroomNum = key.substring(key.length() - 6,
						key.length() - 2);
				int roomNum = desroomNum.length();
				// The key is valid only strictly between its start and end stamps and when its
				// room matches the selected room. For example, a key room of "0812" matches only a
				// selected room of "0812", and a time equal to either stamp fails.
				if (getCurrentTime > startT && getCurrentTime < endT
						&& roomNum > 0 && desroomNum.equals(selectedRoom)) {// 在有效时间内且房间号相等
					return true;
				} else {
					// A failed check resets both the cache and the static key to "0", so later
					// checks fail the length test until a new key arrives.
					CacheHelper.saveAppKey("0");// 失效处理
					key = "0";
					return false;
				}
			} else {

				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 解析下载的钥匙数据
	 * status=1 成功时 message 为钥匙
	 */
	public void parseDownloaedKey(String str) {
		String statu = "";
		String result = "";
		LogUtils.log("日志", "返回所有数据");
		// A reply that is not JSON leaves the status empty, so it ends in the failure branch.
		if (str != null && str.length() > 0) {
			try {
				JSONObject json = NBSJSONObjectInstrumentation.init(str);
				statu = json.getString("status");
				result = json.getString("message");
			} catch (JSONException e) {
				e.printStackTrace();
				result = str;
			}
		}
		// An empty or null reply changes nothing, and the progress ticks keep running.
		if (!TextUtils.isEmpty(str)) {
			try {
				LogUtils.log("日志", "返回数据" + str.length());
				// The static key is replaced only when status is "1".
				if ("1".equals(statu)) {
					key = result;
					// Success needs a 288-char key, an order with a selected room, and a passing
					// checkKey. Every other path shows the get-key state.
					if (key != null && key.length() == 288) {
						if (orderSummary != null && !CommonUtil.isEmpty(orderSummary.SelectedRoomNum)) {
							if (checkKey(orderSummary.SelectedRoomNum[0])) {
								requestAppKeySuccess();
							} else {
								LogUtils.log("日志", "钥匙已过期");
								requestAppKeyFail();
							}
						} else {
							LogUtils.log("日志", "选房已过期");
							requestAppKeyFail();
						}
					} else {
						requestAppKeyFail();
					}
				} else {
					requestAppKeyFail();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	public interface UnlockDoorListener{
		public void openDoor();
		public void showDescription();
		public void requestKey(String hotelId,String idCode);
	}

}
