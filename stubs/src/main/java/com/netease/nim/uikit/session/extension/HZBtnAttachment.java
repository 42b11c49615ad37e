package com.netease.nim.uikit.session.extension;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * Stand-in for the program's IM attachment "text with an action button"
 * (com.netease.nim.uikit.session.extension.HZBtnAttachment): the text, the button's title and the
 * URL the button opens.
 */
public class HZBtnAttachment implements MsgAttachment {
    private final String contentStr;
    private final String btnTitleStr;
    private final String btnUrlStr;

    public HZBtnAttachment(String contentStr, String btnTitleStr, String btnUrlStr) {
        this.contentStr = contentStr;
        this.btnTitleStr = btnTitleStr;
        this.btnUrlStr = btnUrlStr;
    }

    public String getContentStr() {
        return contentStr;
    }

    public String getBtnTitleStr() {
        return btnTitleStr;
    }

    public String getBtnUrlStr() {
        return btnUrlStr;
    }
}
