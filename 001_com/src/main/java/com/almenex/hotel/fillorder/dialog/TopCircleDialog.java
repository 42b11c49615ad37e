/*
 * Shows a centered confirm dialog with a message, an optional list of key/value rows and two
 * buttons, and reports the choice together with the circleIndex it was built with. The constructor
 * stores the index, data and listener. onContentCreated finds the views, wires both buttons to one
 * shared click listener and then calls bindContent, which needs those views to be in place. Either
 * button notifies the listener first and then dismisses the dialog.
 */
package com.almenex.hotel.fillorder.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.hotel.fillorder.model.TopCircleInfo;
import com.almenex.widget.dialogfragment.BaseCenterDialogFragment;

import java.util.Map;

public class TopCircleDialog extends BaseCenterDialogFragment {
    /**
     * Passed back unchanged in every onConfirm call, so the caller can tell which entry the dialog
     * was opened for.
     */
    private int circleIndex;                    // 圆圈索引
    private TopCircleInfo info;                 // 弹窗数据
    private ImageView iconView;                 // 图标
    private TextView contentText,               // 内容
            noButton, yesButton;    // 按钮
    private LinearLayout itemsContainer;        // 项容器
    private ConfirmListener listener;           // 监听
    /**
     * The No button reports clickCancel true and the Yes button reports false; the listener runs
     * before dismiss, and with a null listener a tap just closes the dialog.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dialogTopCircleNoBtn:
                    if (listener != null) {
                        listener.onConfirm(true, circleIndex);
                    }
                    dismiss();
                    break;
                case R.id.dialogTopCircleYesBtn:
                    if (listener != null) {
                        listener.onConfirm(false, circleIndex);
                    }
                    dismiss();
                    break;
            }
        }
    };

    public TopCircleDialog() {
        // Index 0 with no data and no listener: bindContent then returns at once and the buttons
        // only dismiss.
        this(0, null, null);
    }

    /**
     * 构造函数
     */
    public TopCircleDialog(int index, TopCircleInfo topCircleInfo, ConfirmListener listener) {
        circleIndex = index;
        this.info = topCircleInfo;
        this.listener = listener;
        // Set in this constructor, which the no-argument constructor also goes through, so every
        // instance has it false.
        cancelOnTouchOutside = false;
    }

    /**
     * 填充数据
     */
    private void bindContent(LayoutInflater inflater) {
        // With null info the layout's own texts stay untouched and the items container keeps its
        // layout state.
        if (info == null || inflater == null) return;
        contentText.setText(info.getContent());
        // Hidden first and shown again below only if at least one row was added, so a map whose
        // entries all have a null key or value still ends up hidden.
        itemsContainer.setVisibility(View.GONE);
        if (!StringUtil.isEmpty(info.getItems())) {
            itemsContainer.removeAllViews();
            for (Map.Entry<String, String> item : info.getItems().entrySet()) {
                // Entries with a null key or value are skipped rather than shown half empty.
                if (item == null || item.getKey() == null || item.getValue() == null) continue;
                View view = inflater.inflate(R.layout.dialog_topcircle_item, null);
                TextView leftTV = (TextView) view.findViewById(R.id.topCircleDialogLeftTV),
                        rightTV = (TextView) view.findViewById(R.id.topCircleDialogRightTV);
                leftTV.setText(item.getKey());
                rightTV.setText(item.getValue());
                itemsContainer.addView(view);
            }
        }
        if (itemsContainer.getChildCount() > 0) {
            itemsContainer.setVisibility(View.VISIBLE);
        }
        // A button label is replaced only by a non-empty text; otherwise the layout's default
        // label remains.
        if (StringUtil.isNotEmpty(info.getCancelText())) noButton.setText(info.getCancelText());
        if (StringUtil.isNotEmpty(info.getConfirmText())) yesButton.setText(info.getConfirmText());
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_topcircle;
    }

    @Override
    public void onContentCreated(View v, LayoutInflater inflater, @Nullable ViewGroup container,
                                 Bundle savedInstanceState) {
        centerLayout.setBackground(null);
        iconView = (ImageView) v.findViewById(R.id.dialogTopCircleIV);
        contentText = (TextView) v.findViewById(R.id.dialogTopCircleContentTV);
        noButton = (TextView) v.findViewById(R.id.dialogTopCircleNoBtn);
        yesButton = (TextView) v.findViewById(R.id.dialogTopCircleYesBtn);
        itemsContainer = (LinearLayout) v.findViewById(R.id.dialogTopCircleItemLL);
        noButton.setOnClickListener(clickListener);
        yesButton.setOnClickListener(clickListener);
        bindContent(inflater);
    }

    @Override
    public float getHeightRatio() {
        return 0;
    }

    @Override
    public float getWidthRatio() {
        // The screen width picks the ratio: a width of 1440 gives 0.65, 1080 gives 0.8, and
        // exactly 1200 still gives 0.8.
        int width = AppUtils.getScreenWidth(context);
        if (width > 1200) {
            return 0.65f;
        }
        return 0.8f;
    }

    /**
     * 监听
     */
    public interface ConfirmListener {
        /**
         * clickCancel is true for the No button; index is the circleIndex given to the
         * constructor.
         */
        void onConfirm(boolean clickCancel, int index);
    }
}
