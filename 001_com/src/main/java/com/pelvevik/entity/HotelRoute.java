/*
 * Describes one way to reach a hotel: five mode flags for walking, bus, metro, driving and taxi,
 * plus the route's start point and description text.
 */
package com.pelvevik.entity;

import java.io.Serializable;

/**
 * 酒店路线相关
 * 
 */
public class HotelRoute implements Serializable {

	private static final long serialVersionUID = -2824808760132321980L;

	/**
	 * 是否是步行。
	 */
	public boolean IsWalk;

	/**
	 * 是否是公交车。
	 */
	public boolean IsBus;
	
	/**
	 * 是否是地铁。
	 */
	public boolean IsMetro;

	/**
	 * 是否是自驾车。
	 */
	public boolean IsDrive;

	/**
	 * 是否是的士。
	 */
	public boolean IsTaxi;
	/**
	 * 路线起点.
	 */
	public String RouteFrom;
	/**
	 * 路线说明.
	 */
	public String RouteDesc;

}
