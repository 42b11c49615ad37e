/*
 * Vertical layout that lists per-day prices, each row followed by a divider, in three stacked
 * children: a top list, a collapsible bottom list and a footer toggle. setData rebuilds both lists
 * from the given PriceList items. When its isExpand argument is true and there are more than
 * initShowSize days, the first days go on top, the rest into the hidden bottom list, and the
 * footer shows. Clicking the footer flips the isExpand field, which shows or hides the bottom list
 * and swaps the footer text and arrow. A null or empty list hides the whole view.
 */
package com.pelvevik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.R;
import com.pelvevik.entity.PriceList;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

/**
 * @summary 订单列表：使用该控件展示每日价格
 * 有收缩功能，初始化显示2天的价格，其余折叠起来
 */
public class OrderListPriceLay extends LinearLayout {
    private Context context;
    private LayoutInflater inflater;
    private LinearLayout topLay, bottomLay;//顶端：展示2个，底部：折叠起来
    private View footerView;
    private TextView footerTxt;
    private ImageView footerImg;
    private int initShowSize = 2;//优先展示前几天的价格
    /**
     * Current fold state, flipped by the footer click; setData's parameter of the same name only
     * chooses whether folding is offered at all.
     */
    private boolean isExpand;
    private List<PriceList> orders;//数据集合

    public OrderListPriceLay(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(context);
        // init must run after inflater is assigned, because it inflates the footer.
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        //初始化2个线性布局
        topLay = initParentLay();
        bottomLay = initParentLay();
        //初始化底部视图
        footerView = inflater.inflate(R.layout.order_list_footer, null);
        footerTxt = (TextView) footerView.findViewById(R.id.txt);
        footerImg = (ImageView) footerView.findViewById(R.id.img);
        initFooterViewStatus();
        //添加子布局
        addView(topLay);
        addView(bottomLay);
        addView(footerView);

        footerView.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The two analytics calls bracket the toggle: enter before it, exit after.
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Collapsed shows "展开" with the more_arrow image; expanded shows "收起" with the
                // moreshou image.
                if (isExpand) {
                    bottomLay.setVisibility(View.GONE);
                    footerTxt.setText("展开");
                    footerImg.setImageResource(R.drawable.more_arrow);
                    isExpand = false;
                } else {
                    bottomLay.setVisibility(View.VISIBLE);
                    footerTxt.setText("收起");
                    footerImg.setImageResource(R.drawable.moreshou);
                    isExpand = true;
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    private void initFooterViewStatus() {
        isExpand = false;
        footerTxt.setText("展开");
        footerImg.setImageResource(R.drawable.more_arrow);
    }

    public void setData(List<PriceList> orders, boolean isExpand) {
        // Returns before clearing, so the rows of an earlier call stay in place while the view is
        // hidden.
        if (orders == null || orders.size() == 0) {
            setVisibility(View.GONE);
            return;
        }
        this.orders = orders;
        setVisibility(View.VISIBLE);
        //初始化状态
        topLay.removeAllViews();
        bottomLay.removeAllViews();
        // Every call resets the fold to collapsed, so the first footer click after setData always
        // expands.
        initFooterViewStatus();
        //添加子布局
        int size = orders.size();
        // With folding offered and, say, five days, days 0 and 1 go on top and days 2 to 4 into
        // the hidden bottom list; with two or fewer days, or folding off, every day goes on top
        // and the footer is hidden.
        if (isExpand) {
            if (size <= initShowSize) {
                bottomLay.setVisibility(View.GONE);
                footerView.setVisibility(View.GONE);
                for (int i = 0; i < size; i++) {
                    topLay.addView(getItem(i));
                    topLay.addView(getSplitLine());
                }
            } else {
                bottomLay.setVisibility(View.GONE);
                footerView.setVisibility(View.VISIBLE);
                for (int i = 0; i < size; i++) {
                    if (i < initShowSize) {
                        topLay.addView(getItem(i));
                        topLay.addView(getSplitLine());
                    } else {
                        bottomLay.addView(getItem(i));
                        bottomLay.addView(getSplitLine());
                    }
                }
            }
        } else {
            bottomLay.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);
            for (int i = 0; i < size; i++) {
                topLay.addView(getItem(i));
                topLay.addView(getSplitLine());
            }
        }
    }

    private LinearLayout initParentLay() {
        LinearLayout lay = new LinearLayout(context);
        // Each list fills the parent's width and wraps its rows' height.
        lay.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        lay.setOrientation(LinearLayout.VERTICAL);
        return lay;
    }

    // 生成单日价格视图
    private View getItem(int index) {
        View item = inflater.inflate(R.layout.continueliveitem, null);
        RelativeLayout v = (RelativeLayout) item.findViewById(R.id.relative);
        // index must be below orders.size(); rows are built from the list stored by setData.
        initRoomItem(orders.get(index), v);
        return item;
    }

    //添加实线分割
    private View getSplitLine() {
        return inflater.inflate(R.layout.solid_line_colorccc, null);
    }

    /**
     * 初始化数据
     */
    private void initRoomItem(PriceList ri, RelativeLayout view) {
        // A null entry leaves the inflated row's texts as the layout defines them.
        if (ri != null) {
            TextView date = (TextView) view.findViewById(R.id.orderdate);
            TextView price = (TextView) view.findViewById(R.id.orderprice);
            date.setText(ri.date);
            // Float.parseFloat normalizes the price text, e.g. "300" shows as "￥300.0"; a
            // non-numeric price throws NumberFormatException.
            price.setText("￥" + Float.parseFloat(ri.price));
        }
    }
}
