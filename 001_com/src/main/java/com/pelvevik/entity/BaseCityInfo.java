/*
 * Empty base type that City extends; it declares no members.
 */
package com.pelvevik.entity;

public class BaseCityInfo {

}
