/*
 * Stores one order waiting for payment, calls OrderBaseInfoParam.changeLocalOrderStatus to mark it
 * ticketed, and reads the stored list back. The two tests differ only in whether a user name is
 * stored first. That alone decides whether the stored order takes the new status.
 */
package com.na517.model;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.na517.model.param.OrderBaseInfoParam;
import com.na517.util.LocalOrderStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** A state change reaches the orders kept on the device only while no user is signed in. */
@RunWith(RobolectricTestRunner.class)
public class LocalOrderStatusTest {

    /**
     * Returns a new list on every call, so the two tests never share a list object.
     */
    private static ArrayList<OrderBaseInfoParam> oneOrder() {
        OrderBaseInfoParam order = new OrderBaseInfoParam();
        order.id = "A1";
        order.orderStatus = OrderBaseInfoParam.STATUS_WAIT_PAY;
        ArrayList<OrderBaseInfoParam> orders = new ArrayList<OrderBaseInfoParam>();
        orders.add(order);
        return orders;
    }

    @Test
    public void guestOrderTakesTheNewState() {
        Context context = RuntimeEnvironment.getApplication();
        LocalOrderStore.saveOrderList(context, oneOrder());

        OrderBaseInfoParam.changeLocalOrderStatus(context, "A1", OrderBaseInfoParam.STATUS_TICKETED);

        assertEquals(OrderBaseInfoParam.STATUS_TICKETED,
                LocalOrderStore.getLocalOrders(context).get(0).orderStatus);
    }

    @Test
    public void signedInUserLeavesTheLocalOrdersAlone() {
        Context context = RuntimeEnvironment.getApplication();
        LocalOrderStore.saveOrderList(context, oneOrder());
        // The user name is stored after the order, so the order is already on the device when a
        // user is signed in.
        LocalOrderStore.setUserName(context, "member1");

        OrderBaseInfoParam.changeLocalOrderStatus(context, "A1", OrderBaseInfoParam.STATUS_TICKETED);

        assertEquals(OrderBaseInfoParam.STATUS_WAIT_PAY,
                LocalOrderStore.getLocalOrders(context).get(0).orderStatus);
    }
}
