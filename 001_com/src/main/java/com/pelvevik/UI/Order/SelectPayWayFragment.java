package com.pelvevik.UI.Order;

import com.pelvevik.Common.BaseFragment;

/**
 * Declares no members; everything comes from BaseFragment.
 */
public class SelectPayWayFragment extends BaseFragment{

}
