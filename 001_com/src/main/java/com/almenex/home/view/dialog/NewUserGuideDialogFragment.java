/*
 * Builds a centered new-user guide dialog from a NewUserGuideObj that newInstance stores with the
 * page code "826". onContentCreated sizes the envelope art, sets up the bottom button, title and
 * subtitle, and then fills one shared content layout according to GuestTag: a coupon list for tags
 * 1 and 5, a red-packet amount for 2, a row of rights for 3 and a cover image for 4. After layout
 * it caps the dialog height. The bottom button and the coupon buttons send their redirect through
 * UrlInterceptor and fall back to UrlRouter. Both kinds of button, and the close button, log an
 * event whose id begins with pageCode and then dismiss the dialog.
 */
package com.almenex.home.view.dialog;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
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

import com.bumptech.glide.Glide;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.common.TrackUtil;
import com.almenex.home.model.NewUserGuideObj;
import com.almenex.home.model.Type1Obj;
import com.almenex.home.model.Type2Obj;
import com.almenex.home.model.Type3Obj;
import com.almenex.home.model.Type3RightItem;
import com.almenex.hotel.coupons.model.EcouponItem77;
import com.almenex.loading.UrlInterceptor;
import com.almenex.util.PriceFormatter;
import com.almenex.util.UrlRouter;
import com.almenex.widget.dialogfragment.BaseCenterDialogFragment;

/**
 * 新用户引导弹窗
 */
public class NewUserGuideDialogFragment extends BaseCenterDialogFragment {
    /**
     * Data for the whole dialog, set only by newInstance. When it is null, onContentCreated draws
     * just the frame, envelope and close button, and trackClose logs nothing.
     */
    private NewUserGuideObj guideObj;
    /**
     * Prefix for every tracking event id built here and the page code passed to UrlInterceptor.
     * For example, closing a tag-2 dialog logs "826003".
     */
    private String pageCode;


    /**
     * Sets both fields directly on the new fragment, so a dialog built without this method has a
     * null guideObj and a null pageCode.
     */
    public static NewUserGuideDialogFragment newInstance(NewUserGuideObj obj) {
        NewUserGuideDialogFragment mView = new NewUserGuideDialogFragment();
        mView.guideObj = obj;
        mView.pageCode = "826";
        return mView;
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public void onContentCreated(final View root, LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        centerLayout.setBackgroundResource(R.drawable.shape_6_corners);

        // The 0.9 factor matches getWidthRatio. On a 1080 px wide screen, maxWidth is 972 px, and
        // on a 2000 px tall screen, maxHeight is 1600 px.
        int maxWidth = (int) (AppUtils.getScreenWidth(context) * 0.9F);
        final int maxHeight = (int) (AppUtils.getScreenHeight(context) * 0.8F);

        final View guideLl = root.findViewById(R.id.new_user_guide_ll);
        ScrollView scrollView = (ScrollView) root.findViewById(R.id.new_user_guide_sv);
        View envelopeBg = root.findViewById(R.id.new_user_guide_envelope_bg);
        ImageView envelopeCover = (ImageView) root.findViewById(R.id.new_user_guide_envelope_cover);
        LinearLayout contentLayout = (LinearLayout) root.findViewById(R.id.new_user_guide_content_ll);
        TextView btnTv = (TextView) root.findViewById(R.id.new_user_guide_envelope_btntv);
        TextView titleTv = (TextView) root.findViewById(R.id.new_user_guide_title_tv);
        TextView subtitleTv = (TextView) root.findViewById(R.id.new_user_guide_subtitle_tv);
        TextView subtitle2Tv = (TextView) root.findViewById(R.id.new_user_guide_subtitle2_tv);

        //关闭按钮点击事件，打点
        root.findViewById(R.id.new_user_guide_close_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // true marks a close, so trackClose picks the odd-numbered event suffix for the
                // current tag.
                trackClose(true);
                dismiss();
            }
        });

        // Runs before the content is filled, so the scroll view's bottom margin already leaves
        // room for the envelope at the bottom.
        adjustLayoutHeights(maxWidth,envelopeBg,envelopeCover,scrollView);

