/*
 * Runs one sync of the account's frequent passengers with the server, then stops itself and
 * broadcasts UPDATE_PASSENGER with the number of passengers fetched and whether the sync
 * succeeded. onCreate starts a worker thread that collects the device's pending changes into
 * oldPassengers and posts message 1. The handler then uploads those changes (when a user is logged
 * in) before fetching, or fetches directly. The fetched list is saved, then an MD5 of the store's
 * modify times is sent for a consistency check. Every network error sets updateSuccess false and
 * calls finishUpdate, which ends the chain.
 */
package com.na517.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.na517.AppConfig;
import com.na517.model.Passenger;
import com.na517.model.SimplePassenger1;
import com.na517.net.HttpClient;
import com.na517.uas.ErrorReporter;
import com.na517.util.crypt.PasswordCrypt;
import com.na517.util.data.LocalPassengerStore;
import com.na517.util.data.PassengerStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PassengersService extends Service {

	/**
	 * Aliases the service itself so the static helpers and callbacks, which receive the service,
	 * can use it as a Context.
	 */
	Context context = this;
	/**
	 * Size of the last fetched list, reported in the broadcast; it stays 0 when the server's list
	 * is null.
	 */
	int updateCount = 0;
	/**
	 * Read by finishUpdate; each path that ends the sync sets it just before calling finishUpdate.
	 */
	boolean updateSuccess = false;
	
	ArrayList<Passenger> passengers = new ArrayList<Passenger>();
	/**
	 * The list last fetched from the server, as saved to the store.
	 */
	ArrayList<Passenger> newPassengers = new ArrayList<Passenger>();
	/**
	 * Written by the worker thread and read by the handler only after message 1 arrives, so the
	 * message hands the list over between the threads.
	 */
	ArrayList<Passenger> oldPassengers = new ArrayList<Passenger>();

	ArrayList<SimplePassenger1> simplePassengers = new ArrayList<SimplePassenger1>();
	ArrayList<SimplePassenger1> selectedSimplePassengers = new ArrayList<SimplePassenger1>();
	
	PassengerStore passengerStore;
	
	/**
	 * Built in a field initializer, so the handler uses the looper of the thread that creates the
	 * service, and the worker thread's message is handled there.
	 */
	Handler handler = new Handler(new PassengersHandlerCallback(this));
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// AppConfig is set up before the store is built and any request is sent.
		AppConfig.init(this);

		passengerStore = new LocalPassengerStore(context);

		// When the stored update flag equals 1 the service stops at once without syncing;
		// otherwise the pending changes are read on a separate thread.
		if(LocalOrderStore.getPassengerUpdateFlag(context) == 1){
			LogUtil.info("TAG", "更新常旅客Service执行");
			stopSelf();
		}else{
			new PassengersUpdateThread(this).start();
		}
	}

	/** 向服务器请求常旅客列表 */
	static void requestPassengers(PassengersService service) {
		// Stops without a request only when the flag is 1 and no user is logged in; otherwise it
		// requests the first page of up to 100 passengers changed since the store's last modify
		// time, for the stored user name.
		if (LocalOrderStore.getPassengerUpdateFlag(service.context) == 1
				&& !LocalOrderStore.isLogin(service.context)) {
			LogUtil.info("TAG", "更新常旅客Service执行,用户没有登录");
			service.stopSelf();
		} else {
			LogUtil.info("TAG", "更新常旅客Service执行，正在更新常旅客");
			JSONObject object = new JSONObject();
			try {
				object.put("LastModiTime", service.passengerStore.getLastModifyTime());
				object.put("CurrentPage", 1);
				object.put("PageSize", 100);
				object.put("UserName", LocalOrderStore.getUserName(service.context));
				HttpClient.post(service.context, object.toString(), "Passengers",
						new PassengersCallback(service));
			} catch (JSONException e) {
				ErrorReporter.report(service.context, e);
				e.printStackTrace();
			}
		}
	}

	final void finishUpdate() {

		// Records the update time and clears the flag before stopping, so later runs read the new
		// values.
		LocalOrderStore.setPassengersUpdateTime(context);
		LocalOrderStore.setPassengersUpdateFlag(context, false);
		
		stopSelf();
		
		// The broadcast carries updateCount and updateSuccess; for example, a fetch of 12
		// passengers followed by a successful check sends 12 and true.
		Intent intent = new Intent();
		LogUtil.debug("TAG", "updateTotals:==========" + updateCount);
		intent.putExtra("updatePassengerSize", updateCount);
		intent.putExtra("success", updateSuccess);
		intent.setAction("UPDATE_PASSENGER");
		sendBroadcast(intent);
	}

	/** 把本地常旅客同步到服务器 */
	static void uploadPassengers(PassengersService service, ArrayList list) {
		try {
			LogUtil.info("TAG", "正在同步本地常旅客至服务器");
			// Nothing is sent when no user is logged in; the handler checks login before calling
			// this.
			if (LocalOrderStore.isLogin(service.context)) {
				JSONObject object = new JSONObject();
				// The list is serialized with fastjson and re-parsed into an org.json JSONArray so
				// it can sit inside the request object.
				object.put("FrequentTravellerList", new JSONArray(JSON.toJSONString(list)));
				object.put("LastModifyTime", DateUtil.getCurrentTime());
				object.put("UserName", LocalOrderStore.getUserName(service.context));
				HttpClient.post(service.context, object.toString(), "AddOrUpdatePassengers",
						new AddOrUpdatePassengersCallback(service));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			service.updateSuccess = false;
			service.finishUpdate();
			ErrorReporter.report(service.context, e);
		}
	}

	/** 用本地修改时间的MD5校验常旅客数据是否一致 */
	static void checkConsistency(PassengersService service) {
		try {
			LogUtil.info("TAG", "正在校验客户端与客户端数据一致性");
			// All modify times are hashed as one string, so the server compares a single MD5
			// instead of every record.
			String modifyTimes = service.passengerStore.getModifyTimes();
			LogUtil.debug("TAG", "Time Length:  " + modifyTimes.length());
			// With no local modify times there is nothing to compare, so the sync counts as
			// successful without a request.
			if (StringUtil.isEmpty(modifyTimes)) {
				service.updateSuccess = true;
				service.finishUpdate();
			} else {
				JSONObject object = new JSONObject();
				object.put("UserName", LocalOrderStore.getUserName(service.context));
				object.put("ModifyTimeMD5", PasswordCrypt.md5(modifyTimes));
				HttpClient.post(service.context, object.toString(), "IsPassengersConsistent",
						new PassengersConsistentCallback(service));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.debug("TAG", "校验常旅客一致性出错");
			service.updateSuccess = false;
			service.finishUpdate();
			ErrorReporter.report(service.context, e);
		}
	}


	/** Passengers changed on the device (DataType 2 updated, 3 added) that the server has not taken yet. */
	final ArrayList<Passenger> pendingPassengers() {
		// Scans the whole store; an empty result means nothing changed on the device, and the
		// handler then fetches directly.
		ArrayList<Passenger> pending = new ArrayList<Passenger>();
		for (Passenger p : passengerStore.getPassengers()) {
			if (p.dataType == 2 || p.dataType == 3) {
				pending.add(p);
			}
		}
		return pending;
	}

	/** Reads the device's changes off the main thread, then hands them to the handler. */
	static final class PassengersUpdateThread extends Thread {
		private final PassengersService service;

		PassengersUpdateThread(PassengersService service) {
			this.service = service;
		}

		@Override
		public void run() {
			// Runs off the handler's thread; message 1 is sent only after the assignment, so the
			// handler sees the filled list.
			service.oldPassengers = service.pendingPassengers();
			service.handler.sendEmptyMessage(1);
		}
	}

	/** 1: upload the device's changes first when there are any, else fetch the server's passengers. */
	static final class PassengersHandlerCallback implements Handler.Callback {
		private final PassengersService service;

		PassengersHandlerCallback(PassengersService service) {
			this.service = service;
		}

		@Override
		public boolean handleMessage(android.os.Message msg) {
			// Any other message is left unhandled by returning false.
			if (msg.what != 1) {
				return false;
			}
			// Both branches end in requestPassengers: after a successful upload,
			// AddOrUpdatePassengersCallback starts the fetch.
			if (service.oldPassengers.size() > 0 && LocalOrderStore.isLogin(service.context)) {
				uploadPassengers(service, service.oldPassengers);
			} else {
				requestPassengers(service);
			}
			return true;
		}
	}

	/** The "Passengers" answer (FrequentTravellers): kept on the device, then the consistency check. */
	static final class PassengersCallback implements HttpClient.Callback {
		private final PassengersService service;

		PassengersCallback(PassengersService service) {
			this.service = service;
		}

		@Override
		public void onSuccess(String result) {
			com.na517.model.response.FrequentTravellers travellers = null;
			try {
				// A parse error is reported and leaves travellers null, which ends the sync as
				// failed.
				travellers = JSON.parseObject(result, com.na517.model.response.FrequentTravellers.class);
			} catch (Exception e) {
				ErrorReporter.report(service.context, e);
			}
			if (travellers == null) {
				service.updateSuccess = false;
				service.finishUpdate();
				return;
			}
			// A null list leaves the store and updateCount untouched, but the consistency check
			// still runs.
			if (travellers.frequentTravellerList != null) {
				service.newPassengers = travellers.frequentTravellerList;
				service.passengerStore.savePassengers(service.newPassengers);
				service.updateCount = service.newPassengers.size();
			}
			checkConsistency(service);
		}

		@Override
		public void onError(com.na517.net.NetError error) {
			service.updateSuccess = false;
			service.finishUpdate();
		}
	}

	/** The server took the device's changes: its answer's passengers replace them, then the fetch. */
	static final class AddOrUpdatePassengersCallback implements HttpClient.Callback {
		private final PassengersService service;

		AddOrUpdatePassengersCallback(PassengersService service) {
			this.service = service;
		}

		@Override
		public void onSuccess(String result) {
			try {
				// Parse failures are only reported; the fetch runs regardless, so a bad upload
				// answer does not stop the sync.
				com.na517.model.response.PassengerActionResult answer = JSON.parseObject(result,
						com.na517.model.response.PassengerActionResult.class);
				if (answer != null && answer.frequentTravellerList != null) {
					service.passengerStore.savePassengers(answer.frequentTravellerList);
				}
			} catch (Exception e) {
				ErrorReporter.report(service.context, e);
			}
			requestPassengers(service);
		}

		@Override
		public void onError(com.na517.net.NetError error) {
			service.updateSuccess = false;
			service.finishUpdate();
		}
	}

	/** "IsPassengersConsistent" answered: the sync is done. */
	static final class PassengersConsistentCallback implements HttpClient.Callback {
		private final PassengersService service;

		PassengersConsistentCallback(PassengersService service) {
			this.service = service;
		}

		@Override
		public void onSuccess(String result) {
			// Any success answer marks the sync successful; the result body is not inspected.
			service.updateSuccess = true;
			service.finishUpdate();
		}

		@Override
		public void onError(com.na517.net.NetError error) {
			service.updateSuccess = false;
			service.finishUpdate();
		}
	}
}
