/*
 * Pop-up bubble that shows one entry from a BottomBubbleConfig list. setData sorts the list so
 * DataId 101 (activity) and 102 (company) entries come first, then walks it from index 0 and shows
 * the first entry that qualifies. An activity entry may wait on a qualification request; its reply
 * in onResponseSuccess either shows the entry or resumes the walk at the next index. The chosen
 * entry's type, URL and activity id are kept in fields that the click handler reads to route the
 * user, after which the bubble scales out.
 */
package com.almenex.home.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.UI.fragment.My.LoginCallback;
import com.pelvevik.UI.fragment.My.LoginFragment;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.GuestInfo;
import com.almenex.common.DateUtil;
import com.almenex.common.TrackUtil;
import com.almenex.home.entity.HomeActivityIconMembership;
import com.almenex.home.model.BottomBubbleConfig;
import com.almenex.home.model.BubbleListObj;
import com.almenex.loading.UrlInterceptor;
import com.almenex.profile.mycompany.MyCompanyActivity;
import com.almenex.profile.mycompany.model.CheckCompanyInfo;
import com.almenex.profile.mycompany.model.CompanyEntity;
import com.almenex.profile.mycompany.model.UserCompanyDetailInfo;
import com.almenex.profile.mycompany.model.UserCompanyInfo;
import com.almenex.profile.mycompany.model.UserCompanyRightModel;
import com.almenex.profile.mycompany.ui.MyCompanyInactivatedActivity;
import com.almenex.util.HotelStyleUtils;
import com.almenex.util.UrlRouter;
import com.almenex.util.json.JsonUtil;
import com.almenex.widget.TriangleView.AdownTriangleView;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页底部泡泡
 */
public class CVHomeBottomBubbleView extends LinearLayout implements RequestCallback {

    /**
     * Direction of the current animation; the update and end listeners read this field, not a
     * value captured at start.
     */
    private boolean isShow;
    private AdownTriangleView triangleView;
    private LinearLayout home_bottom_bubble_ll;
    private ImageView home_bottom_bubble_iv;
    private TextView home_bottom_bubble_tv;
    private ValueAnimator floatAnim;
    /**
     * Target URL for types 0 and 2 and the activity link for type 4; getBubble clears it before
     * each walk.
     */
    private String urlString;
    private int type;//0:跳转活动页面1：跳转开通企业会员2：邀请  3：显示过期信息 4.大图标活动
    /**
     * Id of the activity last read by activityShow; it is stamped onto returned memberships and
     * used to find the cached one on click.
     */
    private String activityID;
    /**
     * Config of the current walk, reused when a reply resumes it.
     */
    private BottomBubbleConfig bubbleConfig;
    /**
     * Position in the sorted BubbleList of the entry being tried; a pending reply resumes the walk
     * at index + 1.
     */
    private int index;

