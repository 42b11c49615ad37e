/*
 * Serializable holder for a page request decoded from a "jtapp:" link's JSON; being Serializable
 * lets it travel as the "jtappData" intent extra.
 */
package com.almenex.webview.model;

import java.io.Serializable;

/**
 * A page request from a web page to the app ("jtapp:" link): the target page id, its title
 * (URL-encoded) and its parameters. WebViewToAppTempActivity opens the page.
 */
public class JtappData implements Serializable {
    /**
     * Numeric id of the app page to open, such as the 4 in the WebViewNavigator sample.
     */
    private int targetID;
    private String targetName;
    private JtappParamsData params;

    public int getTargetID() {
        return targetID;
    }

    public void setTargetID(int targetID) {
        this.targetID = targetID;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public JtappParamsData getParams() {
        return params;
    }

    public void setParams(JtappParamsData params) {
        this.params = params;
    }
}
