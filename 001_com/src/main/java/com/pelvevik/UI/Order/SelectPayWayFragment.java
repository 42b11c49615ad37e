package com.pelvevik.UI.Order;

import android.os.Bundle;

import com.pelvevik.Common.BaseFragment;
import com.pelvevik.entity.OrderInfo;

/**
 * Everything else comes from BaseFragment; the order list hands it the order to pay ("order")
 * and that order's type.
 */
public class SelectPayWayFragment extends BaseFragment{

    public static SelectPayWayFragment newInstance(OrderInfo order) {
        SelectPayWayFragment f = new SelectPayWayFragment();
        Bundle args = new Bundle();
        args.putSerializable("order", order);
        f.setArguments(args);
        return f;
    }

    public void setOrderType(int orderType) {
        getArguments().putInt("orderType", orderType);
    }
}
