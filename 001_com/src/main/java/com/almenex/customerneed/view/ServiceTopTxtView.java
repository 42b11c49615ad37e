/*
 * A single notice row that inflates item_servicetoptxtview into itself and exposes setTxt to fill
 * its one TextView. All three constructors run init, so the text view is found before setTxt can
 * be called.
 */
package com.almenex.customerneed.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.R;

public class ServiceTopTxtView extends LinearLayout{

    private View view;
    private Context context;
    private TextView txt;

    public ServiceTopTxtView(Context context) {
        super(context);
        init(context);
    }

    public ServiceTopTxtView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ServiceTopTxtView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        // Inflating with this as root attaches the layout's children here and returns this view,
        // so view and this are the same object.
        view = View.inflate(context, R.layout.item_servicetoptxtview,this);
        initView();
    }

    private void initView(){
        txt = view.findViewById(R.id.itemservice_toptxt);
    }

    public void setTxt(String txt){
        this.txt.setText(txt);
    }
}
