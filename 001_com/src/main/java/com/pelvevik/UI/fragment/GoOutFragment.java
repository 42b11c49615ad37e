/*
 * Shows the travel entry screen: a QR icon and airplane, train and taxi rows, each starting
 * another activity. The rows begin invisible and slide in one after another, because each row's
 * animation listener starts the next row. When plane tickets are not supported, the airplane block
 * is hidden and the rows are made visible at once. Flight search needs a logged-in guest. A
 * logged-out user first gets LoginFragment, and onLoginSuccess with request code 1 continues to
 * the flight search, which initializes Na517Client and passes a Na517UserInfo built from
 * GuestInfo.
 */
package com.pelvevik.UI.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.MyApplication;
import com.pelvevik.R;
import com.pelvevik.UI.TaxiActivity;
import com.pelvevik.UI.fragment.My.LoginCallback;
import com.pelvevik.UI.fragment.My.LoginFragment;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.memberCenter.CheckInActivity;
import com.pelvevik.zxing.CaptureActivity;
import com.na517.Na517Client;
import com.na517.flight.FlightSearchActivity;
import com.na517.model.Na517UserInfo;

import java.util.Calendar;

public class GoOutFragment extends BaseFragment implements View.OnClickListener, LoginCallback {

    public GoOutFragment() {
    }

    private ImageView qrImageView;
    private ImageView airplanTipImageView;
    private ImageView airplanTipCoverImageView;
    /**
     * Package-private so the nested animation listeners can reach the rows they reveal.
     */
    LinearLayout airplanLayout, trainLayout, taxiLayout;

    public static GoOutFragment newInstance() {
        GoOutFragment fragment = new GoOutFragment();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.go_out, null);

        bindViews();
        // The rows start INVISIBLE so they keep their space and only appear when their slide-in
        // animation starts.
        setEntryVisibility(false);

        // Starts the chain airplane, train, taxi, then tip cover; the visibility check below runs
        // right after it has started.
        startEntranceAnimations();
        updateAirplaneVisibility();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindViews() {
        qrImageView = (ImageView) view.findViewById(R.id.imgQR);
        airplanTipImageView = (ImageView) view.findViewById(R.id.imgAirPlanTip);
        airplanTipCoverImageView = (ImageView) view.findViewById(R.id.imgAirPlanTipCover);
        airplanLayout = (LinearLayout) view.findViewById(R.id.layAirplan);
        trainLayout = (LinearLayout) view.findViewById(R.id.layTrain);
        taxiLayout = (LinearLayout) view.findViewById(R.id.layTaxi);

        qrImageView.setOnClickListener(this);
        airplanTipImageView.setOnClickListener(this);
        airplanLayout.setOnClickListener(this);
        trainLayout.setOnClickListener(this);
        taxiLayout.setOnClickListener(this);
    }

    private LinearLayout airplanRelLayout;

    private void updateAirplaneVisibility() {
        // Looked up here rather than in bindViews; it is only needed for this check.
        airplanRelLayout = (LinearLayout) view.findViewById(R.id.relAirplan);
        if (AppEntity.isSupportPlaneTicket())
            airplanRelLayout.setVisibility(View.VISIBLE);
        else {
            airplanRelLayout.setVisibility(View.GONE);
            // With the airplane block gone, the rows are shown at once instead of waiting for
            // their animation to start.
            setEntryVisibility(true);
        }
    }

    private void setEntryVisibility(boolean visibility) {
        // INVISIBLE rather than GONE keeps the layout from shifting as the rows appear one by one.
        int value = visibility ? View.VISIBLE : View.INVISIBLE;
        airplanLayout.setVisibility(value);
        trainLayout.setVisibility(value);
        taxiLayout.setVisibility(value);
    }

    /**
     * Shared by all three steps; each step loads a fresh Animation and overwrites the field, so
     * each row gets its own listener.
     */
    private Animation slideAnimation;

    private void startEntranceAnimations() {
        animateAirplaneIn();
    }

    private void animateAirplaneIn() {
        slideAnimation = AnimationUtils.loadAnimation(activity, R.anim.go_out_animation);
        slideAnimation.setAnimationListener(new AirplaneAnimationListener(this));
        airplanLayout.startAnimation(slideAnimation);
    }

    final void animateTrainIn() {
        slideAnimation = AnimationUtils.loadAnimation(activity, R.anim.go_out_animation);
        slideAnimation.setAnimationListener(new TrainAnimationListener(this));
        trainLayout.startAnimation(slideAnimation);
    }

    final void animateTaxiIn() {
        slideAnimation = AnimationUtils.loadAnimation(activity, R.anim.go_out_animation);
        slideAnimation.setAnimationListener(new TaxiAnimationListener(this));
        taxiLayout.startAnimation(slideAnimation);
    }

    final void animateTipCover() {
        // Moves the cover 850 pixels along x and none along y, relative to its own position.
        TranslateAnimation tp = new TranslateAnimation(0, 850, 0, 0);
        tp.setDuration(1500);
        // fillAfter keeps the cover at its end position after the 1500 ms run, instead of snapping
        // it back.
        tp.setFillAfter(true);
        airplanTipCoverImageView.startAnimation(tp);
    }

