/*
 * Serializable wrapper around one public TeamId string, with no behaviour.
 */
package com.vellavan.model;

import java.io.Serializable;

public class TeamIdObj implements Serializable {
	public String TeamId;
}
