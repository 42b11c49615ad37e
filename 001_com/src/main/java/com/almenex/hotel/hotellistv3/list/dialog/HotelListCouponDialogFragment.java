/*
 * Shows a centered coupon dialog built from an ActivityCouponResp. It has an envelope header sized
 * to the dialog width, a bold title, an optional link-style button and at most two coupon cards
 * inflated from a list. Each card's use button offers its URL first to the optional
 * CouponClickInterceptor, then to UrlInterceptor, and finally to UrlRouter, and the dialog closes
 * afterwards either way. After the first layout pass, a posted task resizes the dialog to fit its
 * content, capped at 80% of the screen height.
 */
package com.almenex.hotel.hotellistv3.list.dialog;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.loading.UrlInterceptor;
import com.almenex.util.PriceFormatter;
import com.almenex.util.UrlRouter;
import com.almenex.home.entity.ActivityCouponResp;
import com.almenex.hotel.coupons.model.EcouponItem77;
import com.almenex.widget.dialogfragment.BaseCenterDialogFragment;

import java.util.List;

public class HotelListCouponDialogFragment extends BaseCenterDialogFragment {
        private ActivityCouponResp coupon;
        private CouponClickInterceptor interceptor;
        private String sourcePage;

        /**
         * Returning true means the caller has handled the URL, so neither UrlInterceptor nor
         * UrlRouter sees it; the header button does not go through this interface.
         */
        public interface CouponClickInterceptor {
            boolean onCouponClick(String url);
        }

        /**
         * coupon and interceptor are read in onContentCreated. A null coupon leaves the title,
         * cards and header button unbound, and a null interceptor sends every coupon URL to the
         * default routing.
         */
        public static HotelListCouponDialogFragment newInstance(ActivityCouponResp coupon, CouponClickInterceptor interceptor) {
            HotelListCouponDialogFragment dialogFragment = new HotelListCouponDialogFragment();
            dialogFragment.coupon = coupon;
            dialogFragment.interceptor = interceptor;
            return dialogFragment;
        }

        @Override
        public View getContentView() {
            return null;
        }

