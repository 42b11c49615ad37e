/*
 * Takes the replies to FlightAttentionActivity's requests and turns each into a JavaScript call on
 * its WebView. With msg.what 1, the "requestid" in the message data picks the branch: 3 renders
 * the whole page, -1000 to -1 refreshes one list item, and 77 or above reports the result of a
 * cancel. msg.what 2 shows a toast. Replies go through Gson and jsString before they are put into
 * the script.
 */
package com.norsabex.umesdk.flightstatus.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.norsabex.umesdk.flightstatus.data.s2c.AttentionData;
import com.norsabex.umesdk.flightstatus.data.s2c.S2cCancelSubFs;
import com.norsabex.umesdk.flightstatus.data.s2c.S2cFlyStatusOrFlyList;
import com.norsabex.umesdk.flightstatus.data.s2c.S2cSearchFlyByCode;
import com.norsabex.umesdk.helper.Tools;

import java.util.List;

class FlightAttentionHandler extends Handler{

	private final FlightAttentionActivity activity;
	
	FlightAttentionHandler(FlightAttentionActivity activity) {
		super();
		this.activity = activity;
	}

	private static String jsString(String s) {
		if (s == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| c == ' ' || c == ',' || c == ':' || c == '.' || c == '_' || c == '-'
					|| c == '{' || c == '}' || c == '[' || c == ']') {
				sb.append(c);
			} else {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int k = hex.length(); k < 4; k++) {
					sb.append('0');
				}
				sb.append(hex);
			}
		}
		return sb.toString();
	}

	@Override
	public void  handleMessage(Message msg) {

		final Bundle data = msg.getData();
		final int reqestid = data.getInt("requestid");

		switch (msg.what) {
			case 1:
				if (reqestid == 3) {
					S2cFlyStatusOrFlyList resp = (S2cFlyStatusOrFlyList) data
							.getSerializable("data");
					if (resp != null)
						resp.setPflystatus(resp.getS2cFlightStatusReturnForSDKList());

					// For ptype "1" with more than one status, keeps only the status whose
					// departure airport, arrival airport and flight code equal the first followed
					// entry. If several match, the last one wins, and if none match, resp is sent
					// unchanged.
					if(resp != null && "1".equals(resp.getPtype())){
						S2cSearchFlyByCode[] flyStatus = resp.getPflystatus();
						if(flyStatus.length>1){

							List<AttentionData> alist = Tools.getAttentionList();
							AttentionData ad=alist.get(0);
							for (S2cSearchFlyByCode fst : flyStatus) {
								if(ad.getPcity1().equals(fst.getPairport1())&&ad.getPcity2().equals(fst.getPairport2())){
									if(ad.getPflycode().equals(fst.getPflycode())){
										S2cFlyStatusOrFlyList ret=new S2cFlyStatusOrFlyList();
										ret.setPflystatus(new S2cSearchFlyByCode[]{fst});
										resp = ret;
									}
								}
							}
						}
					}
					activity.webView.loadUrl("javascript:render('" + jsString(FlightAttentionActivity.UA) +
							"','" + jsString(activity.gson.toJson(resp)) + "','"+ jsString(activity.gson.toJson(Tools.getAttentions())) + "','"+ "true"+"')");

				} else if (reqestid >= -1000 && reqestid < 0) {
					// 刷新请求：requestid = -1000 + 列表下标
					S2cFlyStatusOrFlyList resp = (S2cFlyStatusOrFlyList) data
							.getSerializable("data");
					if (resp != null)
						resp.setPflystatus(resp.getS2cFlightStatusReturnForSDKList());
					// Gets the list index back from the request id, so -998 - -1000 = 2.
					int index = reqestid - -1000;

					// Uses the same narrowing as the whole-page branch, but matches against the
					// entry being refreshed.
					if(resp != null && "1".equals(resp.getPtype())){

						S2cSearchFlyByCode[] flyStatus = resp.getPflystatus();
						if(flyStatus.length>1){

							List<AttentionData> alist = Tools.getAttentionList();
							AttentionData ad=alist.get(index);
							for (S2cSearchFlyByCode fst : flyStatus) {
								if(ad.getPcity1().equals(fst.getPairport1())&&ad.getPcity2().equals(fst.getPairport2())){
									if(ad.getPflycode().equals(fst.getPflycode())){
										S2cFlyStatusOrFlyList ret=new S2cFlyStatusOrFlyList();
										ret.setPflystatus(new S2cSearchFlyByCode[]{fst});

										resp = ret;
									}
								}
							}
						}

					}

					activity.webView.loadUrl("javascript:refreshPage('" + index +
							"','" + jsString(activity.gson.toJson(resp)) + "')");
				} else if (reqestid == 77) {
					S2cCancelSubFs resp = (S2cCancelSubFs) data.getSerializable("data");
					// Result 0 tells the page the cancel worked and removes the entry held in
					// subId, and any other value reports failure.
					if (resp.getResult() == 0) {
						activity.webView.loadUrl("javascript:showFollowResult('cancelSubscribe','1')");
						Tools.removeAttention(activity.subId);
					} else {
						activity.webView.loadUrl("javascript:showFollowResult('cancelSubscribe','0')");
					}
				} else if (reqestid > 77) {
					S2cCancelSubFs resp = (S2cCancelSubFs) data
							.getSerializable("data");
					if (resp.getResult() == 0) {
						activity.webView
								.loadUrl("javascript:showFollowResult('cancelSubscribe','1')");
						// The request id was subId + 77, so subtracting 77 gives back the
						// subscription id to remove.
						Tools.removeAttention(reqestid - 77);
					} else {
						activity.webView
								.loadUrl("javascript:showFollowResult('cancelSubscribe','0')");
					}
				}
			break;
			case 2:
				Toast.makeText(activity.getApplicationContext(), "\u5f88\u62b1\u6b49\uff0c\u6682\u65f6\u672a\u67e5\u8be2\u5230\u822a\u73ed\u4fe1\u606f\uff01",
					Toast.LENGTH_SHORT).show();
			break;
			default:
			break;
		}
	}

}
