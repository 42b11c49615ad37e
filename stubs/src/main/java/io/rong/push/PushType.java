package io.rong.push;

/**
 * Stand-in for the RongCloud push channel kind (io.rong.push.PushType). The only channel here is
 * RongCloud's own, in this process.
 */
public enum PushType {
    RONG
}
