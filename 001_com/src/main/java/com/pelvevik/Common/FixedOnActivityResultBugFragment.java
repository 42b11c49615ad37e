package com.pelvevik.Common;

import android.support.v4.app.Fragment;

/**
 * Base of BaseFragment. The support library (28) already hands an activity result to the nested
 * fragment that asked for it, so nothing is forwarded here; it holds the page number that the
 * page-event tracking of the fragments uses.
 */
public class FixedOnActivityResultBugFragment extends Fragment {

    /** Page number for the tracking events of this page (e.g. "1056"); "-1" when none is set. */
    protected String pageNum;
}
