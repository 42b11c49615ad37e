/*
 * Constant keys for Intent extras; EXTRA_JUMP_P2P's value repeats its own name, unlike the
 * lower-case keys.
 */
package com.vellavan.model;

/**
 * Intent传递相关常量
 *
 */
public interface Extras {

    /**
     * 是否从通知启动
     */
    String EXTRA_FROM_NOTIFICATION = "from_notification";

    String EXTRA_FROM = "from";

    String EXTRA_DATA = "data";


    String EXTRA_JUMP_P2P = "EXTRA_JUMP_P2P";
}
