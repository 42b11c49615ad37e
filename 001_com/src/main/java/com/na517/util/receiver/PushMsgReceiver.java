/*
 * Receives push broadcasts and acts on two actions: 10001 carries a JSON payload describing a
 * notice, and 10002 carries the push client id. A payload is decoded, skipped when it is identical
 * to the previous one, and dispatched on NotifyMsgType. Ticket and refund notices must first pass
 * the user's type filter. Those notices and flight change notices open only outside quiet hours
 * and after a server check that the notice belongs to this account. A client id is bound to the
 * account by a server request unless the same id was already bound for the current account.
 * Exceptions in onReceive are reported, not thrown.
 */
package com.na517.util.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.na517.flight.FlightChangeDetailActivity;
import com.na517.flight.OrderDetailActivity;
import com.na517.flight.OtherMsgActivity;
import com.na517.model.BaseMsg;
import com.na517.model.FlightChangeMsg;
import com.na517.model.OtherMsg;
import com.na517.model.response.TicketMsg;
import com.na517.net.HttpClient;
import com.na517.uas.ErrorReporter;
import com.na517.util.LocalOrderStore;
import com.na517.util.LogUtil;
import com.na517.util.NotifyNavigator;
import com.na517.util.StringUtil;
import com.na517.util.data.NotificationHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 个推消息接收
 */
public class PushMsgReceiver extends BroadcastReceiver {

