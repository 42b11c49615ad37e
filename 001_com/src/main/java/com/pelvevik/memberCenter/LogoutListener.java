package com.pelvevik.memberCenter;

/**
 * The same sign-out callback under the name the settings pages import.
 */
public interface LogoutListener extends LogOutListener {
}
