/*
 * Defines an instant-messaging message with a title, body, button label, button URL, page URL and
 * parameter string. obtain builds a new message for sending; encode writes the six fields as a
 * UTF-8 JSON object and the byte[] constructor reads that form back. writeToParcel and the Parcel
 * constructor move the same six fields through Android parcels in one fixed order, with CREATOR as
 * the entry point Android uses.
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
 * 带按钮消息体
 */
@MessageTag(value = "HZ:BtnMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class HzBtnMessage extends MessageContent {

    /**
     * Private, so outside code creates instances through obtain or one of the two public
     * constructors.
     */
    private HzBtnMessage() {}

    /**
     * 标题
     */
    private String title;

    /**
     * 内容
     */
    private String content;

    /**
     * 按钮名称
     */
    private String btnTitle;

    /**
     * 按钮调接口地址
     */
    private String btnUrl;

    /**
     * 打开页面地址
     */
    private String openUrl;

    /**
     * 参数
     */
    private String paras;

    /**
     * Reads six values in the order writeToParcel writes them: title, content, btnTitle, btnUrl,
     * openUrl, paras; changing one order without the other shifts every field.
     */
    public HzBtnMessage(Parcel in) {
        title = ParcelUtils.readFromParcel(in);
        content = ParcelUtils.readFromParcel(in);
        btnTitle = ParcelUtils.readFromParcel(in);
        btnUrl = ParcelUtils.readFromParcel(in);
        openUrl = ParcelUtils.readFromParcel(in);
        paras = ParcelUtils.readFromParcel(in);
    }

    public static HzBtnMessage obtain(String title, String content, String btnTitle,
                                      String btnUrl,String openUrl, String paras) {
        HzBtnMessage message = new HzBtnMessage();
        message.title = title;
        message.content = content;
        message.btnTitle = btnTitle;
        message.btnUrl = btnUrl;
        message.openUrl = openUrl;
        message.paras = paras;
        return message;
    }

    /**
     * Decodes the JSON that encode produces. Keys missing from the object leave their fields null,
     * and a parse failure is swallowed, leaving every field null.
     */
    public HzBtnMessage(byte[] data) {
        String jsonStr = null;
        try {
            // UTF-8 is always supported, so this catch does not run; a null array throws
            // NullPointerException, which neither catch handles.
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            // optString turns a non-string value into its string form, so a numeric 5 becomes "5".
            if (jsonObj.has("title")) {
                setTitle(jsonObj.optString("title"));
            }
            if (jsonObj.has("content")) {
                setContent(jsonObj.optString("content"));
            }
            if (jsonObj.has("btnTitle")) {
                setBtnTitle(jsonObj.optString("btnTitle"));
            }
            if (jsonObj.has("btnUrl")) {
                setBtnUrl(jsonObj.optString("btnUrl"));
            }
            if (jsonObj.has("openUrl")) {
                setOpenUrl(jsonObj.optString("openUrl"));
            }
            if (jsonObj.has("paras")) {
                setParas(jsonObj.optString("paras"));
            }
        } catch (JSONException e) {
        }
    }

    @Override
    public byte[] encode() {
        // Uses the same keys as the byte[] constructor. JSONObject.put with a null value stores
        // nothing, so null fields are left out and decode back as null.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("title", title);
            jsonObj.put("content", content);
            jsonObj.put("btnTitle", btnTitle);
            jsonObj.put("btnUrl", btnUrl);
            jsonObj.put("openUrl", openUrl);
            jsonObj.put("paras", paras);
        } catch (JSONException e) {
        }
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        // Reached only if UTF-8 encoding fails; callers then get an empty array, not null.
        return new byte[0];
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(btnTitle);
        dest.writeString(btnUrl);
        dest.writeString(openUrl);
        dest.writeString(paras);
    }

    /**
     * Android uses this to rebuild messages and arrays from a parcel; it must be public, static
     * and named CREATOR.
     */
    public static final Parcelable.Creator<HzBtnMessage> CREATOR = new Parcelable.Creator<HzBtnMessage>() {

        @Override
        public HzBtnMessage createFromParcel(Parcel source) {
            return new HzBtnMessage(source);
        }

        @Override
        public HzBtnMessage[] newArray(int size) {
            return new HzBtnMessage[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBtnTitle() {
        return btnTitle;
    }

    public void setBtnTitle(String btnTitle) {
        this.btnTitle = btnTitle;
    }

    public String getBtnUrl() {
        return btnUrl;
    }

    public void setBtnUrl(String btnUrl) {
        this.btnUrl = btnUrl;
    }

    public String getParas() {
        return paras;
    }

    public void setParas(String paras) {
        this.paras = paras;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }
}
