/*
 * Pops up a block of promotion text. The text is given to newInstance, saved under "content" when
 * state is saved and read back on restore, then put into the content view in onActivityCreated,
 * after onCreateView has found that view.
 */
package com.pelvevik.UI.Order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvevik.Common.BaseDialogFragment;
import com.pelvevik.R;

public class SelectPointPromotionFragment extends BaseDialogFragment{

    private TextView contentView;
    private String content;

    public static SelectPointPromotionFragment newInstance(String content) {
        SelectPointPromotionFragment f = new SelectPointPromotionFragment();
        f.setContent(content);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.promotion_pop_showcontent, null);
        // Returning true consumes every touch on the popup so none passes to what lies beneath.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        contentView = (TextView) view.findViewById(R.id.content);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if(savedInstanceState != null){
            content = savedInstanceState.getString("content");
        }
        // Null or empty text leaves the layout's own text in place.
        if(!TextUtils.isEmpty(content))
            contentView.setText(content);
    }

    public void setContent(String content){
        this.content = content;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("content", content);
        super.onSaveInstanceState(outState);
    }
}
