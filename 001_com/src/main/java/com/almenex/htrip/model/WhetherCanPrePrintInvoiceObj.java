/*
 * Serializable wrapper around one string result for invoice pre-printing.
 */
package com.almenex.htrip.model;

import java.io.Serializable;

/**
 * 预打印发票
 */
public class WhetherCanPrePrintInvoiceObj implements Serializable
{
    public String obj;

}
