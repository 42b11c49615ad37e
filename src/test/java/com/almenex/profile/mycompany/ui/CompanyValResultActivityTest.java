package com.almenex.profile.mycompany.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.almenex.profile.mycompany.MyCompanyActivity;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The company email validation result, opened from the member's company entry for the kept state. */
@RunWith(RobolectricTestRunner.class)
public class CompanyValResultActivityTest {

    @Test
    public void aFailedValidationShowsTheFailure() {
        PreferenceUtils.putInt("companyState", 13);
        MyCompanyActivity entry = Robolectric.buildActivity(MyCompanyActivity.class).setup().get();
        Intent result = shadowOf(entry).getNextStartedActivity();

        CompanyValResultActivity page = Robolectric.buildActivity(CompanyValResultActivity.class, result).setup().get();

        assertEquals("邮箱激活失败", ((TextView) page.findViewById(R.id.mycompany_resultname)).getText().toString());
        assertEquals("失败原因:您的邮箱后缀与公司信息不匹配", ((TextView) page.findViewById(R.id.mycompany_resultreason)).getText().toString());
    }
}
