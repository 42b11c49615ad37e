/*
 * A single key/value pair from the online configuration response, both kept as strings.
 */
package com.na517.model.response;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 在线升级中具体的键值对
 **/

public class OnlineConfigModel {

    @JSONField(name = "Key")
    public String key;

    @JSONField(name = "Value")
    public String value;
}
