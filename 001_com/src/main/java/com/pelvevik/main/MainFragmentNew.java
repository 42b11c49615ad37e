/*
 * Empty BaseFragment subclass that adds no members of its own.
 */
package com.pelvevik.main;

import com.pelvevik.Common.BaseFragment;

public class MainFragmentNew  extends BaseFragment{
}
