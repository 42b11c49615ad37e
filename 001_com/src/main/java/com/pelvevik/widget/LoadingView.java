/*
 * Builds two states in code, each filling the frame: a centred loading column with a ProgressBar
 * and text, and a failed column with a message and a retry button. startLoading and showFaildView
 * switch which column shows, and finished hides the whole view. The retry button goes through
 * tryAgain, which checks the network, returns to the loading state and then calls the listener.
 */
package com.pelvevik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.ToastUtil;

/**
 * The state of a screen part that loads: a spinner with its text while loading, a message with
 * a "重新加载" button when loading failed, nothing once it has finished. The button asks the
 * OnHandlerListener to try again (only with a network; without one it says so).
 */
public class LoadingView extends FrameLayout {

    /** Hears the "try again" button. */
    public interface OnHandlerListener {
        void onTryAgain();

        /** A phone number of the failed view was asked for (nothing by default). */
        default void onCall(String phone) {
        }
    }

    /** The try-again listener under the name some screens use. */
    public interface OnTryAgainListener extends OnHandlerListener {
    }

    private static final String DEFAULT_LOADING_TEXT = "正在加载...";
    private static final String DEFAULT_FAILED_TEXT = "加载失败，请检查网络后重试";

    private LinearLayout loadingLayout;
    private TextView loadingText;
    private LinearLayout failedLayout;
    private TextView failedText;
    private OnHandlerListener handlerListener;

    public LoadingView(Context context) {
        super(context);
        init(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        loadingLayout = new LinearLayout(context);
        loadingLayout.setOrientation(LinearLayout.VERTICAL);
        loadingLayout.setGravity(Gravity.CENTER);
        loadingLayout.addView(new ProgressBar(context));
        loadingText = new TextView(context);
        loadingText.setText(DEFAULT_LOADING_TEXT);
        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        loadingLayout.addView(loadingText);
        // The loading column is added first, so it lies beneath the failed column. The state
        // methods keep only one of the two visible.
        addView(loadingLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        failedLayout = new LinearLayout(context);
        failedLayout.setOrientation(LinearLayout.VERTICAL);
        failedLayout.setGravity(Gravity.CENTER);
        failedText = new TextView(context);
        failedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        failedLayout.addView(failedText);
        Button retry = new Button(context);
        retry.setText("重新加载");
        retry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tryAgain();
            }
        });
        failedLayout.addView(retry);
        addView(failedLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The failed column starts hidden, so a new view shows the loading state until a state
        // method is called.
        failedLayout.setVisibility(GONE);
    }

    public void setOnHandlerListener(OnHandlerListener listener) {
        this.handlerListener = listener;
    }

    public void startLoading() {
        // This also brings the whole view back after finished, which hides the frame rather than
        // the columns.
        setVisibility(VISIBLE);
        failedLayout.setVisibility(GONE);
        loadingLayout.setVisibility(VISIBLE);
    }

    /** Loading is over: the view goes away. */
    public void finished() {
        // Only the frame is hidden and the columns keep their last visibility, so startLoading or
        // showFaildView must make the frame visible again.
        setVisibility(GONE);
    }

    public void showFaildView() {
        showFaildView(DEFAULT_FAILED_TEXT);
    }

    /**
     * The message replaces the previous one each time. The no-argument form passes the default
     * text.
     */
    public void showFaildView(String message) {
        setVisibility(VISIBLE);
        loadingLayout.setVisibility(GONE);
        failedText.setText(message);
        failedLayout.setVisibility(VISIBLE);
    }

    /** Whether the text under the spinner shows. */
    public void setTipVisible(boolean visible) {
        loadingText.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLoadingTxt(String text) {
        loadingText.setText(text);
    }

    /** Keeps the given height free at the top, above the loading state (for a refresh header). */
    public void setRefershLocationsHeight(int height) {
        // Only the top padding changes, so both centred columns move down into the remaining
        // height.
        setPadding(getPaddingLeft(), height, getPaddingRight(), getPaddingBottom());
    }

    void tryAgain() {
        // Without a network, only a toast is shown: the view stays in its failed state and the
        // listener is not called.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            ToastUtil.show(getContext(), "当前网络不可用，请检查您的网络设置！");
            return;
        }
        // The loading state is set before the listener runs, so a listener that fails at once can
        // call showFaildView and leave the view failed.
        startLoading();
        if (handlerListener != null)
            handlerListener.onTryAgain();
    }
}
