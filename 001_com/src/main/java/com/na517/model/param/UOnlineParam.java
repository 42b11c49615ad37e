/*
 * Online upgrade request carrying a UUID and a key.
 */
package com.na517.model.param;

/**
 * 在线系统升级参数
 */
public class UOnlineParam {
    
    public String UUID;
    public String mkey;
}
