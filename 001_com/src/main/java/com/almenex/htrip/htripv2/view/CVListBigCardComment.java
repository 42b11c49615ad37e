/*
 * Hosts a scrollable evaluation form (`CVPostEvaluation`) plus a next-page arrow, both wired to
 * one internal click handler. `setData` stores the `ScenarioRecommendOperation` and hands it to
 * the form. A later confirm click validates the required selections against that object and passes
 * the order identifiers and form values to `CommentSubmitListener.onSubmit`. A `KeyboardWatcher`
 * resizes the scroll view's bottom margin when the soft keyboard opens or closes, and scrolls so
 * the form's end is visible. The edge-check methods report whether scrolling has reached the top
 * or bottom or is not needed at all.
 */
package com.almenex.htrip.htripv2.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.almenex.common.KeyboardWatcher;
import com.almenex.htrip.htripv2.model.ScenarioRecommendOperation;
import com.almenex.widget.ScrollViewInViewPager;

public class CVListBigCardComment extends LinearLayout{

    private CVPostEvaluation evaluateModuleView;
    ScrollViewInViewPager scrollView;
    private ImageView nextIv;
    /**
     * Holds the scroll view's own layout params object, fetched once in `init` and mutated by the
     * keyboard callbacks. The cast requires the scroll view's parent to be a `RelativeLayout`.
     */
    RelativeLayout.LayoutParams spaceParams = null;
    private Context mContext;

    private CommentSubmitListener listener;

    public void setListener(CommentSubmitListener listener){
        this.listener = listener;
    }

    public interface CommentSubmitListener{
        /**
         * Carries the reservation order id, receive order id, hotel id and room number, then the
         * star count, selected integral, satisfaction tag, message text and selected improvement
         * items.
         */
        void onSubmit(String rsvnOrderNo, String receiveOrderID,
                      String hotelID, String roomNo,
                      int selectedLevel,String selectedIntegral,
                      int selectedTag, String editText,String selectedImprove);
        void onNextClick();
    }

    private ScenarioRecommendOperation scenarioRecommendOperation;

