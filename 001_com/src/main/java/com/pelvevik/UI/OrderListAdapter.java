/*
 * Binds the orders in an OrderQueryResult to list rows showing hotel, stay dates and a colored
 * status. Each row's OrderInfo is stored in its ORDER_DATA tag, and lifting a touch on a row opens
 * OrderDetailActivity with it. For type 1 lists, unpaid orders with status "R" get a pay button.
 * That button fetches the full order on a worker thread, and the main-thread handler then opens
 * PaymentActivity with it. The context must be an Activity, since it is cast to start activities
 * and to check isFinishing.
 */
package com.pelvevik.UI;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pelvevik.Common.BusinessLogic;
import com.pelvevik.Common.CommonFunction;
import com.pelvevik.R;
import com.pelvevik.UI.Order.OrderDetailActivity;
import com.pelvevik.UI.Order.PaymentActivity;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.entity.OrderQueryResult;

import java.io.Serializable;

public class OrderListAdapter extends BaseAdapter implements View.OnTouchListener
{
	private int type;
	private LayoutInflater inflater;
	private OrderQueryResult result;
	private OrderInfo info = null;
    private Dialog dialog;
    public View.OnClickListener OnClickItem;
    private OrderInfo detailInfo = null;
    private Context context;

    public OrderListAdapter(Context context,OrderQueryResult data,int type)
	{
		inflater = LayoutInflater.from(context);
		result = data;
		this.type = type;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null result or order list gives zero rows, which lets the list show its empty view.
		return result != null && result.OrderList != null ? result.OrderList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return result.OrderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder hoder;
		// A new row inflates its views once and keeps them in a holder; recycled rows reuse that
		// holder from the tag.
		if(convertView == null)
		{
			hoder = new ViewHoder();
			convertView = inflater.inflate(R.layout.orderlistview_item,null);
			hoder.ComeTime = (TextView)convertView.findViewById(R.id.tvComeTime);
			hoder.AwayTime = (TextView)convertView.findViewById(R.id.tvAwayTime);
			hoder.Name = (TextView)convertView.findViewById(R.id.tvHotelName);
			hoder.Status = (TextView)convertView.findViewById(R.id.tvOrderStatus);
			hoder.ToPay = (Button)convertView.findViewById(R.id.btnToPay);
			// Row taps are caught through onTouch rather than an item click listener.
			convertView.setOnTouchListener(this);
            convertView.setClickable(true);
            convertView.setFocusable(true);
			convertView.setTag(hoder);
		}else
			hoder =  (ViewHoder) convertView.getTag();

        final OrderInfo orderInfo = result.OrderList.get(position);
        // Set on every bind, because a recycled row now shows a different order.
        convertView.setTag(R.id.ORDER_DATA,orderInfo);
        
        String status = orderInfo.Status;
        hoder.Status.setText(orderInfo.statusMsg);
        hoder.ToPay.setVisibility(View.INVISIBLE);
        // Example: type 1, payOK 0 and status "R" make the button visible; any other mix hides it
        // with GONE so it takes no space.
        if(type == 1 && orderInfo.payOK == 0 && status.equals("R"))
        {
            hoder.ToPay.setVisibility(View.VISIBLE);
        }else
        {
            hoder.ToPay.setVisibility(View.GONE);
        }
        
        // "R" is shown green, "O" and "E" in the pelvevik color, and every other status gray.
        if("R".equals(status))
        	hoder.Status.setTextColor(Color.rgb(0, 102, 51));
        else if("O".equals(status) || "E".equals(status))
        	hoder.Status.setTextColor(context.getResources().getColor(R.color.pelvevik));
        else
        	hoder.Status.setTextColor(android.graphics.Color.GRAY);
        
        hoder.Name.setText(orderInfo.HotelName);
		hoder.ComeTime.setText(orderInfo.StartDate);
		hoder.AwayTime.setText(orderInfo.EndDate);

        // A new listener is set on each bind so that it captures the order now shown in this row.
        hoder.ToPay.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                // info is shared by all rows, so the order used is the one from the last tapped
                // pay button.
                info = orderInfo;
                dialog = CommonFunction.createLoadingDialog(context,
                        R.string.MSG_MYHTINNS_036);
                new Thread(run).start();
            }
        });
		return convertView;
	}

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_UP)
        {   // 点击item事件
            Intent detail = new Intent(context, OrderDetailActivity.class);
            // Uses the tag set in getView, which is the order currently bound to the touched row.
            detail.putExtra("DATA", (Serializable)v.getTag(R.id.ORDER_DATA));
            detail.putExtra("SOURCE", "ORDERACTIVITY");
            ((Activity)context).startActivityForResult(detail, 100); 
        }

        // Returning false leaves the event unconsumed, so the row's normal pressed and click
        // handling still runs.
        return false;
    }
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
      // A null observer is ignored instead of being passed to BaseAdapter.
      if (observer != null) { 
      super.unregisterDataSetObserver(observer);
      } 
    }
    private class ViewHoder
	{
		private TextView Name;
		private TextView Status;
		private TextView ComeTime;
		private TextView AwayTime;
		private Button ToPay;
	}

    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (Thread.currentThread().isInterrupted() || ((Activity)context).isFinishing())
                return;
            if (dialog != null)
            {
                try
                {
                    dialog.dismiss();
                    dialog = null;
                } catch (Exception e)
                {
                    //
                }
            }
            switch (msg.what)
            {
                case -1: //加载失败
                    if(msg.obj != null)
                        CommonFunction.ShowDialog(context, msg.obj.toString());
                    else
                        CommonFunction.ShowDialog(context, context.getResources().getString(R.string.MSG_ERRORMESSAGE_001));
                    break;
                case 1:
                    Intent info = new Intent();
                    info.setClass(context, PaymentActivity.class);
                    // detailInfo was assigned by the worker before it sent this message.
                    info.putExtra("ORDER", detailInfo);
                    ((Activity) context).startActivityForResult(info, 100);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private Runnable run = new Runnable() //加载订单详情
    {
        @Override
        public void run()
        {
            Message msg = handler.obtainMessage();
            try
            {
                // Uses Resno of the order saved in info by the pay button.
                detailInfo = BusinessLogic.GetOrderDetail(context, info.Resno);
                if(detailInfo != null)
                    msg.what = 1;
                else
                {
                    msg.what = -1;
                    msg.obj = BusinessLogic.getErrorMessage();
                }
            } catch (Exception e)
            {
                // obj stays null, so the handler shows the generic error string.
                msg.what = -1;
            }
            handler.sendMessage(msg);
        }
    };
}
