/*
 * Declares a fragment that adds nothing to BaseFragment.
 */
package com.pelvevik.UI.fragment;

import com.pelvevik.Common.BaseFragment;

public class UserInfoFragment extends BaseFragment {
	
}
