/*
 * Serializable holder of five public string fields, with no behaviour.
 */
package com.pelvevik.reactnative;

import java.io.Serializable;

public class ReactModel implements Serializable {
    public String name, token, time, signData, data;
}
