/*
 * Holds a list of ToolsMsgPullEntity records as one serializable payload.
 */
package com.almenex.customerneed.model;

import java.io.Serializable;
import java.util.List;

public class ToolsMsgPullInfo implements Serializable{
	public List<ToolsMsgPullEntity> list;
}
