/*
 * BaseFragment subclass whose onResume adds nothing to the base.
 */
package com.pelvevik.Common;

public class NeedVerifyBaseFragment extends BaseFragment {

    public NeedVerifyBaseFragment(){
        super();
    }


    @Override
    public void onResume() {
        super.onResume();

    }
}
