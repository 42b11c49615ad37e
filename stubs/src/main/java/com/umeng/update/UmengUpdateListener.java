/*
 * Stand-in for the Umeng update listener: told the status of an update check (0 update found,
 * 1 no update, 2 no Wi-Fi, 3 time-out) with the answer.
 */
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