        if (guideObj != null) {
            //底部按钮
            setupButton(btnTv, "2".equals(guideObj.ButtonType), guideObj.ButtonText, guideObj.ButtonRedirect);

            //标题
            if (guideObj.GuestTag == 5) {
                // Tag 5 shares the coupon list with tag 1 but gets a bold, centered title pushed
                // down by 15dp.
                titleTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                titleTv.setGravity(Gravity.CENTER_HORIZONTAL);
                titleTv.setPadding(0, StringUtil.dip2px(context, 15), 0, 0);
            }
            titleTv.setText(guideObj.TagTitle);

            //正文
            subtitleTv.setText(StringUtil.isEmpty(guideObj.TagSubTitle) ? null : Html.fromHtml(guideObj.TagSubTitle));

            // Hidden by default; only showRightsList makes it visible, and only when ConcreteText
            // is present.
            subtitle2Tv.setVisibility(View.GONE);

            switch (guideObj.GuestTag) {
                case 1:
                case 5:
                    showCouponList(contentLayout, guideObj.Type1, inflater);
                    break;

                case 2:
                    showRedBagAmount(contentLayout, guideObj.Type2);
                    break;

                case 3:
                    // The rights row gets the dialog width minus the side gaps. Screens taller
                    // than 1.8 times their width also get 30dp side margins on the scroll view and
                    // lose 84dp instead of 80dp. With maxWidth 972 px and a density of 3, a long
                    // screen leaves 972 − 252 = 720 px.
                    int contentMaxWidth = maxWidth;
                    //长屏才需要特殊处理权益列表的宽度（高宽比大于1.8的）
                    if (AppUtils.getScreenWidth(context) > 0 && AppUtils.getScreenHeight(context) / AppUtils.getScreenWidth(context) > 1.8f) {
                        //scrollView的左右间隔
                        FrameLayout.LayoutParams lpTmp = (FrameLayout.LayoutParams) scrollView.getLayoutParams();
                        lpTmp.leftMargin = StringUtil.dip2px(context, 30);
                        lpTmp.rightMargin = lpTmp.leftMargin;

                        //contentLayout的左右间隔
                        contentMaxWidth -= StringUtil.dip2px(context, 84);
                    } else {
                        //contentLayout的左右间隔
                        contentMaxWidth -= StringUtil.dip2px(context, 80);
                    }
                    showRightsList(contentLayout, contentMaxWidth, guideObj.Type3, inflater, subtitle2Tv);
                    break;
                case 4:
                    // A null Type4 passes a null URL, so only the gray placeholder shows.
                    showCoverImage(contentLayout, maxWidth, guideObj.Type4 == null ? null : guideObj.Type4.Image);
                    break;
            }

        }

