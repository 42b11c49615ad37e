/*
 * Builds a compound view from the cv_getinvoice layout that shows a reserved invoice title in one
 * TextView and forwards taps on a RelativeLayout to the caller's listener. Callers use setData to
 * fill the text and attach the listener, then updateGetInvoiceView to refresh only the text later.
 */
package com.almenex.htrip.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;

/**
 * 获取发票展示信息的自定义View
 */
public class CVGetInvoice extends LinearLayout {

    private Context context;
    private RelativeLayout btn_getinvoiceRL;
    private TextView invoiceTitleTV;

    public CVGetInvoice(Context context) {
        super(context);
        init(context);
    }

    public CVGetInvoice(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVGetInvoice(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CVGetInvoice(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * All four constructors route here, so the child views exist however the view is created;
     * inflating with this as the root attaches the layout directly to this LinearLayout.
     */
    private void init(Context c) {
        context = c;
        View view = LayoutInflater.from(context).inflate(R.layout.cv_getinvoice, this);
        btn_getinvoiceRL = (RelativeLayout) view.findViewById(R.id.btn_getinvoiceRL);
        invoiceTitleTV = (TextView) view.findViewById(R.id.invoiceTitleTV);
    }

    /**
     * An invoiceType of 0 or 1 picks one of two Chinese label prefixes, and the title is wrapped
     * in a font tag that Html.fromHtml renders. Any other type shows the raw title. An empty info
     * shows a fixed prompt instead, and the listener is attached in either case.
     */
    public void setData(String info,int invoiceType,OnClickListener monClicklistener) {
        if (invoiceTitleTV != null && !StringUtils.isEmpty(info)) {
            if (invoiceType == 0) {
                info = "普票 <font color=#333333>" + info + "</font>";
            } else if (invoiceType == 1) {
                info = "专票 <font color=#333333>" + info + "</font>";
            }
            invoiceTitleTV.setText(Html.fromHtml(info));
        } else {
            invoiceTitleTV.setText("在线预留发票信息，快速开票噢！");
        }

        if(btn_getinvoiceRL != null){
            btn_getinvoiceRL.setOnClickListener(monClicklistener);
        }
    }

    /**
     * Unlike setData, this uses a plain-text prefix followed by a colon, with no HTML, and it
     * leaves the current text unchanged when the title is empty.
     */
    public void updateGetInvoiceView(String invoiceTitle,int invoiceType){
        if(invoiceTitleTV != null) {
            if (!StringUtils.isEmpty(invoiceTitle)) {
                if (invoiceType == 0) {
                    invoiceTitle = "普票：" + invoiceTitle;
                } else if (invoiceType == 1) {
                    invoiceTitle = "专票：" + invoiceTitle;
                }
                invoiceTitleTV.setText(invoiceTitle);
            }
        }
    }
}
