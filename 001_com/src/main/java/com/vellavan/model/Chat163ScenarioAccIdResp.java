/*
 * Serializable pair of public strings, AccId and Token, with no behaviour.
 */
package com.vellavan.model;

import java.io.Serializable;

public class Chat163ScenarioAccIdResp implements Serializable {
	public String AccId;
	public String Token;
}
