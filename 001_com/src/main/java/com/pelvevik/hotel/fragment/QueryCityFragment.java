/*
 * Declares no members of its own, so it behaves exactly as BaseDialogFragment does.
 */
package com.pelvevik.hotel.fragment;

import com.pelvevik.Common.BaseDialogFragment;

public class QueryCityFragment extends BaseDialogFragment {

}
