/*
 * Empty BaseFragment subclass whose behaviour all comes from BaseFragment.
 */
package com.pelvevik.UI;

import com.pelvevik.Common.BaseFragment;

public class SettingFragment  extends BaseFragment{
}
