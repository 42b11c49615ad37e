/*
 * Wraps a batch of YKFCustomerNeeds records in one serializable object.
 */
package com.almenex.customerneed.model;

import com.almenex.hello.model.YKFCustomerNeeds;

import java.io.Serializable;
import java.util.List;

public class ToolsServicePushInfo implements Serializable {
    public List<YKFCustomerNeeds> batch;
}
