/*
 * Single service entry, a search code and its display text, listed in ServiceAndSelect.Items.
 */
package com.almenex.base;

import java.io.Serializable;

public class ServiceAndSelectChilder implements Serializable {
    public String SearchCode;//代码
    public String DisplayName;//服务的文字描述
}
