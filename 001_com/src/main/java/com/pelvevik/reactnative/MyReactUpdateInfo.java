/*
 * Serializable record of bundle update details with public fields and no behaviour.
 */
package com.pelvevik.reactnative;

import java.io.Serializable;

public class MyReactUpdateInfo implements Serializable {
    public String fullurl;
    public String version;
    public boolean update;
    public String url;
    public boolean patch;
}
