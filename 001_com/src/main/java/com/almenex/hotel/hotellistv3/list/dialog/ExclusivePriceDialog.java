/*
 * Shows a centered countdown dialog for an exclusive price offer. newInstance stores a listener, a
 * starting second count and an alert response. onContentCreated then finds the views, sizes the
 * card, applies the alert's image and button text and draws the first countdown. Callers can call
 * updateCountdown later to refresh the timer, or bindAlert to replace the alert content. Either
 * button tells the listener first and then dismisses the dialog.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.hotel.hotellistv3.list.model.HotelListAlertResponse;
import com.almenex.widget.dialogfragment.BaseCenterDialogFragment;

public class ExclusivePriceDialog extends BaseCenterDialogFragment implements View.OnClickListener {
        /**
         * Read only once, in onContentCreated, to draw the first countdown; later values go
         * straight to updateCountdown.
         */
        private int remainingSeconds;
        private TextView tvHour, tvMinute, tvSecond; // 时、分、秒
        private ImageView imgBg, imgClose;
        private Button btnChoose;
        private PriceDialogListener listener;
        private HotelListAlertResponse alertResponse;

        public interface PriceDialogListener {
            void onConfirm();

            void onClose();
        }

        /**
         * The values are kept on the instance and consumed in onContentCreated; a null listener
         * makes both buttons only dismiss.
         */
        public static ExclusivePriceDialog newInstance(PriceDialogListener exclusivePriceListener, int remainingSeconds, HotelListAlertResponse alertResponse) {
            ExclusivePriceDialog dialog = new ExclusivePriceDialog();
            dialog.listener = exclusivePriceListener;
            dialog.remainingSeconds = remainingSeconds;
            dialog.alertResponse = alertResponse;
            return dialog;
        }

        @Override
        public void onClick(View v) {
            // The listener runs before dismiss; clicks from any other view are ignored.
            int id = v.getId();
            if (id == R.id.btn_choose) {
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
            } else if (id == R.id.img_close) {
                if (listener != null) {
                    listener.onClose();
                }
                dismiss();
            }
        }

        @Override
        public View getContentView() {
            return null;
        }

        @Override
        public void onContentCreated(View rootView, LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
            centerLayout.setBackground(null);
            centerLayout.setGravity(Gravity.CENTER_VERTICAL);
            imgClose = rootView.findViewById(R.id.img_close);
            btnChoose = rootView.findViewById(R.id.btn_choose);
            tvHour = rootView.findViewById(R.id.tv_hour);
            tvMinute = rootView.findViewById(R.id.tv_minute);
            tvSecond = rootView.findViewById(R.id.tv_second);
            imgBg = rootView.findViewById(R.id.img_bg);
            imgClose.setOnClickListener(this);
            btnChoose.setOnClickListener(this);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rootView.findViewById(R.id.rl_parent).getLayoutParams();
            // The card takes 90% of the screen width and keeps a 315:323 shape; a 1080 px screen
            // gives a width of 972 and a height of 972*323/315 = 996 after truncation.
            params.width = (int) (AppUtils.getScreenWidth(context) * 0.9f);
            params.height = (int) (params.width * 323.0f / 315.0f);
            bindAlert(alertResponse);
            updateCountdown(remainingSeconds);
        }

        public void bindAlert(HotelListAlertResponse alertResponse) {
            this.alertResponse = alertResponse;
            // Image and button text are applied separately; a null response or an empty field
            // keeps the layout's default for that part.
            if (null != alertResponse && !StringUtil.isEmpty(alertResponse.imageUrl)) {
                Glide.with(context).load(alertResponse.imageUrl).into(imgBg);
            }
            if (null != alertResponse && !StringUtil.isEmpty(alertResponse.buttonText)) {
                btnChoose.setText(alertResponse.buttonText);
            }
        }

        public void updateCountdown(int seconds) {
            // Zero or less counts as expired, so all three fields show "00" without computing.
            if (seconds <= 0) {
                if (null != tvHour) {
                    tvHour.setText("00");
                }
                if (null != tvMinute) {
                    tvMinute.setText("00");
                }
                if (null != tvSecond) {
                    tvSecond.setText("00");
                }
                return;
            }
            // Each view is null-checked, so a call made before the views are bound skips it. For
            // example, 3725 seconds gives 3725/3600 = 1, (3725 % 3600)/60 = 2 and 3725 % 60 = 5,
            // shown as "01", "02", "05"; 100 hours or more show every digit.
            if (null != tvHour) {
                int hours = seconds / 3600;
                tvHour.setText(formatTwoDigits(hours));
            }
            if (null != tvMinute) {
                int minutes = (seconds % 3600) / 60;
                tvMinute.setText(formatTwoDigits(minutes));
            }
            if (null != tvSecond) {
                int secs = seconds % 60;
                tvSecond.setText(formatTwoDigits(secs));
            }
        }

        /**
         * 将数字格式化为两位数字符串：
         * 0 -> "00"
         * 2 -> "02"
         * 15 -> "15"
         * 负数或0返回"00"
         */
        public String formatTwoDigits(int value) {
            if (value <= 0) return "00";
            if (value < 10) return "0" + value;
            return String.valueOf(value);
        }

        @Override
        public int getLayoutId() {
            return R.layout.dialog_exclusive_price;
        }

        @Override
        public float getHeightRatio() {
            return 0;
        }

        @Override
        public float getWidthRatio() {
            // This matches the 90% screen width given to the card in onContentCreated.
            return 0.9f;
        }
    }
