/*
 * Shows the signed-in user's orders on two swipeable pages: page 0 holds orders awaiting check-in
 * and page 1 holds completed orders. When no one is signed in it shows a login view instead, and
 * when the company level is "User" it shows company_lay in place of the order pages. onRefresh
 * picks which view is visible and, if no load is in flight, starts a worker thread that fetches
 * the list for the page in CurrentIndex. The worker posts the result to the main-thread handler,
 * which builds a fresh OrderListAdapter for that page. Page switches go through setCurrentPoint,
 * which updates CurrentIndex and reloads.
 */
package com.pelvevik.UI;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BuilderView;
import com.pelvevik.Common.BusinessLogic;
import com.pelvevik.Common.CommonFunction;
import com.pelvevik.Common.DRTL_ListViewUtil;
import com.pelvevik.Common.GuidePageAdapter;
import com.pelvevik.Common.GuidePageChangeListener;
import com.pelvevik.R;
import com.pelvevik.UI.Order.OrderDetailActivity;
import com.pelvevik.entity.GlobalInfo;
import com.pelvevik.entity.IPageChange;
import com.pelvevik.entity.OrderQueryResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class OrderActivity extends AbstractBaseActivity implements View.OnClickListener,IPageChange,DRTL_ListViewUtil.IXListViewListener,LoginActionView.OnActionResultListener
{
    private BuilderView btnValid;
    private BuilderView btnHistory;
    /**
     * Button positions match page positions (0 valid, 1 history), so onClick and setCurrentPoint
     * can use the array index as the page number.
     */
    private BuilderView[] Buttons = new BuilderView[2];
    /**
     * Selects which page the background query fills. The query passes that page to the handler in
     * msg.arg1. Only 0 and 1 are used.
     */
    private int CurrentIndex = 0;
    private ArrayList<View> pageViews = null;

    private OrderListAdapter validAdapter;
    private OrderListAdapter historyAdapter;

    /**
     * Written by the worker thread and read by the handler only after the worker sends its
     * message.
     */
    private OrderQueryResult valid;
    private OrderQueryResult history;
    private DRTL_ListViewUtil validListView;
    private DRTL_ListViewUtil historyListView;

    private ActionBar actionbar;
    /**
     * Created on the main thread with the activity, so every result from the worker is applied to
     * the lists on the UI thread.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Drops results that arrive after the activity started finishing, so the closing
            // activity's views and dialogs are not touched.
            if (isFinishing() || Thread.currentThread().isInterrupted())
            {
                return;
            }
            if (dialog != null)
            {
                try
                {
                    dialog.dismiss();
                    dialog = null;
                }catch (Exception e)
                {
                    //
                }
            }
            // what comes from OrderQueryResult.ActionResult: 1 is success and -1 is failure; any
            // other value only dismisses the dialog.
            switch (msg.what)
            {
                case 1: //加载成功
                    //第一个为待入住
                    if(msg.arg1 == 0)
                    {
                        // Type 1 is the one type under which OrderListAdapter can show the pay
                        // button.
                        validAdapter = new OrderListAdapter(context,valid,1);
                        validAdapter.OnClickItem = OrderActivity.this;
                        validListView.setAdapter(validAdapter);
                        // Pull-to-load-more is turned off because onLoadMore does nothing.
                        validListView.setPullLoadEnable(false);
                        validListView.stopRefresh();
                        validListView.stopLoadMore();
                    }else
                    {
                        historyAdapter = new OrderListAdapter(context,history, 0);
                        historyAdapter.OnClickItem = OrderActivity.this;
                        historyListView.setAdapter(historyAdapter);
                        historyListView.setPullLoadEnable(false);
                        historyListView.stopRefresh();
                        historyListView.stopLoadMore();
                        // Adds the footer only on the first successful history load, so later
                        // reloads do not stack extra footers.
                        if (historyListView.getFooterViewsCount() == 0)
                        {
                            View view = LayoutInflater.from(context).inflate(R.layout.layout_orderfooter, null);
                            historyListView.addFooterView(view);
                        }
                    }
                    break;
                case -1:
                    // obj carries the server error text when the query returned one, otherwise the
                    // generic MSG_ERRORMESSAGE_001 is shown.
                    if(msg.obj != null)
                        CommonFunction.ShowDialog(context, msg.obj.toString());
                    else
                        CommonFunction.ShowDialog(context, getResources().getString(R.string.MSG_ERRORMESSAGE_001));
                    // When arg1 is 0 but validListView is null, control goes to the else branch
                    // and stops the history list.
                    if(msg.arg1 == 0 && validListView != null)
                    {
                        validListView.stopRefresh();
                        validListView.stopLoadMore();
                    }else
                    {
                        if(historyListView != null)
                        {
                            historyListView.stopRefresh();
                            historyListView.stopLoadMore();
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Set true in onRefresh before the thread starts, so a second onRefresh arriving before run()
     * begins cannot launch a parallel load.
     */
    private boolean isRunning = false;
    private Runnable run = new Runnable()
    {
        @Override
        public void run()
        {
            isRunning = true;
            // Reads CurrentIndex once so the queried page, its refresh time and arg1 all agree,
            // even if the user swaps pages mid-load.
            int index = CurrentIndex;
            Date nowdate = new Date();
            Message msg = handler.obtainMessage();
            msg.arg1 = index;
            try
            {
                if(index == 0)
                {
                    // Stamps the page's refresh time before the query, in year-month-day
                    // hour:minute:second form.
                    validListView.LastRefreshTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(nowdate);
                    // The second argument selects the order set: 0 for this page, 3 for the
                    // history page.
                    valid = BusinessLogic.GetOrderList(context, 0); // 查待入住
                    msg.what = valid.ActionResult;
                    msg.obj = valid.ErrorMessage ;
                }else if(index == 1)
                {
                    historyListView.LastRefreshTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(nowdate);
                    history = BusinessLogic.GetOrderList(context, 3); // 查已完成
                    msg.what = history.ActionResult ;
                    msg.obj = history.ErrorMessage;
                }
                // If index is neither 0 nor 1, msg.what stays 0. The handler then only
                // dismisses the dialog.
                handler.sendMessage(msg);
            }catch (Exception e)
            {
                // obj is normally still null here, so the handler falls back to the generic error
                // text.
                msg.what = -1;
                handler.sendMessage(msg);
            }finally
            {
                isRunning = false;
                // Example: the load started for page 0 and the user swiped to page 1. That reload
                // saw isRunning true and did nothing, so this post reruns onRefresh on the main
                // thread, after isRunning is cleared, to fill page 1.
                if(index != CurrentIndex)
                {
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (!isFinishing())
                                OrderActivity.this.onRefresh();
                        }
                    });
                }
            }
        }
    };

    private ViewPager viewPager = null;

    private LoginActionView loginView = null;
    @Override
    public void onRefresh()
    {
        // Chooses among three states: signed out, signed in at company level "User", or signed in
        // otherwise.
        GlobalInfo gi = GlobalInfo.GetInstance(this);
        if(gi.getIsLogined())
        {
            loginView.setVisibility(View.GONE);
            // Resets the login view while it is hidden.
            loginView.setInit();
            if(!TextUtils.isEmpty(gi.getCompanyLevel()) && gi.getCompanyLevel().equals("User"))
            {
            	findViewById(R.id.company_lay).setVisibility(View.VISIBLE);
            	findViewById(R.id.layoutOrder).setVisibility(View.GONE);
            }
            else
            {
            	findViewById(R.id.company_lay).setVisibility(View.GONE);
            	findViewById(R.id.layoutOrder).setVisibility(View.VISIBLE);
            	// If a load is already running, its finally block reloads when the page has
            	// changed meanwhile.
            	if(!isRunning)
                {
                    dialog = CommonFunction.createLoadingDialog(this, "正在加载订单数据");
                    dialog.show();
                    isRunning = true;
                    new Thread(run).start();
                }
            }
            
        }else
        {
            loginView.setVisibility(View.VISIBLE);
            findViewById(R.id.company_lay).setVisibility(View.GONE);
            findViewById(R.id.layoutOrder).setVisibility(View.GONE);
        }
    }

    /**
     * Left empty, and the handler disables pull-to-load-more on both lists.
     */
    @Override
    public void onLoadMore()
    {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code given to the login view and used by the adapter when it opens
        // order detail or payment; a result of 100 from them triggers a reload.
        if (requestCode == 100 && resultCode == 100)
        {
            onRefresh();
        }
    }

    @Override
    public void onClick(View v)
    {
        // Moves the pager to the page matching the tapped button; button selection and
        // CurrentIndex are updated in setCurrentPoint.
        for(int i = 0; i < Buttons.length;i++)
        {
            if(Buttons[i] == v)
            {
                viewPager.setCurrentItem(i);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Init();
    }

    /**
     * Builds both pager pages in code, each a LinearLayout holding an empty-state image and a
     * pull-to-refresh list. Their order in pageViews must match the Buttons indexes and the values
     * of CurrentIndex.
     */
    private void Init()
    {
        setContentView(R.layout.orderactivity);

        loginView = (LoginActionView) findViewById(R.id.loginView);

        loginView.setRequestCode(100);
        loginView.setOnActionResultListener(this);
        loginView.setShowActionBarReturn(false);

        btnValid = (BuilderView) findViewById(R.id.btnValid);
        btnValid.setOnClickListener(this);
        btnValid.SetTextSize(20);
        Buttons[0] = btnValid;

        btnHistory = (BuilderView) findViewById(R.id.btnHistory);
        btnHistory.setOnClickListener(this);
        btnHistory.SetTextSize(20);
        Buttons[1] = btnHistory;

        // Matches the initial CurrentIndex of 0.
        btnValid.setSelected(true);
        
        actionbar = (ActionBar)findViewById(R.id.actionBar);
        actionbar.setTitleDrawAble(R.drawable.almenex_title);
        
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        pageViews = new ArrayList<View>();
        LinearLayout validPage = new LinearLayout(this);

        validListView = new DRTL_ListViewUtil(this);
        validListView.setCacheColorHint(Color.TRANSPARENT);
        validListView.setDivider(getResources().getDrawable(R.drawable.solid_line));
        validListView.setXListViewListener(this);
        validListView.setChoiceMode(DRTL_ListViewUtil.CHOICE_MODE_NONE);
        validListView.setLayoutParams(params);

        ImageView validEmptyView = new ImageView(this);
        validEmptyView.setScaleType(ImageView.ScaleType.CENTER);
        validEmptyView.setImageResource(R.drawable.noorder);
        validEmptyView.setLayoutParams(params);
        validEmptyView.setVisibility(View.GONE);
        validPage.addView(validEmptyView);
        validPage.addView(validListView);
        // The list shows the noorder image in place of itself whenever its adapter reports zero
        // rows.
        validListView.setEmptyView(validEmptyView);

        pageViews.add(validPage);

        ImageView historyEmptyView = new ImageView(this);
        historyEmptyView.setScaleType(ImageView.ScaleType.CENTER);
        historyEmptyView.setImageResource(R.drawable.noorder);
        historyEmptyView.setLayoutParams(params);
        historyEmptyView.setVisibility(View.GONE);

        historyListView = new DRTL_ListViewUtil(this);
        historyListView.setLayoutParams(params);
        historyListView.setDivider(getResources().getDrawable(R.drawable.solid_line));
        historyListView.setCacheColorHint(Color.TRANSPARENT);
        historyListView.setXListViewListener(this);
        historyListView.setChoiceMode(DRTL_ListViewUtil.CHOICE_MODE_NONE);
        historyListView.setEmptyView(historyEmptyView);

        LinearLayout historyPage = new LinearLayout(this);
        historyPage.addView(historyEmptyView);
        historyPage.addView(historyListView);
        historyListView.setEmptyView(historyEmptyView);
        pageViews.add(historyPage);

        viewPager = (ViewPager) this.findViewById(R.id.guidePages);
        viewPager.setAdapter(new GuidePageAdapter(pageViews));
        // The listener is handed this activity as its IPageChange.
        viewPager.setOnPageChangeListener(new GuidePageChangeListener(this));

        orderInput = (EditText) findViewById(R.id.order_number_input);
        
        // 限制长度
        InputFilter[] filters = new InputFilter[1];
        // Caps the typed order number at 30 characters.
        filters[0] =new InputFilter.LengthFilter(30);
        orderInput.setFilters(filters);
        
        // 获取提交按钮
        orderSubmit = (Button) findViewById(R.id.order_input_submit);
        orderSubmit.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                String text = orderInput.getText().toString().trim();
                
                // Blank or whitespace-only input is ignored.
                if (!TextUtils.isEmpty(text))
                {// 告诉你订单ID, 展示订单详情
                    // Opens detail by order number instead of an OrderInfo, and without a result,
                    // so returning from it does not trigger the requestCode check in
                    // onActivityResult.
                    Intent detail = new Intent(context, OrderDetailActivity.class);
                    detail.putExtra("orderNumber", text);
                    detail.putExtra("SOURCE", "ORDERACTIVITY");
                    ((Activity)context).startActivity(detail); 
                }
            }
        });
    }
    
    //编辑框
    private EditText orderInput;
    //提交按钮
    private Button orderSubmit;

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reloads every time the activity returns to the foreground, so a login or payment done
        // elsewhere shows up.
        onRefresh();
    }

    @Override
    public void setCurrentPoint(int point)
    {
        // CurrentIndex must be updated before the reload below, since the worker reads it to pick
        // the page.
        CurrentIndex = point;
        for(int i = 0; i < Buttons.length;i++)
        {
            Buttons[i].setSelected(i == point);
        }
        // Reloads through onResume, which ends in onRefresh.
        onResume();
    }

    @Override
    public void onResult(View v, int resultCode)
    {
        // 100 matches the request code set on the login view in Init.
        if(resultCode == 100)
            onRefresh();
    }
}
