/*
 * Declares an activity that takes all its behaviour from AbstractBaseActivity and adds no members
 * of its own.
 */
package com.pelvevik.UI;

import com.pelvevik.Common.AbstractBaseActivity;

public class AddOrderActivity extends AbstractBaseActivity {

}
