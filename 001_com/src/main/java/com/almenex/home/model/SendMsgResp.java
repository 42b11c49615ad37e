/*
 * Holds the reply to a sent message: the answer content and an answer type.
 */
package com.almenex.home.model;

import java.io.Serializable;

public class SendMsgResp implements Serializable {
    public AnswerMsgContent message;
    public int answerType;//1自动回答  2进入转人工排队服务   3不会回答
}
