/*
 * Shared constants for the SDK: English message strings for connection, timeout, parse and system
 * failures, the server success code 1000, and SDK status codes where 0 means success and failures
 * mostly sit in the 100, 200 and 300 ranges.
 */
package com.priderex.caesar.sdk.common;

/**
 * SDK error code definitions.
 */
public interface ErrorCode {

    String SUCCEED = "Success";

    //网络未连接错误
    String SERVER_CONN_ERROR = "Server connection error";
    String SERVER_NONETWORK_ERROR = "Network not connected";
    String SERVER_NETWORK_ERROR = "Network not connected";
    String SERVER_TIMEOUT_ERROR = "Network timeout";
    String PARSE_ERR_STR = "Data format error";

    String SYSTEM_ERR_STR = "System error";

    int SYS_ERR = -2005;//系统错误

    //服务器返回错误码
    int SUCCESS = 1000;


    //SDK runtime status codes
    int STATU_SUCCEED = 0;
    /**
     * Codes 101 to 111 cover request, network, parsing and auth failures, apart from -306. The 301
     * and 302 pair below are filter results.
     */
    int STATU_FAILED_RUNNING = 101;// 正在运行中，请求失败，请稍后重试
    int STATU_FAILED_SESSIONID = -306;
    int STATU_FAILED_TAG_ERROR = 103;// TAG为空,无效参数
    int STATU_FAILED_ILLEGAL = 104;
    int STATU_NO_CONNECT = 105;// 网络未连接
    int STATU_SERVER_ERROR = 106;// 接口不存在或服务异常
    int STATU_NETWORK_ERROR = 107;// 网络异常错误
    int STATU_PARSE_ERROR = 108;// 数据解析错误
    int STATU_NETWORK_TIMEOUT = 109;// 网络连接超时
    int STATU_UNKNOW_ERROR = 110;// 未知错误
    int STATU_AUTH_FAILURE = 111;


    int STATU_FILTER_EMPTY = 301;
    int STATU_FILTER_FAILED = 302;// 过滤未通过
    // 其他
    int STATU_SDK_LOAD_ERROR = 201;// 动态更新时sdk加载失败

}
