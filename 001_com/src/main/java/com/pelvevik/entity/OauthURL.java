/*
 * Carries the partner service and order-list addresses as plain strings; it is Serializable, so
 * the whole set can be written and read as one object.
 */
package com.pelvevik.entity;

import java.io.Serializable;

/**
 * The addresses of the partner services (taxi, special car, train, bus, air tickets) and of their order lists.
 */
public class OauthURL implements Serializable {

    private static final long serialVersionUID = 1L;

    public String taxiCar;
    public String specialCar;
    public String carOrder;
    public String train;
    public String trainOrder;
    public String bus;
    public String busOrder;
    public String airTicketUrl;
    public String airTickedOrderUrl;
}
