/*
 * Footer row with a progress bar and a text line that shows load-more state in a list. replyText
 * switches to loading and sets the more-data flag true; the three finish methods hide the progress
 * bar and set it false. Callers read isHasMoreData to decide whether another page may load; it
 * stays false until replyText first runs.
 */
package com.almenex.widget.recycleview.footerview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvevik.R;

public class FoundFooterView extends LinearLayout {
    private Context context;
    private View view;

    private ProgressBar progressBar;
    private TextView name;

    private boolean isHasMoreData;

    public FoundFooterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public FoundFooterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FoundFooterView(Context context) {
        super(context);
        init(context);
    }

    /**
     * 初始化view
     */
    private void init(Context context) {
        this.context = context;
        // Inflating with this as root returns this layout, so the cast holds and lookups search
        // its children.
        view = (LinearLayout) inflate(context, R.layout.layout_foundfooter, this);
        initView();
        initData();
    }

    private void initView() {
        progressBar = view.findViewById(R.id.found_footerviewprogress);
        name = view.findViewById(R.id.found_footerviewtextview);
    }


    private void initData() {

    }

    public void setFinishText(){
        // Sets the default "no more data" text.
        name.setText("无更多数据");
        progressBar.setVisibility(View.INVISIBLE);
        isHasMoreData = false;
    }

    public void setFinishText(String text){
        name.setText(text);
        progressBar.setVisibility(View.INVISIBLE);
        isHasMoreData = false;
    }

    public void setFinishInvisible(){
        // Also hides the text, and only replyText makes it visible again, so a later setFinishText
        // alone stays invisible.
        name.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        isHasMoreData = false;
    }

    public void replyText(){
        // Restores text and progress visibility that setFinishInvisible may have hidden.
        name.setText("正在加载中...");
        name.setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        isHasMoreData = true;
    }

    public boolean isHasMoreData() {
        return isHasMoreData;
    }
}
