/*
 * Holds one ticket order as fastjson maps it from order JSON, plus static helpers built around it.
 * getOrderStatusString and getOrderStatusColor turn a status code into display text and a color,
 * resolving Android resources by name through ResourceUtil. parseOrderInfo turns a JSON array
 * string into a list of these objects. changeLocalOrderStatus finds one order by id in the list
 * LocalOrderStore keeps on the device, sets its status and writes the list back.
 */
package com.na517.model.param;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.annotation.JSONField;
import com.na517.util.LocalOrderStore;
import com.na517.util.LogUtil;
import com.na517.util.ResourceUtil;
import com.na517.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单基本信息
 */
public class OrderBaseInfoParam implements Serializable {

    private static final long serialVersionUID = 1L;
    public static final int ORDER_TYPE_ADU = 0; // 订单类型，大
    public static final int ORDER_TYPE_CHD = 1; // 订单类型，小
    /**
     * Status codes 1 to 6 each get a dedicated case in both getOrderStatusString and
     * getOrderStatusColor.
     */
    public static final int STATUS_WAIT_PAY = 1;
    public static final int STATUS_PAYED = 2;
    public static final int STATUS_TICKETING = 3;
    public static final int STATUS_TICKETED = 4;
    public static final int STATUS_REFUNDING = 5;
    public  static final int STATUS_CANCEL = 6;

    /**
     * All three constants equal 6, the same code as STATUS_CANCEL, so none of them can sit beside
     * it as a case label in one switch.
     */
    public static final int STATUS_7 = 6;
    public static final int STATUS_8 = 6;
    public static final int STATUS_9 = 6;
    /**
     * Codes 108 and 107 get their own text in getOrderStatusString but fall to the default color
     * in getOrderStatusColor.
     */
    public static final int STATUS_THIRTY = 108;
    public static final int STATUS_THIRTY_ONE = 107;

    @JSONField(name = "OrderId")
    public String id; // 订单号
    @JSONField(name = "CreateTime")
    public String createTime; // 创建时间
    @JSONField(name = "PassagerName")
    public String passagerNames;// 乘机人
    @JSONField(name = "Carrier")
    public String carrier; // 航空公司
    @JSONField(name = "FlightNo")
    public String flightNum; // 航班号
    @JSONField(name = "DepCity")
    public String takeofftCity; // 起飞城市
    @JSONField(name = "ArrCity")
    public String arrCity; // 降落城市
    @JSONField(name = "TakeOffTime")
    public String takeoffTime; // 起飞时间
    @JSONField(name = "ArrTime")
    public String arrTime; // 降落时间
    @JSONField(name = "PrintMoney")
    public double printMoney;// 票面价
    @JSONField(name = "FreeMoney")
    public double freeMoney;// 基建燃油费
    @JSONField(name = "Discount")
    public String discount; // 折扣
    @JSONField(name = "OrderMoney")
    public double priceSum; // 合计
    @JSONField(name = "PnrCode")
    public String pnrCode;  //pnr码
    @JSONField(name = "OrderType")
    public int orderType;
    /**
     * The two status helpers read this field for display, and changeLocalOrderStatus rewrites it.
     */
    @JSONField(name = "OrderStatus")
    public int orderStatus;
    @JSONField(name = "ClassRemark")
    public String classRemark;
    @JSONField(name = "OldMoney")
    public double oldMoney;  //改签散款

    public double BuildTax; // 建设费
    public double OilFee; // 燃油费
    public double SellPrice;  //销售价
    public double OrderFeeMoney; // 保险
    public double ReturnMoney; // 退款金额
    public double OrderPayMoney;// 总支付金额

    public int ReceiveAccountFlag;// 是否收款，1为未收款，0为已收款。当ProductType=0和ProductType=1时有效
    public boolean OrderFlag; // 状态


    public long localCreateTime;

    /** 根据code的订单状态描述
     */
    public static String getOrderStatusString(Context context, int orderType) {
        String status = "";
        // The string array is loaded before the switch but is read only in the default branch.
        String[] resStatus = context.getResources().getStringArray(
                ResourceUtil.getResId(context, "array", "order_status_list"));
        switch (orderType) {
            case STATUS_WAIT_PAY:
                status = "新订单，等待支付";
                break;
            case STATUS_PAYED:
                status = "已经付款，等待出票";
                break;
            case STATUS_TICKETING:
                status = "已经出票，交易结束";
                break;
            case STATUS_TICKETED:
                status = "取消出票，等待退款";
                break;

            case STATUS_REFUNDING:
                status = "已经退款，交易结束";
                break;

            case STATUS_CANCEL:
                status = "订单已取消";
                break;
            case STATUS_THIRTY_ONE:
                status = "代付失败";
                break;
            case STATUS_THIRTY:
                status = "代付失败，余额不足";
                break;
            default:
                // An unlisted code first becomes its decimal text. If the code is at least 1 and
                // no greater than the array length, the array entry at code minus 1 replaces that
                // text. For example, 9 with a 10-entry array gives entry 8, while 0 and 120 stay
                // "0" and "120".
                status += orderType;
                if (null != resStatus &&
                        (orderType-1) >= 0 && (orderType-1) < resStatus.length) {
                    status = resStatus[orderType-1];
                }
                break;
        }
        return status;
    }

