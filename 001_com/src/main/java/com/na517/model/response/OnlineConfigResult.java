/*
 * Online configuration response: the configuration data time as a string, and the list of
 * key/value entries.
 */
package com.na517.model.response;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 在线升级接口反馈数据
 **/
public class OnlineConfigResult {

    @JSONField(name = "NewConfigDataTime")
    public String newConfigDataTime;

    @JSONField(name = "Configs")
    public List<OnlineConfigModel> listConfigs;

}
