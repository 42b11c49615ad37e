/*
 * Builds a row for the order-filling page that holds a switch and a notice icon. setData either
 * hides the whole row or shows it and makes a tap on the icon open a dialog with the given title
 * and text. The owner reads the switch state through isChecked. Every constructor ends in init,
 * which inflates the layout and finds the switch and icon.
 */
package com.almenex.hotel.fillorder.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.common.dialog.view.DialogListScrollContentView;
import com.almenex.traval.view.SwitchButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 填写订单页开关视图，点击提示图标弹出说明
 */
public class CVHzFillOrderNoMarkView extends LinearLayout{
    private LinearLayout rootView;
    private Context ctx;
    private SwitchButton switchNoMark;
    private ImageView imgNotice;
    public CVHzFillOrderNoMarkView(Context context) {
        this(context,null);
    }

    public CVHzFillOrderNoMarkView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CVHzFillOrderNoMarkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CVHzFillOrderNoMarkView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    private void init(Context context){
        ctx = context;
        // Inflating with this as parent returns this view, so the cast to LinearLayout always
        // succeeds and rootView is the row itself.
        rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.cv_hz_fill_order_nomark,this);
        // Orientation and background are set in code, so they override any values passed through
        // XML attributes.
        setOrientation(VERTICAL);
        setBackgroundColor(ContextCompat.getColor(context, R.color.color_f7f9fb));
        switchNoMark = (SwitchButton) rootView.findViewById(R.id.switchNoMark);
        switchNoMark.setOnCheckedChangeListener(getOnCheckedChangeListener());
        imgNotice=(ImageView)rootView.findViewById(R.id.imgNotice);
    }



    private CompoundButton.OnCheckedChangeListener getOnCheckedChangeListener(){
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        };
    }

    /**
     * 是否显示
     * @param show true:显示   false:隐藏
     * @param content 显示内容
     * @param title  title
     */
    public void setData(boolean show,String content,String title){
        // A new click listener is set on every call that shows the row, so the dialog uses the
        // content and title from the latest call. A call with show false hides the row but leaves
        // any earlier icon listener in place.
        if(show){
            setVisibility(VISIBLE);
            imgNotice.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog and its content view are created anew on each tap, showing
                    // content as a single list entry with a 10 dp top padding and one "知道了"
                    // button.
                    DialogListScrollContentView mDialogContentView = new DialogListScrollContentView(getContext());
                    List<String> list= new ArrayList<>();
                    list.add(content);
                    mDialogContentView.setData(list, 0,true);
                    mDialogContentView.setPadding(0, StringUtil.dip2px(getContext(), 10f), 0, 0);
                    DialogBuilder.createDialog(getContext(), mDialogContentView, title, null, "知道了", null).show();

                }
            });
        }else{
            setVisibility(GONE);
        }

    }

    /**
     * @return true:是    false:否
     */
    public boolean isChecked(){
        // Returns false when the switch was not found, rather than throwing.
        return switchNoMark!=null && switchNoMark.isChecked();
    }
}
