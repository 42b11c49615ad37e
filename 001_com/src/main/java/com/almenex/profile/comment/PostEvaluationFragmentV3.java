/*
 * Shows a hotel comment form in one of two modes chosen by pageType: 1 is a home-page popup, any
 * other value is an order comment page. onCreate reads order and hotel fields from the arguments.
 * onCreateView inflates the layout for the mode, wires the CVPostEvaluation view and keyboard
 * handling, then loadData asks CommentPresenter for the form (or reuses one already held) and, in
 * popup mode, for an NPS coupon. The confirm button checks the view's selections, fills missing
 * order fields from the form, and submits through the presenter or a SubmitListener. Presenter
 * callbacks then show a result page, coupon or success panel in popup mode, or show a toast and,
 * two seconds later, open a raffle page and leave in order mode.
 */
package com.almenex.profile.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.UI.BaseWebViewFragment;
import com.pelvevik.UI.WebViewFragment;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.almenex.common.KeyboardWatcher;
import com.almenex.common.TrackUtil;
import com.almenex.htrip.htripv2.view.CVPostEvaluation;
import com.almenex.htrip.multiphtrip.model.hotel.HotelSimpleInfo;
import com.almenex.htrip.multiphtrip.model.hotel.ScenarioListHeader;
import com.almenex.hwallet.coupon.AlmeNexCouponActivity;
import com.almenex.profile.comment.model.CommentFormRes;
import com.almenex.profile.comment.model.CommentNPSCoupon;
import com.almenex.profile.comment.model.CommentResultRes;

import java.io.Serializable;

/**
 * 点评
 */
public class PostEvaluationFragmentV3 extends BaseFragment {
    private ScrollView scrollView;
    private CVPostEvaluation evaluateView; // 评价
    /**
     * Created lazily on the first order-mode submission and cleared in onDestroy, so it is null
     * until a comment has been sent.
     */
    private Handler handler;

    /**
     * True makes loadData fetch the form through the presenter; false makes it push whatever
     * commentForm already holds into the view. Survives recreation through onSaveInstanceState.
     */
    private boolean dataReady = false;
    private int pageType = 0;  // 页面类型，0为订单点评，1为首页点评，默认为0模式

    /**
     * Only found in the popup layout, so it stays null in order mode, and the web result branch
     * checks for that.
     */
    private FrameLayout webContainer;

    // 点评参数
    private String rsvnOrderId;
    private String hotelId;
    private String checkInDate;
    private String checkOutDate;
    private String sourcePageName; // 上一页面名称

    // 酒店信息
    private CommentFormRes commentForm;
    private CommentPresenter presenter;

    private String hotelName;
    private int hotelStyle;
    private String hotelAddress;

    private SubmitListener submitListener;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them; state comes
     * back through the arguments and the saved "dataReady" flag.
     */
    public PostEvaluationFragmentV3() {
    }

