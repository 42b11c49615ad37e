/*
 * Edits one member of a shared order: a name and mobile field, a contacts button, a delete icon
 * built in code, optional gold and diamond VIP toggles, and a tip line that can carry a clickable
 * icon. The host registers an OnItemActionListener and calls setData. Delete, contact and tip
 * clicks all pass through clickListener, which is throttled and sends a tracking event built from
 * pageNumStr before acting or calling the listener. VIP toggles pass through checkClick and
 * selectedVipCard, which keep at most one of the two selected and ask the listener first.
 * getShareMember validates the fields and returns the member, or null after showing a message.
 */
package com.almenex.hotel.order.shareorder.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.common.TrackUtil;
import com.almenex.hotel.order.shareorder.model.OrderShareMember;
import com.almenex.widget.RoundCornerTopRightBGView;
import com.almenex.widget.iconfont.ICFontTextView;
import com.almenex.widget.textview.LinkMovementUtils;

/**
 * 共享订单，编辑列表
 */
public class CVShareOrderEditItemView extends RelativeLayout {
    /**
     * Context used for inflation, resources, tracking, toasts and the tip dialog.
     */
    private Context ctx;
    private OnItemActionListener listener;
    /**
     * Title and body of the dialog shown from the tip icon; an empty body means no icon is added
     * and no dialog is shown.
     */
    private String popTipTitle;
    private String popTipContent;
    private View shareOrderEditItemContactTV;
    private EditText shareOrderEditItemNameET;
    private EditText shareOrderEditItemMobileET;