    public CVListBigCardComment(Context context) {
        super(context);
        init(context);
    }
    public CVListBigCardComment(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVListBigCardComment(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 滚动到指定位置部分的监听事件
     */
    public void setScrollViewListener(ScrollViewInViewPager.VerticalScrollListener listener) {
        if(scrollView != null){
            scrollView.setListener(listener);
        }
    }

    /**
     * Shared by the next arrow and the form's confirm button, which is registered through
     * `setConfirmCancelClick`. Any other id falls through with no action.
     */
    OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.htripListCommentNextIv:
                    if (listener != null) {
                        listener.onNextClick();
                    }
                    break;
                case R.id.evaluate_fm_btn_confirm_id:
                    // 提交按钮
                    if (scenarioRecommendOperation == null) {
                        return;
                    }
                    // Validation runs in order: the satisfaction tag when the hotel can be rated,
                    // then stars and integral when a cleaner award exists. The first failed check
                    // shows a toast and aborts the submit.
                    if(scenarioRecommendOperation.isCanCommentHotel()){    // 返回对入住是否满意信息
                        int selectedTag = evaluateModuleView.getSelectedValue();// 选中的满意tag
                        if (selectedTag < 0) {
                            String showTag = null;
                            if (scenarioRecommendOperation.getHotelSimpleInfo() != null) {
                                showTag = scenarioRecommendOperation.getHotelSimpleInfo().getDefaultTitleText();
                            }
                            // The hint prefers the hotel's default title text and falls back to a
                            // string resource when that is blank or absent.
                            ToastUtil.show(mContext,StringUtil.isBlank(showTag) ? mContext.getString(R.string.str_465) : showTag);
                            return;
                        }
                    }
                    if(scenarioRecommendOperation.getCleanerAward() != null){// 有保洁员奖励
                        if (evaluateModuleView.getSelectedStarNum() <= 0) {// 未选星星评分
                            ToastUtil.show(mContext,mContext.getString(R.string.str_466));
                            return;
                        }
                        if(evaluateModuleView.needSelectedIntegral() && StringUtil.isEmpty(evaluateModuleView.getSelectedIntegral())){ // 须选择积分模块但未选择
                            ToastUtil.show(mContext,mContext.getString(R.string.str_468));
                            return;
                        }
                    }
                    // Missing scenario data or hotel info aborts silently with no toast, even
                    // after the checks above pass.
                    if (scenarioRecommendOperation.getScenarioData() == null || scenarioRecommendOperation.getScenarioData().getHotelSimpleInfo() == null) {
                        return;
                    }
                    if(listener!=null) {
                        // The satisfaction tag is read again from the form here, so it is passed
                        // even when hotel rating was not required, possibly as a negative value.
                        listener.onSubmit(scenarioRecommendOperation.getScenarioData().getRsvnOrderId(),
                                scenarioRecommendOperation.getScenarioData().getReceiveOrderID(),
                                scenarioRecommendOperation.getScenarioData().getHotelSimpleInfo().getID(),
                                scenarioRecommendOperation.getScenarioData().getRoomNo(),
                                evaluateModuleView.getSelectedStarNum(),// 选择的总星数
                                evaluateModuleView.getSelectedIntegral(),
                                evaluateModuleView.getSelectedValue(),
                                evaluateModuleView.getEditTextStr(),// 留言
                                evaluateModuleView.getSelectedImprove());// 选中的需要改进的模块
                    }
                    break;
            }
        }
    };

    private void init(final Context context) {
        // Being clickable makes this view consume touches that reach it, rather than letting them
        // pass to views behind it.
        setClickable(true);
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.htrip_list_comment_content, this);
        scrollView = findViewById(R.id.fragment_evaluate_id);
        evaluateModuleView = findViewById(R.id.fragment_evaluate_module_id);
        evaluateModuleView.setConfirmCancelClick(onClickListener);
        evaluateModuleView.setFMHtripList(true);
        nextIv = findViewById(R.id.htripListCommentNextIv);
        nextIv.setOnClickListener(onClickListener);
        spaceParams =(RelativeLayout.LayoutParams)scrollView.getLayoutParams();
        KeyboardWatcher softInputMonitor = new KeyboardWatcher(this);// 监听键盘活动
        softInputMonitor.setListener(new KeyboardWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int softInputHeight) {
                evaluateModuleView.updateEditTextOpened();
                int myHeight = getResources().getDimensionPixelSize(R.dimen.bottommenu_height);
                int commentBottomSpace = StringUtil.dip2px(context, 28.0F);
                // The margin is the keyboard height minus the bottom menu height and 28dp. For
                // example, an 800px keyboard, a 150px menu and 28dp converting to 84px give a
                // 566px margin.
                spaceParams.bottomMargin = softInputHeight - myHeight - commentBottomSpace;
                // The outer post applies the new margin. The inner post defers the scroll to a
                // later message, so it reads the heights after that change was requested.
                scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.setLayoutParams(spaceParams);
                                // 重置大小后，向上滚动使编辑框显示出来
                                scrollView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                int evaluateHeight = evaluateModuleView.getMeasuredHeight();
                                                // Scrolls by the form height minus the visible
                                                // height. For example, a 2000px form in a 1200px
                                                // viewport scrolls 800px toward the end where the
                                                // edit box sits.
                                                scrollView.smoothScrollBy(0, evaluateHeight - scrollView.getHeight());
                                            }
                                        }
                                );
                            }
                        }
                );
            }
            @Override
            public void onKeyboardHidden() {
                evaluateModuleView.updateEditTextClosed();
                int bottom = StringUtil.dip2px(context, 40.0F);
                // Closing the keyboard restores the fixed 40dp margin, independent of the value
                // used while it was open.
                spaceParams.bottomMargin = bottom; // 键盘收起将space设为默认高度
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.setLayoutParams(spaceParams);
                    }
                });
            }
        });
    }

    public void setNextPageArrowVisiable(boolean visiable){
        nextIv.setVisibility(visiable ? VISIBLE : GONE);
    }

    /**
     * The background colour is applied before the null check, so a null operation still recolours
     * the card. `Color.parseColor` throws on a non-empty string it cannot parse.
     */
    public void setData(ScenarioRecommendOperation scenarioRecommendOperation, String color){

        this.scenarioRecommendOperation = scenarioRecommendOperation;
        if(!StringUtil.isEmpty(color)){
            setBackgroundColor(Color.parseColor(color));
        }

        if(scenarioRecommendOperation == null){
           return;
        }

        // A null operation leaves the form's previous contents in place, while confirm clicks are
        // then ignored.
        evaluateModuleView.setHtripCommentData(scenarioRecommendOperation);
    }

    public void setSelectNumTouchListener(OnTouchListener listener){
        if(evaluateModuleView != null){
            evaluateModuleView.setSelectNumTouchListener(listener);
        }
    }

    public void setOnSVTouchListener(OnTouchListener listener){
        if(scrollView != null){
            scrollView.setOnTouchListener(listener);
        }
    }

    public void setHideSoftInputClick(OnClickListener listener){
        if(evaluateModuleView != null){
            evaluateModuleView.setHideSoftInputClick(listener);
        }
    }

    /**
     * Also returns true when the viewport is at least as tall as the form, since there is nothing
     * to scroll. It returns false if either view is missing.
     */
    public boolean scrollToTopPosition(){
        if(scrollView == null || evaluateModuleView == null){
            return false;
        }
        boolean top = scrollView.isScrolledToTop();
        boolean otherCondition = scrollView.getHeight() >= evaluateModuleView.getHeight();
        return top || otherCondition;
    }

    /**
     * Mirrors the top check: bottom reached, or content that fits without scrolling.
     */
    public boolean scrollToBottomPosition(){
        if(scrollView == null || evaluateModuleView == null){
            return false;
        }
        boolean bottom = scrollView.isScrolledToBottom();
        boolean otherCondition = scrollView.getHeight() >= evaluateModuleView.getHeight();
        return bottom || otherCondition;
    }

    /**
     * Clears the form's selections and returns the scroll position to the top.
     */
    public void resetData() {
        if(evaluateModuleView != null){
            evaluateModuleView.resetData();
        }
        if(scrollView != null){
            scrollView.scrollTo(0, 0);
        }
    }

}
