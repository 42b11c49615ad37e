/*
 * The host receives the whole list of needs in a single call and decides how to send it.
 */
package com.almenex.customerneed.listener;

import com.almenex.hello.model.YKFCustomerNeeds;

import java.util.List;

/**
 * The confirm dialog of a borrow / cleaning request (CallToolsServiceFragment) hands the request
 * to its host, which sends it.
 */
public interface NeedCallback {
    void onNeedsPushed(List<YKFCustomerNeeds> needs);
}
