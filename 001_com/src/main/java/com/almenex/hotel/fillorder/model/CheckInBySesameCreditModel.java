package com.almenex.hotel.fillorder.model;

import java.io.Serializable;

/**
 * The answer of the credit check-in (Sesame credit) request of an order ("obj").
 */
public class CheckInBySesameCreditModel implements Serializable {
}
