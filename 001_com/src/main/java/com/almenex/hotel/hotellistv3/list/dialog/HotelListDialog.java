/*
 * Builds a full-screen, centred notice dialog from a NoticeItem's alert info. It shows a header
 * (background, icon, title, optional subtitle), a vertical list of alert items that may each carry
 * a row of member-right tiles, and an optional action button. newInstance assigns the fields
 * directly, and onContentCreated reads them when the base class supplies the inflated layout.
 * Header and scroll heights are derived from the screen size, and a task posted after layout caps
 * the scroll area and moves the close button. The action button tracks an event and notifies the
 * listener; both it and the close icon then track a second event and dismiss.
 */
package com.almenex.hotel.hotellistv3.list.dialog;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.almenex.hotel.hotellistv3.list.model.HotelListAlertInfoItem;
import com.almenex.hotel.hotellistv3.list.model.NoticeItem;
import com.almenex.profile.model.MemberRight;
import com.almenex.widget.dialogfragment.BaseCenterDialogFragment;

import java.util.List;

public class HotelListDialog extends BaseCenterDialogFragment {
    private NoticeItem notice;
    private OnNoticeActionListener listener;
    /**
     * Handed back to the listener on confirm. It also lets the button show when there is no link
     * URL but a search dict is present.
     */
    private boolean searchMode;
    private String trackPrefix;
    private final int mode = 0;

    public static HotelListDialog newInstance(OnNoticeActionListener listener, NoticeItem notice, boolean searchMode, String trackPrefix) {
        HotelListDialog dialog = new HotelListDialog();
        dialog.listener = listener;
        dialog.notice = notice;
        dialog.searchMode = searchMode;
        dialog.trackPrefix = trackPrefix;
        dialog.fullScreen = true;
        return dialog;
    }

