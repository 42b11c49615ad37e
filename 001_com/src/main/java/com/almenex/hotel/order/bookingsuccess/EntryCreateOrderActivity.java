/*
 * Shows a screen right after an order is created that invites the guest to fill in online
 * check-in. onCreate reads the booking info, pre-check-in info and payment flag from the Intent,
 * and closes at once if either info object is missing. Otherwise it finds the views, fills them
 * from PreOnlineCheckInInfo and sets the content view. The confirm button opens
 * CheckInEditActivity with the order number and payment flag. The lower text opens the redirect
 * URL with frompg=1 appended. Each path records a tracking event and finishes this screen, and the
 * back key is swallowed.
 */
package com.almenex.hotel.order.bookingsuccess;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.MyApplication;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.widget.LoadingView;
import com.almenex.util.UrlRouter;
import com.almenex.common.TrackUtil;
import com.almenex.hotel.fillorder.ActHzFillOrder;
import com.almenex.hotel.order.bookingsuccess.model.BookingCompleteLocalDataInfo;
import com.almenex.hotel.order.bookingsuccess.model.PreOnlineCheckInInfo;
import com.almenex.hotel.order.bookingsuccess.model.PreOnlineCheckInTagInfo;
import com.almenex.widget.CommonErrorLayout;

import java.util.List;

public class EntryCreateOrderActivity extends AbstractBaseActivity {