    public CVHomeBottomBubbleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CVHomeBottomBubbleView(Context context,
                                  @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public CVHomeBottomBubbleView(Context context) {
        this(context, null);
    }

    public CVHomeBottomBubbleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(final Context context) {
        // With attachToRoot true the layout is added to this view, and the returned view is this
        // view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.cv_home_bottom_bubble, this, true);
        home_bottom_bubble_ll = (LinearLayout) view.findViewById(R.id.home_bottom_bubble_ll);
        home_bottom_bubble_iv = (ImageView) view.findViewById(R.id.home_bottom_bubble_iv);
        home_bottom_bubble_tv = (TextView) view.findViewById(R.id.home_bottom_bubble_tv);
        triangleView = (AdownTriangleView) view.findViewById(R.id.home_bottom_bubble_arrow);
        // The whole view is the click target. Each click that passes the double-click guard is
        // tracked, routed by type, and then hides the bubble; with type -1 a click only tracks and
        // hides.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppUtils.isFastDoubleClick()){
                    return;
                }
                TrackUtil.onEvent(getContext(), "100053");
                switch (type){
                    case 0:
                        // The URL is opened only when it is non-empty and UrlInterceptor does not
                        // intercept it.
                        if(!StringUtil.isEmpty(urlString) && !new UrlInterceptor(context,"100").intercept(urlString)) {
                            UrlRouter.open(context, urlString);
                        }
                        break;
                    case 1:
                        Intent intent = new Intent(getContext(), MyCompanyInactivatedActivity.class);
                        intent.putExtra("company_commmonbussiess",true);
                        getContext().startActivity(intent);
                        break;
                    case 2:
                        if(!StringUtil.isEmpty(urlString)){
                            UrlRouter.openWeb(getContext(), 1, urlString, "邀请好友", "");
                        }
                        break;
                    case 3:
                        Intent intent1 = new Intent(getContext(), MyCompanyActivity.class);
                        getContext().startActivity(intent1);
                        break;
                    case 4://大图标活动
                        activityBigPopIconClick();
                        break;
                }
                show(false);
            }
        });
    }

    /**
     * An invalid background string leaves all colors unchanged, even a valid textColor. The bubble
     * background must be a GradientDrawable from the layout; the arrow gets the same fill so
     * bubble and pointer match.
     */
    public void updateColor(String backGround, String textColor){
        if(!AppUtils.isValidColor(backGround)){
            return;
        }
        GradientDrawable drawable = (GradientDrawable) home_bottom_bubble_ll.getBackground();
        if(drawable  != null){
            int backGroundColor = Color.parseColor(backGround);
            drawable.setColor(backGroundColor);
            home_bottom_bubble_ll.setBackground(drawable);
            triangleView.setTriangleColor(backGroundColor);
            if(AppUtils.isValidColor(textColor)){
                home_bottom_bubble_tv.setTextColor(Color.parseColor(textColor));
            }
        }
    }


    /**
     * Plays a 500ms linear scale animation, growing from 0 to 1 when isShow is true and shrinking
     * from 1 to 0 otherwise. One animator is created on first use and reused. A running one is
     * cancelled and restarted, so each call starts from full scale 0 or 1, not from the current
     * scale.
     */
    public void show(boolean isShow) {
        this.isShow = isShow;
        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
        }
        if (floatAnim == null) {
            floatAnim = ValueAnimator.ofFloat(0, 1f);
            floatAnim.setDuration(500);
            floatAnim.setInterpolator(new LinearInterpolator());
            floatAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float floatValue = (float) animator.getAnimatedValue();
                    if(!isShow){
                        // Hiding reuses the 0-to-1 animator by inverting its value, e.g. 0.25
                        // gives scale 0.75.
                        floatValue = 1f-floatValue;
                    }
                    setScaleX(floatValue);
                    setScaleY(floatValue);
                }
            });
            floatAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if(!isShow){
                        // GONE is set only after a hide completes, so the shrink stays visible.
                        setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
        if (floatAnim.isRunning()) {
            floatAnim.cancel();
        }
        floatAnim.start();
    }

    /**
     * Icon and title of the entry being tried, kept so a qualification reply can display it later.
     */
    private String showIcon, showTitle;
    /**
     * Request ids: 5 marks a check started by a click and resolved by bigPopIconCheck. 6 marks a
     * check started while choosing a bubble, whose reply shows the entry or moves on.
     */
    public final int REQUEST_ID_BigIconCheckQualification = 5;
    public final int REQUEST_ID_CheckQualification = 6;

    /**
     * Hides the bubble and restarts the walk from the first entry; the new walk makes the bubble
     * visible through initView.
     */
    public void setData(final BottomBubbleConfig bubbleConfig){
        setVisibility(View.GONE);
        index = 0;
        getBubble(bubbleConfig);
    }

    // DataId为102的泡泡排在前面
    private Comparator<BubbleListObj> compCompany = new Comparator<BubbleListObj>(){
        @Override
        public int compare(BubbleListObj object2, BubbleListObj object1) {
            return compareCompany(object2,object1);
        }

        public int compareCompany(BubbleListObj object2, BubbleListObj object1) {
            if (object2.DataId == 102) {
                return -1;
            }else if (  object1.DataId== 102 ){
                return 1;
            }
            return 0;
        }
    };
    // DataId为101的泡泡排在前面
    private Comparator<BubbleListObj> compActivity = new Comparator<BubbleListObj>(){
        @Override
        public int compare(BubbleListObj object2, BubbleListObj object1) {
            return compareActivity(object2,object1);
        }

        public int compareActivity(BubbleListObj object2, BubbleListObj object1) {
            if (object2.DataId == 101) {
                return -1;
            }else if (  object1.DataId== 101 ){
                return 1;
            }
            return 0;
        }
    };



    private void getBubble(final BottomBubbleConfig bubbleConfig){
        if(bubbleConfig == null ||  StringUtil.isEmpty(bubbleConfig.BubbleList)){
            return;
        }

        // Both sorts reorder the config's list in place. Collections.sort is stable, so sorting by
        // 102 and then by 101 yields DataId 101 entries first, then 102, then the rest in their
        // previous order; e.g. ids [5, 102, 101] become [101, 102, 5].
        Collections.sort(bubbleConfig.BubbleList, compCompany);
        Collections.sort(bubbleConfig.BubbleList,compActivity);

        this.bubbleConfig = bubbleConfig;
        // Reset before each walk so a previous bubble's target does not carry over; type -1
        // matches no case of the click switch.
        urlString = null;
        type = -1;
        BubbleListObj bubbleListObj;
        // Takes the first titled entry that qualifies. DataId 101 goes through activityShow.
        // DataId 102 needs a logged-in user, at least one company object and a passing
        // companyShow. Any other id needs a TargetUrl. A return leaves index on that entry, and a
        // true from activityShow may mean a check is still pending. If no entry qualifies, the
        // bubble stays hidden.
        while(index < bubbleConfig.BubbleList.size()){
            bubbleListObj = bubbleConfig.BubbleList.get(index);
            if(!StringUtil.isEmpty(bubbleListObj.Title)){
                // Saved before the checks so a pending reply for this entry can display it.
                showIcon = bubbleListObj.Icon;
                showTitle = bubbleListObj.Title;
                if(bubbleListObj.DataId == 101){
                    if(activityShow(bubbleConfig, bubbleListObj)){
                        return;
                    }
                }else if(bubbleListObj.DataId == 102){
                    if(AppUtils.isLogin()
                            && (bubbleConfig.Object1 != null || bubbleConfig.Object2 != null)
                            && companyShow(bubbleListObj, bubbleConfig.Object1, bubbleConfig.Object2)){
                        return;
                    }
                }else{
                    if(!StringUtil.isEmpty(bubbleListObj.TargetUrl)){

                            type = 0;
                            urlString = bubbleListObj.TargetUrl;
                            initView(bubbleListObj.Icon, bubbleListObj.Title);
                        return;
                    }
                }
            }
            index ++;
        }
    }

    /**
     * Needs a HomePopupActivity with a non-empty link. A user who is not logged in sees the bubble
     * at once. For a logged-in member, the qualification cached for this activity and member
     * decides: none cached sends check 6 and returns true so the walk waits, allowed shows the
     * bubble, and refused returns false so the walk moves on.
     */
    private boolean activityShow(BottomBubbleConfig bubbleConfig, BubbleListObj bubbleListObj) {
        if(bubbleConfig.HomePopupActivity != null){
            activityID = bubbleConfig.HomePopupActivity.getHomePopupActivityId();
            urlString = bubbleConfig.HomePopupActivity.getLinkUrl();
            if(StringUtil.isEmpty(urlString)){
                return false;
            }
            type = 4;
            if(!AppUtils.isLogin()){
                initView(bubbleListObj.Icon, bubbleListObj.Title);
                return true;
            }else{
                GuestInfo info = GuestInfo.GetInstance();
                HomeActivityIconMembership membership = PreferenceUtils.getActivityIconMembership(bubbleConfig.HomePopupActivity.getHomePopupActivityId(),info.MemberID);
                if(membership == null){
                    checkQualification(bubbleConfig.HomePopupActivity.getHomePopupActivityId(),REQUEST_ID_CheckQualification);
                    return true;
                }else if(membership.isCanGet()){
                    initView(bubbleListObj.Icon, bubbleListObj.Title);
                    return true;
                }else{
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Posts the activity id to the qualification endpoint with this view as callback; the reply
     * reaches onResponseSuccess with the given id. On JSONException only the trace is printed and
     * no request is sent.
     */
    public void checkQualification(String activityID,int REQUEST_ID) {
        try {
            JSONObject object = new JSONObject();
            object.put("activityId",activityID);
            RequestInfo requestInfo = new RequestInfo(REQUEST_ID, "/local/RedEnvelope/CheckQualification/",object, new ResponseResult(),this,true);
            RequestSender.send(getContext(), requestInfo,HomeActivityIconMembership.class);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Without a GuestInfo instance it opens a login dialog through the host's fragment manager,
     * which needs the context to be an AbstractBaseActivity, and runs again after a successful
     * login. Otherwise a cached refusal is shown as a toast. Anything else, a cached approval
     * included, is checked again with request 5.
     */
    private  void activityBigPopIconClick(){
        GuestInfo info = GuestInfo.GetInstance();
        if(info != null){
            HomeActivityIconMembership membership = PreferenceUtils.getActivityIconMembership(activityID,info.MemberID);
            if(membership != null && !membership.isCanGet()){
                ToastUtil.show(getContext(), StringUtils.isEmpty(membership.getMsg())?"不能参与该活动，因为活动参与资格不够":membership.getMsg());
            }else{
                checkQualification(activityID,REQUEST_ID_BigIconCheckQualification);
            }

        }else{
            LoginFragment.newInstance(1, new LoginCallback() {
                @Override
                public void onLoginSuccess(int loginType) {
                    activityBigPopIconClick();
                }

                @Override
                public void onLoginFailed(int loginType) {
                    ToastUtil.show(getContext(), "登录失败,请稍后重试！");
                }
            }, null,"").show(((AbstractBaseActivity)getContext()).getSupportFragmentManager(),null);
        }
    }

    /**
     * States 1, 4 and 11 with isShowBinding give type 1. States 2 and 13 need detailInfo:
     * isShowUp, isHasInvite and an invite link give type 2 with that link, otherwise isShowExpire
     * gives type 3. Null info, state 0 or any other case returns false. Each shown case also saves
     * the company data and the companySHOW flag to preferences.
     */
    private boolean companyShow(BubbleListObj bubbleListObj, CheckCompanyInfo info, UserCompanyDetailInfo detailInfo){
        if(info == null || info.getCompanyState() == 0){
            return false;
        }
        if((info.getCompanyState() == 1 || info.getCompanyState() == 4 || info.getCompanyState() ==11 ) && info.isShowBinding()){//待激活
            type = 1;
            initView(bubbleListObj.Icon, bubbleListObj.Title);
            saveCompanyInfo(info.getCompanyState(),info.getCompanyInfo(),info.getCurrRights(),info.getEmpoyeeCompanyEmail());//记录状态
            PreferenceUtils.putBoolean("companySHOW",info.isShowCompany());
            return true;
        }else if((info.getCompanyState() == 2 ||  info.getCompanyState() == 13 ) && detailInfo != null ){
            if(detailInfo.isShowUp() &&  detailInfo.isHasInvite() && detailInfo.getInviteInfo() != null && detailInfo.getInviteInfo().InvitatoryLinkUrl != null){
                type = 2;
                urlString = detailInfo.getInviteInfo().InvitatoryLinkUrl;
                initView(bubbleListObj.Icon, bubbleListObj.Title);
                saveCompanyInfo(info.getCompanyState(),info.getCompanyInfo(),info.getCurrRights(),info.getEmpoyeeCompanyEmail());//记录状态
                PreferenceUtils.putBoolean("companySHOW",info.isShowCompany());
                return true;
            }else if(detailInfo.isShowExpire()){
                type = 3;
                initView(bubbleListObj.Icon, bubbleListObj.Title);
                saveCompanyInfo(info.getCompanyState(),info.getCompanyInfo(),info.getCurrRights(),info.getEmpoyeeCompanyEmail());//记录状态
                PreferenceUtils.putBoolean("companySHOW",info.isShowCompany());
                return true;
            }
        }

        return false;
    }

    /**
     * Stores the state as an int and the rest as one JSON CompanyEntity under companyInfo; null
     * company info, empty rights and an empty email stay unset on the entity.
     */
    private void saveCompanyInfo(int companyState, UserCompanyInfo companyInfo, List<UserCompanyRightModel> currRights,String empoyeeCompanyEmail){
        PreferenceUtils.putInt("companyState", companyState);
        CompanyEntity entity = new CompanyEntity();
        if(companyInfo != null){
            entity.setCompanyInfo(companyInfo);
        }
        if(currRights != null && currRights.size() > 0){
            entity.setCurrRights(currRights);
        }
        if(!TextUtils.isEmpty(empoyeeCompanyEmail)){
            entity.setEmpoyeeCompanyEmail(empoyeeCompanyEmail);
        }
        PreferenceUtils.putString("companyInfo",JsonUtil.toJson(entity));
    }

    /**
     * Fills the bubble, hiding the image or text when its value is empty. The icon loads through
     * Glide only with a network; otherwise the image view keeps what it had. The bubble animates
     * in and its show time is stored only when HotelStyleUtils.getState() returns 0; any other
     * state leaves it filled but hidden.
     */
    private void initView(String icon, String title) {
        if(StringUtil.isEmpty(icon)){
            home_bottom_bubble_iv.setVisibility(GONE);
        }else{
            home_bottom_bubble_iv.setVisibility(VISIBLE);
            if (NetworkUtil.isNetworkAvailable(getContext())) {
                Glide.with(getContext()).load(icon).dontAnimate().dontTransform().into(home_bottom_bubble_iv);
            }
        }

        if(StringUtil.isEmpty(title)){
            home_bottom_bubble_tv.setVisibility(GONE);
        }else{
            home_bottom_bubble_tv.setVisibility(VISIBLE);
            home_bottom_bubble_tv.setText(title);
        }

        int welfareShowTime = HotelStyleUtils.getState();
        if(welfareShowTime == 0){
            Date now = DateUtil.getCurrentDate();
            // A null current date is stored as 0.
            PreferenceUtils.putLong("homeBottomBubbleShowTime",now == null ? 0 : now.getTime());
            show(true);
        }
    }

    /**
     * Runs after a click-triggered check has cached a fresh membership. An allowed membership with
     * a non-empty URL opens that URL in a web page and marks the membership used. Otherwise a
     * toast explains, preferring the server message over the default text.
     */
    private void bigPopIconCheck(String url,String activityID) {
        GuestInfo info = GuestInfo.GetInstance();
        if(info != null){
            HomeActivityIconMembership membership = PreferenceUtils.getActivityIconMembership(activityID,info.MemberID);
            if(!StringUtil.isEmpty(url) && membership != null && membership.isCanGet()){
                UrlRouter.openWeb(getContext(), 1, url,"活动", "");
                PreferenceUtils.markActivityIconMembershipUsed(membership.getActivityID(),membership.getMemberID());
            }else{
                if(membership == null){
                    ToastUtil.show(getContext(), "暂无法参与该活动");
                }else{
                    ToastUtil.show(getContext(), StringUtils.isEmpty(membership.getMsg())?"不能参与该活动，因为活动参与资格不够":membership.getMsg());
                }
            }
        }

    }

    /**
     * Only onResponseSuccess acts on requests; this and the other callbacks return false without
     * doing anything.
     */
    @Override
    public boolean onBeforeRequest(int requestID) {
        return false;
    }

    @Override
    public boolean onFinishRequest(int requestID) {
        return false;
    }

    /**
     * A successful membership reply is stamped with the current activityID and member id and
     * cached before use; it counts as usable only when GuestInfo exists. For request 5, a usable
     * reply goes to bigPopIconCheck, else a toast is shown. For other ids, an allowed reply shows
     * the saved candidate, and anything else advances index and resumes the walk. A failed reply
     * resumes the walk only for request 6; request 5 then gets no feedback.
     */
    @Override
    public boolean onResponseSuccess(ResponseResult result, int requestID) {
        if(result.isSuccess() && result.getData() != null && (result.getData()instanceof HomeActivityIconMembership)){
            HomeActivityIconMembership membership = (HomeActivityIconMembership)result.getData();
            GuestInfo info = GuestInfo.GetInstance();
            boolean isRequestSuccess = false;
            if(membership != null && info != null){
                // activityID is read at reply time, so it belongs to whichever activity
                // activityShow last read.
                membership.setActivityID(activityID);
                membership.setMemberID(info.MemberID);
                PreferenceUtils.saveActivityIconMembership(membership);
                isRequestSuccess = true;
            }
            if(requestID == REQUEST_ID_BigIconCheckQualification){
               if(!isRequestSuccess){
                   ToastUtil.show(getContext(),"暂无法参与该活动");
               }else {
                   bigPopIconCheck(urlString,activityID);
               }
            }else{
                if(membership != null && membership.isCanGet()){
                    initView(showIcon, showTitle);
                }else{
                    index ++;
                    getBubble(bubbleConfig);
                }
            }
        }else{
            if(requestID == REQUEST_ID_CheckQualification) {
                index ++;
                getBubble(bubbleConfig);
            }
        }
        return false;
    }

    @Override
    public boolean onResponseError(Throwable e, String errorInfo, int requestID) {
        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int requestID) {
        return false;
    }
}
