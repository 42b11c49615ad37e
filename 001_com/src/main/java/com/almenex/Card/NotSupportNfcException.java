/*
 * Checked exception with no added state, declared by extending Exception.
 */
package com.almenex.Card;

public class NotSupportNfcException  extends Exception {
}
