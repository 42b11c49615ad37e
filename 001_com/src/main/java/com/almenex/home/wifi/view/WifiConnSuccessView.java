/*
 * Builds the success screen of the Wi-Fi flow: it shows the network name and a welcome message,
 * then plays an entry animation. initData sizes the content box and the button from the screen
 * width, and works out the slide and rise distances that resetSuccess uses. resetSuccess slides
 * and fades in the bottom panel, then brings in the background image, then the plane image, using
 * staggered start delays. The button sends two tracking events, sets a static flag on ToastUtil
 * and finishes the hosting activity, so the context must be an AbstractBaseActivity.
 */
package com.almenex.home.wifi.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.almenex.common.EventTracker;
import com.almenex.common.TrackUtil;

/**
 * wifi进入成功页面
 */
public class WifiConnSuccessView extends LinearLayout {

    private Context context;

    private View view;

    private TextView ssidName, msgTxt, btn;//wifi的ssid，欢迎文字描述，按钮【立即使用】
    private RelativeLayout bottomRl, containerRl;//底部布局，内容容器
    private ImageView bigImg, bgImg;//底部弹出部分，容器背景,飞机;
    private ImageView planeImg;

    /**
     * viewHeight is the screen height minus 185dp, the bottom panel's slide distance; bgViewHeight
     * is 90dp, how far the background and the plane rise.
     */
    private int viewHeight, bgViewHeight;

    //动画时长
    private int timeDeley = 600;

    /**
     * Prefix of the button's tracking code; the click appends "001", e.g. "820001".
     */
    public String pageNumStr = "820"; //wifi成功页点击跟踪码


    //页面跟踪码
    private String pageNum = "1044";


    public WifiConnSuccessView(Context context) {
        super(context);
        init(context);
    }

    public WifiConnSuccessView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WifiConnSuccessView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        view = View.inflate(context, R.layout.wifi_connsuccessview, this);
        initView();
        initData();
    }

    private void initView() {
        ssidName = findViewById(R.id.layout_wificonnsuccess_name);
        msgTxt = findViewById(R.id.layout_wificonnsuccess_noticetxt);
        btn = findViewById(R.id.layout_wificonnsuccess_btn);
        bottomRl = findViewById(R.id.layout_wificonnsuccess_bottomrl);
        bigImg = findViewById(R.id.layout_wificonnsuccess_bigimg);
        containerRl = findViewById(R.id.layout_wificonnsuccess_contanerrl);
        bgImg = findViewById(R.id.layout_wificonnsuccess_bgimg);
        planeImg = findViewById(R.id.layout_wificonnsuccess_planeimg);
    }

    private void initData() {
        int bottomHeight = AppUtils.dip2px(context.getResources(), 185);
        viewHeight = AppUtils.getScreenHeight(context) - bottomHeight;
        bgViewHeight = AppUtils.dip2px(context.getResources(), 90);
        //容器宽高设定
        RelativeLayout.LayoutParams containerParam = (RelativeLayout.LayoutParams) containerRl.getLayoutParams();
        // A square box 74% of the screen width on each side, e.g. 0.74 × 1080 = 799.2, cut to
        // 799px.
        containerParam.height = (int) (AppUtils.getScreenWidth(context) * 0.74);
        containerParam.width = (int) (AppUtils.getScreenWidth(context) * 0.74);
        containerRl.setLayoutParams(containerParam);

        //按钮尺寸调整
        RelativeLayout.LayoutParams btnParam = (RelativeLayout.LayoutParams) btn.getLayoutParams();
        // 62% of the screen width, e.g. 669px on a 1080px-wide screen.
        btnParam.width = (int) (AppUtils.getScreenWidth(context) * 0.62);
        btn.setLayoutParams(btnParam);

        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // One click reports to both trackers: EventTracker with the page code and "001",
                // and TrackUtil with the joined code.
                EventTracker.track(pageNum,"001",null);

                //点击埋点
                TrackUtil.trackEvent(context, pageNumStr + "001");
                // The flag is set before closing, and the cast throws unless this view sits in an
                // AbstractBaseActivity.
                ToastUtil.wifiPageClosed = true;
                ((AbstractBaseActivity) context).finish();
            }
        });
    }

    public void setSSIDName(String name) {
        ssidName.setText(name);
    }

    //设置成功页文字
    public void setSuccessMsg(String msg) {
        msgTxt.setText(msg);
    }

    /**
     * All animators start at once, and their delays alone set the order. With timeDeley 600: the
     * panel slides over 0–600 ms and fades over 0–300 ms. The background rises and fades from 270
     * ms (600 × 0.45) to 870 ms. The plane rises, drifts and fades from 600 ms to 1200 ms.
     */
    public void resetSuccess() {
        // Hidden first so both images stay invisible until their delayed fades begin.
        bgImg.setAlpha(0f);
        planeImg.setAlpha(0f);
        // Puts the content viewHeight below its area; the animator then moves scrollY from
        // -viewHeight to 0, so the panel slides up.
        bottomRl.scrollTo(0, -viewHeight);
        //位移动画
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, viewHeight);
        valueAnimator.setDuration(timeDeley);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                bottomRl.scrollTo(0, value - viewHeight);
            }
        });
        valueAnimator.start();

        //底部布局 - 透明度动画
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(bottomRl, "alpha", 0f, 1f);
        alphaAnimator.setDuration(timeDeley / 2);
        alphaAnimator.start();

        //飞机背景 - 位移 - y轴移动
        ObjectAnimator transBgYAnimator = new ObjectAnimator();
        // Moves the background up by bgViewHeight, 90dp.
        transBgYAnimator = ObjectAnimator.ofFloat(bgImg, "translationY", 0f, -bgViewHeight);
        transBgYAnimator.setDuration(timeDeley);
        transBgYAnimator.setStartDelay((long) (timeDeley * 0.45f));
        transBgYAnimator.start();

        //飞机背景 - 透明度动画
        final ObjectAnimator transBgAlphaAnimator = ObjectAnimator.ofFloat(bgImg, "alpha", 0f, 1f);
        transBgAlphaAnimator.setDuration(timeDeley);
        transBgAlphaAnimator.setStartDelay((long) (timeDeley * 0.45f));
        transBgAlphaAnimator.start();

        //飞机图片 - 位移 - y轴移动 , x轴移动
        ObjectAnimator planeTransYAnimator = new ObjectAnimator();
        planeTransYAnimator = ObjectAnimator.ofFloat(planeImg, "translationY", 0f, -bgViewHeight);
        planeTransYAnimator.setStartDelay(timeDeley);
        planeTransYAnimator.setDuration(timeDeley);
        planeTransYAnimator.start();

        ObjectAnimator planeTrans = new ObjectAnimator();
        // While rising, the plane also drifts right by half that distance, using integer division,
        // e.g. 270 / 2 = 135px. This gives a diagonal path.
        planeTrans = ObjectAnimator.ofFloat(planeImg, "translationX", 0f, bgViewHeight / 2);
        planeTrans.setStartDelay(timeDeley);
        planeTrans.setDuration(timeDeley);
        planeTrans.start();

        //飞机图片 - 透明度动画
        final ObjectAnimator planeAlphaAnimator = ObjectAnimator.ofFloat(planeImg, "alpha", 0f, 1f);
        planeAlphaAnimator.setDuration(timeDeley);
        planeAlphaAnimator.setStartDelay(timeDeley);
        planeAlphaAnimator.start();

    }
}
