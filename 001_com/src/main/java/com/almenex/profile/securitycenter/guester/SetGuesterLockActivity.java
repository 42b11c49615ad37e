/*
 * Builds a page with a hint text and a PatternView in code, then takes two drawings of a gesture
 * pattern. Each drawing of 4 or more dots is turned into a digit string. The first is kept and the
 * second must equal it; only then does the page finish with the string as its result.
 */
package com.almenex.profile.securitycenter.guester;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.R;

import java.util.List;

/**
 * 设置手势密码: the member draws a pattern (at least 4 dots) and draws it again; when both match,
 * the page answers RESULT_OK with the pattern as "guesterPassword" (dots numbered 1-9 row by row,
 * as SecurityVerifyActivity compares them).
 */
public class SetGuesterLockActivity extends AbstractBaseActivity {

    private TextView tipTv;
    private PatternView patternView;
    /** The first drawing, waiting for the second one. */
    private String firstPattern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        tipTv = new TextView(this);
        tipTv.setGravity(Gravity.CENTER);
        tipTv.setTextSize(16);
        // The padding values are raw pixels.
        tipTv.setPadding(0, 48, 0, 48);
        root.addView(tipTv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        patternView = new PatternView(this);
        root.addView(patternView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        tipTv.setText("请绘制手势密码");
        patternView.setOnPatternListener(new PatternView.PatternListener() {
            @Override
            public void onPatternStart() {
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternCellAdded(List<PatternView.PatternCell> patternCells) {
            }

            @Override
            public void onPatternDetected(List<PatternView.PatternCell> patternCells) {
                onPatternDrawn(patternCells);
            }
        });
    }

    private void onPatternDrawn(List<PatternView.PatternCell> patternCells) {
        // A too-short drawing is shown in red and leaves firstPattern as it was, so the same step
        // is repeated.
        if (patternCells.size() < 4) {
            tipTv.setText(getString(R.string.pl_recording_pattern_too_shrot));
            patternView.setDisplayMode(PatternView.DisplayMode.Wrong);
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (PatternView.PatternCell cell : patternCells) {
            // Dots count 1 to 9 row by row: cells (0,0), (0,1), (1,1), (2,2) give "1259".
            builder.append(cell.getRow() * 3 + cell.getColumn() + 1);
        }
        String pattern = builder.toString();
        if (firstPattern == null) {
            firstPattern = pattern;
            // The first drawing is cleared at once so the grid is empty for the second.
            patternView.clearPattern();
            tipTv.setText("请再次绘制手势密码");
        } else if (firstPattern.equals(pattern)) {
            Intent data = new Intent();
            data.putExtra("guesterPassword", pattern);
            setResult(Activity.RESULT_OK, data);
            finish();
        } else {
            // A mismatch starts over from the first drawing; the red pattern stays until the next
            // touch clears it.
            firstPattern = null;
            patternView.setDisplayMode(PatternView.DisplayMode.Wrong);
            tipTv.setText("两次绘制不一致，请重新绘制");
        }
    }
}
