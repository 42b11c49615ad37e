/*
 * Wraps welfare entries in one field named List, which is null until assigned.
 */
package com.almenex.hotel.order.bookingsuccess.model;

import java.io.Serializable;
import java.util.List;

public class CVAlmenexWelfareItems implements Serializable{
    public List<CVAlmenexWelfareItem> List;
}
