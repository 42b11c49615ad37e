/*
 * A short-lived service that downloads the logged-in user's delivery addresses and stores them on
 * the device. Each start reads the user name and posts it as "SyncDelivery" using the application
 * context. SyncAddressResponseHandler then saves the parsed list under that name and stops the
 * service whatever the outcome.
 */
package com.na517.flight;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.fastjson.JSONObject;
import com.na517.AppConfig;
import com.na517.net.HttpClient;
import com.na517.util.LocalOrderStore;

/**
 * 
 * 
 * @Description:非常驻服务(同步地址)
 * 
 * 
 */
public class SyncAddressService extends Service {

	/**
	 * Shared between onStartCommand and the callback. The callback reads it when the response
	 * arrives, so a later start that arrives first changes which user the addresses are saved
	 * under.
	 */
	String userName;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		userName = LocalOrderStore
				.getUserName(this);

		JSONObject json = new JSONObject();
		json.put("UserName", userName);
		HttpClient.request(AppConfig.getAppContext(),
				json.toString(), "SyncDelivery",
				new SyncAddressResponseHandler(this));
		return super.onStartCommand(intent, flags, startId);
	}

	/** The user's addresses on the server (a JSON list) replace the ones kept on the device. */
	static final class SyncAddressResponseHandler implements HttpClient.Callback {
		private final SyncAddressService service;

		SyncAddressResponseHandler(SyncAddressService service) {
			this.service = service;
		}

		@Override
		public void onSuccess(String result) {
			try {
				java.util.List<com.na517.model.ContactInfo> addresses =
						com.alibaba.fastjson.JSON.parseArray(result, com.na517.model.ContactInfo.class);
				// A null parse result leaves the stored addresses untouched. Parse or save
				// failures are caught and reported instead of escaping the callback.
				if (addresses != null) {
					com.na517.util.AddressManager.getInstance(service).saveAddresses(service.userName, addresses);
				}
			} catch (Exception e) {
				com.na517.uas.ErrorReporter.report(service, e);
			}
			// Reached after both success and a caught failure, so the service stops after every
			// response.
			service.stopSelf();
		}

		@Override
		public void onError(com.na517.net.NetError error) {
			service.stopSelf();
		}
	}
}
