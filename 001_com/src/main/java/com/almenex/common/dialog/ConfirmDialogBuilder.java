package com.almenex.common.dialog;

/**
 * The dialog builder under the name the usual-hotel list uses.
 */
public class ConfirmDialogBuilder extends DialogBuilder {
}
