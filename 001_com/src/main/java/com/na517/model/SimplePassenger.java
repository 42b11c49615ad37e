/*
 * Minimal serializable passenger reference holding only the key ID and modify time, bound to the
 * KeyID and ModifyTime JSON keys.
 */
package com.na517.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Title: SimplePassenger
 */
public class SimplePassenger implements Serializable {

	private static final long serialVersionUID = 1L;

	@JSONField(name = "KeyID")
    public String keyId;
    
    @JSONField(name = "ModifyTime")
    public String modifyTime;
}