	/** 上一次收到的透传数据，避免重复处理 */
	private static String lastPayload = "";
	/**
	 * Set on each onReceive so that matchesType, openIfBelongs and the callbacks built from this
	 * receiver can use it after onReceive returns.
	 */
	Context context = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			this.context = context;
			Bundle bundle = intent.getExtras();
			switch (bundle.getInt("action")) {

			case 10001:
				// 获取透传数据
				byte[] payload = bundle.getByteArray("payload");
				if (payload != null) {
					// Bytes are decoded with the platform default charset.
					String data = new String(payload);
					LogUtil.info("ljz", "Got Payload msg:" + data);
					// The field is static, so a payload equal to the latest one is dropped across
					// receiver instances; an older payload arriving after a different one is
					// processed again.
					if(!data.equals(lastPayload)){
						lastPayload = data;
						if (!StringUtil.isEmpty(data)) {
							JSONObject jsonObject = new JSONObject(data);
							// optInt yields 0 for a missing or non-numeric NotifyMsgType, which
							// falls to default and is ignored.
							int notifyMsgType = jsonObject.optInt("NotifyMsgType");
							switch (notifyMsgType) {
							case 1: // 其它详情
								LogUtil.debug("ljz", "其它通知");
								break;
							case 2: // 通用通知
								LogUtil.debug("ljz", "系统通知");
								// 转成对象
								OtherMsg orderMsg = JSON.parseObject(data,
										OtherMsg.class);
								// A general notice opens only when it has content, but its
								// notification is shown either way, with no ownership check.
								if (!StringUtil.isEmpty(orderMsg.msgContent)) {
									NotifyNavigator.open(context, orderMsg,
											OtherMsgActivity.class);
								}
								new NotificationHelper(context).show(orderMsg);
								break;
							case 3: // 出票通知
								LogUtil.debug("ljz", "出票通知");
								// 转成对象
								TicketMsg ticketMsg = JSON.parseObject(data,
										TicketMsg.class);
								// Passes only when the user's notify-type setting allows this
								// type; the description is built from voyage and takeoff time
								// before the ownership check.
								if (ticketMsg != null && matchesType(ticketMsg.type)) {
									ticketMsg.title = "出票通知";
									ticketMsg.msgDesc = "您"
											+ ticketMsg.voyage
											+ ",起飞时间:"
											+ ticketMsg.takeoffTime
											+ "的订单，已经出票.";
									openIfBelongs(ticketMsg, OrderDetailActivity.class);
								}
								break;
							case 4: // 航班变更通知
								LogUtil.debug("ljz", "航变通知");
								// 转成对象
								FlightChangeMsg changeMsg = JSON.parseObject(
										data, FlightChangeMsg.class);
								// Flight change notices skip the type filter.
								changeMsg.title = "航班改变通知";
								// 航班异动则具体内容通过后面的组合获得
								changeMsg.msgDesc =
										FlightChangeMsg.getMsgDesc(changeMsg);
								openIfBelongs(changeMsg, FlightChangeDetailActivity.class);
								break;
							case 5: // 退票通知
								LogUtil.debug("ljz", "退票通知");
								// 转成对象
								TicketMsg refundMsg = JSON.parseObject(data,
										TicketMsg.class);
								if (refundMsg != null && matchesType(refundMsg.type)) {
									refundMsg.title = "退票通知";
									refundMsg.msgDesc = "您"
											+ refundMsg.voyage
											+ ",起飞时间:"
											+ refundMsg.takeoffTime
											+ "的订单，已经退票.";
									openIfBelongs(refundMsg, OrderDetailActivity.class);
								}
								break;
							default:
								break;
							}
							
							// 成功收到消息，上传统计
							ErrorReporter.onClick(context, "132", null);
						}
					}
				}
				break;
	
			case 10002:
				// 获取ClientID(CID)
				String cid = bundle.getString("clientid");
				// Evaluated before the emptiness check; checkIsNeedSendId guards against a null
				// context but takes the id as it is.
				boolean clientIdChange = checkIsNeedSendId(context, cid);
				if (!StringUtil.isEmpty(cid) && clientIdChange) {
					// 将CID与当前帐号关联
					try {
						String boundId = LocalOrderStore.getBoundClientId(context);
						// The bind request goes out only when a non-blank bound account id is
						// stored; otherwise nothing is saved, so a later broadcast of the same id
						// is sent again.
						if (!StringUtil.isEmpty(cid) && context != null
								&& !StringUtil.isEmpty(boundId)
								&& !StringUtil.isEmpty(boundId.trim())) {
							JSONObject clientJson = new JSONObject();
							clientJson.put("ClientID", cid);
							HttpClient.post(context, clientJson.toString(), "RelevanceIGetui",
									new RelevanceIGetuiCallback(context, cid));
						}
					} catch (Exception e) {
						ErrorReporter.report(context, e);
						e.printStackTrace();
					}
	
					LogUtil.debug("ljz", "cid: " + cid);
				}
				break;
	
			default:
				break;
			}
		} catch (Exception e) {
			ErrorReporter.report(context, e);
			e.printStackTrace();
		}
	}

	/** 是否匹配消息类型 */
	private boolean matchesType(int msgType) {
		boolean accord = true;
		// Setting 3 accepts every type and 0 accepts none; any other setting accepts only the
		// equal type, so setting 5 rejects a type 3 message and accepts a type 5 one.
		int notifyType = LocalOrderStore.getNotifyType(context);
		switch (notifyType) {
		case 3: // 全部 
			accord = true;
			break;
		case 0: // 不接收
			accord = false;
			break;
		default:
			accord = notifyType == msgType;
			break;
		}
		return accord;
	}

	/** 当前时间是否在设定的时段内，未启用时返回false */
	private static boolean isInQuietHours(Context context) {
		// Starts from the enabled flag, so when quiet hours are off the method returns false
		// without parsing any times.
		boolean inQuietHours = LocalOrderStore.isQuietHoursEnabled(context);
		try {
			if (inQuietHours) {
				// 获取开启和关闭时间
				String startTime = LocalOrderStore.getQuietStart(context);
				String endTime = LocalOrderStore.getQuietEnd(context);
				// 获取当前系统时间
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm",
						Locale.getDefault());

				String currentTime = sdf.format(new Date());

				// Times are expected as "HH:mm"; a malformed value throws, and the catch treats it
				// as outside quiet hours.
				String[] startTimeArray = startTime.split(":");
				int startHour = Integer.parseInt(startTimeArray[0]);// 获取开启时间的的小时
				int startMinute = Integer.parseInt(startTimeArray[1]);// 获取开启时间的分钟
				String[] endTimeArray = endTime.split(":");
				int endHour = Integer.parseInt(endTimeArray[0]);// 获取关闭时间的小时
				int endMinute = Integer.parseInt(endTimeArray[1]);// 获取关闭时间的分钟
				String[] currentTimeArray = currentTime.split(":");
				int currentHour = Integer.parseInt(currentTimeArray[0]);// 获取当前时间的小时
				int currentMinute = Integer.parseInt(currentTimeArray[1]);// 获取当前时间的分钟

				// 如果开启时间比关闭时间晚，跨天(比如22:00-07:00)
				if (startHour > endHour) {
					if ((currentHour > startHour || (currentHour == startHour 
							&& currentMinute >= startMinute))
							|| (currentHour < endHour || (currentHour == endHour 
									&& currentMinute <= endMinute)))
						inQuietHours = true;
					else
						inQuietHours = false;
				}
				// 如果开启时间比关闭时间早(比如08:00-22:00)
				else if (startHour < endHour) {
					if ((currentHour > startHour && currentHour < endHour)
							|| (currentHour == startHour
									&& currentHour < endHour && currentMinute >= startMinute)
							|| (currentHour == endHour
									&& currentHour > startHour && currentMinute <= endMinute))
						inQuietHours = true;
					else
						inQuietHours = false;
				}
				// 根据分钟的开启和关闭时间判断
				else {
					// Only minutes are compared here: for 10:15-10:45, a current minute of 30
					// gives true.
					if (currentMinute >= startMinute
							&& currentMinute <= endMinute)
						inQuietHours = true;
					else
						inQuietHours = false;
				}
			}

		} catch (Exception e) {
			inQuietHours = false;
			ErrorReporter.report(context, e);
			e.printStackTrace();
		}
		return inQuietHours;
	}

	/** 判断ClientID 是否需要重新发送 到服务器 */
	private boolean checkIsNeedSendId(Context context, String clientID) {

		// Without a context nothing can be looked up, so no send is requested.
		if (context == null) {
			LogUtil.info("ljz", "checkIsNeedSendId error1");
			return false;
		} else {
			String cacheClientID = LocalOrderStore.getCachedClientId(context);

			// The only case that skips the send is when the id equals the cached one and the
			// account id from the last binding equals the one bound now; a changed id or a
			// different account forces a new send.
			if (!StringUtil.isEmpty(cacheClientID) && cacheClientID
							.equals(clientID)) {
				String nowAid = LocalOrderStore.getBoundClientId(context);
				String aid = LocalOrderStore.getLastRelevanceId(context);
				if (!StringUtil.isEmpty(aid) && aid.equals(nowAid))
					return false;
			}
		}
		return true;
	}

	/**
	 * Only outside quiet hours is the server asked whether the notification belongs to this account;
	 * inside them nothing is opened here.
	 */
	private void openIfBelongs(BaseMsg baseMsg, final Class<?> clz) {
		try {
			boolean inQuiet = isInQuietHours(context);
			if (!inQuiet) {
				LogUtil.debug("ljz", "正在检测是否当前用户通知");
				//查询是否当前帐号的通知
				JSONObject jo = new JSONObject();
				jo.put("NotifyID", baseMsg.notifyID);
				// Only the notice's notifyID is sent, and the decision rests on whether the
				// request succeeds, not on the answer body.
				HttpClient.post(context, jo.toString(), "CheckNotifyBelong",
						new CheckNotifyBelongCallback(this, baseMsg, clz));
			}
			
		} catch (Exception e) {
			ErrorReporter.report(context, e);
			e.printStackTrace();
		}
	}

	/** 通知计数加一 */
	static void increaseNotifyCount(PushMsgReceiver receiver) {
		// Read-increment-write on the stored count: a stored 4 becomes 5, and the badge shows 5.
		int count = LocalOrderStore.getNotifyCount(receiver.context);
		LocalOrderStore.setNotifyCount(receiver.context, count + 1);
		NotifyNavigator.updateBadgeCount(count + 1);
	}

	/** The client id is bound to the account: it and the account are remembered (no second send). */
	static final class RelevanceIGetuiCallback implements HttpClient.Callback {
		private final Context context;
		private final String clientId;

		RelevanceIGetuiCallback(Context context, String clientId) {
			this.context = context;
			this.clientId = clientId;
		}

		@Override
		public void onSuccess(String result) {
			// The account id is re-read when the answer arrives and saved with the client id, as
			// the pair that checkIsNeedSendId compares.
			LocalOrderStore.setRelevance(context, clientId, LocalOrderStore.getBoundClientId(context));
		}

		@Override
		public void onError(com.na517.net.NetError error) {
			// Nothing is stored on failure, so the next received id triggers another send.
			LogUtil.debug("ljz", "RelevanceIGetui failed: " + error.code);
		}
	}

	/** The notice belongs to this account: it is counted, opened and posted. */
	static final class CheckNotifyBelongCallback implements HttpClient.Callback {
		private final PushMsgReceiver receiver;
		private final BaseMsg msg;
		private final Class<?> screen;

		CheckNotifyBelongCallback(PushMsgReceiver receiver, BaseMsg msg, Class<?> screen) {
			this.receiver = receiver;
			this.msg = msg;
			this.screen = screen;
		}

		@Override
		public void onSuccess(String result) {
			// The count is raised before opening, so the badge already includes this notice.
			increaseNotifyCount(receiver);
			NotifyNavigator.open(receiver.context, msg, screen);
			new NotificationHelper(receiver.context).show(msg, screen);
		}

		@Override
		public void onError(com.na517.net.NetError error) {
			// Any error, including a network failure, means the notice is neither counted nor
			// shown.
			LogUtil.debug("ljz", "CheckNotifyBelong: not this account's notice");
		}
	}
}
