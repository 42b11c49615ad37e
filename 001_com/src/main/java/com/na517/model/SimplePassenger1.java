/*
 * Serializable pair of a passenger key ID and a data type, with no JSON key annotations.
 */
package com.na517.model;

import java.io.Serializable;

/**
 * Title: SimplePassenger1
 */
public class SimplePassenger1 implements Serializable {

	private static final long serialVersionUID = 1L;

    public String keyId;
    
    public int dataType;
}
