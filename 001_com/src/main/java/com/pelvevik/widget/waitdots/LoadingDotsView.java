/*
 * Loading indicator that inflates a layout holding a title TextView and a DotsTextView, then
 * forwards show, hide, start and stop calls to the dots. The combined calls also switch the
 * title's visibility.
 */
package com.pelvevik.widget.waitdots;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.R;

public class LoadingDotsView extends LinearLayout {
    private TextView titleTv;
    private DotsTextView dotsTextView;

    public LoadingDotsView(Context context) {
        super(context);
        init(context);
    }

    public LoadingDotsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingDotsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as the parent attaches the layout's views to this LinearLayout. Both
        // ids must exist in loading_dot_view, or the fields stay null and later calls throw.
        LayoutInflater.from(context).inflate(R.layout.loading_dot_view, this);
        titleTv = (TextView) findViewById(R.id.loading_dot_view_title_tv_id);
        dotsTextView = (DotsTextView) findViewById(R.id.loading_dot_view_dot_id);
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public void hideAndStop() {
        // hideAndStop and showAndPlay also change the title. stop, start, hideDot and showDot
        // touch only the dots.
        dotsTextView.hideAndStop();
        // GONE also frees the title's space in the layout, not just hiding it.
        titleTv.setVisibility(View.GONE);
    }

    public void showAndPlay() {
        dotsTextView.showAndPlay();
        titleTv.setVisibility(View.VISIBLE);
    }

    public void stop() {
        dotsTextView.stop();
    }

    public void start() {
        dotsTextView.start();
    }

    public void hideDot() {
        dotsTextView.hide();
    }

    public void showDot() {
        dotsTextView.show();
    }

}
