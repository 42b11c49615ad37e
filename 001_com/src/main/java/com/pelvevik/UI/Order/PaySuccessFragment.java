/*
 * A deprecated fragment that adds nothing to BaseFragment.
 */
package com.pelvevik.UI.Order;

import com.pelvevik.Common.BaseFragment;

@Deprecated
public class PaySuccessFragment extends BaseFragment {

}
