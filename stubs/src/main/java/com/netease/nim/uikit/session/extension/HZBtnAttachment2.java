package com.netease.nim.uikit.session.extension;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * Stand-in for the program's IM attachment "need card"
 * (com.netease.nim.uikit.session.extension.HZBtnAttachment2): a title and a text.
 */
public class HZBtnAttachment2 implements MsgAttachment {
    private String titleStr;
    private String contentStr;

    public void setData(String titleStr, String contentStr) {
        this.titleStr = titleStr;
        this.contentStr = contentStr;
    }

    public String getTitleStr() {
        return titleStr;
    }

    public String getContentStr() {
        return contentStr;
    }
}
