/*
 * Base Activity for pages that host a WebView: onCreate inflates a shared layout, configures the
 * WebView, points Global.context at this activity and then copies the locale and intent extras
 * into static fields and Global. Because those fields are static, values from one page's intent
 * stay visible to every later page until they are overwritten. The back key first steps back
 * through WebView history before normal Activity handling, and the title-bar listener routes to
 * onBack(). Each doBusiness call hands a request and its response sink to a fresh Business.
 */
package com.norsabex.umesdk.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norsabex.ckisdk.view.SystemTitle;
import com.norsabex.umesdk.busz.Business;
import com.norsabex.umesdk.busz.Req;
import com.norsabex.umesdk.busz.Resp;
import com.norsabex.umesdk.data.CkiResultInfo;
import com.norsabex.umesdk.flightstatus.R;
import com.norsabex.umesdk.helper.Global;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public abstract class AbstractActivity extends Activity {

    public Gson gson = new GsonBuilder().create();
    protected InputMethodManager inputMethodManager;
    public static String UA = "android";
    public static CkiResultInfo ckiResultInfo = new CkiResultInfo();
    private WebChromeClient wcclient = new ChromeClient(this);

    public WebView webView;  
    /** 语言标志：0为中文，1为英文 */
    protected static int L_ZH = 0;
    /** 机场三字码 */
    protected static String AIRPORT_CODE = "";
    /** 航班状态 用FLIGHT */
    public static String DEP_CODE = "";
    /** 航班状态 用FLIGHT */
    public static String DES_CODE = "";
    /** 航班状态 用FLIGHT */
    public static String F_DATE = "";
    /** 航班状态 用FLIGHT */
    public static String F_NUM = "";

    /**
     * 获取格式化的系统日期
     * 
     * @return
     */
    public static String getSysDateYyyymmdd() {
        // Formats the current device time in the default time zone as a four-digit year, then a
        // two-digit month and a two-digit day joined by hyphens; setting() uses it as the fallback
        // flight date.
        return new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
    }

    /**
     * Created per instance, so the click calls this activity's onBack(), which subclasses may
     * override to intercept the title-bar back button.
     */
    public View.OnClickListener systemBack = new BackClickListener(this);

    /**
     * 返回的监听事件，默认关闭当前页面。
     * 
     * @return 总是返回true
     */
    protected boolean onBack() {
        finish();
        return true;
    }

    private void setting() {
        try {
            // Country "UK" or "US" selects English (1); every other country, including an empty
            // one, selects Chinese (0). An "l_zh" extra read further down overrides this choice.
            if (getResources().getConfiguration().locale.getCountry().equals("UK")
                    || getResources().getConfiguration().locale.getCountry().equals("US")) {

                AbstractActivity.L_ZH = 1;
            } else {
                AbstractActivity.L_ZH = 0;
            }

            // Extras are copied only when present; with no extras the static flight fields keep
            // whatever an earlier page stored.
            Bundle extras = getIntent().getExtras();
            if (null != extras) {
                if (extras.containsKey("app_id"))
                    Global.set_id(extras.getString("app_id"));
                if (extras.containsKey("third_user_id"))
                    Global.set_userId(extras.getString("third_user_id"));
                if (extras.containsKey("app_key"))
                    Global.set_key(extras.getString("app_key"));
                if (extras.containsKey("flight_date"))
                    F_DATE = extras.getString("flight_date");
                // Runs whether or not "flight_date" was supplied, so an empty date, whether passed
                // in or left from an earlier page, becomes today's date.
                if (TextUtils.isEmpty(F_DATE)) {
                    F_DATE = getSysDateYyyymmdd();
                }
                if (extras.containsKey("flight_num"))
                    F_NUM = extras.getString("flight_num").toUpperCase();
                if (extras.containsKey("dep_code"))
                    DEP_CODE = extras.getString("dep_code");
                if (extras.containsKey("des_code"))
                    DES_CODE = extras.getString("des_code");
                if (extras.containsKey("airport_code"))
                    AIRPORT_CODE = extras.getString("airport_code");
                if (extras.containsKey("l_zh")) {
                    AbstractActivity.L_ZH = extras.getInt("l_zh");

                }

            }

        } catch (Exception e) {
            // Any exception stops the reading of the remaining extras; fields assigned before it
            // keep their new values.
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only the key-up half of back is handled; when the WebView has history, the up event is
        // consumed, so the activity stays open and the page goes back one step.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && KeyEvent.ACTION_UP == event.getAction()) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }

        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 执行业务逻辑
     * 
     * @param reqData
     *            请求数据对象
     * @param iResp
     *            响应结果对象
     */
    public void doBusiness(Req reqData, Resp iResp) {
        // A new Business per call gives each request its own stored request, sink and done flag.
        Business b = new Business(this);
        b.doBusiness(reqData, iResp, this);
    }

    protected void doBusiness(Req reqData, Resp iResp, Handler handler) {
        Business b = new Business(this);
        b.doBusiness(reqData, iResp, this, handler);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the ids webview and title_bar; showTitleBar looks up the latter.
        setContentView(R.layout.checkin_not_forever);
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);  
        // Initial scale 1 together with a wide viewport starts the page at the smallest scale,
        // showing its full width; gesture zoom stays allowed while the on-screen zoom buttons are
        // off.
        webView.setInitialScale(1);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(false);
        // The input method service is looked up once and kept for subclasses.
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        }
        // Global.context is reassigned in onCreate, onStart and onResume so that it tracks the
        // activity most recently shown; Business falls back on it and checks it before reporting.
        Global.context = this;
        // setting() runs last, so subclasses should read the static flight fields only after
        // super.onCreate returns.
        setting();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onResume() {
        Global.context = this;
        super.onResume();

    }

    protected void onStart() {
        super.onStart();
        Global.context = this;
    }

    /**
     * 设置应用通用三个标题。 页面左侧标题一般为 动画+文字 。 右侧是按钮。
     * 
     * @param show
     *            是否显示三个标题，否则全部隐藏
     * @param left_anim_draw
     *            左侧动画的资源
     * @param left_anim_listener
     *            左侧动画监听器
     * @param title
     *            标题文字
     * @param right_text
     *            右侧按文字
     * @param right_btn_listener
     *            右侧按钮监听器
     */
    public void showTitleBar(boolean show, Drawable left_anim_draw,
            final View.OnClickListener left_anim_listener, String title, String right_text,
            final View.OnClickListener right_btn_listener) {

        final SystemTitle systemTitle = (SystemTitle) this.findViewById(R.id.title_bar);

        // With show false only the whole bar is hidden; the child views keep their earlier text,
        // drawable and listeners.
        if (show) {
            ImageView left = (ImageView) systemTitle.findViewById(R.id.system_title_anim);
            left.setImageDrawable(left_anim_draw);
            left.setOnClickListener(left_anim_listener);
            left.setVisibility(View.VISIBLE);

            TextView titleView = (TextView) systemTitle.findViewById(R.id.system_title);
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);

            Button right = (Button) systemTitle.findViewById(R.id.system_title_right);
            right.setText(right_text);
            right.setOnClickListener(right_btn_listener);
            right.setVisibility(View.VISIBLE);

            systemTitle.setVisibility(View.VISIBLE);
        } else {
            systemTitle.setVisibility(View.GONE);
        }
    }

    /** 标题栏返回按钮：交给 onBack() */
    static class BackClickListener implements View.OnClickListener {
        private final AbstractActivity activity;

        BackClickListener(AbstractActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.onBack();
        }
    }

    /** 页面的 JS 对话框按原生对话框显示 */
    static class ChromeClient extends WebChromeClient {
        private final AbstractActivity activity;

        ChromeClient(AbstractActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result) {
            // When the activity is finishing, no dialog is shown; cancelling the JsResult lets the
            // page's alert() return.
            if (activity.isFinishing()) {
                result.cancel();
                return true;
            }
            new android.app.AlertDialog.Builder(activity).setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(android.content.DialogInterface dialog) {
                            result.confirm();
                        }
                    }).show();
            // Returning true tells the WebView that the alert was handled here, so it shows no
            // dialog of its own.
            return true;
        }
    }

}