    @Override
    public void onContentCreated(View view, LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The close icon is wired before the null check, so the dialog can always be closed. With
        // no notice or alert info, the rest of the layout stays as inflated.
        ImageView closeBtn = view.findViewById(R.id.closeBtnIV);
        closeBtn.setOnClickListener(clickListener);
        if (notice == null || notice.getAlertInfo() == null) {
            return;
        }
        RelativeLayout topRL = view.findViewById(R.id.topCRL);
        ImageView bgIV = view.findViewById(R.id.headbgIV);
        ImageView headBgArcLine = view.findViewById(R.id.headbgArcLineIV);
        LinearLayout contentLL = view.findViewById(R.id.headContentLL);
        ImageView headIconIV = view.findViewById(R.id.headIconIV);
        TextView headTitleTV = view.findViewById(R.id.headTitleTV);
        TextView headDescTV = view.findViewById(R.id.headDescTV);
        ScrollView contentSV = view.findViewById(R.id.contentSV);
        LinearLayout contentLL_item = view.findViewById(R.id.contentLL);
        TextView btnTV = view.findViewById(R.id.btnTV);
        // realWidth is the screen width less 60dp, and the header defaults to half of it. Example:
        // a 1080px screen where dp60 is 180px gives realWidth 900 and headerHeight 450.
        int screenWidth = AppUtils.getScreenWidth(context);
        int realWidth = screenWidth - getResources().getDimensionPixelSize(R.dimen.dp60);
        // This is a ratio at this point; it becomes pixels only when it is multiplied by realWidth
        // further down.
        float lineHeight = 0.019f;
        int headerHeight = (int) (realWidth * 0.5f);
        if (notice.getAlertInfo().getHead() != null) {
            if (!StringUtil.isEmpty(notice.getAlertInfo().getHead().getBackground())) {
                Glide.with(context).load(notice.getAlertInfo().getHead().getBackground()).dontTransform().dontAnimate().into(bgIV);
            }
            if (!StringUtil.isEmpty(notice.getAlertInfo().getHead().getImgUrl())) {
                Glide.with(context).load(notice.getAlertInfo().getHead().getImgUrl()).dontTransform().dontAnimate().into(headIconIV);
            }
            headTitleTV.setText(notice.getAlertInfo().getHead().getText());
            if (StringUtil.isEmpty(notice.getAlertInfo().getHead().getSubText())) {
                headDescTV.setVisibility(View.GONE);
            } else {
                // A subtitle shrinks the header to 0.42 of realWidth, so the 900px example gives
                // 378 instead of 450.
                headerHeight = (int) (0.42f * realWidth);
                headDescTV.setText(notice.getAlertInfo().getHead().getSubText());
                headDescTV.setVisibility(View.VISIBLE);
            }
        } else {
            // With no head object the title view stays, and headerHeight keeps the half-width
            // default.
            bgIV.setVisibility(View.GONE);
            headIconIV.setVisibility(View.GONE);
            headDescTV.setVisibility(View.GONE);
        }
        // The background and the header content share headerHeight so they line up. The arc line's
        // height is 0.019 of realWidth, about 17px for 900.
        RelativeLayout.LayoutParams rllpBgIV = (RelativeLayout.LayoutParams) bgIV.getLayoutParams();
        rllpBgIV.height = headerHeight;

        RelativeLayout.LayoutParams rlllpContentLL = (RelativeLayout.LayoutParams) contentLL.getLayoutParams();
        rlllpContentLL.height = headerHeight;

        RelativeLayout.LayoutParams rllpHeadBgArcLine = (RelativeLayout.LayoutParams) headBgArcLine.getLayoutParams();
        lineHeight = lineHeight * realWidth;
        rllpHeadBgArcLine.height = (int) (lineHeight);
        addAlertItems(notice.getAlertInfo().getContent(), contentLL_item, inflater);

        //按钮
        if (StringUtil.isEmpty(notice.getAlertInfo().getButtonText()) || (StringUtil.isEmpty(notice.getAlertInfo().getLinkUrl()) && !(searchMode && !StringUtil.isEmpty(notice.getAlertInfo().getSearchDict())))) {
            // The button is hidden when it has no text. It is also hidden when the link URL is
            // empty, unless search mode is on and a search dict is set. Example: text set, link
            // empty, searchMode true and dict set means the button is shown.
            btnTV.setVisibility(View.GONE);
        } else {
            btnTV.setText(notice.getAlertInfo().getButtonText());
            if (AppUtils.isValidColor(notice.getAlertInfo().getButtonBackground())) {
                // The background is cast to GradientDrawable, so the button's layout background
                // must be a shape drawable. The colour is applied only when isValidColor accepts
                // the string.
                GradientDrawable myGrad = (GradientDrawable) btnTV.getBackground();
                myGrad.setColor(Color.parseColor(notice.getAlertInfo().getButtonBackground()));
                btnTV.setBackground(myGrad);
            }
            btnTV.setVisibility(View.VISIBLE);
            btnTV.setOnClickListener(clickListener);
        }
        // The whole dialog is capped at 70% of screen height. The scroll area gets what is left
        // after the header, the 71dp button and 18dp. Example: 2000px screen, header 450, dp71
        // 213px, dp18 54px gives 1400 - 450 - 213 - 54 = 683.
        int maxHeight = (int) (0.7f * AppUtils.getScreenHeight(context));
        int btnHeight = getResources().getDimensionPixelSize(R.dimen.dp71);
        int topHeight = headerHeight;
        int maxHeightScroll = maxHeight - topHeight - btnHeight - getResources().getDimensionPixelSize(R.dimen.dp18);
        // Posted so it runs after layout, when contentSV and topRL report measured heights.
        topRL.post(new Runnable() {
            @Override
            public void run() {
                // If the content overflows its cap, the scroll view is clamped and the dialog is
                // treated as maxHeight tall. Otherwise the measured height of topRL is used.
                int contentHeight = maxHeight;
                if (contentSV.getHeight() > maxHeightScroll) {
                    RelativeLayout.LayoutParams rllpConentSV = (RelativeLayout.LayoutParams) contentSV.getLayoutParams();
                    rllpConentSV.height = maxHeightScroll;
                    contentSV.setLayoutParams(rllpConentSV);
                } else {
                    contentHeight = topRL.getHeight();
                }
                // margin is half of the screen height the dialog leaves free. Below 130dp, the
                // close button is centred in that gap minus 50dp, and a negative result falls back
                // to 10dp. Example: 2000 - 1400 gives 300, below 390px, so the top margin is (300
                // - 150) / 2 = 75.
                int margin = (AppUtils.getScreenHeight(context) - contentHeight) / 2;
                if (margin < getResources().getDimensionPixelSize(R.dimen.dp130)) {
                    RelativeLayout.LayoutParams rllpCloseBtn = (RelativeLayout.LayoutParams) closeBtn.getLayoutParams();
                    rllpCloseBtn.topMargin = (margin - getResources().getDimensionPixelSize(R.dimen.dp50)) / 2;
                    if (rllpCloseBtn.topMargin < 0) {
                        rllpCloseBtn.topMargin = getResources().getDimensionPixelSize(R.dimen.dp10);
                    }
                    closeBtn.setLayoutParams(rllpCloseBtn);
                }

            }
        });
    }

