/*
 * Holds a text and a list of Type3RightItem rights.
 */
package com.almenex.home.model;

import java.io.Serializable;
import java.util.List;

public class Type3Obj implements Serializable {
    public String ConcreteText; //具体文案
    public List<Type3RightItem> Rights;//可享受优惠
}
