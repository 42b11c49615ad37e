/*
 * Serializable response wrapper that holds a description, a code and a LanguageDiff payload. The
 * fields are public and also have matching getters and setters, so callers or a JSON mapper can
 * fill them either way.
 */
package com.almenex.applanguage.model;

import java.io.Serializable;

public class LanguageDiffResp implements Serializable {

    public String responseDes;
    public String code;
    public LanguageDiff content;

    public String getResponseDes() {
        return responseDes;
    }

    public void setResponseDes(String responseDes) {
        this.responseDes = responseDes;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public LanguageDiff getContent() {
        return content;
    }

    public void setContent(LanguageDiff content) {
        this.content = content;
    }
}
