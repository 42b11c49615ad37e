package com.almenex.main.model;

import java.io.Serializable;

/**
 * One entry of the bottom tab bar in the start data (home.entity.BottomObj.BottomList). No screen
 * reads its values yet, so it carries none.
 */
public class BottomList implements Serializable {
}