        @Override
        public void onContentCreated(final View rootView, LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
            centerLayout.setBackgroundResource(R.drawable.shape_6_corners);
            // The width matches getWidthRatio, and maxHeight caps the dialog; a 1080x2000 px
            // screen gives 972 and 1600.
            final int width = (int) (AppUtils.getScreenWidth(context) * 0.9f);
            final int maxHeight = (int) (AppUtils.getScreenHeight(context) * 0.8f);
            final View guideLayout = rootView.findViewById(R.id.new_user_guide_ll);
            final ScrollView scrollView = rootView.findViewById(R.id.new_user_guide_sv);
            View envelopBg = rootView.findViewById(R.id.new_user_guide_envelope_bg);
            ImageView envelopCover = rootView.findViewById(R.id.new_user_guide_envelope_cover);
            LinearLayout couponLayout = rootView.findViewById(R.id.new_user_guide_content_ll);
            TextView btnTextView = rootView.findViewById(R.id.new_user_guide_envelope_btntv);
            TextView titleTextView = rootView.findViewById(R.id.new_user_guide_title_tv);
            View btnCloseLayout = rootView.findViewById(R.id.new_user_guide_close_ll);
            btnCloseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            resizeEnvelope(width, envelopBg, envelopCover, scrollView);
            if (null != coupon) {
                // The header link uses the arrow style (isBtn false) and hides itself when the
                // coupon lacks button text or a redirect.
                bindButton(btnTextView, false, coupon.getButtonText(), coupon.getButtonRedirect());
                titleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                titleTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                titleTextView.setPadding(0, StringUtil.dip2px(context, 15f), 0, 0);
                titleTextView.setText(coupon.getTitle());
                fillCoupons(couponLayout, coupon.getEcouponInfos(), inflater);
            }
            // Heights are known only after layout, so the measurement is posted to run after
            // guideLayout is laid out; isAdded stops it if the dialog was dismissed in between.
            guideLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }
                    LinearLayout.LayoutParams dialogLayoutParams = (LinearLayout.LayoutParams) rootView.getLayoutParams();
                    // Content taller than maxHeight is cut to that height and left to the scroll
                    // view; shorter content sets its own height plus the root's bottom padding.
                    // For example, a 900 px guide with 30 px padding gives 930, while 1800 px with
                    // a 1600 cap gives 1600.
                    if (guideLayout.getHeight() > maxHeight) {
                        dialogLayoutParams.height = maxHeight;
                    } else {
                        dialogLayoutParams.height = guideLayout.getHeight() + rootView.getPaddingBottom();
                    }
                    rootView.setLayoutParams(dialogLayoutParams);
                }
            });
        }

        private void resizeEnvelope(int width, View envelopBg, ImageView envelopCover, ScrollView scrollView) {
            // The envelope keeps a height of 49.6% of the width, shared by the cover and the
            // background; a 972 px width gives 482 px after truncation.
            int envelopHeight = (int) (width * 0.496);
            // 调整assets的占比
            RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams) envelopCover.getLayoutParams();
            coverParams.height = envelopHeight;
            envelopCover.setLayoutParams(coverParams);
            RelativeLayout.LayoutParams envelopBgParams = (RelativeLayout.LayoutParams) envelopBg.getLayoutParams();
            envelopBgParams.height = envelopHeight;
            envelopBg.setLayoutParams(envelopBgParams);
            // 留出弹住到最后一个卡片的空间
            FrameLayout.LayoutParams scrollParams = (FrameLayout.LayoutParams) scrollView.getLayoutParams();
            // The envelope height plus 10dp lets the last card scroll clear of the envelope art.
            scrollParams.bottomMargin = envelopHeight + (getResources().getDimensionPixelSize(R.dimen.dp10));
            scrollView.setLayoutParams(scrollParams);
        }

        /**
         * 填充券
         */
        private void fillCoupons(LinearLayout couponLayout, List<EcouponItem77> ecouponItems, LayoutInflater inflater) {
            // 移除所有卡券再添加卡券
            if (couponLayout.getChildCount() > 0) {
                // Cards from an earlier fill are removed, so filling again never stacks
                // duplicates.
                couponLayout.removeAllViews();
            }
            // A null or empty list leaves the card area empty.
            if (StringUtil.isEmpty(ecouponItems)) {
                return;
            }
            couponLayout.setOrientation(LinearLayout.VERTICAL);
            // 最多两个卡片
            LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StringUtil.dip2px(context, 68f));
            String validateDate;
            for (EcouponItem77 ecouponItem : ecouponItems) {
                // Null entries are skipped and do not count toward the two-card limit.
                if (null == ecouponItem) {
                    continue;
                }
                View couponView = inflater.inflate(R.layout.layout_item_newuser_guide_coupon, null);
                TextView amountTextView = (TextView) couponView.findViewById(R.id.new_user_guide_coupon_amount_tv);// 金额
                TextView tagTextView = (TextView) couponView.findViewById(R.id.new_user_guide_coupon_left_unit_tv);// 符号/小标签
                TextView unitTextView = (TextView) couponView.findViewById(R.id.new_user_guide_coupon_right_unit_tv);// 单位
                TextView titleTextView = (TextView) couponView.findViewById(R.id.new_user_guide_coupon_title_tv);// 标题
                TextView detailTextView = (TextView) couponView.findViewById(R.id.new_user_guide_coupon_detail_tv);// 描述
                TextView timeTextView = (TextView) couponView.findViewById(R.id.new_user_guide_coupon_time_tv);// 有效期
                TextView clickBtn = (TextView) couponView.findViewById(R.id.new_user_guide_coupon_usebtn_tv);// 使用

                // 券的显示形式：符号##金额##单位（符号、单位可以没有）
                if (!StringUtil.isEmpty(ecouponItem.getCouponText())) {
                    // "##" splits out tag, amount and unit; "¥##50##off" gives three parts,
                    // "##50##off" gives two, as a leading "##" is dropped before the split and
                    // then recognised by startsWith.
                    String[] content = ecouponItem.getCouponText().replaceFirst("^##", "").split("##");
                    // With three parts, tag, amount and unit are all filled; "¥##50##off" gives
                    // tag "¥", amount 50 formatted as a price and unit "off".
                    if (content.length == 3) {
                        tagTextView.setVisibility(View.VISIBLE);
                        amountTextView.setVisibility(View.VISIBLE);
                        unitTextView.setVisibility(View.VISIBLE);
                        tagTextView.setText(content[0]);
                        // An amount that is not a number shows as written.
                        amountTextView.setText(amountText(content[1]));
                        unitTextView.setText(content[2]);
                    } else if (content.length == 2) {
                        // The unstripped text decides which side is missing: "##50##off" hides the
                        // tag, while "¥##50" hides the unit.
                        if (ecouponItem.getCouponText().startsWith("##")) {
                            tagTextView.setVisibility(View.GONE);
                            amountTextView.setVisibility(View.VISIBLE);
                            unitTextView.setVisibility(View.VISIBLE);
                            amountTextView.setText(amountText(content[0]));
                            unitTextView.setText(content[1]);
                        } else {
                            tagTextView.setVisibility(View.VISIBLE);
                            amountTextView.setVisibility(View.VISIBLE);
                            unitTextView.setVisibility(View.GONE);
                            tagTextView.setText(content[0]);
                            amountTextView.setText(amountText(content[1]));
                        }
                    } else if (content.length == 1) {
                        // A single part such as "50" shows only the amount; if it does not parse,
                        // the full original coupon text is shown instead. Text that splits into
                        // more than three parts leaves these views as inflated.
                        tagTextView.setVisibility(View.GONE);
                        amountTextView.setVisibility(View.VISIBLE);
                        unitTextView.setVisibility(View.GONE);
                        try {
                            amountTextView.setText(PriceFormatter.format(Float.parseFloat(content[0])));
                        } catch (Exception exception) {
                            amountTextView.setText(ecouponItem.getCouponText());
                        }
                    }
                }
                // The title and description are shown only when not blank; otherwise they keep the
                // visibility set in the layout.
                if (!StringUtil.isBlank(ecouponItem.getCouponName())) {
                    titleTextView.setText(ecouponItem.getCouponName());
                    titleTextView.setVisibility(View.VISIBLE);
                }
                if (!StringUtil.isBlank(ecouponItem.getCouponDescription())) {
                    detailTextView.setText(ecouponItem.getCouponDescription());
                    detailTextView.setVisibility(View.VISIBLE);
                }
                // 券的有效期：
                validateDate = null;
                // The validity text is rebuilt for each card with dashes turned into dots. The end
                // date is appended after a "-" only when a begin date exists, so an end date alone
                // shows no validity line.
                if (!StringUtil.isBlank(ecouponItem.getBeginDate())) {
                    validateDate = ecouponItem.getBeginDate().replace("-", ".");
                }
                if (!StringUtil.isBlank(ecouponItem.getEndDate()) && !StringUtil.isBlank(validateDate)) {
                    validateDate = validateDate + "-" + ecouponItem.getEndDate().replace("-", ".");
                }
                if (!StringUtil.isBlank(validateDate)) {
                    timeTextView.setText(validateDate);
                    timeTextView.setVisibility(View.VISIBLE);
                }
                // The URL is stored on the button's tag and read back in the click handler.
                clickBtn.setTag(ecouponItem.getUseUrl());
                clickBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = (String) v.getTag();
                        // A blank URL skips routing, but the dialog still closes.
                        if (!StringUtil.isBlank(url)) {
                            // UrlInterceptor gets the URL only when there is no interceptor or it
                            // returns false; if UrlInterceptor does not take it either, UrlRouter
                            // opens it.
                            if (interceptor != null && interceptor.onCouponClick(url)) {
                                // activity需要自己处理
                            } else {
                                UrlInterceptor intercepter = new UrlInterceptor(context, sourcePage);
                                if (!intercepter.intercept(url)) {
                                    UrlRouter.open(context, url);
                                }
                            }
                        }
                        // 关闭当前弹框
                        dismiss();
                    }
                });
                // A nonzero child count means this is not the first card, so it gets the spaced
                // params.
                if (couponLayout.getChildCount() > 0) {
                    // 设置边距
                    cardParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StringUtil.dip2px(context, 68f));
                    cardParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp10);
                }
                couponLayout.addView(couponView, cardParams);
                // The check runs after adding, so the loop stops once two cards are in place even
                // if more items remain.
                if (couponLayout.getChildCount() >= 2) {
                    break;// 最多两个卡片
                }
            }
        }

        /** A coupon amount as a price, or as written when it is not a number. */
        private String amountText(String amount) {
            try {
                // Only NumberFormatException is caught, which covers empty and non-numeric
                // amounts.
                return PriceFormatter.format(Float.parseFloat(amount));
            } catch (NumberFormatException exception) {
                return amount;
            }
        }

        /**
         * isBtn chooses between a bordered button (yellow stroke, 20dp side padding, 8dp top and
         * 10dp bottom) and a plain link with a right arrow; the only caller passes false.
         */
        private void bindButton(TextView btnTextView, boolean isBtn, String name, final String url) {
            if (null == btnTextView) {
                return;
            }
            // A label and a URL are both required; if either is missing, the view is hidden.
            if (StringUtil.isBlank(name) || StringUtil.isBlank(url)) {
                // 为空则不显示
                btnTextView.setVisibility(View.GONE);
                return;
            }
            // 设置按钮
            btnTextView.setVisibility(View.VISIBLE);
            int paddingHor = 0;
            int paddingVer = 0;
            int paddingBottom = 0;
            if (isBtn) {
                // 按钮类型
                btnTextView.setBackgroundResource(R.drawable.shape_stroke_yellow_50_corners);
                btnTextView.setCompoundDrawables(null, null, null, null);
                paddingHor = StringUtil.dip2px(context, 20f);
                paddingVer = StringUtil.dip2px(context, 8f);
                paddingBottom = paddingVer + StringUtil.dip2px(context, 2f);
            } else {
                Drawable arrow = ContextCompat.getDrawable(context, R.drawable.hotel_hava_more_sign);
                // setCompoundDrawables draws with the drawable's own bounds, so the arrow is given
                // an explicit size of 6x10dp.
                arrow.setBounds(0, 0, StringUtil.dip2px(context, 6f), StringUtil.dip2px(context, 10f));
                btnTextView.setCompoundDrawables(null, null, arrow, null);
                btnTextView.setBackground(null);
            }
            btnTextView.setPadding(paddingHor, paddingVer, paddingHor, paddingBottom);
            btnTextView.setGravity(Gravity.CENTER);
            btnTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, isBtn ? 14 : 12);
            btnTextView.setTextColor(ContextCompat.getColor(context, isBtn ? R.color.color_855b21 : R.color.color_753e82));
            btnTextView.setCompoundDrawablePadding(isBtn ? 0 : StringUtil.dip2px(context, 4f));
            btnTextView.setText(name);
            // Unlike the coupon cards, this button bypasses CouponClickInterceptor and goes
            // straight to UrlInterceptor and then UrlRouter, closing the dialog afterwards.
            btnTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!StringUtil.isBlank(url)) {
                        UrlInterceptor intercepter = new UrlInterceptor(context, sourcePage);
                        if (!intercepter.intercept(url)) {
                            UrlRouter.open(context, url);
                        }
                    }
                    dismiss();
                }
            });
        }

        @Override
        public int getLayoutId() {
            return R.layout.dialog_new_user_guide;
        }

        @Override
        public float getHeightRatio() {
            return 0;
        }

        @Override
        public float getWidthRatio() {
            return 0.9f;
        }
    }