    public OnItemActionListener getListener() {
        return listener;
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    private View vipLine;
    private View vipLL;
    private TextView vip1;
    private TextView vip2;
    private TextView tipTV;
    /**
     * Created on the first successful getShareMember call and reused afterwards, so every result
     * returned is the same object.
     */
    private OrderShareMember orderShareMember;//返回值
    /**
     * Prefix for tracking event names; a suffix such as "002" or "003" is appended per action.
     */
    private String pageNumStr;

    /**
     * Each field hides its hint while focused and restores its prompt text once focus leaves.
     */
    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                if (view == shareOrderEditItemNameET) {
                    shareOrderEditItemNameET.setHint(null);
                }
                if (view == shareOrderEditItemMobileET) {
                    shareOrderEditItemMobileET.setHint(null);
                }
            } else {
                if (view == shareOrderEditItemNameET) {
                    shareOrderEditItemNameET.setHint("输入真实姓名");
                }
                if (view == shareOrderEditItemMobileET) {
                    shareOrderEditItemMobileET.setHint("输入手机号");
                }
            }
        }
    };

    public CVShareOrderEditItemView(Context context) {
        this(context, null);
    }

    public CVShareOrderEditItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CVShareOrderEditItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CVShareOrderEditItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        ctx = context;
        View view = View.inflate(ctx, R.layout.cv_share_order_edit_itemview, this);
        vipLine = view.findViewById(R.id.shareOrderEditItemVipLine);
        vipLL = view.findViewById(R.id.shareOrderEditItemVipLL);
        vip1 = (TextView) view.findViewById(R.id.cbVip1);
        vip2 = (TextView) view.findViewById(R.id.cbVip2);
        tipTV = (TextView) view.findViewById(R.id.vipTipTV);
        shareOrderEditItemNameET = (EditText) view.findViewById(R.id.shareOrderEditItemNameET);
        shareOrderEditItemMobileET = (EditText) view.findViewById(R.id.shareOrderEditItemMobileET);
        shareOrderEditItemContactTV = view.findViewById(R.id.shareOrderEditItemContactTV);
        // The delete control is a rounded background view with a white icon-font glyph drawn over
        // it.
        RoundCornerTopRightBGView topRightBGView = new RoundCornerTopRightBGView(ctx);
        topRightBGView.setBgColor(ContextCompat.getColor(ctx, R.color.color_c6c7c8));
        topRightBGView.setRoundCornerTopRight(getResources().getDimensionPixelSize(R.dimen.dp8));
        ICFontTextView iconFontTV = new ICFontTextView(ctx);
        iconFontTV.setIcFontAssetsPath("fonts/iconfont.ttf");
        iconFontTV.setGravity(Gravity.RIGHT | Gravity.TOP);
        iconFontTV.setTextColor(Color.WHITE);
        iconFontTV.setText(getResources().getString(R.string.icft_navbar_quxiao));
        iconFontTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        iconFontTV.setPadding(0, getResources().getDimensionPixelSize(R.dimen.dp4), getResources().getDimensionPixelSize(R.dimen.dp4), 0);
        // Both views share this 22dp square, right-aligned with a 15dp top margin, so they overlap
        // exactly; the icon, added second, sits on top and receives the clicks.
        LayoutParams layoutParams = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.dp22), getResources().getDimensionPixelSize(R.dimen.dp22));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp15);
        addView(topRightBGView, layoutParams);
        addView(iconFontTV, layoutParams);
        // This id is what clickListener switches on to recognise the delete tap.
        iconFontTV.setId(R.id.share_order_edit_delete);
        //删除按钮
        iconFontTV.setOnClickListener(clickListener);
        //联系人按钮
        shareOrderEditItemContactTV.setOnClickListener(clickListener);
        vip1.setOnClickListener(checkClick);
        vip2.setOnClickListener(checkClick);
        shareOrderEditItemNameET.setOnFocusChangeListener(focusListener);
        shareOrderEditItemMobileET.setOnFocusChangeListener(focusListener);
    }

    /**
     * @param tipStr           tipStr 如果为空，就不添加
     */
    public void setData(String popTipTitle, String popTipStr, String tipStr, boolean canSelectVipGold, boolean canSelectVipDiamond, String pageNumStr) {
        // popTipContent has to be stored before setTipText runs, because setTipText decides from
        // it whether to append the clickable icon.
        this.popTipTitle = popTipTitle;
        this.popTipContent = popTipStr;
        this.pageNumStr = pageNumStr;
        setTipText(tipStr);
        // With neither level allowed, the whole VIP row and its divider are hidden and the method
        // returns.
        if (canSelectVipDiamond || canSelectVipGold) {
            vipLine.setVisibility(View.VISIBLE);
            vipLL.setVisibility(View.VISIBLE);
        } else {
            vipLine.setVisibility(View.GONE);
            vipLL.setVisibility(View.GONE);
            return;
        }
        // Both toggles are hidden first, so each one appears only when its own flag is true.
        vip1.setVisibility(View.GONE);
        vip2.setVisibility(View.GONE);
        if (canSelectVipGold) {
            vip1.setVisibility(View.VISIBLE);
        }
        if (canSelectVipDiamond) {
            vip2.setVisibility(View.VISIBLE);
        }
    }

    public void setTipText(String tipStr) {
        if (StringUtil.isEmpty(tipStr)) {
            tipTV.setVisibility(View.GONE);
            return;
        }
        tipTV.setVisibility(View.VISIBLE);
        // The tip text comes first; when a dialog body exists, a space, an icon-font glyph and a
        // space are appended after it.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(tipStr);
        if (!StringUtil.isEmpty(popTipContent)) {
            spannableStringBuilder.append(" ").append(ctx.getString(R.string.iconfont003)).append(" ");
            // The span forwards the tap to clickListener with the TextView as the view; that id is
            // neither delete nor contact, so the default branch opens the dialog.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (clickListener != null) {
                        clickListener.onClick(widget);
                    }
                }

                // An empty override keeps the span from applying the default link color and
                // underline.
                @Override
                public void updateDrawState(TextPaint ds) {
                }
            };
            // The span covers the last three characters of the builder, the tail added just above.
            spannableStringBuilder.setSpan(clickableSpan, spannableStringBuilder.length() - 3, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tipTV.setText(spannableStringBuilder);
        // ClickableSpan taps are delivered through the TextView's movement method.
        tipTV.setMovementMethod(LinkMovementUtils.getInstance());
    }

    /**
     * A null name keeps whatever is already in the name field; the mobile field is always
     * overwritten.
     */
    public void setContactData(String name, String moblie) {
        if (name != null)
            shareOrderEditItemNameET.setText(name);
        shareOrderEditItemMobileET.setText(moblie);
    }

    View.OnClickListener checkClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // vip1 is the gold level and is sent to the listener as isVip1 true.
                case R.id.cbVip1: {    //vip等级金卡
                    selectedVipCard(vip1, vip2, true);
                }
                break;
                case R.id.cbVip2: {    //vip等级钻石卡
                    selectedVipCard(vip2, vip1, false);
                }
                break;
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps that arrive too soon after the last one are dropped before tracking or
            // callbacks run.
            if (AppUtils.isFastDoubleClick()) return;
            switch (v.getId()) {
                case R.id.share_order_edit_delete:
                    if (listener != null) {
                        listener.onDeleteClick(CVShareOrderEditItemView.this);
                    }
                    break;
                case R.id.shareOrderEditItemContactTV:
                    TrackUtil.trackEvent(ctx, pageNumStr + "003");
                    if (listener != null) {
                        listener.onContactClick(CVShareOrderEditItemView.this);
                    }
                    break;
                // Reached from the tip icon's span, whose view id matches neither case above.
                default:
                    TrackUtil.trackEvent(ctx, pageNumStr + "002");
                    if (!StringUtil.isEmpty(popTipContent)) {
                        DialogBuilder.getInstance().createDialog(ctx, null, popTipTitle, popTipContent, Gravity.CENTER, 3).show();
                    }
                    break;
            }
        }
    };

    /**
     * Tapping a selected toggle clears it and reports false. Tapping an unselected one does
     * nothing unless a listener is set and canSelectVip approves it; it is then selected and
     * reported true, and if the other level was selected, that one is cleared and reported false
     * afterwards.
     */
    private void selectedVipCard(View current, View reverse, boolean isVip1) {
        if (current.isSelected()) {
            current.setSelected(false);
            if (listener != null) {
                listener.onVipCheckChanged(false, isVip1);
            }
        } else {
            if (listener != null) {//是否可以选择这个vip等级
                if (listener.canSelectVip(isVip1)) {
                    current.setSelected(true);
                    listener.onVipCheckChanged(true, isVip1);
                    if (reverse.isSelected()) {//如果另外的已经被选择了
                        reverse.setSelected(false);
                        listener.onVipCheckChanged(false, !isVip1);
                    }
                }
            }

        }
    }

    /**
     * Checks run on the raw text: name non-empty, mobile non-empty, then mobile exactly 11
     * characters after trimming, so " 12345678901 " passes. Each failure shows a toast and returns
     * null. Only after all checks are name and mobile stored trimmed.
     */
    public OrderShareMember getShareMember() {
        if (orderShareMember == null)
            orderShareMember = new OrderShareMember();
        orderShareMember.setName(shareOrderEditItemNameET.getText().toString());
        orderShareMember.setMobile(shareOrderEditItemMobileET.getText().toString());
        if (StringUtil.isEmpty(orderShareMember.getName())) {
            NetworkUtil.show(ctx, "输入真实姓名");
            return null;
        }
        if (StringUtil.isEmpty(orderShareMember.getMobile())) {
            NetworkUtil.show(ctx, "输入手机号");
            return null;
        }
        if (orderShareMember.getMobile().trim().length() != 11) {
            NetworkUtil.show(ctx, orderShareMember.getName().trim() + "手机号输入有误，请重新输入");
            return null;
        }
        orderShareMember.setName(orderShareMember.getName().trim());
        orderShareMember.setMobile(orderShareMember.getMobile().trim());
        // The card code is reset each call, then set to "B" for gold or "A" for diamond; with
        // neither selected it stays null.
        orderShareMember.setCardInfo(null);
        if (vip1.isSelected())
            orderShareMember.setCardInfo("B");
        else if (vip2.isSelected())
            orderShareMember.setCardInfo("A");
        return orderShareMember;
    }

    /**
     * Callbacks through which the host removes rows, fills contacts and controls VIP selection.
     */
    public interface OnItemActionListener {
        void onDeleteClick(CVShareOrderEditItemView itemView);

        /**
         * @param aBoolean 改变后的状态
         * @param isVip1   是否是vip1
         */
        void onVipCheckChanged(boolean aBoolean, boolean isVip1);

        /**
         * 是否可以选中这个vip等级
         */
        boolean canSelectVip(boolean isVip1);

        void onContactClick(CVShareOrderEditItemView itemView);
    }
}
