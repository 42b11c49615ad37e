package com.na517.model.response;

/**
 * 接受城市也结果，用于airPort
 */
public class AirPortResult {
}