    /** 根据code的订单状态颜色
     */
    public static int getOrderStatusColor(Context context, int orderStatus) {
        int color = 0;
        // Each case looks up a color resource by name through ResourceUtil and reads it from the
        // app resources. Any code outside 1 to 6, including 107 and 108, uses font_major_color.
        switch (orderStatus) {
            case STATUS_WAIT_PAY:
                color = context.getResources().getColor(ResourceUtil.getResId(context, "color", "order_wait_pay"));
                break;
            case STATUS_PAYED:
                color = context.getResources().getColor(ResourceUtil.getResId(context, "color", "order_payed"));
                break;
            case STATUS_TICKETING:
                color = context.getResources().getColor(ResourceUtil.getResId(context, "color", "order_ticketing"));
                break;
            case STATUS_TICKETED:
                color = context.getResources().getColor(ResourceUtil.getResId(context, "color", "order_ticheted"));
                break;
            case STATUS_REFUNDING:
                color = context.getResources().getColor(ResourceUtil.getResId(context, "color", "order_refunding"));
                break;
            case STATUS_CANCEL:
                color = context.getResources().getColor(ResourceUtil.getResId(context, "color", "order_cancel"));
                break;
            default:
                color = context.getResources().getColor(ResourceUtil.getResId(context, "color", "font_major_color"));
                break;
        }
        return color;
    }

    /**
     * 解析订单信息为本地存储订单列表对象
     */
    public static ArrayList<OrderBaseInfoParam> parseOrderInfo(String orderString) {
        ArrayList<OrderBaseInfoParam> orderListRet = null;
        // If StringUtil.isEmpty reports the input as empty, the method returns null without
        // parsing.
        if (!StringUtil.isEmpty(orderString)) {
            Log.e("ConfigUtils", "orderString=" + orderString);
            // The text is first parsed into a generic JSONArray, and this parse sits outside the
            // try, so an exception from it reaches the caller.
            JSONArray orderJsonArray = JSON.parseArray(orderString);
            try {
                // The array is written back to JSON and parsed again into typed objects, and any
                // failure here, including the cast, makes the method return null.
                orderListRet = (ArrayList<OrderBaseInfoParam>) JSON.parseArray(orderJsonArray.toString(), OrderBaseInfoParam.class);
            } catch (Exception e) {
                orderListRet = null;
                e.printStackTrace();
            }
        }
        return orderListRet;
    }

    /** 修改存储内的本地订单状态
     */
    public static void changeLocalOrderStatus(Context context, String orderID, int orderStatus) {
        LogUtil.debug("ConfigUtils", "changeLocalOrderStatus start");
        boolean isChd = false;
        // A null context or an empty orderID does nothing except log.
        if (null != context && !StringUtil.isEmpty(orderID)) {
            // Storage on the device is updated only when LocalOrderStore reports no login; for a
            // logged-in user nothing is written.
            if (!LocalOrderStore.isLogin(context)) {
                LogUtil.debug("ConfigUtils", "isUserLogin");
                /* 未登录 从本地添加 */
                ArrayList<OrderBaseInfoParam> orderList = LocalOrderStore
                        .getLocalOrders(context);
                if (null != orderList && orderList.size() > 0) {
                    for (OrderBaseInfoParam orderInfo : orderList) {
                        // orderID is the receiver of equals, so a stored order with a null id is
                        // skipped, and only the first matching order changes.
                        if (orderID.equals(orderInfo.id)) {
                            LogUtil.debug("ConfigUtils", "find orderId=" + orderID);
                            isChd = true;
                            orderInfo.orderStatus = orderStatus;
                            break;
                        }
                    }
                    // The whole list is saved back only when a match was found, so an unknown ID
                    // causes no write.
                    if (isChd) {
                        LogUtil.debug("ConfigUtils", "changeLocalOrderStatus write");
                        LocalOrderStore.saveOrderList(context, orderList);
                    }
                }
            }
            LogUtil.debug("ConfigUtils", "changeLocalOrderStatus end");
        } else {
            LogUtil.debug("ConfigUtils", "changeLocalOrderStatus null");
        }
    }
}
