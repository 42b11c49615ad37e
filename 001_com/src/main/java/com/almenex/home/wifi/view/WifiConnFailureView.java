/*
 * Builds the bottom part of the Wi-Fi failure screen: a result message with one action button, and
 * an optional group chat panel. setState picks the message, the button's action and the tracking
 * prefix. setTeamInfo fills the chat panel or hides it, and initAnim slides and fades the panel
 * in. Each click is tracked and then handed to the FailureListener set by setListener: open Wi-Fi
 * settings, retry, or open the group chat and exit. onClick reads the flag and team fields stored
 * by the two setters; without them the button retries and chat clicks do nothing.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;
import com.almenex.util.Logger;
import com.almenex.common.TrackUtil;
import com.almenex.home.wifi.listener.FailureListener;
import com.almenex.home.wifi.persenter.WifiTeamInfo;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * wifi：连接失败页面底部布局
 */
public class WifiConnFailureView extends LinearLayout implements View.OnClickListener {

    private Context context;

    private View view;

    private WifiTeamInfo teamInfo;

    //空间网络连接失败，跳失败页面，出现连接群模块

    public TextView resultTxt;//结果描述
    public TextView btn;//确认连接按钮
    public TextView chatmsgTxt, chatBtn; //消息描述、聊天连接按钮
    private ImageView chatImg;//聊天群icon

    /**
     * How far the panel slides, 84dp in pixels, set in initData and used by initAnim.
     */
    private int viewHeight = 0;
    /**
     * Duration in ms shared by the slide and the fade in initAnim.
     */
    private int during = 1000;
    private String hotelID;
    private String roomId;

    /**
     * True selects the Wi-Fi-off mode, where the button opens Wi-Fi settings; false makes the
     * button retry.
     */
    public boolean wifiState;//是否未开启无线网络

    private LinearLayout bottomLin;

    public FailureListener listener;//点击监听

    /**
     * Prefix of the click tracking codes. setState switches it between 822 and 823, and onClick
     * appends "001" or "002", e.g. "822001" for the main button while wifiState is false.
     */
    public String pageNum = "822";//wifi失败页点击跟踪码

    public WifiConnFailureView(Context context) {
        super(context);
        init(context);
    }

    public WifiConnFailureView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WifiConnFailureView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        view = View.inflate(context, R.layout.wifi_connfailureview, this);
        initView();
        initData();
    }

    private void initView() {
        resultTxt = findViewById(R.id.layout_wificonnfail_result);
        btn = findViewById(R.id.layout_wififail_btn);
        chatmsgTxt = findViewById(R.id.layout_wififail_adulttxt);
        chatBtn = findViewById(R.id.layout_wififail_adultbtn);
        chatImg = findViewById(R.id.layout_wififail_adultimg);
        bottomLin = findViewById(R.id.layout_wififail_bottomlin);
    }

    public void setListener(FailureListener listener) {
        this.listener = listener;
    }

    private void initData() {
        chatBtn.setOnClickListener(this);
        btn.setOnClickListener(this);
        chatBtn.setOnClickListener(this);
        // 84dp converted to pixels for this screen.
        viewHeight = AppUtils.dip2px(context.getResources(), 84);
    }

    /**
     * Changes only the flag, the texts and the tracking prefix; which listener method runs is
     * decided later in onClick from wifiState.
     */
    public void setState(boolean state) {
        this.wifiState = state;
        if (state) {
            resultTxt.setText("哎呦，您还未开启无线网络哦~");
            btn.setText("立即开启");
            pageNum = "823";
        } else {
            resultTxt.setText("哎呦，网络好像连不上了");
            btn.setText("点击重试");
            pageNum = "822";
        }

    }


    /**
     * A null info only hides the panel; the team, hotel and room values stored earlier are kept.
     */
    public void setTeamInfo(WifiTeamInfo info, String hotelId, String roomID) {
        if (info != null) {//显示群组信息
            this.teamInfo = info;
            this.hotelID = hotelId;
            this.roomId = roomID;
            // The avatar load is skipped when image loading is disabled, but the text and button
            // label are still filled. The avatar gets rounded corners of 50dp radius with no
            // margin.
            if (!NetworkUtil.isImageLoadDisabled(context)) {
                Glide.with(context).asBitmap().load(info.HeadImgUrl).transform(new RoundedCornersTransformation(AppUtils.dip2px(context
                                .getResources(), 50), 0)).into(chatImg);
            }
            chatmsgTxt.setText(info.Message);
            chatBtn.setText(info.ButtonText);
            bottomLin.setVisibility(View.VISIBLE);
        } else {
            bottomLin.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the panel scrolled so its content sits viewHeight pixels below its area, then scrolls
     * back to 0 over `during` ms while alpha fades from 0 to 1 at the same time. With viewHeight
     * 252: value 0 gives scrollY -252, value 126 gives -126, and value 252 gives 0.
     */
    public void initAnim() {
        bottomLin.scrollTo(0, -viewHeight);

        //位移动画
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, viewHeight);
        valueAnimator.setDuration(during);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                bottomLin.scrollTo(0, value - viewHeight);
            }
        });
        valueAnimator.start();

        //透明度动画
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(bottomLin, "alpha", 0f, 1f);
        alphaAnimator.setDuration(during);
        alphaAnimator.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_wififail_adultbtn://聊天连接：[wifi失败页面-群模块]
                // Without a team or with an empty team id the click is ignored and nothing is
                // tracked.
                if (teamInfo == null || StringUtils.isEmpty(teamInfo.TeamId)) {
                    return;
                }
                //点击埋点
                TrackUtil.trackEvent(context, pageNum + "002");

                Logger.d("wifi连接", "roomID：" + roomId + ",hotelId:" + hotelID);
                //打开群聊天
                Group group = RongUserInfoManager.getInstance().getGroupInfo(teamInfo.TeamId);
                String groupName = group == null ? null : group.getName();
                if (groupName == null) groupName = "";
                RongIM.getInstance().startConversation(context, Conversation.ConversationType.GROUP, teamInfo.TeamId,
                        groupName);
                // Lets the host leave the failure screen after the chat opens.
                if (listener != null) listener.onExit();
                break;
            case R.id.layout_wififail_btn:
                //点击埋点
                TrackUtil.trackEvent(context, pageNum + "001");

                // wifiState chooses the callback; with no listener the click is only tracked.
                if (wifiState) {
                    if (listener != null) {//打开wifi管理界面
                        listener.onOpenWifi();
                    }
                } else {
                    if (listener != null) {//重新尝试连接wifi
                        listener.onRetry();
                    }
                }
                break;
        }
    }

}
