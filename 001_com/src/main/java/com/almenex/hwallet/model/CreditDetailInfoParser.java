/*
 * Wraps a list of stored-value transactions with a URL for the rules page.
 */
package com.almenex.hwallet.model;

import java.io.Serializable;
import java.util.List;

public class CreditDetailInfoParser implements Serializable {

	public List<CreditDetailInfo> depositTrans;

	public String StoredValueRulesUrl;

}