    /**
     * This must be a compile-time constant so it can be used as the case label in onLoginSuccess.
     */
    private final int loginRequestCode = 1;

    @Override
    public void onLoginSuccess(int requestCode) {
        // Only the code this fragment passed to LoginFragment continues; any other code is
        // ignored.
        switch (requestCode) {
            case loginRequestCode:
                openFlightSearch();
                break;
        }
    }

    @Override
    public void onLoginFailed(int requestCode) {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.imgQR:
                openQrScanner();
                break;
            case R.id.layAirplan:
                onAirplaneClick();
                break;
            case R.id.layTrain:
                openTrainTicket();
                break;
            case R.id.layTaxi:
                openTaxi();
                break;
        }
    }

    private void openTaxi() {
        // Sends the guest's member ID, or an empty string when no guest is set.
        AppUtils.trackEvent(activity,"出行","打车",GuestInfo.GetInstance()!=null? GuestInfo.GetInstance().MemberID:"",0);
        Intent intent = new Intent(activity, TaxiActivity.class);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    private void openTrainTicket() {
        AppUtils.trackEvent(activity,"出行","预订火车票",GuestInfo.GetInstance()!=null? GuestInfo.GetInstance().MemberID:"",0);
        Intent intent = new Intent(activity, CheckInActivity.class);
        // The FragmentKind extra makes CheckInActivity open its train screen.
        intent.putExtra("FragmentKind", CheckInActivity.fragmentKindTrain);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    private void openQrScanner() {
        Intent intent = new Intent(activity, CaptureActivity.class);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    private void openFlightSearch() {
        // Without a guest the tap does nothing: no tracking, no client init and no screen.
        if(GuestInfo.GetInstance()!=null){

            AppUtils.trackEvent( activity,"出行","预订机票",GuestInfo.GetInstance().MemberID,0);

            // The client is initialized again on every launch, with the current guest's member ID.
            Na517Client.init(MyApplication.getInstance(),activity,3,"00210002",GuestInfo.GetInstance().MemberID,null);

            Intent intent = new Intent(activity, FlightSearchActivity.class);
            Na517UserInfo userInfo = new Na517UserInfo();
            Calendar c = Calendar.getInstance();
            // Adding to DAY_OF_WEEK moves the date one day forward, the same as adding to DATE.
            c.add(Calendar.DAY_OF_WEEK, 1);
            // orgDate is the epoch-millisecond value as a decimal string; for example, a click at
            // time t gives t + 86400000 on a day without a clock change.
            userInfo.orgDate = String.valueOf(c.getTimeInMillis());
            userInfo.dstCity = "";
            userInfo.idType = "1";
            // The origin city falls back to an empty string when no location is known.
            userInfo.orgCity = AppUtils.currentLocation != null ? AppUtils.currentLocation.cityName : "";
            userInfo.userId = GuestInfo.GetInstance().MemberID;
            userInfo.userIdNumber = GuestInfo.GetInstance().idCode;
            userInfo.userName = GuestInfo.GetInstance().Name;
            userInfo.userPhone = GuestInfo.GetInstance().Mobile;
            intent.putExtra("userParam", userInfo);
            startActivity(intent);
            activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        }
    }

    private void onAirplaneClick() {
        if (!AppUtils.isLogin()) {
            // A logged-out user is shown the login dialog first. On success, onLoginSuccess(1)
            // opens the flight search.
            LoginFragment.newInstance(loginRequestCode, this, null, pageNumStr).show(getFragmentManager(), null);

        } else {
            // A logged-in user goes straight to the flight search, without the login dialog.
            openFlightSearch();
        }
    }

    /**
     * The entries slide in one after the other: each row shows when its animation starts, and its
     * end starts the next row (airplane, train, taxi, then the airplane tip's cover).
     */
    static class AirplaneAnimationListener implements Animation.AnimationListener {
        /**
         * The listeners are static and hold the fragment explicitly, so they can reach its
         * package-private rows and step methods.
         */
        final GoOutFragment fragment;

        AirplaneAnimationListener(GoOutFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            // row() is overridden by each subclass, so this one start handler reveals whichever
            // row is animating.
            row().setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Only the airplane step continues with the train row; the subclasses override this to
            // continue the chain.
            fragment.animateTrainIn();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        /** The row this animation slides in. */
        View row() {
            return fragment.airplanLayout;
        }
    }

    /**
     * Keeps the inherited start handler and changes only the row and the next step.
     */
    static class TrainAnimationListener extends AirplaneAnimationListener {
        TrainAnimationListener(GoOutFragment fragment) {
            super(fragment);
        }

        @Override
        View row() {
            return fragment.trainLayout;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The train row's end starts the taxi row.
            fragment.animateTaxiIn();
        }
    }

    static class TaxiAnimationListener extends AirplaneAnimationListener {
        TaxiAnimationListener(GoOutFragment fragment) {
            super(fragment);
        }

        @Override
        View row() {
            return fragment.taxiLayout;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The taxi row is last, so its end animates the airplane tip cover instead of another
            // row.
            fragment.animateTipCover();
        }
    }
}
