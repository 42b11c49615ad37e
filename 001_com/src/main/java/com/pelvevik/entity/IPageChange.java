/*
 * Lets a caller pass the current position to an implementer through setCurrentPoint.
 */
package com.pelvevik.entity;

public interface IPageChange {
	
	public void setCurrentPoint(int position);
}
