/*
 * Holds one Bluetooth device record: its id, name and MAC address, kept as strings.
 */
package com.pelvevik.entity;

import java.io.Serializable;

/**
 * 可乐蓝牙实体
 * 
 */
public class ElevatorEntity implements Serializable 
{
	/**
	 * Id : 1 
	 * BluetoothName : 4.01 
	 * BluetoothMac : mac地址 
	 */

	public String Id;
	public String BluetoothName;
	public String BluetoothMac;
}
