/*
 * Shows a tappable notice bar with an optional icon and a text line, and for one notice type makes
 * the icon wiggle every few seconds. setData fills the views, stores the jump target and calls
 * onStart, which builds the animator and a looping Handler when needed. onStop pauses that loop
 * and clear tears it down. A tap passes a double-click guard and a URL interceptor before the
 * router opens jumpUrl.
 */
package com.almenex.hotel.search.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.hotel.search.model.SearchPageNotificationRes;
import com.almenex.loading.UrlInterceptor;
import com.almenex.util.UrlRouter;

public class CVHotelSearchPageNoticeBarView extends LinearLayout {
    private ImageView noticeBarIV;
    private TextView noticeBarTV;
    private String jumpUrl;
    private String pageNumStr;// 页面号码
    private Context mContext;
    private Handler timeHandler=null;
    private ValueAnimator rotationAnim;//revolve icon animation


    public CVHotelSearchPageNoticeBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public CVHotelSearchPageNoticeBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CVHotelSearchPageNoticeBarView(Context context) {
        this(context, null);
    }

    public CVHotelSearchPageNoticeBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(final Context context) {
        this.mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.cv_hotel_search_page_noticebar, this);

        noticeBarIV = (ImageView) findViewById(R.id.hotel_search_page_noticebar_iv);
        noticeBarTV = (TextView) findViewById(R.id.hotel_search_page_noticebar_tv);

        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap does nothing when jumpUrl is empty, and every early return in setData
                // empties it. The interceptor receives the page number stored by the last full
                // setData.
                if (AppUtils.isFastDoubleClick()) return;
                if (!StringUtil.isEmpty(jumpUrl)){
                    // 跳转链接判断是否拦截,拦截不在跳转
                    if (!new UrlInterceptor(context, pageNumStr).intercept(jumpUrl)) {
                        UrlRouter.route(context, jumpUrl);
                    }
                }
            }
        });
    }

    private boolean isShow;

    /**
     * Returns before touching any view if the context or icon view is missing or the notice has no
     * text. It only clears jumpUrl so that taps do nothing.
     */
    public void setData(SearchPageNotificationRes notifyData, boolean isShow, String pageNumStr) {
        if (null == mContext){
            jumpUrl = null;
            return;
        }

        if (null == noticeBarIV){
            jumpUrl = null;
            return;
        }

        if (notifyData == null || StringUtil.isEmpty(notifyData.getNoticeContent())) {
            jumpUrl = null;
            return;
        }

        // The icon animation is enabled only when the notice type is exactly "2". Any other value
        // turns it off for later onStart calls.
        showIconAnim = "2".equals(notifyData.getNotificatonType());

        this.pageNumStr = pageNumStr;
        this.jumpUrl = notifyData.getJumpUrl();

        // 图标
        if (StringUtil.isEmpty(notifyData.getImg())) {
            noticeBarIV.setVisibility(View.GONE);
        }else if (NetworkUtil.isNetworkAvailable(mContext)){
            noticeBarIV.setVisibility(View.VISIBLE);
            Glide.with(mContext).asBitmap().load(notifyData.getImg()).into(noticeBarIV);
        }

        // 文字信息
        noticeBarTV.setText(notifyData.getNoticeContent());

        // onStart already stores isShow before starting the timer, so the assignment after it
        // repeats the same value.
        onStart(isShow);
        this.isShow = isShow;
    }

    private final int SECOND_5 = 5 * 1000;// 5s
    private final int ID_HANDLER_ICON_ANIM = 100;// 图标旋转动画 handler id
    private boolean showIconAnim = false;

    /**
     * Does nothing unless isShow and showIconAnim are both true. It creates the animator and
     * Handler only while timeHandler is null, the network is up and the icon is visible. Later
     * calls reuse them and only post a first tick one second later.
     */
    private void initTimeHander() {
        if (!isShow) {
            return;
        }

        if (!showIconAnim) {
            return;
        }

        if (timeHandler == null && NetworkUtil.isNetworkAvailable(mContext)) {
            if (noticeBarIV == null || noticeBarIV.getVisibility() != View.VISIBLE) {
                return;
            }

            // The keyframes -30, 30, -30, 30 and 0 degrees, run linearly over 560 ms, give four
            // 140 ms swings that end upright.
            rotationAnim = ValueAnimator.ofFloat(-30, 30, -30,30, 0);
            rotationAnim.setDuration(560);
            rotationAnim.setInterpolator(new LinearInterpolator());
            rotationAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (noticeBarIV != null) {
                        //通过animation.getAnimatedValue()可以获取每一帧中变换的属性值   这里变换的时旋转角度
                        noticeBarIV.setRotation((Float) animation.getAnimatedValue());
                    }
                }
            });

            // The no-argument Handler binds to the looper of the thread running this code, so
            // handleMessage runs on that same thread.
            timeHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == ID_HANDLER_ICON_ANIM) {
                        // Removing pending ticks first merges any duplicates posted by repeated
                        // onStart calls into one loop. The animation then fires at 1 s, 6 s, 11 s
                        // and so on.
                        timeHandler.removeMessages(ID_HANDLER_ICON_ANIM);
                        if (rotationAnim != null) {
                            rotationAnim.start();
                        }
                        timeHandler.sendEmptyMessageDelayed(ID_HANDLER_ICON_ANIM, SECOND_5);
                    }
                }
            };
        }

        if (timeHandler != null) {
            timeHandler.sendEmptyMessageDelayed(ID_HANDLER_ICON_ANIM, 1000L);
        }
    }

    public void onStart(boolean isShow) {
        this.isShow = isShow;

        initTimeHander();
        if (!isShow) {
            onStop();
        }
    }

    /**
     * Keeps the handler and animator, so a later onStart(true) resumes with a tick after one
     * second. An animation already running is not cancelled.
     */
    public void onStop() {
        isShow = false;
        if (timeHandler != null) {
            timeHandler.removeMessages(ID_HANDLER_ICON_ANIM);
        }
    }

    /**
     * Dropping both references makes the next initTimeHander build a new animator and handler.
     */
    public void clear() {
        if (timeHandler != null) {
            timeHandler.removeMessages(ID_HANDLER_ICON_ANIM);
            timeHandler = null;
        }

        if (rotationAnim != null) {
            rotationAnim.cancel();
            rotationAnim = null;
        }
    }

}
