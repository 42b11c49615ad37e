/*
 * Serializable holder of two title and value string pairs and one more flag string, all as public
 * fields.
 */
package com.pelvevik.entity;

import java.io.Serializable;

public class CreateOrderSwitch implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    public String FirTitle;
    
    public String FirValue;
    
    public String SecTitle;
    
    public String SecValue;
    
    public String IsOrderAlete;
}
