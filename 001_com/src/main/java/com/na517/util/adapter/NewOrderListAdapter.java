/*
 * Renders one order per list row. getView inflates the norder_item layout only when no recycled
 * view is passed, caches its nine text views in an OrderItemHolder stored as the view's tag, and
 * then binds the OrderBaseInfoParam at that position from mList. Each field is rewritten on every
 * call, so a recycled row does not show an earlier order's data. Layouts and view ids are looked
 * up by name through ResourceUtil at run time rather than through generated constants.
 */
package com.na517.util.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.na517.model.param.OrderBaseInfoParam;
import com.na517.util.DateUtil;
import com.na517.util.LogUtil;
import com.na517.util.ResourceUtil;
import com.na517.util.StringUtil;

public class NewOrderListAdapter extends ArrayListAdapter<OrderBaseInfoParam> {

    private Context mContext;
    /**
     * Has two format slots: the first argument is wrapped in a green font tag and the second in a
     * red one. The result is rendered through Html.fromHtml when status is 3 and OrderFlag is set.
     */
    private String htmlString = "<font color=\"#33CC00\">%s</font><font color=\"#FF0000\">%s</font>";
    /**
     * The most passenger names shown in a row; when there are more names, the rest are cut and
     * "..." is appended.
     */
    public static final int PERSON_SHOW_SUM = 2;

    public NewOrderListAdapter(Activity ctx) {
        super(ctx);
        mContext = ctx;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderItemHolder holder = null;
        // A null convertView means there is no row to reuse, so the layout is inflated and its
        // views are found once; later calls read them back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    ResourceUtil.getResId(mContext, "layout", "norder_item"), null);

            holder = new OrderItemHolder(this);

            holder.datetimeText = (TextView) convertView.findViewById(ResourceUtil.getResId(mContext, "id",
                    "order_item_text_datetime"));
            holder.offPlaceText = (TextView) convertView.findViewById(ResourceUtil.getResId(mContext, "id",
                    "order_item_off_place_tv"));
            holder.offTimeText = (TextView) convertView.findViewById(ResourceUtil.getResId(mContext, "id",
                    "order_item_off_time_tv"));
            holder.passengerText = (TextView) convertView.findViewById(ResourceUtil.getResId(mContext, "id",
                    "order_item_passenger_tv"));
            holder.flightText = (TextView) convertView.findViewById(ResourceUtil.getResId(mContext, "id",
                    "order_item_text_flight"));
            holder.arrivePlaceText = (TextView) convertView.findViewById(ResourceUtil.getResId(mContext, "id",
                    "order_arrive_place_tv"));
            holder.arriveTimeText = (TextView) convertView.findViewById(ResourceUtil.getResId(mContext, "id",
                    "order_item_arrive_time_tv"));
            holder.pnrText = (TextView) convertView.findViewById(ResourceUtil.getResId(mContext, "id",
                    "order_item_text_pnr"));
            holder.statusText = (TextView) convertView.findViewById(ResourceUtil.getResId(mContext, "id",
                    "order_item_status_tv"));

            convertView.setTag(holder);
            LogUtil.debug("HY", "getView............");
        } else {
            holder = (OrderItemHolder) convertView.getTag();
        }

        OrderBaseInfoParam orderInfo = mList.get(position);

        // 下单时间
        holder.datetimeText.setText("下单时间：" + DateUtil.formatTime(orderInfo.createTime));
        // 起飞地点
        holder.offPlaceText.setText(orderInfo.takeofftCity);
        // 起飞时间
        holder.offTimeText.setText(DateUtil.formatTime(orderInfo.takeoffTime));
        // 乘机人
        holder.passengerText.setText("乘机人:");
        // The plain label set just above stays when passagerNames is empty, so a recycled row does
        // not keep the previous order's names.
        if (!StringUtil.isEmpty(orderInfo.passagerNames)) {
            // 乘机人
            String passager = "乘机人:";
            String pas[] = orderInfo.passagerNames.split(",");
            if (pas != null) {
                // Joins up to PERSON_SHOW_SUM names with commas and skips the comma after the last
                // name shown. With "A,B,C", i=0 adds "A,", i=1 adds "B" with no comma, and the
                // check below appends "...", giving 乘机人:A,B...; with "A" alone the result is
                // 乘机人:A.
                for (int i = 0; i < PERSON_SHOW_SUM && i < pas.length ; i++) {
                    passager += pas[i];
                    if (i != (PERSON_SHOW_SUM-1) && i != (pas.length-1)) {//最后一个显示的乘客后不加逗号
                        passager += ",";
                    }
                }
                if (pas.length > PERSON_SHOW_SUM) {//乘客多于显示数时在末尾加[...]
                    passager += "...";
                }
                
                SpannableString spanStr = new SpannableString(passager);
                spanStr.setSpan(new RelativeSizeSpan(1.2f), 3, passager.length(), 0);
                
                String travlerTypeStr = "";
                // An orderType of 1 appends the CHD marker after the names.
                if (orderInfo.orderType == 1) {
                    travlerTypeStr = "CHD";
                }
                holder.passengerText.setText(spanStr + travlerTypeStr);
            }
        }

        LogUtil.debug("HY", "乘机人............");
        // 航空公司航班
        holder.flightText.setText(orderInfo.flightNum + "(单程)");
        // PNR编码
        if (!StringUtil.isEmpty(orderInfo.pnrCode) && orderInfo.orderStatus != 1
                && orderInfo.orderStatus != 108
                && orderInfo.orderStatus != 107
                && orderInfo.orderStatus != 6) {
            // Shown only when pnrCode is non-empty and orderStatus is none of 1, 6, 107 and 108.
            holder.pnrText.setText("PNR编码:" + orderInfo.pnrCode);
        } else {
            // Cleared rather than left unchanged, since a recycled row may still hold another
            // order's code.
            holder.pnrText.setText("");
        }

        // 到达地点
        holder.arrivePlaceText.setText(orderInfo.arrCity);
        // 到达时间
        holder.arriveTimeText.setText(DateUtil.formatTime(orderInfo.arrTime));

        // 状态
        int status = orderInfo.orderStatus;
        // Status 3 with OrderFlag set shows a two-color HTML message whose colors come from the
        // font tags in htmlString. Every other case takes its color and text from
        // OrderBaseInfoParam for the status code.
        if (status == 3) {
            if (orderInfo.OrderFlag) {
                holder.statusText.setText(Html.fromHtml(String.format(htmlString, "已经出票  ", "行程单代扣失败，余额不足")));
            } else {
                holder.statusText.setTextColor(OrderBaseInfoParam.getOrderStatusColor(mContext, status));
                holder.statusText.setText(OrderBaseInfoParam.getOrderStatusString(mContext, status));
            }
        }else {
            holder.statusText.setTextColor(OrderBaseInfoParam.getOrderStatusColor(mContext, status));
            holder.statusText.setText(OrderBaseInfoParam.getOrderStatusString(mContext, status));
		}

        LogUtil.debug("HY", "............");
        return convertView;
    }

	/** Views of one row, looked up once. */
	static final class OrderItemHolder {
		TextView arrivePlaceText;
		TextView arriveTimeText;
		TextView datetimeText;
		TextView flightText;
		TextView offPlaceText;
		TextView offTimeText;
		TextView passengerText;
		TextView pnrText;
		TextView statusText;

		OrderItemHolder(NewOrderListAdapter owner) {
		}
	}
}
