package com.tencent.mm.sdk.constants;

/**
 * Stand-in for the old WeChat SDK constants (com.tencent.mm.sdk.constants.ConstantsAPI), with the
 * value the served WeChat OpenSDK gives the same name.
 */
public interface ConstantsAPI {
    int COMMAND_PAY_BY_WX = 5;
}
