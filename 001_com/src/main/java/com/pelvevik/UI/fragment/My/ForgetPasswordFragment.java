/*
 * Declares a deprecated fragment that adds nothing to BaseFragment.
 */
package com.pelvevik.UI.fragment.My;

import com.pelvevik.Common.BaseFragment;

@Deprecated
public class ForgetPasswordFragment extends BaseFragment{
}