        //等布局算出高度后，限制根布局的高度不超过最大高度
        guideLl.post(new Runnable() {
            @Override
            public void run() {
                // The runnable can run after the fragment has been detached, and then the root
                // must not be resized.
                if (!isAdded()) {
                    return;
                }
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) root.getLayoutParams();
                // Content taller than 80% of the screen is capped and scrolls inside the scroll
                // view. Otherwise the root wraps the measured content and adds its own bottom
                // padding, which guideLl's height does not include.
                if (guideLl.getHeight() > maxHeight) {
                    lp.height = maxHeight;
                } else {
                    lp.height = guideLl.getHeight() + root.getPaddingBottom();
                }
                root.setLayoutParams(lp);
            }
        });
    }

    private void adjustLayoutHeights(int maxWidth, View envelopeBg, ImageView envelopeCover, ScrollView scrollView) {
        //信封和背景的高度
        int bgHeight = (int) (maxWidth * 0.496);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) envelopeCover.getLayoutParams();
        lp.height = bgHeight;
        envelopeCover.setLayoutParams(lp);

        lp = (RelativeLayout.LayoutParams) envelopeBg.getLayoutParams();
        lp.height = bgHeight;
        envelopeBg.setLayoutParams(lp);

        //scrollView的底部间隔
        FrameLayout.LayoutParams lpTmp = (FrameLayout.LayoutParams) scrollView.getLayoutParams();
        // Pushes the scroll view's bottom edge above the envelope plus a 10dp gap, so the list
        // does not scroll under the envelope cover.
        lpTmp.bottomMargin = bgHeight + getResources().getDimensionPixelSize(R.dimen.dp10);
        scrollView.setLayoutParams(lpTmp);
    }

    /**
     * maxWidth is the full dialog width here, not the reduced width the rights list uses.
     */
    private void showCoverImage(LinearLayout contentLayout, float maxWidth, String imgUrl) {
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);

        if (contentLayout.getChildCount() > 0) {
            contentLayout.removeAllViews();
        }

        // Removes 84dp of side gaps and applies a 0.5565 aspect ratio. With 972 px and a density
        // of 3, (972 − 252) × 0.5565 ≈ 400.7, stored as 400 px.
        float imgHeight = (maxWidth - StringUtil.dip2px(context, 84)) * 0.5565F;

        RelativeLayout layout = new RelativeLayout(context);
        contentLayout.addView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) imgHeight));

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Insets the gray rounded placeholder by 5dp on every side. The full-size image added
        // after it is drawn on top and covers the placeholder once Glide loads it.
        lp.leftMargin = StringUtil.dip2px(context, 5);
        lp.topMargin = lp.leftMargin;
        lp.rightMargin = lp.leftMargin;
        lp.bottomMargin = lp.leftMargin;
        View colorView = new View(context);
        colorView.setBackgroundResource(R.drawable.shape_solid_lightgray_10_corners);
        layout.addView(colorView, lp);

        ImageView img = new ImageView(context);
        layout.addView(img, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        Glide.with(context).load(imgUrl).into(img);
    }

    private void showRedBagAmount(LinearLayout contentLayout, Type2Obj obj2) {
        if (contentLayout.getChildCount() > 0) {
            contentLayout.removeAllViews();
        }

        // A missing object or empty amount leaves the content area empty, because the views were
        // already removed above.
        if (obj2 == null || StringUtil.isEmpty(obj2.Amount)) {
            return;
        }

        TextView amountTv = new TextView(context);
        //padding、红包背景图和字体
        amountTv.setPadding(0, StringUtil.dip2px(context, 8), 0, 0);
        amountTv.setBackgroundResource(R.drawable.icon_newuser_guide_redbag);
        amountTv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        amountTv.setTextColor(ContextCompat.getColor(context, R.color.color_ff5339));

        amountTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50);
        // An empty Currency falls back to the str_rmb string resource, and the currency text comes
        // before the amount.
        SpannableString ss = new SpannableString((StringUtil.isEmpty(obj2.Currency) ? getString(R.string.str_rmb) : obj2.Currency) + obj2.Amount);
        // Only the first character is shrunk to 25dip; the rest stays at 50dip and is bold. A
        // three-letter currency such as "USD" would show a small "U" followed by a bold "SD" and
        // the amount.
        ss.setSpan(new AbsoluteSizeSpan(25, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new StyleSpan(Typeface.BOLD), 1, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        amountTv.setText(ss);

        //外层layout参数
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        // Always false at this point, since the views were removed at the top and amountTv has not
        // been added yet.
        if (contentLayout.getChildCount() > 0) {
            contentLayout.removeAllViews();
        }
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        contentLayout.addView(amountTv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    //展示权益列表，最多4个
    private void showRightsList(LinearLayout contentLayout, int maxWidth, Type3Obj obj3, LayoutInflater inflater, TextView subtitleTv) {
        if (contentLayout.getChildCount() > 0) {
            contentLayout.removeAllViews();
        }

        if (obj3 == null || StringUtil.isEmpty(obj3.Rights)) {
            return;
        }

        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER_HORIZONTAL;

        // Each item gets an equal share of the width for up to four items. For example, 720 px and
        // 3 rights give 240 px each, while 6 rights are still split by 4, giving 180 px each.
        int max = obj3.Rights.size();
        max = max > 4 ? 4 : max;
        maxWidth = maxWidth / max;

        // One LayoutParams object is shared by every item, so they all have the same width and the
        // same 10dp top and bottom margins.
        LinearLayout.LayoutParams lpTmp = new LinearLayout.LayoutParams(maxWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpTmp.topMargin = StringUtil.dip2px(context, 10);
        lpTmp.bottomMargin = lpTmp.topMargin;

        for (Type3RightItem item : obj3.Rights) {
            // Null entries are skipped and add no view, but they still count in the width division
            // above.
            if (item == null) continue;

            //使用inflate方法生成子view
            View child = inflater.inflate(R.layout.layout_item_newuser_guide_rights, null);
            ImageView icon = (ImageView) child.findViewById(R.id.new_user_guide_rightsitem_iv);
            TextView text = (TextView) child.findViewById(R.id.new_user_guide_rightsitem_tv);
            Glide.with(context).load(item.ImgUrl).into(icon);
            text.setText(item.Text);

            contentLayout.addView(child, lpTmp);
            // Stops once four views are in the layout. The layout was emptied at the top, so the
            // count covers only the items added here.
            if (contentLayout.getChildCount() >= 4) {
                break;
            }
        }
        // The extra subtitle is shown even when every item was null.
        if (!StringUtil.isEmpty(obj3.ConcreteText)) {
            subtitleTv.setText(obj3.ConcreteText);
            subtitleTv.setVisibility(View.VISIBLE);
        }
    }

    //优惠券列表，最多2张
    private void showCouponList(LinearLayout contentLayout, Type1Obj obj1, LayoutInflater inflater) {
        if (contentLayout.getChildCount() > 0) {
            contentLayout.removeAllViews();
        }

        if (obj1 == null || StringUtil.isEmpty(obj1.EcouponList)) {
            return;
        }

        contentLayout.setOrientation(LinearLayout.VERTICAL);

        // The first card uses this height-only LayoutParams with no top margin. Later cards get a
        // new object with a 10dp top margin, so the gap appears only between cards.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, StringUtil.dip2px(context, 68));

        for (EcouponItem77 item : obj1.EcouponList) {
            if (item == null) continue;

            View child = inflater.inflate(R.layout.layout_item_newuser_guide_coupon, null);

            TextView amountTv = (TextView) child.findViewById(R.id.new_user_guide_coupon_amount_tv);
            TextView leftUnitTv = (TextView) child.findViewById(R.id.new_user_guide_coupon_left_unit_tv);
            TextView rightUnitTv = (TextView) child.findViewById(R.id.new_user_guide_coupon_right_unit_tv);
            TextView couponNameTv = (TextView) child.findViewById(R.id.new_user_guide_coupon_title_tv);
            TextView descTv = (TextView) child.findViewById(R.id.new_user_guide_coupon_detail_tv);
            TextView timeTv = (TextView) child.findViewById(R.id.new_user_guide_coupon_time_tv);
            TextView useBtnTv = (TextView) child.findViewById(R.id.new_user_guide_coupon_usebtn_tv);

            //券面文字以"##"分隔左单位、金额、右单位
            if (!StringUtil.isBlank(item.getCouponText())) {
                // The coupon text is split on "##" after one leading "##" is removed. For example,
                // "¥##50##off" gives three parts, "##50##off" gives "50" and "off", and "¥##50"
                // gives "¥" and "50". Java's split drops trailing empty parts, so "¥##50##" also
                // gives two parts. Four or more parts set nothing, and the views keep their layout
                // defaults.
                String[] tmp = item.getCouponText().replaceFirst("^##", "").split("##");
                if (tmp.length == 3) {
                    leftUnitTv.setVisibility(View.VISIBLE);
                    amountTv.setVisibility(View.VISIBLE);
                    rightUnitTv.setVisibility(View.VISIBLE);
                    leftUnitTv.setText(tmp[0]);
                    amountTv.setText(amountText(tmp[1]));
                    rightUnitTv.setText(tmp[2]);
                } else if (tmp.length == 2) {
                    // The original text, not the stripped one, shows which unit is missing. A
                    // leading "##" means there is no left unit.
                    if (item.getCouponText().startsWith("##")) {
                        leftUnitTv.setVisibility(View.GONE);
                        amountTv.setVisibility(View.VISIBLE);
                        rightUnitTv.setVisibility(View.VISIBLE);
                        amountTv.setText(amountText(tmp[0]));
                        rightUnitTv.setText(tmp[1]);
                    } else {
                        leftUnitTv.setVisibility(View.VISIBLE);
                        amountTv.setVisibility(View.VISIBLE);
                        rightUnitTv.setVisibility(View.GONE);
                        leftUnitTv.setText(tmp[0]);
                        amountTv.setText(amountText(tmp[1]));
                    }
                } else if (tmp.length == 1) {
                    leftUnitTv.setVisibility(View.GONE);
                    amountTv.setVisibility(View.VISIBLE);
                    rightUnitTv.setVisibility(View.GONE);
                    try {
                        // A single part that is not a number falls back to the whole original
                        // coupon text, not just the stripped part.
                        amountTv.setText(PriceFormatter.format(Float.parseFloat(tmp[0])));
                    } catch (Exception e) {
                        amountTv.setText(item.getCouponText());
                    }
                }
            }

            if (!StringUtil.isEmpty(item.getCouponName())) {
                couponNameTv.setText(item.getCouponName());
                couponNameTv.setVisibility(View.VISIBLE);
            }

            if (!StringUtil.isEmpty(item.getCouponDescription())) {
                descTv.setText(item.getCouponDescription());
                descTv.setVisibility(View.VISIBLE);
            }

            // Hyphens in the dates become dots. The end date is added after a "-" only when there
            // is a begin date, and an end date on its own is never shown.
            String timeStr = StringUtil.isEmpty(item.getBeginDate()) ? null : item.getBeginDate().replace("-", ".");
            if (!StringUtil.isEmpty(item.getEndDate()) && !StringUtil.isEmpty(timeStr)) {
                timeStr += "-" + item.getEndDate().replace("-", ".");
            }
            if (!StringUtil.isEmpty(timeStr)) {
                timeTv.setText(timeStr);
                timeTv.setVisibility(View.VISIBLE);
            }

            // The URL is kept in the view's tag, and the listener reads it back when clicked. The
            // same listener code serves every card while each card keeps its own link.
            useBtnTv.setTag(item.getUseUrl());
            useBtnTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String redirect = (String) view.getTag();
                    if (!StringUtil.isEmpty(redirect)) {
                        // The redirect goes to UrlRouter only when UrlInterceptor returns false.
                        if (!new UrlInterceptor(context, pageCode).intercept(redirect))
                            UrlRouter.open(context, redirect);
                    }

                    // Logged for every coupon click, even when there is no URL, and with the same
                    // "002" suffix that trackClose uses for tag 1.
                    TrackUtil.onEvent(context, pageCode + "002");
                    dismiss();
                }
            });

            if (contentLayout.getChildCount() > 0) {
                lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, StringUtil.dip2px(context, 68));
                lp.topMargin = getResources().getDimensionPixelSize(R.dimen.dp10);
            }

            contentLayout.addView(child, lp);
            // Shows at most two coupon cards; null entries do not count toward the limit.
            if (contentLayout.getChildCount() >= 2) {
                break;
            }
        }
    }

    /** A coupon amount as a price, or as written when it is not a number. */
    private String amountText(String amount) {
        try {
            return PriceFormatter.format(Float.parseFloat(amount));
        } catch (NumberFormatException exception) {
            return amount;
        }
    }

    /**
     * 底部按钮，处理两类显示效果
     * @param showBtn 是否显示按钮样式
     */
    private void setupButton(TextView btnTv, boolean showBtn, String desc, final String redirect) {
        // Left and right padding both use leftPadding. In the button style the bottom padding is
        // 2dp more than the top; in the link style all padding is zero.
        int leftPadding = 0, topPadding = 0, bottomPadding = 0;
        if (showBtn) {
            btnTv.setBackgroundResource(R.drawable.shape_stroke_yellow_50_corners);
            btnTv.setCompoundDrawables(null, null, null, null);
            leftPadding = StringUtil.dip2px(context, 20);
            topPadding = StringUtil.dip2px(context, 8);
            bottomPadding = topPadding + StringUtil.dip2px(context, 2);
        } else {
            Drawable rDrawable = ContextCompat.getDrawable(context, R.drawable.hotel_hava_more_sign);
            // setCompoundDrawables draws nothing unless bounds are set, so the arrow is given a
            // size of 6 × 10dp here.
            rDrawable.setBounds(0, 0, StringUtil.dip2px(context, 6), StringUtil.dip2px(context, 10));
            btnTv.setCompoundDrawables(null, null, rDrawable, null);
            btnTv.setBackground(null);
        }
        btnTv.setPadding(leftPadding, topPadding, leftPadding, bottomPadding);
        btnTv.setGravity(Gravity.CENTER);
        btnTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, showBtn ? 14 : 12);
        btnTv.setTextColor(ContextCompat.getColor(context, showBtn ? R.color.color_855b21 : R.color.color_753e82));
        btnTv.setCompoundDrawablePadding(showBtn ? 0 : StringUtil.dip2px(context, 4));
        btnTv.setText(desc);
        btnTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!StringUtil.isEmpty(redirect)) {
                    if (!new UrlInterceptor(context, pageCode).intercept(redirect))
                        UrlRouter.open(context, redirect);
                }

                // false marks a bottom-button click, so the even-numbered suffix is logged before
                // the dialog is dismissed.
                trackClose(false);
                dismiss();
            }
        });
    }

    //关闭按钮和底部按钮的埋点
    private void trackClose(boolean isClose) {
        if (guideObj != null) {
            // Each of tags 1 to 4 has its own pair of event suffixes, with odd numbers for close
            // and even numbers for the bottom button. Tag 5 and any other tag log no event.
            switch (guideObj.GuestTag) {
                case 1:
                    TrackUtil.onEvent(context, pageCode + (isClose ? "001" : "002"));
                    break;
                case 2:
                    TrackUtil.onEvent(context, pageCode + (isClose ? "003" : "004"));
                    break;
                case 3:
                    TrackUtil.onEvent(context, pageCode + (isClose ? "005" : "006"));
                    break;
                case 4:
                    TrackUtil.onEvent(context, pageCode + (isClose ? "007" : "008"));
                    break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_new_user_guide;
    }

    @Override
    public float getWidthRatio() {
        return 0.9f;
    }

    @Override
    public float getHeightRatio() {
        return 0.f;
    }
}
