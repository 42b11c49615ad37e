/*
 * Hosts one of two date pickers, chosen by the SELECT_TYPE extra. The two-date mode takes and
 * returns check-in and leave dates as strings. The one-date mode takes and returns a serializable
 * Date under "date". A selection sets RESULT_OK with the chosen values and finishes. Cancel
 * finishes without a result, so the caller sees RESULT_CANCELED.
 */
package com.pelvevik.UI;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.R;

import java.util.Date;

public class SelectDateActivity extends AbstractBaseActivity {

    private SelectDateFragment selectDateFrag;

    public static final String SELECT_TYPE = "selectType";

    // 带入住时间和离开时间的选择
    public static final int SElECT_TYPE_TWODATE = 2;

    // 只有一个时间选择
    public static final int SElECT_TYPE_ONEDATE = 1;

    private SelectDateWithLeaveDateFragment selectDateWithLeaveDateFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_date_activity);
        // A missing extra falls back to the one-date picker.
        int type = getIntent().getIntExtra(SELECT_TYPE, SElECT_TYPE_ONEDATE);
        switch (type) {
            case SElECT_TYPE_TWODATE:
                selectDateWithLeaveDateFragment = new SelectDateWithLeaveDateFragment(
                        new SelectDateWithLeaveDateFragment.SelectCheckInAndLeaveDateListener() {

                            @Override
                            public void onSelected(String checkIndateString,
                                                   String leaveDateString) {
                                Intent intent = new Intent();
                                intent.putExtra("checkInDate", checkIndateString);
                                intent.putExtra("leaveDate", leaveDateString);
                                // The fragment's strings are forwarded unchanged under the same
                                // keys the caller supplied.
                                SelectDateActivity.this.setResult(RESULT_OK, intent);
                                finish();
                            }

                            @Override
                            public void onCancel() {
                                // No setResult here, so the caller receives the default cancelled
                                // result.
                                finish();
                            }
                        });
                String checkInDate = getIntent().getStringExtra("checkInDate");
                String leaveDate = getIntent().getStringExtra("leaveDate");
                // Arguments are set only when a check-in date is present; leaveDate is copied
                // as-is, even if null.
                if (!TextUtils.isEmpty(checkInDate)) {
                    Bundle argument = new Bundle();
                    argument.putString("checkInDate", checkInDate);
                    argument.putString("leaveDate", leaveDate);
                    selectDateWithLeaveDateFragment.setArguments(argument);
                }
                initFragment(selectDateWithLeaveDateFragment);
                break;
            case SElECT_TYPE_ONEDATE:
                selectDateFrag = new SelectDateFragment(
                        new SelectDateFragment.SelectDateListener() {

                            @Override
                            public void onSelected(Date date) {
                                Intent intent = new Intent();
                                // The Date is stored as a Serializable extra; callers read it back
                                // with getSerializableExtra.
                                intent.putExtra("date", date);
                                SelectDateActivity.this.setResult(RESULT_OK, intent);
                                finish();
                            }

                            @Override
                            public void onCancel() {
                                finish();
                            }
                        });
                // The caller's date is preselected; without one the fragment falls back to today.
                Date date = (Date) getIntent().getSerializableExtra("date");
                if (date != null) {
                    Bundle argument = new Bundle();
                    argument.putSerializable("date", date);
                    selectDateFrag.setArguments(argument);
                }
                initFragment(selectDateFrag);
                break;
            // Any other type leaves the content area empty.
            default:
                break;
        }


    }

    private void initFragment(Fragment fragment) {
        // The fragment is added into the contentView container with the open transition; commit
        // schedules the change rather than running it at once.
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.contentView, fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();

    }
}
