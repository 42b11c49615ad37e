/*
 * Declares the one callback a member-center page calls on its host once the member has signed out.
 */
package com.pelvevik.memberCenter;

/**
 * The member signed out on a member-center page; the code says which page (1 = settings / member
 * center, or the fromType the page was opened with). The host returns to its start tab.
 */
public interface LogOutListener {
    void OnLogOutSuccess(int code);
}
