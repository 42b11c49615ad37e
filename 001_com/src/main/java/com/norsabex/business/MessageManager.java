/*
 * Configures the SDK globals from an app id, key and debug flag. It then registers a stored client
 * uuid with the push service, or starts device installation to obtain one.
 */
package com.norsabex.business;

import android.content.Context;
import android.text.TextUtils;

import com.logging.settings.CancelResultHandler;
import com.norsabex.android.msky.push.PushService;
import com.norsabex.umesdk.helper.Global;
import com.norsabex.umesdk.helper.PreferenceData;
import com.norsabex.umesdk.helper.NorsabexSdk;

import org.jivesoftware.smack.SmackConfiguration;

public class MessageManager {
	private Context context;
	
	public MessageManager(Context context){
		this.context=context;
	}

	public void init(String appid,String key,boolean debug){
		Global.context = context;
		Global.set_id(appid);
		Global.set_key(key);
		NorsabexSdk.debug = debug;
		// The debug flag also selects the test URL and turns on Smack XMPP debug output.
		NorsabexSdk.setTestUrl(debug);
		SmackConfiguration.DEBUG = debug;
		CancelResultHandler.getInstance().setDebug(debug).setTag("XMPP_LJM");// 描述该日志的唯一标识
		String uuid = PreferenceData.getMQCString("client_uuid", null);
		if (!TextUtils.isEmpty(uuid)) {
			PushService.registerDevice(context, uuid);
			PushService.setPushIp(context,PreferenceData.getMQCString("push_ip", ""),"");
		}else{
			// On success, install_success performs the same push registration with the new uuid.
			new InstallHelper(context).request_install();
		}
	}
	
}
