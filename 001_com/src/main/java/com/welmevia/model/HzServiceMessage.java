/*
 * Instant-messaging service message holding a title and body. The fields are named titleStr and
 * contentStr but travel under the JSON keys title and content, so encode and the byte[]
 * constructor must keep those keys matched, and the parcel path moves the two strings in one fixed
 * order.
 */
package com.welmevia.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务信息
 */
@MessageTag(value = "HZ:ServiceMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class HzServiceMessage extends MessageContent {

    private String titleStr;

    private String contentStr;

    /**
     * Private; obtain is the factory for new messages.
     */
    private HzServiceMessage() {

    }

    /**
     * Reads titleStr then contentStr, the order writeToParcel uses.
     */
    public HzServiceMessage(Parcel in) {
        titleStr = ParcelUtils.readFromParcel(in);
        contentStr = ParcelUtils.readFromParcel(in);
    }

    public static HzServiceMessage obtain(String title, String content) {
        HzServiceMessage message = new HzServiceMessage();
        message.titleStr = title;
        message.contentStr = content;
        return message;
    }

    /**
     * Missing keys leave fields null; a JSON parse failure is swallowed and both fields stay null.
     */
    public HzServiceMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("title")) {
                setTitleStr(jsonObj.optString("title"));
            }
            if (jsonObj.has("content")) {
                setContentStr(jsonObj.optString("content"));
            }
        } catch (JSONException e) {
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // A null field is not stored, so it decodes back as null.
            jsonObj.put("title", titleStr);
            jsonObj.put("content", contentStr);
        } catch (JSONException e) {
        }
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        // Unlike HzBtnMessage, which returns an empty array here, this returns null if UTF-8
        // encoding fails.
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(titleStr);
        dest.writeString(contentStr);
    }

    /**
     * Parcelable factory Android calls to rebuild a message from a parcel or to size arrays.
     */
    public static final Parcelable.Creator<HzServiceMessage> CREATOR = new Parcelable.Creator<HzServiceMessage>() {

        @Override
        public HzServiceMessage createFromParcel(Parcel source) {
            return new HzServiceMessage(source);
        }

        @Override
        public HzServiceMessage[] newArray(int size) {
            return new HzServiceMessage[size];
        }
    };

    public String getTitleStr() {
        return titleStr;
    }

    public void setTitleStr(String titleStr) {
        this.titleStr = titleStr;
    }

    public String getContentStr() {
        return contentStr;
    }

    public void setContentStr(String contentStr) {
        this.contentStr = contentStr;
    }
}
