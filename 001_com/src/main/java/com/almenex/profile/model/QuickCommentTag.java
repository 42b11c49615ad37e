/*
 * Serializable holder that pairs a tag's display name with its content, both as public fields.
 */
package com.almenex.profile.model;

import java.io.Serializable;

//快捷标签对象

public class QuickCommentTag implements Serializable {

    public String TagName; //标签名称

    public String TagContent; //标签内容

}
