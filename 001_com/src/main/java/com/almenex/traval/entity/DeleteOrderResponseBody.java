/*
 * Reply to an order deletion: a success flag plus an error message.
 */
package com.almenex.traval.entity;

import java.io.Serializable;

@SuppressWarnings("serial")
public class DeleteOrderResponseBody implements Serializable {

    public String ErrorMessage;

    /**
     * 删除状态
     */
    public boolean Result;
}