    /** The form of the order in the arguments is asked for when the view is built. */
    public static PostEvaluationFragmentV3 newInstance() {
        PostEvaluationFragmentV3 fragment = new PostEvaluationFragmentV3();
        fragment.dataReady = true;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The current value is the fallback, so a bundle without the key keeps what
            // newInstance set.
            dataReady = savedInstanceState.getBoolean("dataReady", dataReady);
        }
        pageNumStr = "542"; //基类中用于打点，子类要主动赋值
        // Missing string keys leave the fields null and a missing "hotelStyleInt" gives 0; note
        // the lower-case "checkinDate"/"checkoutDate" keys.
        Bundle bundle = getArguments();
        if (bundle != null) {
            rsvnOrderId = bundle.getString("rsvnOrderId");
            hotelId = bundle.getString("hotelId");
            checkInDate = bundle.getString("checkinDate");
            checkOutDate = bundle.getString("checkoutDate");
            sourcePageName = bundle.getString("sourcePageName");
            hotelName = bundle.getString("hotelName");
            hotelStyle = bundle.getInt("hotelStyleInt");
            hotelAddress = bundle.getString("hotelAddress");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        super.onCreateView(inflater, viewGroup, savedInstanceState);

        // Resizing the window when the keyboard shows is what lets KeyboardWatcher report it and
        // lets the scroll view shrink instead of being covered.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        if (pageType == 1) { // 首页点评
            view = inflater.inflate(R.layout.fragment_homepop_postevaluation, null);
            // Tapping this view of the popup layout closes the popup through the result listener.
            view.findViewById(R.id.fragment_home_evaluate_id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyClose();
                }
            });

            webContainer = (FrameLayout) view.findViewById(R.id.webContentFL);
        } else { // 订单点评
            view = inflater.inflate(R.layout.fragment_postevaluation_cornerpage, null);
            // Only looked up when the base class has not already supplied an action bar.
            if (actionBar == null) {
                actionBar = (ActionBar) view.findViewById(R.id.actionBar);
            }
        }

        initViews();
        loadData();

        return view;
    }

    private void initViews() {
        evaluateView = (CVPostEvaluation) view.findViewById(R.id.fragment_evaluate_module_id);
        evaluateView.setHideSoftInputClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
            }
        });

        // One listener handles confirm, cancel and the two coupon buttons, switching on the
        // clicked view's id.
        evaluateView.setConfirmCancelClick(confirmCancelClickListener);

        // 滑动时收起键盘，不消费触摸事件
        scrollView = (ScrollView) view.findViewById(R.id.fragment_evaluate_id);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Records where the finger went down as the baseline for the drag distance
                        // below.
                        lastTouchY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Hides the keyboard once the finger has moved more than 10 px, then
                        // resets the baseline: down at y=200, move to 205 does nothing, move to
                        // 212 (12 px) hides it and 212 becomes the new baseline.
                        if (Math.abs(event.getY() - lastTouchY) > 10) {
                            hideSoftInput();
                            lastTouchY = event.getY();
                        }
                        break;
                }
                // Returning false leaves the event to the ScrollView, so scrolling still works.
                return false;
            }
        });

        if (pageType == 1) {
            // Only kept in popup mode; the keyboard callbacks change the top margin only when this
            // is non-null, and the cast relies on the popup layout's parent being a
            // RelativeLayout.
            scrollLayoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        }

        new KeyboardWatcher(view).setListener(new KeyboardWatcher.KeyboardListener() {
            @Override
            public void onKeyboardOpened(int height) {
                evaluateView.updateEditTextOpened();
                // Delayed 150 ms so the scroll runs after the resized layout has been measured,
                // keeping the text field above the keyboard.
                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                }, 150);

                if (scrollLayoutParams != null) {
                    // Pulls the popup's scroll area up to 70 dp from the top while typing;
                    // onKeyboardClosed puts it back to 0.
                    scrollLayoutParams.topMargin = StringUtil.dip2px(activity, 70.0F);
                    scrollView.setLayoutParams(scrollLayoutParams);
                }
            }

            @Override
            public void onKeyboardClosed() {
                evaluateView.updateEditTextClosed();
                if (scrollLayoutParams != null) {
                    scrollLayoutParams.topMargin = 0;
                    scrollView.setLayoutParams(scrollLayoutParams);
                }
            }
        });
    }

    private void loadData() {
        // A fresh presenter is built each time the view is built, carrying the base class's
        // activity and dialog.
        presenter = new CommentPresenter(activity, dialog, createPresenterCallback());

        if (dataReady) {
            presenter.loadCommentForm(pageType == 1, rsvnOrderId, hotelId, checkInDate, checkOutDate);
        } else {
            setCommentForm(commentForm);
        }

        if (pageType == 1) {
            // The form's hotel ID can only fill a blank hotelId here when a form is already held,
            // as on the path where dataReady is false; a form fetched above arrives later through
            // onFormLoaded.
            if (StringUtil.isBlank(hotelId) && commentForm != null && commentForm.getHotelSimpleInfo() != null) {
                hotelId = commentForm.getHotelSimpleInfo().getID();
            }
            // 首页点评
            presenter.loadNpsCoupon(hotelId);
        }
    }

    @NonNull
    private CommentPresenter.ResultCallback createPresenterCallback() {
        return new CommentPresenter.ResultCallback() {
            @Override
            public void onFormLoaded(CommentFormRes cr) {
                setCommentForm(cr);
            }

            @Override
            public void onCommentSubmitted(CommentResultRes result) {
                // Returns when the fragment is no longer attached, since the steps below need its
                // activity, strings and fragment manager.
                if (getContext() == null)
                    return;
                if (pageType == 1) { // 首页点评
                    // The three popup outcomes are tried in order: a recommendation URL, then a
                    // loaded NPS coupon, then a plain success panel.
                    if (result != null && StringUtil.isBlank(result.getNpsResultRecommendUrl()) == false
                            && webContainer != null) {
                        webContainer.setVisibility(View.VISIBLE);

                        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                        WebViewFragment webFragment = WebViewFragment.newInstance(result.getNpsResultRecommendUrl(), "点评",
                                null, false,
                                new BaseWebViewFragment.OnCallBackListener() {
                                    @Override
                                    public void onPrePageCallBack(String url, String recallInfo) {
                                        // Going back from the web result page closes the whole
                                        // popup.
                                        notifyClose();
                                    }

                                    @Override
                                    public void onCallBack(String recallInfo) {

                                    }
                                },
                                false, null, null, false, false, false, pageNumStr);
                        try {
                            fragmentTransaction.replace(webContainer.getId(), webFragment);
                            // commitAllowingStateLoss lets the result page be attached even if the
                            // host state has already been saved; any exception is only printed.
                            fragmentTransaction.commitAllowingStateLoss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (npsCoupon != null) {
                        evaluateView.setNpsCoupon(npsCoupon, new CVPostEvaluation.NpsCouponCallback() {
                        });
                        evaluateView.showHomePopNpsCoupon();
                        // Marks the popup as done, so the next confirm tap closes it instead of
                        // submitting again.
                        submitted = true;
                    } else {
                        evaluateView.showHomePopCommentSuccess();
                        submitted = true;
                    }
                    // The listener hears of success in popup mode whichever of the three outcomes
                    // was shown.
                    if (resultListener != null) {
                        resultListener.onCommentSuccess();
                    }
                } else { // 订单点评
                    ToastUtil.show(activity, getString(R.string.str_473));

                    if (handler == null) {
                        handler = createHandler();
                    }
                    // what=100 is the only code createHandler acts on; obj holds the raffle URL or
                    // stays null when the result has none.
                    Message message = new Message();
                    message.what = 100;
                    if (result != null && !StringUtil.isEmpty(result.getRaffleUrl())) {
                        message.obj = result.getRaffleUrl();
                    }
                    // The two-second delay leaves the success toast on screen before openUrlOrBack
                    // navigates away.
                    handler.sendMessageDelayed(message, 2000);
                }
            }

            @Override
            public void onNpsCouponLoaded(CommentNPSCoupon coupon) {
                // Only stored here; it is read when the popup submission succeeds, so a coupon
                // that has not loaded by then is not shown.
                npsCoupon = coupon;
            }
        };
    }

    private void openUrlOrBack(String url) {
        // With no network the method does nothing: no page opens and the fragment stays put.
        if (!NetworkUtil.isNetworkAvailable(activity))
            return;

        if (!StringUtil.isBlank(url))
            openWebPage(activity, url, null, sourcePageName);

        // Pops this fragment when it sits on a back stack; otherwise the whole activity is
        // finished. Any error thrown by the pop is ignored.
        if (isAdded() && getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
            try {
                getFragmentManager().popBackStack();
            } catch (Throwable e) {

            }
        } else {
            activity.finish();
        }
    }

    /**
     * Y position from the last ACTION_DOWN or from the last move that hid the keyboard.
     */
    private float lastTouchY;

    private Handler createHandler() {
        // The no-argument Handler uses the Looper of the thread that creates it, which is the
        // thread running onCommentSubmitted.
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 100) {
                    // msg.obj is only ever a String or null, as set in onCommentSubmitted.
                    openUrlOrBack(msg.obj == null ? null : (String) msg.obj);
                }
            }
        };
    }

    /**
     * Receives close requests and popup-mode success; when null, both are dropped.
     */
    private ResultListener resultListener;
    /**
     * Set after a popup result panel is shown; it makes the confirm button act as a close button.
     */
    private boolean submitted = false;

    private void notifyClose() {
        if (resultListener != null) {
            resultListener.onClose();
        }
    }

    private void submitComment(boolean pointEvaluate, String orderId, String roomNo, String integralCount) {
        // Ints are sent as strings ("" + value). The two flags are "1" when the form allows a
        // hotel comment or has a cleaner award, otherwise null. Needs commentForm to be non-null.
        presenter.submitComment(pointEvaluate, hotelId, rsvnOrderId, evaluateView.getEditTextStr(), checkInDate,
                checkOutDate, evaluateView.getSelectedValue() + "", orderId, roomNo, evaluateView.getSelectedStarNum() + "", integralCount,
                sourcePageName, commentForm.isCanCommentHotel() ? "1" : null, commentForm.getCleanerAward() != null ? "1" : null, evaluateView.getSelectedImprove());
    }

    /**
     * 打开抽奖网页
     */
    private void openWebPage(Context context, String url, String title, String source) {
        // An empty URL opens nothing; a null title falls back to the fixed default text below.
        if (StringUtil.isEmpty(url))
            return;
        Intent intent = new Intent(context, MemberCenterWebViewActivity.class);

        Bundle extras = new Bundle();
        extras.putInt("FragmentKind", MemberCenterWebViewActivity.defaultWebKind);
        extras.putString("URL", url);
        extras.putString("title", title == null ? "示例酒店" : title);
        extras.putString("source", source);
        // The activity gets the app's common parameter map and this page's number as its previous
        // page.
        extras.putSerializable("map", AppUtils.getParamMap(context));
        extras.putString("prePageNumStr", pageNumStr);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    public void setCommentForm(CommentFormRes cr) {
        commentForm = cr;
        // Fills in hotel info built from the arguments when the form has none, so later reads such
        // as getDefaultTitleText and getID find an object. A null form goes to the view as it is.
        if (commentForm != null && commentForm.getHotelSimpleInfo() == null) {
            commentForm.setHotelSimpleInfo(new HotelSimpleInfo(hotelId, hotelName, hotelAddress, hotelStyle));
        }
        evaluateView.setdata(commentForm, pageType);

        if (pageType == 1) {
            evaluateView.setPageNumStr(pageNumStr);
        }
    }

    RelativeLayout.LayoutParams scrollLayoutParams = null;

    private final int messageWhat = 100;

    private CommentNPSCoupon npsCoupon;

    /**
     * Confirm runs its checks in order: already submitted closes, a required rating value, then
     * stars and points when there is a cleaner award in order mode; the first failure shows a
     * toast and stops.
     */
    View.OnClickListener confirmCancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.evaluate_fm_btn_confirm_id: {
                    if (submitted) {
                        notifyClose();
                        return;
                    }
                    if (commentForm.isCanCommentHotel()) {
                        // A value below 0 means no rating has been chosen; the toast uses the
                        // form's own title text when it has one.
                        if (evaluateView.getSelectedValue() < 0) {
                            String text = commentForm.getHotelSimpleInfo().getDefaultTitleText();
                            ToastUtil.show(activity, StringUtil.isBlank(text) ? getString(R.string.str_465) : text);
                            return;
                        }
                    }

                    if (pageType != 1 && commentForm.getCleanerAward() != null) {
                        if (evaluateView.getSelectedStarNum() <= 0) {
                            ToastUtil.show(activity, getString(R.string.str_466));
                            return;
                        } else if (evaluateView.needSelectedIntegral() && StringUtil.isEmpty(evaluateView.getSelectedIntegral())) {
                            ToastUtil.show(activity, getString(R.string.str_468));
                            return;
                        }
                    }

                    hideSoftInput();

                    // Missing IDs and dates are filled only when blank, first from scenario data
                    // and then, in popup mode, from the simple order info, so argument values win
                    // over scenario values and both win over order info.
                    if (StringUtil.isBlank(hotelId))
                        hotelId = commentForm.getHotelSimpleInfo().getID();
                    String orderId = null;
                    String roomNo = null;
                    ScenarioListHeader scenarioData = commentForm.getScenarioData();
                    if (scenarioData != null) {
                        orderId = commentForm.getScenarioData().getReceiveOrderID();
                        roomNo = commentForm.getScenarioData().getRoomNo();

                        if (StringUtil.isBlank(checkInDate))
                            checkInDate = commentForm.getScenarioData().getCheckInDate();
                        if (StringUtil.isBlank(checkOutDate))
                            checkOutDate = commentForm.getScenarioData().getCheckOutDate();
                        if (StringUtil.isBlank(rsvnOrderId))
                            rsvnOrderId = commentForm.getScenarioData().getRsvnOrderId();
                    }

                    if (pageType == 1) { // 首页点评
                        // The event id is the page number followed by "002", giving "542002" for
                        // this page.
                        TrackUtil.trackEvent(activity, pageNumStr + "002");
                        if (commentForm.getSimpleOrderInfo() != null) {
                            if (StringUtil.isBlank(rsvnOrderId))
                                rsvnOrderId = commentForm.getSimpleOrderInfo().OrderId;
                            if (StringUtil.isBlank(checkInDate))
                                checkInDate = commentForm.getSimpleOrderInfo().CheckInDate;
                            if (StringUtil.isBlank(checkOutDate))
                                checkOutDate = commentForm.getSimpleOrderInfo().CheckOutDate;
                        }

                        evaluateView.showBtnLoadingAnim();
                        // Popup submissions pass false as the first flag; the order-page presenter
                        // path passes true.
                        submitComment(false, orderId, roomNo, evaluateView.getSelectedIntegral());
                    } else {
                        // In order mode a SubmitListener takes over: it gets the raw selections
                        // and the presenter is not called, so no callback or navigation follows.
                        if (pageType == 0 && submitListener != null) {
                            submitListener.onSubmit(evaluateView.getSelectedStarNum(),
                                    evaluateView.getSelectedIntegral(), evaluateView.getSelectedValue(),
                                    evaluateView.getEditTextStr(), evaluateView.getSelectedImprove());
                        } else {
                            submitComment(true, orderId, roomNo, evaluateView.getSelectedIntegral());
                        }
                    }
                }
                break;
                case R.id.tv_comment_npscoupon_toall: {
                    TrackUtil.trackEvent(activity, "841001");
                    // 立即查看
                    Intent intent = new Intent(getContext(), AlmeNexCouponActivity.class);
                    // Opens the coupon list and then closes the popup.
                    startActivity(intent);
                    notifyClose();
                }
                break;
                case R.id.tv_comment_npscoupon_close:
                case R.id.evaluate_fm_btn_cancel_id:
                    notifyClose();
                    break;
            }
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the flag is saved; the other fields are read again from the arguments in onCreate.
        outState.putBoolean("dataReady", dataReady);
    }

    @Override
    public void onDestroyView() {
        if (evaluateView != null) {
            // Stops the button loading animation before the view is torn down.
            evaluateView.clearBtnAnim();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Drops a pending delayed navigation, so openUrlOrBack never runs after the fragment
            // is destroyed.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    /**
     * Lets a host handle order-page submission itself; when set and pageType is 0, confirm passes
     * the selections here instead of calling the presenter.
     */
    public interface SubmitListener {
        /**
         * 提交事件通知
         *
         * @param starNum         星星的数量
         * @param integralStr     选择的积分
         * @param commentValue    点评参数
         * @param commentStr      点评内容
         * @param improvePoint    提升点
         */
        void onSubmit(int starNum, String integralStr, int commentValue, String commentStr, String improvePoint);
    }
}
