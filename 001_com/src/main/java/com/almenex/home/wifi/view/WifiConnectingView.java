/*
 * Shows connection progress as three steps, each a status icon with a label, plus a connect button
 * and an animated header text. The public methods set successive steps: resetConnect for idle,
 * startTxtAnim and startConnect to begin, then connectPortal, connectsuccess and resetSuccess.
 * Each of these sets all three icons, so any one can jump straight to its step. Labels turned teal
 * by later steps stay teal until resetConnect. The button only tracks the click and asks the
 * WifiConnCallback to check the location permission.
 */
package com.almenex.home.wifi.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;
import com.almenex.common.TrackUtil;
import com.almenex.home.wifi.listener.WifiConnCallback;

/*
 * wifi连接过程
 */

public class WifiConnectingView extends LinearLayout {

    private Context context;

    private View view;

    private ReSetCheckWifiView image1, image2, image3;//wifi连接状态图标
    private TextView name1, name2, name3;//wifi连接状态描述文字

    private GradientTextView gradientTextView;//[wifi连接中]字样文本
    private TextView btn;

    /**
     * 20dp in pixels, how far resetConnect and connectPortal shift the button.
     */
    private int height = 0;

    //页面显示点击跟踪码
    public String pageNum = "821";

    private WifiConnCallback listener;

    public WifiConnectingView(Context context) {
        super(context);
        init(context);
    }

    public WifiConnectingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WifiConnectingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        view = View.inflate(context, R.layout.wifi_connectingview, this);
        initView();
        initData();
    }

    private void initView() {
        name1 = findViewById(R.id.layout_wifitxt1);
        name2 = findViewById(R.id.layout_wifitxt2);
        name3 = findViewById(R.id.layout_wifitxt3);
        gradientTextView = findViewById(R.id.layout_wificonninggradienttxt);
        btn = findViewById(R.id.layout_wificonnbtn);
        image1 = findViewById(R.id.layout_wifiimage1);
        image2 = findViewById(R.id.layout_wifiimage2);
        image3 = findViewById(R.id.layout_wifiimage3);
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener the click is ignored and not tracked; the tracking code is e.g.
                // "821001".
                if (listener != null) {
                    //点击连网按钮埋点
                    TrackUtil.trackEvent(context, pageNum + "001");
                    listener.checkLocationPermission();
                }
            }
        });
    }

    /**
     * Runs from the constructor, so the view always starts in the idle state.
     */
    private void initData() {
        height = AppUtils.dip2px(context.getResources(), 20);
        //按钮尺寸调整
        LinearLayout.LayoutParams btnParam = (LayoutParams) btn.getLayoutParams();
        // 62% of the screen width.
        btnParam.width = (int) (AppUtils.getScreenWidth(context) * 0.62);
        btn.setLayoutParams(btnParam);

        //控件位置 - 重置状态
        resetConnect();
    }

    public void setListener(WifiConnCallback callback) {
        listener = callback;
    }

    //连接wifi
    public void startConnect() {
        image1.resetLoading();
        image2.resetStart();
        image3.resetStart();
    }

    //重置为待连接的状态
    public void resetConnect() {
        // Sets all labels back to 80% white and stops the header animation, undoing what later
        // steps set. The button is shown again at full alpha and shifts from translationY 0 to
        // -height at the default duration.
        image1.resetStart();
        image2.resetStart();
        image3.resetStart();
        btn.setText("立即连网");
        btn.setAlpha(1f);
        btn.setVisibility(VISIBLE);

        name1.setTextColor(context.getResources().getColor(R.color.color_80white));
        name2.setTextColor(context.getResources().getColor(R.color.color_80white));
        name3.setTextColor(context.getResources().getColor(R.color.color_80white));

        gradientTextView.setAnima(false);
        ObjectAnimator transBtnAnimator = new ObjectAnimator();
        transBtnAnimator = ObjectAnimator.ofFloat(btn, "translationY", 0f, -height);
        transBtnAnimator.setStartDelay(1);
        transBtnAnimator.start();
    }

    //正在连接门户
    public void connectPortal() {
        //已连接状态开启门户连接中
        image1.resetSuccess();

        //开启门户连接中
        image2.resetLoading();
        // Teal marks step one as done.
        name1.setTextColor(context.getResources().getColor(R.color.color_50e3c2));

        image3.resetStart();

        //隐藏按钮[立即连网]  设置位移、透明度动画
        btn.setVisibility(View.GONE);
        // The button is already gone when this shift and the alpha fade from 0 to 1 run;
        // resetConnect later shows it again at alpha 1.
        ObjectAnimator transBtnAnimator = new ObjectAnimator();
        transBtnAnimator = ObjectAnimator.ofFloat(btn, "translationY", 0f, height);
        transBtnAnimator.setStartDelay(200);
        transBtnAnimator.start();

        ObjectAnimator inAlpha = ObjectAnimator.ofFloat(btn, "alpha", 0f, 1f);
        inAlpha.setDuration(200);
        inAlpha.start();
    }

    /**
     * Steps one and two are done and step three is loading; the second label turns teal.
     */
    public void connectsuccess() {
        image1.resetSuccess();
        image2.resetSuccess();
        image3.resetLoading();
        name2.setTextColor(context.getResources().getColor(R.color.color_50e3c2));
    }

    /**
     * All three steps are done; the third label turns teal as well.
     */
    public void resetSuccess() {
        image1.resetSuccess();
        image2.resetSuccess();
        image3.resetSuccess();
        name3.setTextColor(context.getResources().getColor(R.color.color_50e3c2));
    }

    //正在连接网络 - 执行流光动画
    public void startTxtAnim() {
        // Dims the button to 80% alpha and starts the header animation; resetConnect turns both
        // back.
        btn.setText("正在为您连网");
        gradientTextView.setAnima(true);
        btn.setAlpha(0.8f);
    }

}
