/*
 * Serializable entry in a member's level history; IsCurrent, IsHistory and IsLock are Boolean
 * objects, so each may also be null.
 */
package com.pelvevik.entity;

import java.io.Serializable;

public class UpgradeHistory implements Serializable
{
	private static final long serialVersionUID = -6944909344915048134L;
	public String UpgradeTime;
	public String MemberLevel;
	public String MemberLevelDesc;
	public String Tip;
	public String MemberRights;
	public String NextLevel;
	public Boolean IsCurrent;
	public Boolean IsHistory;
	public Boolean IsLock;
}
