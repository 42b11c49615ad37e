/*
 * Shows a centred last-room rights dialog. It has an hours/minutes/seconds countdown, texts filled
 * from a rights response, and close and choose buttons that notify a listener and dismiss.
 * newInstance stores the listener, the seconds and the response. onContentCreated finds the views,
 * wires both buttons to this fragment, then applies the stored values through setCountdown and
 * bindRights. Both of those are public and can be called again to refresh the display.
 */
package com.almenex.hotel.hotellistv3.list.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.home.entity.LastRoomInviolableRightsCheckingResp;
import com.almenex.widget.dialogfragment.BaseCenterDialogFragment;

public class LastRoomRightsDialog extends BaseCenterDialogFragment implements View.OnClickListener {
    private ImageView closeButton;
    private Button chooseButton;
    private TextView hourText, minuteText, secondText;
    private TextView mainTitleText, subTitle1Text, subTitle2Text, content1Text, content2Text, subContentText, discountText;
    private ImageView bgImage;
    private OnRightsActionListener listener;
    private int remainSeconds;
    private LastRoomInviolableRightsCheckingResp rightsResp;

    public static LastRoomRightsDialog newInstance(OnRightsActionListener listener, int remainSeconds, LastRoomInviolableRightsCheckingResp rightsResp) {
        LastRoomRightsDialog dialog = new LastRoomRightsDialog();
        dialog.listener = listener;
        dialog.remainSeconds = remainSeconds;
        dialog.rightsResp = rightsResp;
        return dialog;
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Each button calls its listener callback before dismissing; clicks on other ids do
        // nothing.
        switch (v.getId()) {
            case R.id.img_close:
                if (listener != null) {
                    listener.onClose();
                }
                dismiss();
                break;
            case R.id.btn_choose:
                if (listener != null) {
                    listener.onChoose();
                }
                dismiss();
                break;

            default:

                break;
        }
    }

    @Override
    public void onContentCreated(View contentView, LayoutInflater inflater, @Nullable ViewGroup parent, Bundle savedInstanceState) {
        // centerLayout comes from the base class; its background is removed and its content
        // centred vertically.
        centerLayout.setBackground(null);
        centerLayout.setGravity(Gravity.CENTER_VERTICAL);
        closeButton = contentView.findViewById(R.id.img_close);
        chooseButton = contentView.findViewById(R.id.btn_choose);
        hourText = contentView.findViewById(R.id.tv_hour);
        minuteText = contentView.findViewById(R.id.tv_minute);
        secondText = contentView.findViewById(R.id.tv_second);
        mainTitleText = contentView.findViewById(R.id.tv_main_title);
        subTitle1Text = contentView.findViewById(R.id.tv_sub_title1);
        subTitle2Text = contentView.findViewById(R.id.tv_sub_title2);
        content1Text = contentView.findViewById(R.id.tv_content1);
        content2Text = contentView.findViewById(R.id.tv_content2);
        subContentText = contentView.findViewById(R.id.tv_sub_content);
        discountText = contentView.findViewById(R.id.tv_discount);
        bgImage = contentView.findViewById(R.id.img_bg);
        closeButton.setOnClickListener(this);
        chooseButton.setOnClickListener(this);
        // Runs after every view lookup, because both calls write into those views.
        setCountdown(remainSeconds);
        bindRights(rightsResp);
    }

    /**
     * A null response leaves every view as it is. The fields are cross-mapped: subtitle goes to
     * the main title view, subContent and mainTitle are each split on '#' into two views, and
     * mainContent fills the sub-content view.
     */
    public void bindRights(LastRoomInviolableRightsCheckingResp rightsResp) {
        if (rightsResp != null) {
            mainTitleText.setText(rightsResp.subtitle);
            // String.split drops trailing empty parts. So "A#B" fills both views, "#B" gives ""
            // and "B", and "A" sets only the first, leaving the second view's earlier text.
            if (rightsResp.subContent != null && rightsResp.subContent.split("#").length > 0) {
                subTitle1Text.setText(rightsResp.subContent.split("#")[0]);
            }
            if (rightsResp.subContent != null && rightsResp.subContent.split("#").length > 1) {
                subTitle2Text.setText(rightsResp.subContent.split("#")[1]);
            }
            if (rightsResp.mainTitle != null && rightsResp.mainTitle.split("#").length > 0) {
                content1Text.setText(rightsResp.mainTitle.split("#")[0]);
            }
            if (rightsResp.mainTitle != null && rightsResp.mainTitle.split("#").length > 1) {
                content2Text.setText(rightsResp.mainTitle.split("#")[1]);
            }
            subContentText.setText(rightsResp.mainContent);
            discountText.setText(rightsResp.highLightContent);
            if (!StringUtil.isEmpty(rightsResp.imageUrl)) {
                // The image is fetched only when the URL is non-empty, and is disk-cached with the
                // ALL strategy.
                Glide.with(context).load(rightsResp.imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(bgImage);
            }
        }
    }

    /**
     * Zero or negative values show all zeros. Otherwise the seconds are split into h/m/s with no
     * day cap: 3725 becomes "01", "02", "05" and 90000 shows 25 hours. Null checks let this run
     * before the views are bound.
     */
    public void setCountdown(int remainSeconds) {
        if (remainSeconds <= 0) {
            if (hourText != null) {
                hourText.setText("00");
            }
            if (minuteText != null) {
                minuteText.setText("00");
            }
            if (secondText != null) {
                secondText.setText("00");
            }
        } else {
            int hour = remainSeconds / 3600;
            int minute = (remainSeconds % 3600) / 60;
            int second = (remainSeconds % 60);
            if (hourText != null) {
                hourText.setText(formatTime(hour));
            }
            if (minuteText != null) {
                minuteText.setText(formatTime(minute));
            }
            if (secondText != null) {
                secondText.setText(formatTime(second));
            }
        }
    }

    /**
     * Pads one digit to two, maps zero or negative to "00", and prints larger values in full, so
     * 123 stays "123".
     */
    public String formatTime(int time) {
        if (time <= 0) {
            return "00";
        } else if (time < 10) {
            return "0" + time;
        } else {
            return String.valueOf(time);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_last_room_rights;
    }

    @Override
    public float getHeightRatio() {
        return 0;
    }

    @Override
    public float getWidthRatio() {
        return 0.9f;
    }

    public interface OnRightsActionListener {
        void onChoose();

        void onClose();
    }
}
