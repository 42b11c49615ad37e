package com.pelvevik.pay.listener;

/**
 * Listener handed to ThridPayWayAdapter; its rows report nothing through it (selection goes
 * through the list's item click), so it has no methods.
 */
public interface PayWayListener {
}
