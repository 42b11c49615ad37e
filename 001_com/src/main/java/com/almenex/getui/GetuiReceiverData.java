/*
 * Serializable message model that Gson parses from a push payload and that is passed whole as an
 * intent extra to GetuiReceiverProcessActivity. The receiver reads MessageType, Title, Message,
 * stausbarTitle and URI from it.
 */
package com.almenex.getui;

import java.io.Serializable;

public class GetuiReceiverData  implements Serializable{

    /**
     * 1 标题和内容
     */
    private int MessageType;

    private String TYPE;

    /**
     * Title and Message fill the notification, stausbarTitle (when not null) is preferred over
     * Title for the ticker, and URI must be an intent-scheme URI for openTargetIntent.
     */
    private String Title,Message, URL, URI, stausbarTitle;

    public GetuiReceiverData() {
    }

    public void setMessageType(int messageType) {
        this.MessageType = messageType;
    }

    public int getMessageType() {
        return MessageType;
    }

    public String getTYPE() {

        return TYPE;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        this.Message = message;
    }

    public String getStausbarTitle() {
        return stausbarTitle;
    }

    public void setStausbarTitle(String stausbarTitle) {
        this.stausbarTitle = stausbarTitle;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String url) {
        this.URL = url;
    }

    public String getURI() {
        return URI;
    }

    public void setURI(String URI) {
        this.URI = URI;
    }

}
