/*
 * Shows followed flights in a WebView page and lets the page call native actions. WEBVIEWJSDEC
 * runs after each page load and defines window.jsInterface. Its calls reach
 * FlightAttentionChromeClient, which calls cancleAttentionService or refresh with a list index.
 * Those methods, like service(), send requests through doBusiness with flowHandler as the
 * receiver. The request id chosen for each request tells FlightAttentionHandler which kind of
 * reply has arrived, and subId is shared with that handler.
 */
package com.norsabex.umesdk.flightstatus.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.norsabex.umesdk.activity.AbstractActivity;
import com.norsabex.umesdk.busz.Req;
import com.norsabex.umesdk.busz.Resp;
import com.norsabex.umesdk.flightstatus.data.c2s.C2sCancelSubFs;
import com.norsabex.umesdk.flightstatus.data.c2s.C2sSearchFlyByCode;
import com.norsabex.umesdk.flightstatus.data.s2c.AttentionData;
import com.norsabex.umesdk.helper.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 *     
  * @ClassName: FlightAttentionActivity
  * @Description: 航班动态页面
  *
  *
  */
public class FlightAttentionActivity extends AbstractActivity {
	
    /**
     * Defines window.jsInterface only if it is not already present. onNativeFunction turns the
     * function name and up to three arguments into JSON and passes that to prompt(), which is how
     * the page reaches native code.
     */
    private static final String WEBVIEWJSDEC="javascript:(function JsAddJavascriptInterface_(){"+
    "if (typeof(window.jsInterface)!='undefined') { console.log('window.jsInterface_js_interface_name is exist!!');} else {"+
	"   window.jsInterface = {   "+
	"      onNativeFunction:function(funct,arg0,arg1,arg2) {"+
	"       return prompt(JSON.stringify({obj:'jsInterface',func:funct,args:[arg0,arg1,arg2]})); "+
	"},}"+
	";}})()";

	
    
    /**
     * 正在取消关注的订阅ID
     */
    long subId;
	
	/**
	 * 刷新请求的requestid基数，requestid = REQ_REFRESH + 列表下标
	 */
	private final int REQ_REFRESH = -1000; 
	

	private final WebViewClient webclient = new WebViewClient(){

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return true;
		};
		@Override
		public void onPageFinished(WebView view, String url) {
			view.loadUrl(WEBVIEWJSDEC);
		}

	};
	
	private final WebChromeClient wcclient = new FlightAttentionChromeClient(this);

	private final Handler flowHandler = new FlightAttentionHandler(this);
	
	/**
	 * Looks up the entry at index in Tools.getAttentionList(), and an index at or past the end
	 * does nothing. The id is kept in subId because the handler's request-id-77 branch removes
	 * activity.subId on success.
	 */
	final void cancleAttentionService(int index){
		List attens= Tools.getAttentionList();
		if(index>=attens.size()) return;
		AttentionData ad = (AttentionData)attens.get(index);
		subId = ad.getSubId();
		
		
		final C2sCancelSubFs  req = new C2sCancelSubFs();
		List l = new ArrayList();
		l.add(subId+"");
		req.setSubidList(l);
		
		
		Req req200 = new Req("query", "200305",req , 3,"");
		// The request id is subId + 77, so the handler can recover the id. For example, subId 5
		// gives 82, and the handler removes 82 - 77 = 5. subId 0 gives exactly 77, which goes to
		// the branch that reads the subId field.
		Resp resp = new Resp((int)subId+77,"\u5bf9\u4e0d\u8d77\uff0c\u5220\u9664\u5173\u6ce8\u5931\u8d25","com.norsabex.umesdk.flightstatus.data.s2c.S2cCancelSubFs", flowHandler);
		doBusiness(req200, resp);
		
	}
	
	/**
	 * 判断字符串是否为空 或者空字符串，返回true   
	 */
	static boolean isEmptyString(String value){
		return value==null||value.length()==0;
	};
	
	/**
	 * Overwrites the inherited F_NUM, F_DATE, DEP_CODE and DES_CODE with the entry at index, so a
	 * later service() call also queries this flight.
	 */
	final void refresh(int index){

		AttentionData adt = Tools.getAttentionList().get(index);
		
		F_NUM = adt.getPflycode();
		F_DATE = adt.getPdate1();
		DEP_CODE = adt.getPcity1();
		DES_CODE = adt.getPcity2();
		if(!TextUtils.isEmpty(F_NUM) && !TextUtils.isEmpty(F_DATE)){
			final C2sSearchFlyByCode  req = new C2sSearchFlyByCode();
			req.setRflycode(F_NUM);
			req.setRdate(F_DATE);
			req.setRendcity(DES_CODE);
			req.setRstartcity(DEP_CODE);
			
			Req req300 = new Req("query", "300027",req , 3, Tools.getKey(
					getApplicationContext(), 
					new String[] { F_NUM,DES_CODE, DEP_CODE, F_DATE}));
			// The request id is REQ_REFRESH + index, so index 2 gives -998, and the handler maps
			// that back to 2 for refreshPage.
			Resp resp = new Resp(REQ_REFRESH+index, "","com.norsabex.umesdk.flightstatus.data.s2c.S2cFlyStatusOrFlyList", flowHandler);
			doBusiness(req300, resp);
		}else{
			Toast.makeText(getApplicationContext(), "\u8bf7\u6c42\u53c2\u6570\u4e0d\u80fd\u4e3a\u7a7a",
					Toast.LENGTH_SHORT).show();
		}
		
	}


	/**
	 * Queries the current flight fields with request id 3, which makes the handler render the
	 * whole page instead of one list item. An empty flight number or date shows a toast and sends
	 * nothing.
	 */
	final void service() {
		if(!TextUtils.isEmpty(F_NUM) && !TextUtils.isEmpty(F_DATE)){
			final C2sSearchFlyByCode  req = new C2sSearchFlyByCode();
			req.setRflycode(F_NUM);
			req.setRdate(F_DATE);
			req.setRendcity(DES_CODE);
			req.setRstartcity(DEP_CODE);
			
			Req req300 = new Req("query", "300027",req , 3, Tools.getKey(
					getApplicationContext(), 
					new String[] { F_NUM,DES_CODE, DEP_CODE, F_DATE}));
			Resp resp = new Resp(3, "","com.norsabex.umesdk.flightstatus.data.s2c.S2cFlyStatusOrFlyList", flowHandler);
			doBusiness(req300, resp);
		}else{
			Toast.makeText(getApplicationContext(), "\u8bf7\u6c42\u53c2\u6570\u4e0d\u80fd\u4e3a\u7a7a",
					Toast.LENGTH_SHORT).show();
		}

	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView.loadUrl("file:///android_asset/src/pages/search/index.html");
		webView.setWebViewClient(webclient);
		webView.setWebChromeClient(wcclient);
	}

}