    /**
     * Rebuilds the rights row as equal-weight tiles with 10dp top and bottom margins, skipping
     * null entries. All tiles share one LayoutParams object. An empty list hides the row; if every
     * entry is null, the row ends up empty and its visibility is left unchanged.
     */
    private void addMemberRights(List<MemberRight> memberRightList, LinearLayout rightsLL, LayoutInflater inflater) {
        rightsLL.removeAllViews();
        if (StringUtil.isEmpty(memberRightList)) {
            rightsLL.setVisibility(View.GONE);
            return;
        }
        rightsLL.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams11 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams11.weight = 1;
        layoutParams11.topMargin = StringUtil.dip2px(context, 10);
        layoutParams11.bottomMargin = layoutParams11.topMargin;
        for (MemberRight right : memberRightList) {
            if (right == null) {
                continue;
            }
            View itemView = inflater.inflate(R.layout.layout_item_newuser_guide_rights, null);
            ImageView iconIV = itemView.findViewById(R.id.new_user_guide_rightsitem_iv);
            // 注释背景
            iconIV.setBackground(null);
            TextView nameTV = itemView.findViewById(R.id.new_user_guide_rightsitem_tv);
            nameTV.setTextColor(ContextCompat.getColor(context, R.color.color_666666));
            if (!StringUtil.isEmpty(right.getIconUrl())) {
                Glide.with(context).load(right.getIconUrl()).dontTransform().dontAnimate().into(iconIV);
            }
            nameTV.setText(right.getRightName());
            rightsLL.addView(itemView, layoutParams11);
            // 最多4个
            if (rightsLL.getChildCount() >= 4) {
                break;
            }
        }
        if (rightsLL.getChildCount() > 0) {
            rightsLL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the content list, one inflated view per non-null item, each with a 15dp top margin
     * from a shared LayoutParams. An empty list hides the container, and visibility is set to
     * VISIBLE only once at least one view was added.
     */
    private void addAlertItems(List<HotelListAlertInfoItem> items, LinearLayout contentLL, LayoutInflater inflater) {
        contentLL.removeAllViews();
        if (StringUtil.isEmpty(items)) {
            contentLL.setVisibility(View.GONE);
            return;
        }
        contentLL.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams11 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams11.topMargin = getResources().getDimensionPixelSize(R.dimen.dp15);
        int padding = getResources().getDimensionPixelSize(R.dimen.common_padding);

        for (HotelListAlertInfoItem item : items) {
            if (item == null) {
                continue;
            }

            // Inflating with a null parent drops the root's XML layout params, so width and margin
            // come from layoutParams11 when the view is added.
            View itemView = inflater.inflate(R.layout.item_hotel_list_official_channel_dialog, null);
            ImageView iconIV = itemView.findViewById(R.id.officaial_channel_iv);
            LinearLayout rightsLL = itemView.findViewById(R.id.itemContainerLL);
            TextView titleTV = itemView.findViewById(R.id.officaial_channel_title_tv);
            TextView contentTV = itemView.findViewById(R.id.officaial_channel_tv);

            if (!StringUtil.isEmpty(item.getImgUrl())) {
                iconIV.setVisibility(View.VISIBLE);
                Glide.with(context).load(item.getImgUrl()).dontTransform().dontAnimate().into(iconIV);
            }

            if (StringUtil.isEmpty(item.getText())) {
                titleTV.setVisibility(View.GONE);
            } else {
                // notice is known to be non-null here, because addAlertItems is reached only after
                // onContentCreated's null check. Notice type 0 gets side padding and a larger,
                // dark title. Item padding changes only when a title exists.
                if (notice.getNoticeType() == 0) {
                    itemView.setPadding(padding, 0, padding, 0);
                    titleTV.setTextColor(ContextCompat.getColor(context, R.color.color_0a263d));
                    titleTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                } else {
                    itemView.setPadding(0, 0, 0, 0);
                }
                titleTV.setText(item.getText());
                titleTV.setVisibility(View.VISIBLE);
            }

            if (item.getMemberRight() != null) {
                addMemberRights(item.getMemberRight(), rightsLL, inflater);
            }

            if (StringUtil.isEmpty(item.getSubText())) {
                contentTV.setVisibility(View.GONE);
            } else {
                if (notice.getNoticeType() == 0) {
                    contentTV.setTextColor(ContextCompat.getColor(context, R.color.color_50585e));
                    contentTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                }
                contentTV.setText(item.getSubText());
                contentTV.setVisibility(View.VISIBLE);
            }

            contentLL.addView(itemView, layoutParams11);
        }

        if (contentLL.getChildCount() > 0) {
            contentLL.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View getContentView() {
        return null;
    }

    /**
     * This is a field initialiser, so it is set at construction and is ready when onContentCreated
     * wires it. Fast double clicks are ignored. Any view other than the close icon counts as
     * confirm: it tracks prefix+"101" labelled with the head title (or ""), then notifies the
     * listener. Every accepted click then tracks prefix+"102" and dismisses.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (AppUtils.isFastDoubleClick()) {
                return;
            }
            if (v.getId() != R.id.closeBtnIV) {
                if (notice != null) {
                    TrackUtil.trackEventWithLabel(context, trackPrefix + "101", notice.getAlertInfo() != null && notice.getAlertInfo().getHead() != null ? notice.getAlertInfo().getHead().getText() : "");
                    if (listener != null) {
                        listener.onNoticeConfirmed(notice, searchMode);
                    }
                }
            }
            TrackUtil.trackEvent(context, trackPrefix + "102");
            dismiss();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.layout_hotel_list_dialog;
    }

    @Override
    public float getHeightRatio() {
        return -1f;
    }

    @Override
    public float getWidthRatio() {
        return -1f;
    }

    /**
     * Receives the same notice and searchMode that were given to newInstance.
     */
    public interface OnNoticeActionListener {
        void onNoticeConfirmed(NoticeItem notice, boolean searchMode);
    }
}
