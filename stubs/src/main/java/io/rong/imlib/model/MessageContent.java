package io.rong.imlib.model;

import android.os.Parcelable;

/**
 * Stand-in for the RongCloud message body base (io.rong.imlib.model.MessageContent): a body
 * travels as the bytes encode() gives and as a Parcelable.
 */
public abstract class MessageContent implements Parcelable {

    public abstract byte[] encode();
}
