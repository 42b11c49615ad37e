/*
 * Lets the user pick one of three coupon types and enter a coupon number, then hands both to a
 * BindCouponRequest and reacts to its callback. selectedType starts at the first entry of
 * couponTypes and changes only through selectCouponType, which also enlarges the tapped tile and
 * shows its check icon. When a bind succeeds, the result string decides how the screen closes. An
 * empty string returns RESULT_OK with the localized type name to the caller, and a non-empty one
 * opens AlmeNexUseSingleCouponActivity with that ticket number. Either way the activity finishes.
 */
package com.almenex.hwallet.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.almenex.common.LanguageUtils;
import com.almenex.common.TrackUtil;

/**
 * 添加并绑定优惠券的界面
 */
public class AlmeNexAddCouponActivity extends AbstractBaseActivity
        implements View.OnClickListener, BindCouponRequest.BindCouponCallback {

    private EditText couponNoEdit;
    private Button bindButton;

    private LinearLayout hotelCouponLayout;
    private LinearLayout breakfastCouponLayout;
    private LinearLayout otherCouponLayout;

    private ImageView hotelCouponImage;
    private ImageView breakfastCouponImage;
    private ImageView otherCouponImage;

    private TextView hotelCouponText;
    private TextView breakfastCouponText;
    private TextView otherCouponText;

    // 勾选的小图标icon
    private ImageView hotelCouponCheck;
    private ImageView breakfastCouponCheck;
    private ImageView otherCouponCheck;

    private ActionBar actionBar;

    /**
     * Wire values for the three types. Their order matters: selectCouponType maps 1, 2, 3 to
     * indexes 0, 1, 2, and getCouponTypeName compares against the same positions.
     */
    private String[] couponTypes = {"HotelEcoupon", "Breakfast", "OtherEcoupon",};
    /**
     * Holds one of couponTypes once onCreate has run, and is passed unchanged as the type argument
     * of bind.
     */
    private String selectedType;

    /**
     * Built in initBinder, which passes this activity twice, once as the BindCouponCallback, so
     * results arrive in onBindResult.
     */
    private BindCouponRequest couponBinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pageNumStr = "410";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.almenex_add_coupon_activity);
        // Defaults to hotel coupons without calling selectCouponType, so the tile sizes and check
        // icons stay as the layout defines them until the first tap.
        selectedType = couponTypes[0];

        // initDialog must run before initBinder because the binder is handed the current dialog
        // reference. Reversing the two would pass whatever dialog held before, possibly null.
        initDialog();
        initBinder();
        // initViews must come before initTexts, which writes into the views found here; in the
        // other order those fields are still null and initTexts throws.
        initViews();
        initTexts();
    }

    /**
     * Maps selectedType back to its localized label, with a Chinese fallback text for each key.
     * Returns null when selectedType is null or matches none of couponTypes.
     */
    private String getCouponTypeName() {
        if (selectedType != null) {
            if (selectedType.equals(couponTypes[0])) {
                return LanguageUtils.getText("key.21.2", "酒店券");
            } else if (selectedType.equals(couponTypes[1])) {
                return LanguageUtils.getText("key.21.3", "早餐券");
            } else if (selectedType.equals(couponTypes[2])) {
                return LanguageUtils.getText("key.21.4", "其它券");
            }
        }
        return null;
    }

    private void initViews() {
        couponNoEdit = (EditText) findViewById(R.id.coupon_no_tv);
        bindButton = (Button) findViewById(R.id.coupon_bind_btn);

        hotelCouponLayout = findViewById(R.id.coupon_content_hotelecoupon_ll);
        breakfastCouponLayout = findViewById(R.id.coupon_content_breakfast_ll);
        otherCouponLayout = findViewById(R.id.coupon_content_otherecoupon_ll);

        hotelCouponImage = findViewById(R.id.coupon_hotelecoupon_iv);
        breakfastCouponImage = findViewById(R.id.coupon_breakfast_iv);
        otherCouponImage = findViewById(R.id.coupon_otherecoupon_iv);

        hotelCouponText = findViewById(R.id.coupon_hotelecoupon_tv);
        breakfastCouponText = findViewById(R.id.coupon_breakfast_tv);
        otherCouponText = findViewById(R.id.coupon_otherecoupon_tv);

        hotelCouponCheck=findViewById(R.id.coupon_hotelecoupon_check_iv);
        breakfastCouponCheck=findViewById(R.id.coupon_breakfast_check_iv);
        otherCouponCheck=findViewById(R.id.coupon_otherecoupon_check_iv);

        actionBar=findViewById(R.id.actionBar);

        bindButton.setOnClickListener(this);
        hotelCouponLayout.setOnClickListener(this);
        breakfastCouponLayout.setOnClickListener(this);
        otherCouponLayout.setOnClickListener(this);
        couponNoEdit.setOnClickListener(this);
        // Leaving through the home button takes the same path as a successful bind with no result
        // string. The caller gets RESULT_OK with the currently selected type name, then the
        // activity finishes.
        actionBar.setOnClickHomeListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBindSuccess(null);
            }
        });
    }

    private void initTexts() {
        actionBar.setTitle(LanguageUtils.getText("key.21.1", "绑定优惠券"));
        hotelCouponText.setText(LanguageUtils.getText("key.21.2", "酒店券"));
        breakfastCouponText.setText(LanguageUtils.getText("key.21.3", "早餐券"));
        otherCouponText.setText(LanguageUtils.getText("key.21.4", "其它券"));

        couponNoEdit.setHint(LanguageUtils.getText("key.21.5", "输入您的优惠券号码"));
        bindButton.setText(LanguageUtils.getText("key.21.6", "绑定"));
    }

    private void initBinder() {
        couponBinder = new BindCouponRequest(this, this, dialog);
    }

    private void initDialog() {
        // Creates a dialog only when none exists, so a dialog already held in the inherited field
        // is reused.
        if (dialog == null) {
            dialog = NetworkUtil.createDialog(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.coupon_bind_btn) {

            // Trimmed so that a number made only of spaces counts as empty and is rejected below
            // instead of being sent.
            String couponNo = couponNoEdit.getText().toString().trim();

            if (StringUtils.isEmpty(couponNo)) {
                ToastUtil.show(this, LanguageUtils.getText("key.21.7", "请输入优惠券号码"));
                return;
            }

            // The tracking event fires only after the number passes the empty check, just before
            // the request starts.
            TrackUtil.trackEvent(context, "示例钱包-优惠券-绑定");
            couponBinder.bind(selectedType, couponNo);
        } else if (v.getId() == R.id.coupon_content_hotelecoupon_ll) {
            // Types are 1-based here: 1 is hotel, 2 is breakfast and 3 is other.
            selectCouponType(1);
        } else if (v.getId() == R.id.coupon_content_breakfast_ll) {
            selectCouponType(2);
        } else if (v.getId() == R.id.coupon_content_otherecoupon_ll) {
            selectCouponType(3);
        } else if (v.getId() == R.id.coupon_no_tv) {
            this.couponNoEdit.setCursorVisible(true);
        }
    }

    @Override
    public void onBindResult(boolean result, String resultStr, String error) {
        if (result) {
            handleBindSuccess(resultStr);
        } else if (!StringUtils.isEmpty(error) && !result) {
            ToastUtil.show(this, error);
        }
    }

    /**
     * resultStr doubles as the ticket number. Null or empty means return to the caller; anything
     * else opens the single-coupon page for that ticket. finish runs in both cases.
     */
    private void handleBindSuccess(String resultStr) {
        if (StringUtil.isEmpty(resultStr)) {
            // 绑定 成功的返回数据
            Intent data = new Intent();
            // The caller receives the label text, not the wire value. For example, with
            // selectedType "Breakfast" it gets the text for key.21.3.
            data.putExtra("checkBindCouponType", getCouponTypeName());
            this.setResult(RESULT_OK, data);
        } else {
            // 打开单张优惠券使用页面
            Intent intent = new Intent(context, AlmeNexUseSingleCouponActivity.class);
            intent.putExtra("singlecoupon_ticketNo", resultStr);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Highlights one tile by size and check icon. The chosen tile gets 100x110 and the other two
     * get 90x100, each converted by AppUtils.dip2px. type must be 1 to 3: 0 or 4 index couponTypes
     * at -1 or 3 and throw ArrayIndexOutOfBoundsException before any view changes.
     */
    private void selectCouponType(int type) {
        int normalWidth = AppUtils.dip2px(getResources(), 90);
        int normalHeight = AppUtils.dip2px(getResources(), 100);

        int selectedWidth = AppUtils.dip2px(getResources(), 100);
        int selectedHeight = AppUtils.dip2px(getResources(), 110);

        selectedType = couponTypes[type - 1];
        if (type == 1) {
            hotelCouponCheck.setVisibility(View.VISIBLE);
            breakfastCouponCheck.setVisibility(View.GONE);
            otherCouponCheck.setVisibility(View.GONE);

            RelativeLayout.LayoutParams hotelParams = (RelativeLayout.LayoutParams) hotelCouponLayout.getLayoutParams();
            hotelParams.width = selectedWidth;
            hotelParams.height = selectedHeight;
            // Writing the params back with setLayoutParams requests a new layout. Changing the
            // width and height fields alone would not resize the view on screen.
            hotelCouponLayout.setLayoutParams(hotelParams);

            RelativeLayout.LayoutParams breakFastParams = (RelativeLayout.LayoutParams) breakfastCouponLayout.getLayoutParams();
            breakFastParams.width = normalWidth;
            breakFastParams.height = normalHeight;

            RelativeLayout.LayoutParams otherParams = (RelativeLayout.LayoutParams) otherCouponLayout.getLayoutParams();
            otherParams.width = normalWidth;
            otherParams.height = normalHeight;

            breakfastCouponLayout.setLayoutParams(breakFastParams);
            otherCouponLayout.setLayoutParams(otherParams);

        } else if (type == 2) {
            hotelCouponCheck.setVisibility(View.GONE);
            breakfastCouponCheck.setVisibility(View.VISIBLE);
            otherCouponCheck.setVisibility(View.GONE);

            RelativeLayout.LayoutParams breakFastParams = (RelativeLayout.LayoutParams) breakfastCouponLayout.getLayoutParams();
            breakFastParams.width = selectedWidth;
            breakFastParams.height = selectedHeight;
            breakfastCouponLayout.setLayoutParams(breakFastParams);

            RelativeLayout.LayoutParams hotelParams = (RelativeLayout.LayoutParams) hotelCouponLayout.getLayoutParams();
            hotelParams.width = normalWidth;
            hotelParams.height = normalHeight;

            RelativeLayout.LayoutParams otherParams = (RelativeLayout.LayoutParams) otherCouponLayout.getLayoutParams();
            otherParams.width = normalWidth;
            otherParams.height = normalHeight;

            hotelCouponLayout.setLayoutParams(hotelParams);
            otherCouponLayout.setLayoutParams(otherParams);

        } else if (type == 3) {
            hotelCouponCheck.setVisibility(View.GONE);
            breakfastCouponCheck.setVisibility(View.GONE);
            otherCouponCheck.setVisibility(View.VISIBLE);

            // In this branch the variable names are swapped. breakFastParams holds the
            // other-coupon tile's params and otherParams holds the breakfast tile's, so the other
            // tile is enlarged and the breakfast tile shrunk.
            RelativeLayout.LayoutParams breakFastParams = (RelativeLayout.LayoutParams) otherCouponLayout.getLayoutParams();
            breakFastParams.width = selectedWidth;
            breakFastParams.height = selectedHeight;
            otherCouponLayout.setLayoutParams(breakFastParams);

            RelativeLayout.LayoutParams hotelParams = (RelativeLayout.LayoutParams) hotelCouponLayout.getLayoutParams();
            hotelParams.width = normalWidth;
            hotelParams.height = normalHeight;

            RelativeLayout.LayoutParams otherParams = (RelativeLayout.LayoutParams) breakfastCouponLayout.getLayoutParams();
            otherParams.width = normalWidth;
            otherParams.height = normalHeight;

            hotelCouponLayout.setLayoutParams(hotelParams);
            breakfastCouponLayout.setLayoutParams(otherParams);
        }
    }
}
