/*
 * Stand-in for the Umeng update check's answer. No update service is here, so no answer ever
 * carries an update.
 */
package com.umeng.update;

public class UpdateResponse {
}
