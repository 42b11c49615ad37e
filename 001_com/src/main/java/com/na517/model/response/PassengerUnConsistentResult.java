/*
 * Declares an empty response type with no fields of its own.
 */
package com.na517.model.response;

public class PassengerUnConsistentResult {
}
