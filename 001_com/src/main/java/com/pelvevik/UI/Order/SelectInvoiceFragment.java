/*
 * A dialog fragment that adds nothing to BaseDialogFragment.
 */
package com.pelvevik.UI.Order;

import com.pelvevik.Common.BaseDialogFragment;

public class SelectInvoiceFragment extends BaseDialogFragment {

}