    private LinearLayout rootView;
    private BookingCompleteLocalDataInfo completeBookingInfo;
    private PreOnlineCheckInInfo preCheckInInfo;
    private LoadingView loadingView;
    private RelativeLayout memberCardLayout;
    private TextView memberCardText;
    private ImageView memberCardImage;
    private TextView titleText;
    private LinearLayout tagContainer;
    private Button confirmButton;
    private TextView waitLaterText;
    private CommonErrorLayout errorLayout;
    /** 是否已支付*/
    private boolean payState = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Assigned before super.onCreate so it is in place when the base class starts; the click
        // handler also appends 001 and 002 to it for event ids.
        pageNumStr = "815";
        super.onCreate(savedInstanceState);
        // Inflated without a parent; views are found and filled on this tree before it becomes the
        // content view.
        rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.entry_create_order, null);
        completeBookingInfo = (BookingCompleteLocalDataInfo) getIntent().getSerializableExtra("completeBookingDataInfo");
        preCheckInInfo = (PreOnlineCheckInInfo) getIntent().getSerializableExtra("preonlinecheckininfo");
        payState = getIntent().getBooleanExtra("checkinedit_paystate", false);
        // Both extras are dereferenced later in fillViews and in the click handler, so if either
        // is missing the screen finishes without setting any content.
        if (completeBookingInfo == null || preCheckInInfo == null) {
            EntryCreateOrderActivity.this.finish();
            return;
        }
        findViews();
        fillViews();
        setContentView(rootView);

        // Asks the application object to finish ActHzFillOrder; this is reached only after content
        // is set, never on the early return above.
        MyApplication.getInstance().finishActivity(ActHzFillOrder.class);
    }

    private void findViews() {
        loadingView = (LoadingView) rootView.findViewById(R.id.loading);
        memberCardLayout = (RelativeLayout) rootView.findViewById(R.id.isBuyMemberCard);
        memberCardText = (TextView) rootView.findViewById(R.id.memberCardText);
        memberCardImage = (ImageView) rootView.findViewById(R.id.memberCardImage);
        titleText = (TextView) rootView.findViewById(R.id.entry_title);
        tagContainer = (LinearLayout) rootView.findViewById(R.id.tagContainer);
        confirmButton = (Button) rootView.findViewById(R.id.confirm_btn);
        waitLaterText = (TextView) rootView.findViewById(R.id.wait_later_btn);
        errorLayout = (CommonErrorLayout) rootView.findViewById(R.id.network_err);

        // One listener serves both views and branches on the view id.
        confirmButton.setOnClickListener(onClickListener);
        waitLaterText.setOnClickListener(onClickListener);
    }

    public void fillViews() {
        // The member card row needs both a title and an icon, and is hidden if either is empty.
        if (TextUtils.isEmpty(preCheckInInfo.UpperTitle) || TextUtils.isEmpty(preCheckInInfo.UpperIcon)) {
            memberCardLayout.setVisibility(View.GONE);
        } else {
            memberCardText.setText(preCheckInInfo.UpperTitle);
            if (NetworkUtil.isNetworkAvailable(context)) {
                // Loads the icon only when a network is available, resized to 122 by 34 with no
                // transform or animation; without a network the image view keeps its layout
                // default.
                Glide.with(context).load(preCheckInInfo.UpperIcon).dontTransform().dontAnimate().override(122, 34).into(memberCardImage);
            }
        }
        if (!TextUtils.isEmpty(preCheckInInfo.Title)) {
            // "|" in the title marks a line break
            String[] titles = preCheckInInfo.Title.split("\\|");
            // Rejoins the pieces with a newline between them but not after the last, so
            // "Welcome|Check in" shows as two lines. Because split drops trailing empty strings,
            // "A|B|" also gives just two lines.
            StringBuffer titleBuffer = new StringBuffer();
            for (int i = 0; i < titles.length; i++) {
                titleBuffer.append(titles[i]);
                if (i != (titles.length - 1)) {
                    titleBuffer.append("\n");
                }
            }
            titleText.setText(titleBuffer.toString());
        }

        if (!StringUtil.isEmpty(preCheckInInfo.Tags)) {
            // Adds one inflated tag row per entry, in list order, after any views already in the
            // container.
            addTags(preCheckInInfo.Tags);
        }

        // The button is made visible only when text is provided; otherwise its visibility comes
        // from the layout. The lower text likewise keeps its layout text when LowerText is empty.
        if (!TextUtils.isEmpty(preCheckInInfo.ButtonText)) {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(preCheckInInfo.ButtonText);
        }
        if (!TextUtils.isEmpty(preCheckInInfo.LowerText)) {
            waitLaterText.setText(preCheckInInfo.LowerText);
        }
    }

    private void addTags(List<PreOnlineCheckInTagInfo> tags) {
        for (PreOnlineCheckInTagInfo tag : tags) {
            View tagLayout = LayoutInflater.from(context).inflate(R.layout.entry_create_order_tag, null);
            fillTag(tagLayout, tag.ImgUrl, tag.Text);
            tagContainer.addView(tagLayout);
        }
    }

    /**
     * Image loading is skipped without a network, but the text is set either way.
     */
    public void fillTag(View parent, String imgUrl, String tagText) {
        ImageView tagImage = (ImageView) parent.findViewById(R.id.tag_image);
        TextView textText = (TextView) parent.findViewById(R.id.tag_text);
        if (NetworkUtil.isNetworkAvailable(context)) {
            Glide.with(context).load(imgUrl).dontTransform().dontAnimate().into(tagImage);
        }
        textText.setText(tagText);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch ((v.getId())) {
                case R.id.confirm_btn:
                    Intent intent = new Intent(context, CheckInEditActivity.class);
                    // getOrderInfo() is used without a null check, so completeBookingInfo must
                    // carry order info; the extras pass resno, a flag, fromType 1 and the payment
                    // state read in onCreate.
                    intent.putExtra("orderId", completeBookingInfo.getOrderInfo().resno);
                    intent.putExtra("trueforcompleteinfo", true);
                    intent.putExtra("fromType",1);
                    // With pageNumStr 815 this records event 815001.
                    TrackUtil.trackEvent(context,pageNumStr + "001");
                    intent.putExtra("checkinedit_paystate",payState);
                    context.startActivity(intent);
                    // Finishing after the start means returning from the edit screen does not come
                    // back here.
                    EntryCreateOrderActivity.this.finish();
                    break;
                case R.id.wait_later_btn:
                    // With no redirect URL the tap does nothing and the screen stays open.
                    if (preCheckInInfo == null || StringUtil.isEmpty(preCheckInInfo.RedirectUrl)) {
                        return;
                    } else {
                        // Picks the separator so frompg joins any existing query: a/b becomes
                        // a/b?frompg=1, and a/b?x=1 becomes a/b?x=1&frompg=1. The URL is changed
                        // in place on preCheckInInfo itself.
                        if (preCheckInInfo.RedirectUrl.contains("?")) {
                            preCheckInInfo.RedirectUrl += "&";
                        } else {
                            preCheckInInfo.RedirectUrl += "?";
                        }
                    }
                    preCheckInInfo.RedirectUrl += "frompg=1";
                    UrlRouter.openUrl(context, preCheckInInfo.RedirectUrl);
                    //启动出现动画，消失动画为0
                    EntryCreateOrderActivity.this.overridePendingTransition(R.anim.slide_in_from_bottom_300, 0);
                    // Records event 815002, then closes this screen.
                    TrackUtil.trackEvent(context,pageNumStr + "002");
                    EntryCreateOrderActivity.this.finish();
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and ignored, so it never closes this screen; every other key
        // falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return  true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
