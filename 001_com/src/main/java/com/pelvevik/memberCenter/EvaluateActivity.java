/*
 * Shows the evaluation screen for one order. The "orderInfo" extra and a fixed list label go to
 * PostEvaluationFragment, which fills the content area.
 */
package com.pelvevik.memberCenter;

import android.os.Bundle;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.UI.fragment.My.PostEvaluationFragment;
import com.pelvevik.entity.OrderInfo;

/**
 * 评价页面
 */
public class EvaluateActivity extends AbstractBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PostEvaluationFragment fragment = PostEvaluationFragment.newInstance(
                (OrderInfo) getIntent().getSerializableExtra("orderInfo"), "待评价列表", null);
        // The fragment is built on every creation but attached only when there is no saved state,
        // so a restored instance is not duplicated.
        if (savedInstanceState == null) {
            fm.beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

}
