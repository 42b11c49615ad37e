/*
 * Builds and drives a post-stay evaluation card that inflates one layout and fills it from a
 * CommentFormRes. setdata picks the variant: showMode 1 gives the centred 0-10 NPS layout with a
 * guest head block, any other value gives the compact one. A cleaner-award view or, for the list
 * variant, a shortcut into a React Native comment page may be added. Callers set pageNumStr and
 * isFMHtripList and the shared click listener, then call setdata. The getters read whichever
 * widgets that call enabled, and showBtnLoadingAnim, showHomePopCommentSuccess or clearBtnAnim
 * switch the submit row afterwards.
 */
package com.almenex.htrip.htripv2.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.reactnative.ReactModuleEvent;
import com.pelvevik.reactnative.ReactNativeRouter;
import com.almenex.util.HotelStyleUtils;
import com.almenex.util.json.JsonUtil;
import com.almenex.common.EventTracker;
import com.almenex.common.TrackUtil;
import com.almenex.hotel.loader.HotelStyleImageLoader;
import com.almenex.hotel.model.GetHotelStyleImageResponse;
import com.almenex.htrip.htripv2.model.ScenarioRecommendOperation;
import com.almenex.htrip.multiphtrip.model.hotel.HotelSimpleInfo;
import com.almenex.htrip.multiphtrip.model.hotel.ScenarioListHeader;
import com.almenex.profile.comment.model.CommentFormRes;
import com.almenex.profile.comment.model.CommentNPSCoupon;
import com.almenex.profile.comment.model.CommentNPSCouponItem;
import com.almenex.widget.CVNumberSelectionBar;
import com.almenex.widget.CVSimpleNumberSelectionBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class CVPostEvaluation extends LinearLayout {

    LinearLayout evaluate_fm_brand_name_ll_id;//显示品牌图标和方式的布局
    ImageView evaluateFmBrandId;//品牌icom
    TextView evaluateFmHotelNameId;//酒店名称显示
    View evaluate_fm_brand_name_line;//品牌icon 和 酒店名称 之间的长条线
    TextView evaluate_fm_desc_simple_id;//评价信息

    LinearLayout evaluate_fm_head_content_ll_id;//显示酒店头像和描述,点评文字的布局
    ImageView evaluateFmHeadId;
    TextView evaluate_fm_name_id;//显示 入住人昵称
    TextView evaluate_fm_desc1_id;//显示左上一段描述
    TextView evaluate_fm_desc2_id;//显示左下一段点评描述

    CVSimpleNumberSelectionBar evaluate_fm_simp_nps_selectnum_id;//nps 整个平均分的选择区域
    CVNumberSelectionBar evaluate_fm_nps_selectnum_id;//nps 0-10 数字选择布局

    View evaluate_fm_nps_desc_rl_id;//nps两端的描述布局
    TextView evaluate_fm_nps_leftdesc_id;//nps左端的描述
    TextView evaluate_fm_nps_rightdesc_id;//nps右端的描述

    EditText evaluate_fm_input_et_id;//输入框
    CVEvaluationCleanView evaluate_fm_evaluationclean_llview_id;//满赠的View

    ImageView evaluate_fm_success_iv_id;//评价成功的图标
    TextView evaluate_fm_success_tv_id;//评价成功的描述

    TextView evaluate_fm_btn_cancel_id;//提交取消按钮

    RelativeLayout evaluate_fm_confirm_rl_id;//确认按钮父布局
    TextView evaluate_fm_btn_confirm_id;//提交确认按钮
    ImageView evaluate_fm_btn_loading_iv_id;//提交中动画的图标

    /**
     * Set in setdata when the head block is shown but the hotel has no head image; the
     * style-loader callback reads it to also put the brand image into the head view.
     */
    private boolean needUpdateHead;
    /**
     * Holds the one React event listener created by the comment button; the listener nulls this
     * field once it has handled a value.
     */
    private ReactModuleEvent.EventListener stateChangeListener;
    /**
     * Read by setdata only when no cleaner award is shown, so it must be set before setdata to get
     * the list variant with the comment shortcut.
     */
    private boolean isFMHtripList;
    private ImageView imgHotelIcon;
    private TextView tvHotelName;
    private TextView tvCheckInDate;
    private Button btnComment;
    private LinearLayout ll_new_comment;
    private Context mContext;
    /**
     * Tracking prefix; both number bars append "001" on selection, and a null prefix turns that
     * tracking off.
     */
    private String pageNumStr;
    /**
     * True only when the last setdata had showMode 1; it decides which number bar getSelectedValue
     * reads, so before any setdata the simple bar is used.
     */
    private boolean npsStyleAnim = false;
    /**
     * Copied from the hotel info in setdata and read each time updateIcon runs, so every icon
     * request uses the style current at that moment.
     */
    private int hotelStyleInt;

    public interface NpsCouponCallback {

    }

    public String getPageNumStr() {
        return pageNumStr;
    }

    /**
     * @param pageNumStr 评价打点用的页面编号前缀
     */
    public void setPageNumStr(String pageNumStr) {
        this.pageNumStr = pageNumStr;
    }

    public boolean isFMHtripList() {
        return isFMHtripList;
    }

    /**
     * Takes effect on the next setdata call; a card already filled is not rebuilt.
     */
    public void setFMHtripList(boolean FMHtripList) {
        isFMHtripList = FMHtripList;
    }

    /**
     * Each constructor ends in init, so all child view fields are bound as soon as construction
     * returns, whichever constructor the inflater uses.
     */
    public CVPostEvaluation(Context context) {
        super(context);
        init(context);
    }

    public CVPostEvaluation(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVPostEvaluation(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout with this view as root, so the children attach directly and each
     * findViewById below searches that tree. Any id missing from the layout leaves its field null,
     * and later calls on it would throw.
     */
    private void init(Context context) {

        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.fragment_evaluate_content, this);

        evaluate_fm_brand_name_ll_id = findViewById(R.id.evaluate_fm_brand_name_ll_id);
        evaluateFmBrandId = findViewById(R.id.evaluate_fm_brand_id);
        evaluateFmHotelNameId = findViewById(R.id.evaluate_fm_hotel_name_id);
        evaluate_fm_brand_name_line = findViewById(R.id.evaluate_fm_brand_name_line);
        evaluate_fm_desc_simple_id = findViewById(R.id.evaluate_fm_desc_simple_id);

        evaluate_fm_head_content_ll_id = findViewById(R.id.evaluate_fm_head_content_ll_id);
        evaluateFmHeadId = findViewById(R.id.evaluate_fm_head_id);
        evaluate_fm_name_id = findViewById(R.id.evaluate_fm_name_id);
        evaluate_fm_desc1_id = findViewById(R.id.evaluate_fm_desc1_id);
        evaluate_fm_desc2_id = findViewById(R.id.evaluate_fm_desc2_id);

        evaluate_fm_simp_nps_selectnum_id = findViewById(R.id.evaluate_fm_simp_nps_selectnum_id);
        evaluate_fm_nps_selectnum_id = findViewById(R.id.evaluate_fm_nps_selectnum_id);

        evaluate_fm_nps_desc_rl_id = findViewById(R.id.evaluate_fm_nps_desc_rl_id);
        evaluate_fm_nps_leftdesc_id = findViewById(R.id.evaluate_fm_nps_leftdesc_id);
        evaluate_fm_nps_rightdesc_id = findViewById(R.id.evaluate_fm_nps_rightdesc_id);

        evaluate_fm_input_et_id = findViewById(R.id.evaluate_fm_input_et_id);
        evaluate_fm_evaluationclean_llview_id = findViewById(R.id.evaluate_fm_evaluationclean_llview_id);

        evaluate_fm_success_iv_id = findViewById(R.id.evaluate_fm_success_iv_id);
        evaluate_fm_success_tv_id = findViewById(R.id.evaluate_fm_success_tv_id);
        evaluate_fm_btn_cancel_id = findViewById(R.id.evaluate_fm_btn_cancel_id);

        evaluate_fm_confirm_rl_id = findViewById(R.id.evaluate_fm_confirm_rl_id);
        evaluate_fm_btn_confirm_id = findViewById(R.id.evaluate_fm_btn_confirm_id);
        evaluate_fm_btn_loading_iv_id = findViewById(R.id.evaluate_fm_btn_loading_iv_id);

        ll_new_comment = (LinearLayout) findViewById(R.id.ll_new_comment);
        imgHotelIcon = (ImageView) findViewById(R.id.img_hotel_icon);
        tvHotelName = (TextView) findViewById(R.id.tv_comment_hotel_name);
        tvCheckInDate = (TextView) findViewById(R.id.tv_comment_check_in_date);
        btnComment = (Button) findViewById(R.id.btn_goto_comment);
        //点击数字的回调
        evaluate_fm_nps_selectnum_id.setListener(new CVNumberSelectionBar.OnSelectListener() {
            @Override
            public void onSelect() {
                if (pageNumStr != null) {
                    TrackUtil.trackPage(context, pageNumStr + "001");
                }
            }
        });
        evaluate_fm_simp_nps_selectnum_id.setListener(new CVSimpleNumberSelectionBar.OnNumberSelectedListener() {
            @Override
            public void onNumberSelected() {
                if (pageNumStr != null) {
                    TrackUtil.trackPage(context, pageNumStr + "001");
                }
            }
        });

    }

    /**
     * 将取消和提交按钮的事件 初始化一致
     */
    public void setConfirmCancelClick(View.OnClickListener listener) {
        evaluate_fm_btn_cancel_id.setOnClickListener(listener);
        evaluate_fm_btn_confirm_id.setOnClickListener(listener);
        findViewById(R.id.tv_comment_npscoupon_close).setOnClickListener(listener);
        findViewById(R.id.tv_comment_npscoupon_toall).setOnClickListener(listener);
    }

    /**
     * Copies eight fields into a fresh CommentFormRes; any other field keeps the model's default.
     * A null operation passes null, and setdata then hides the card. thisDialog is always 0 here,
     * so the cancel button stays hidden and the cleaner award may be shown.
     */
    public void setHtripCommentData(ScenarioRecommendOperation recommendOperation) {
        CommentFormRes commentFormRes = null;
        if (recommendOperation != null) {
            commentFormRes = new CommentFormRes();
            commentFormRes.setScenarioData(recommendOperation.getScenarioData());
            commentFormRes.setCleanerAward(recommendOperation.getCleanerAward());
            commentFormRes.setHotelSimpleInfo(recommendOperation.getHotelSimpleInfo());
            commentFormRes.setHotelCommentDefaultText(recommendOperation.getHotelCommentDefaultText());
            commentFormRes.setSubmitButtonText(recommendOperation.getSubmitButtonText());
            commentFormRes.setDefaultTitleText(recommendOperation.getDefaultTitleText());
            commentFormRes.setCanCommentHotel(recommendOperation.isCanCommentHotel());
            commentFormRes.setShowMode(recommendOperation.getShowMode());
        }
        setdata(commentFormRes, 0);
    }

    /**
     * The brand image comes from the hotel style response and hotelStyleInt. The listener returns
     * false in both callbacks, so Glide still applies its default handling, and icon_map_almenex is
     * shown on failure.
     */
    private void updateIcon(GetHotelStyleImageResponse response, ImageView imageView) {
        // updateIcon is called synchronously with the cached style and again from the loader
        // callback. Glide replaces any earlier request bound to the same ImageView, so the request
        // started last decides the image.
        Glide.with(mContext)
                .asDrawable()
                .load(HotelStyleUtils.toSafeUrl(HotelStyleUtils.getUrl(response, hotelStyleInt, false)))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .error(R.drawable.icon_map_almenex)
                .into(imageView);
    }

    /**
     * thisDialog 1 gives the dialog look: a visible cancel button, a flat white background, and no
     * cleaner award or list shortcut. Any other value gives rounded shapes. The card is hidden and
     * the method returns when there is no form, no hotel info, or neither an NPS question nor an
     * award. For example, canCommentHotel false with a null award returns here, and no child view
     * is changed.
     */
    public void setdata(CommentFormRes commentFormRes, int thisDialog) {
        if (commentFormRes == null || commentFormRes.getHotelSimpleInfo() == null
                || (!commentFormRes.isCanCommentHotel() && commentFormRes.getCleanerAward() == null)) {
            this.setVisibility(GONE);
            return;
        }
        //先加载品牌icon 和 头像icon
        if (HotelStyleImageLoader.isEnabled(HotelStyleImageLoader.getStyle())) {
            HotelStyleImageLoader hotelStyleImageLoader = new HotelStyleImageLoader(mContext,
                    new HotelStyleImageLoader.HotelStyleImageListener() {
                        @Override
                        public void onLoaded(GetHotelStyleImageResponse response) {
                            updateIcon(response, evaluateFmBrandId);
                            if (needUpdateHead) {
                                updateIcon(response, evaluateFmHeadId);
                            }
                        }
                    });
            hotelStyleImageLoader.load();
        }

        // Only showMode 1 selects the full layout; 0, 2 or any other value falls back to the
        // compact one.
        npsStyleAnim = commentFormRes.getShowMode() == 1;

        // The dialog variant sets the cancel text each time and paints the confirm row flat
        // purple; the other variant uses drawable shapes for both backgrounds.
        if (thisDialog == 1) {//确认按钮,和取消按钮布局
            evaluate_fm_btn_cancel_id.setVisibility(VISIBLE);
            evaluate_fm_btn_cancel_id.setText(R.string.str_519);
            this.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));

            evaluate_fm_confirm_rl_id.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_common_purple));
        } else {

            evaluate_fm_btn_cancel_id.setVisibility(GONE);
            this.setBackgroundResource(R.drawable.shape_white_5_corners);

            evaluate_fm_confirm_rl_id.setBackgroundResource(R.drawable.shape_solid_purple_5_bottom_corners);
        }
        this.setVisibility(VISIBLE);
        String desc1String = commentFormRes.getDefaultTitleText();

        // These four rows are hidden on every call so that a reused card does not keep rows from
        // earlier data; the branches below show only the rows the new data needs.
        evaluate_fm_simp_nps_selectnum_id.setVisibility(GONE);
        evaluate_fm_nps_selectnum_id.setVisibility(GONE);
        evaluate_fm_nps_desc_rl_id.setVisibility(GONE);
        evaluate_fm_input_et_id.setVisibility(GONE);

        // Compact mode aligns the brand row to the left and drops the divider and head block. The
        // simple description shown here may be hidden again further down when there is no NPS
        // question.
        if (!npsStyleAnim) {
            LinearLayout.LayoutParams brandLps = (LinearLayout.LayoutParams) evaluate_fm_brand_name_ll_id.getLayoutParams();
            if (brandLps != null) {
                brandLps.gravity = Gravity.LEFT;
                evaluate_fm_brand_name_ll_id.setLayoutParams(brandLps);//酒店品牌icon+酒店名称 布局靠左
            }
            evaluate_fm_brand_name_line.setVisibility(GONE);//隐藏品牌icon和文字间的长条线
            evaluate_fm_head_content_ll_id.setVisibility(GONE);

            evaluate_fm_desc_simple_id.setVisibility(VISIBLE);
        } else {
            LinearLayout.LayoutParams brandLps = (LinearLayout.LayoutParams) evaluate_fm_brand_name_ll_id.getLayoutParams();
            if (brandLps != null) {
                brandLps.gravity = Gravity.CENTER_HORIZONTAL;
                evaluate_fm_brand_name_ll_id.setLayoutParams(brandLps);//酒店品牌icon+酒店名称 布局居中
            }
            evaluate_fm_brand_name_line.setVisibility(VISIBLE);
            evaluate_fm_head_content_ll_id.setVisibility(VISIBLE);//显示入住人头像和描述
            evaluate_fm_desc1_id.setText((StringUtil.isBlank(desc1String)) ? mContext.getString(R.string.str_472) :
                    desc1String);

            evaluate_fm_desc_simple_id.setVisibility(GONE);
        }


        // hotelStyleInt must be assigned before these updateIcon calls because the icon URL
        // depends on it; the first brand icon comes from the cached style rather than the loader.
        if (commentFormRes.getHotelSimpleInfo() != null) {
            hotelStyleInt = commentFormRes.getHotelSimpleInfo().getHotelStyle();
            updateIcon(HotelStyleImageLoader.getStyle(), evaluateFmBrandId);
            evaluateFmHotelNameId.setText(commentFormRes.getHotelSimpleInfo().getHotelName());

            // Reset on every call; it becomes true only in full mode when the head image is blank,
            // and then the brand image stands in for the head. With a head image but no network,
            // no request is made and the head view keeps its current content.
            needUpdateHead =false;
            if (evaluate_fm_head_content_ll_id.getVisibility() == VISIBLE) {
                if (StringUtil.isBlank(commentFormRes.getHotelSimpleInfo().getHeadImage())) {
                    needUpdateHead = true;
                    updateIcon(HotelStyleImageLoader.getStyle(), evaluateFmHeadId);
                } else if (NetworkUtil.isNetworkAvailable(mContext)) {
                    Glide.with(mContext).load(commentFormRes.getHotelSimpleInfo().getHeadImage()).dontAnimate().dontTransform()
                            .placeholder(R.drawable.default_head).error(R.drawable.default_head).into(evaluateFmHeadId);
                }
            }
        }
        // The title text here comes from the hotel info, not from the form title used above. Full
        // mode puts it under the head with the 0-10 bar and the str_569/str_570 end labels.
        // Compact mode puts it in the simple description with the simple bar and str_571/str_572.
        // Both fall back to str_465.
        if (commentFormRes.isCanCommentHotel()) {
            String nanString = commentFormRes.getHotelSimpleInfo().getDefaultTitleText();
            evaluate_fm_nps_desc_rl_id.setVisibility(VISIBLE);
            if (npsStyleAnim) {
                evaluate_fm_nps_leftdesc_id.setText(R.string.str_569);
                evaluate_fm_nps_rightdesc_id.setText(R.string.str_570);
                evaluate_fm_desc2_id.setText((StringUtil.isBlank(nanString)) ? mContext.getString(R.string.str_465) :
                        nanString);
                evaluate_fm_nps_selectnum_id.setVisibility(View.VISIBLE);
            } else {
                evaluate_fm_nps_leftdesc_id.setText(R.string.str_571);
                evaluate_fm_nps_rightdesc_id.setText(R.string.str_572);
                evaluate_fm_simp_nps_selectnum_id.setVisibility(VISIBLE);
                evaluate_fm_desc_simple_id.setText((StringUtil.isBlank(nanString)) ? mContext.getString(R.string.str_465) :
                        nanString);
            }
            // The comment box appears only with an NPS question, and its hint is the form's
            // default comment text.
            evaluate_fm_input_et_id.setVisibility(View.VISIBLE);
            evaluate_fm_input_et_id.setHint(commentFormRes.getHotelCommentDefaultText());
        } else {
            // Without an NPS question the compact description has nothing to show, so it is hidden
            // even in compact mode.
            evaluate_fm_desc_simple_id.setVisibility(GONE);
        }
        // Hidden first, so in dialog mode or without an award the view stays hidden whatever it
        // showed before.
        evaluate_fm_evaluationclean_llview_id.setVisibility(GONE);
        if (thisDialog != 1 && commentFormRes.getCleanerAward() != null) {
            // Award-only full-mode cards use the award's title under the head, falling back to
            // str_467 when it is blank.
            if (!commentFormRes.isCanCommentHotel() && commentFormRes.getShowMode() == 1) {
                //若显示品牌名和酒店icon则显示此描述
                String nanString = commentFormRes.getCleanerAward().getDefaultTitleText();
                evaluate_fm_desc2_id.setText((StringUtil.isBlank(nanString)) ? mContext.getString(R.string.str_467) :
                        nanString);
            }
            // The second flag tells the award view that no NPS question is present; the third
            // passes the layout mode.
            evaluate_fm_evaluationclean_llview_id.setData(commentFormRes.getCleanerAward(), !commentFormRes.isCanCommentHotel(), npsStyleAnim);
        } else {
            // Reached in dialog mode or when there is no award; with thisDialog 0 the guard at the
            // top means the form has an NPS question but no award.
            if (isFMHtripList) {
                findViewById(R.id.ll_coupon_common).setVisibility(GONE);
                ll_new_comment.setVisibility(View.VISIBLE);
                if (commentFormRes.getHotelSimpleInfo() != null) {
                    tvHotelName.setText(commentFormRes.getHotelSimpleInfo().getHotelName());
                }

                // The date must match "yyyy/MM/dd". Calendar months are zero-based, so July's
                // MONTH value 6 is shown as 7. On a parse failure only a stack trace is printed,
                // and the date label keeps its previous visibility and text.
                if (commentFormRes.getScenarioData() != null && !StringUtil.isEmpty(commentFormRes.getScenarioData().getCheckInDate())) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
                    try {
                        Date date = format.parse(commentFormRes.getScenarioData().getCheckInDate());
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        tvCheckInDate.setVisibility(VISIBLE);
                        tvCheckInDate.setText("入住时间：" + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }

                // The list row icon follows the same hotelStyleInt rule as the brand icon.
                updateIcon(HotelStyleImageLoader.getStyle(), imgHotelIcon);
                // Each click tracks the event, builds the comment route, opens it, and registers a
                // listener for the result under the "CommentNote" key.
                btnComment.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventTracker.trackClick("1001", "010", null);

                        HotelSimpleInfo hotelSimpleInfo = commentFormRes.getHotelSimpleInfo();
                        ScenarioListHeader scenarioData = commentFormRes.getScenarioData();
                        String url = "RNHanting://AppComment?needHideNav=hide&orderId=(orderId)&hotelId=(hotelId)&isAlert=(isAlert)&checkInDate=(checkInDate)&checkOutDate=(checkOutDate)&hotelName=(hotelName)";

                        // Each placeholder is replaced only when its value is non-null, so a
                        // missing order id leaves the literal "(orderId)" in the URL. Values are
                        // inserted as they are, without URL encoding.
                        if(hotelSimpleInfo!=null && hotelSimpleInfo.getID()!=null){
                            url = url.replace("(hotelId)", hotelSimpleInfo.getID());
                        }
                        if(scenarioData!=null && scenarioData.getRsvnOrderId()!=null){
                            url = url.replace("(orderId)", scenarioData.getRsvnOrderId());
                        }
                        if(scenarioData!=null && scenarioData.getCheckInDate()!=null){
                            url = url.replace("(checkInDate)", scenarioData.getCheckInDate());
                        }
                        if(scenarioData!=null && scenarioData.getCheckOutDate()!=null){
                            url = url.replace("(checkOutDate)", scenarioData.getCheckOutDate());
                        }
                        if(hotelSimpleInfo!=null && hotelSimpleInfo.getHotelName()!=null){
                            url = url.replace("(hotelName)", hotelSimpleInfo.getHotelName());
                        }
                        // isAlert is always "0" for this entry point.
                        url = url.replace("(isAlert)", "0");

                        mContext.startActivity(ReactNativeRouter.buildIntent(mContext, url));

                        // Handles a single value: a JSON payload whose commentSuccess is true
                        // posts the "refreshHtripList" string on the default EventBus. The
                        // listener then unsubscribes itself and clears the field, so later values
                        // are ignored.
                        stateChangeListener = new ReactModuleEvent.EventListener() {
                            @Override
                            public void onValue(String value) {
                                // Returns at once if the field was already cleared, for example by
                                // an earlier value.
                                if (stateChangeListener == null) {
                                    return;
                                }
                                if (!StringUtil.isEmpty(value)) {
                                    JSONObject json = JsonUtil.toJsonObject(value);

                                    if (json != null && json.getBooleanValue("commentSuccess")) {
                                        EventBus.getDefault().post("refreshHtripList");
                                    }
                                }

                                if (stateChangeListener != null) {
                                    ReactModuleEvent.unsubscribeEventApp(stateChangeListener.getKey(), stateChangeListener);
                                    stateChangeListener = null;
                                }
                            }

                            @Override
                            public String getKey() {
                                return "CommentNote";
                            }
                        };
                        ReactModuleEvent.registeEventApp(stateChangeListener.getKey(), stateChangeListener);
                    }
                });
            }
        }

        // Outside dialog mode a non-blank server text replaces the submit label; otherwise the
        // label keeps whatever text it already had.
        if (thisDialog != 1 && !StringUtil.isBlank(commentFormRes.getSubmitButtonText())) {
            evaluate_fm_btn_confirm_id.setText(commentFormRes.getSubmitButtonText());
        }

        // The submit row needs something to submit: an NPS answer, or an award outside dialog
        // mode. With thisDialog 1, no NPS question and an award present, the card is shown but
        // without a submit row.
        if (commentFormRes.isCanCommentHotel() || (thisDialog != 1 && commentFormRes.getCleanerAward() != null)) {
            evaluate_fm_confirm_rl_id.setVisibility(VISIBLE);
        } else {
            evaluate_fm_confirm_rl_id.setVisibility(GONE);
        }

    }

    /**
     * Replaces the confirm text with the rotating loading icon. The linear interpolator keeps the
     * rotation speed constant, and the listener callbacks do nothing. If the animation resource
     * fails to load, the row is left unchanged.
     */
    public void showBtnLoadingAnim() {
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_roat_360);
        if (anim != null) {
            evaluate_fm_btn_loading_iv_id.setVisibility(VISIBLE);
            evaluate_fm_btn_confirm_id.setVisibility(GONE);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                }
            });
            LinearInterpolator lin = new LinearInterpolator();
            anim.setInterpolator(lin);

            evaluate_fm_btn_loading_iv_id.startAnimation(anim);
        }
    }

    /**
     * Only stops the rotation; the loading icon stays visible and the confirm text stays hidden
     * until showHomePopCommentSuccess or a later setdata changes them.
     */
    public void clearBtnAnim() {
        if (evaluate_fm_btn_loading_iv_id != null) {
            evaluate_fm_btn_loading_iv_id.clearAnimation();
        }
    }

    /**
     * Clears the selections held by the award view and both number bars; the typed comment text is
     * left as it is.
     */
    public void resetData() {
        if (evaluate_fm_evaluationclean_llview_id != null) {
            evaluate_fm_evaluationclean_llview_id.resetData();
        }

        if (evaluate_fm_nps_selectnum_id != null) {
            evaluate_fm_nps_selectnum_id.reset();
        }

        if (evaluate_fm_simp_nps_selectnum_id != null) {
            evaluate_fm_simp_nps_selectnum_id.resetView();
        }
    }

    /**
     * Turns the card into its success state: the spinner is removed, the confirm text becomes
     * str_469, and every input row is hidden. The click listener set earlier stays attached to the
     * confirm button.
     */
    public void showHomePopCommentSuccess() {
        if (evaluate_fm_btn_loading_iv_id != null) {
            evaluate_fm_btn_loading_iv_id.clearAnimation();
            evaluate_fm_btn_loading_iv_id.setVisibility(GONE);
        }
        evaluate_fm_btn_cancel_id.setVisibility(GONE);
        evaluate_fm_btn_confirm_id.setText(mContext.getString(R.string.str_469));
        evaluate_fm_btn_confirm_id.setVisibility(VISIBLE);

        evaluate_fm_input_et_id.setVisibility(GONE);
        evaluate_fm_evaluationclean_llview_id.setVisibility(GONE);
        evaluate_fm_desc_simple_id.setVisibility(GONE);
        evaluate_fm_simp_nps_selectnum_id.setVisibility(GONE);
        evaluate_fm_nps_desc_rl_id.setVisibility(GONE);
        evaluate_fm_nps_selectnum_id.setVisibility(GONE);
        evaluate_fm_head_content_ll_id.setVisibility(GONE);

        evaluate_fm_success_iv_id.setVisibility(VISIBLE);
        evaluate_fm_success_tv_id.setVisibility(VISIBLE);

    }

    public void btnRequestFoucs() {

        evaluate_fm_confirm_rl_id.requestFocus();
    }

    /**
     * Expands the comment box to four lines; with height set to wrap content the view resizes to
     * fit that line count. The cast assumes the box sits directly in a LinearLayout.
     */
    public void updateEditTextOpened() {

        //编辑框展开
        LinearLayout.LayoutParams editTextLayoutParams = (LinearLayout.LayoutParams) evaluate_fm_input_et_id.getLayoutParams();
        evaluate_fm_input_et_id.setLines(4);
        editTextLayoutParams.height = LayoutParams.WRAP_CONTENT;
        evaluate_fm_input_et_id.setLayoutParams(editTextLayoutParams);

    }

    /**
     * Shrinks the box back to two lines in the same way as the expanded state.
     */
    public void updateEditTextClosed() {

        //编辑框收起
        LinearLayout.LayoutParams editTextLayoutParams = (LinearLayout.LayoutParams) evaluate_fm_input_et_id.getLayoutParams();
        evaluate_fm_input_et_id.setLines(2);
        editTextLayoutParams.height = LayoutParams.WRAP_CONTENT;
        evaluate_fm_input_et_id.setLayoutParams(editTextLayoutParams);

    }

    /**
     * Reads the 0-10 bar in full mode and the simple bar otherwise, matching the bar that setdata
     * made visible.
     */
    public int getSelectedValue() {
        return npsStyleAnim ? evaluate_fm_nps_selectnum_id.getSelectedValue() : evaluate_fm_simp_nps_selectnum_id.getSelectedValue();
    }

    /**
     * This and the three award getters below read the award view directly, even when setdata left
     * that view hidden.
     */
    public int getSelectedStarNum() {
        return evaluate_fm_evaluationclean_llview_id.getSelectedStarNum();
    }

    public boolean needSelectedIntegral() {
        return evaluate_fm_evaluationclean_llview_id.needSelectedIntegral();
    }

    public String getSelectedIntegral() {
        return evaluate_fm_evaluationclean_llview_id.getSelectedIntegral();
    }

    public String getEditTextStr() {
        return evaluate_fm_input_et_id.getText().toString();
    }

    public String getSelectedImprove() {
        return evaluate_fm_evaluationclean_llview_id.getSelectedImprove();
    }

    public void setEditTextOnTouchListener(View.OnTouchListener onTouchListener) {
        evaluate_fm_input_et_id.setOnTouchListener(onTouchListener);
    }

    /**
     * The listener is attached to the whole card, so clicks that no child handles reach it.
     */
    public void setHideSoftInputClick(View.OnClickListener onClickListener) {
        this.setOnClickListener(onClickListener);
    }

    /*
     * 设置数字按钮的touch事件监听
     */
    public void setSelectNumTouchListener(OnTouchListener listener) {
        // Only the 0-10 bar receives this touch listener; the compact bar does not.
        evaluate_fm_nps_selectnum_id.setOnTouchListener(listener);
    }

    /**
     * 显示首页诱导弹窗nps优惠券nps
     */
    public void showHomePopNpsCoupon() {
        // Swaps the common bottom panel for the NPS coupon panel, whose close and "to all" buttons
        // use the listener from setConfirmCancelClick.
        View commonLayout = findViewById(R.id.ll_coupon_common);
        View npsCoupon = findViewById(R.id.ll_coupon_nps);
        commonLayout.setVisibility(GONE);
        npsCoupon.setVisibility(View.VISIBLE);
    }

    /**
     * The container is emptied on every call, so repeated calls do not stack coupons. With a null
     * coupon or an empty list nothing is added, and the count text keeps its previous value. Each
     * item is inflated without a parent and then added with the container's default layout params.
     */
    public void setNpsCoupon(CommentNPSCoupon coupon, NpsCouponCallback caallback) {
        LinearLayout container = findViewById(R.id.ll_comment_npscoupon);
        container.removeAllViews();
        if (coupon != null && !StringUtil.isEmpty(coupon.couponList)) {
            TextView countTextView = findViewById(R.id.tv_comment_npscoupon_count);
            countTextView.setText(Html.fromHtml("您账户中有<font color='#FF7D00'>" + coupon.totalCount + "</font>张优惠券，可在下次预订本店时使用"));

            for (CommentNPSCouponItem item : coupon.couponList) {
                View couponView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_evaluate_content_coupon_item, null, true);
                TextView unitTextView = couponView.findViewById(R.id.tv_comment_npscoupon_rmb);
                TextView amountTextView = couponView.findViewById(R.id.tv_comment_npscoupon_value);
                TextView expiringTextView = couponView.findViewById(R.id.tv_comment_npscoupon_expiredateinfo);
                TextView statusTextView = couponView.findViewById(R.id.tv_comment_npscoupon_ecoupontype);
                TextView typeTextView = couponView.findViewById(R.id.tv_comment_npscoupon_ecoupontypetxt);
                TextView dateTextView = couponView.findViewById(R.id.tv_comment_npscoupon_dateinfo);

                //到期提醒
                if (StringUtil.isBlank(item.expireDateInfo)) {
                    expiringTextView.setVisibility(GONE);
                } else {
                    expiringTextView.setText(item.expireDateInfo);
                }

                //状态（可用）
                statusTextView.setText(item.ecouponType);

                //优惠券剩余值
                if (item.amountText != null) {
                    // An amount containing the currency sign shows the separate unit label and the
                    // number at 20dip with every sign removed. Without it, an amount starting with
                    // amountValue is split into value and suffix. For "50 off" with value "50",
                    // the suffix is " off", and its length 6 is over 5, so 16dip and 10dip are
                    // used. replace removes every occurrence of the value, so "5x5" with "5"
                    // leaves "x".
                    if (item.amountText.contains("\u00a5")) {
                        unitTextView.setVisibility(VISIBLE);
                        amountTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                        amountTextView.setText(item.amountText.replace("\u00a5", ""));
                    } else {
                        unitTextView.setVisibility(GONE);
                        if (item.amountText != null && item.amountValue != null && item.amountText.startsWith(item.amountValue)) {
                            amountTextView.setText(item.amountValue);
                            TextView hanTextView = couponView.findViewById(R.id.tv_comment_npscoupon_han);
                            hanTextView.setText(item.amountText.replace(item.amountValue, ""));
                            if (item.amountText.length() > 5) {
                                amountTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                                hanTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                            } else {
                                amountTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                                hanTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                            }
                        } else {
                            amountTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                            amountTextView.setText(item.amountText);
                        }
                    }
                } else {
                    // Without any amount text the fixed word "优惠券" is shown at 16dip and no unit
                    // label.
                    unitTextView.setVisibility(GONE);
                    amountTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    amountTextView.setText("优惠券");
                }

                //类型描述
                typeTextView.setText(item.ecouponTypeText);

                //到期时间
                dateTextView.setText(item.dateInfo);

                container.addView(couponView);
            }
        }
    }
}
