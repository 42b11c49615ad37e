package com.almenex.customerneed.model;

import java.io.Serializable;

/**
 * One message of a pulled service-call list (ToolsMsgPullInfo.list); no caller reads its fields.
 */
public class ToolsMsgPullEntity implements Serializable {
}
