/*
 * An activity with no behaviour of its own beyond its base class.
 */
package com.pelvevik.UI;

import com.pelvevik.Common.AbstractBaseActivity;

public class TestNFCActivity extends AbstractBaseActivity{
}
