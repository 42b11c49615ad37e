/*
 * A fragment that adds nothing to BaseFragment.
 */
package com.pelvevik.UI.fragment;

import com.pelvevik.Common.BaseFragment;

public class SetFragment extends BaseFragment {
	
}
