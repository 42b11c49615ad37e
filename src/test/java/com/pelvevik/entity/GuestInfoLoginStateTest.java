/*
 * Checks the login state that screens test through AppUtils.isLogin. The login answer is kept as
 * raw JSON in the settings under KEY_GUEST_INFO, and GuestInfo.GetInstance rebuilds the member
 * from it through the login parser. Each test first clears that kept answer with SaveCache(null),
 * then writes the answer directly or clears it again, and reads the state back.
 */
package com.pelvevik.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.MyApplication;
import com.pelvevik.Common.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The login state that many screens check (AppUtils.isLogin): the login answer kept in the
 * settings, read back by GuestInfo through the login parser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class GuestInfoLoginStateTest {

    /**
     * A successful login answer with the member under "obj"; the mobile 13812345678 should come
     * back masked as 138****5678, keeping the first three and last four digits.
     */
    private static final String LOGIN_ANSWER = "{\"ResultType\":0,\"Message\":\"登录成功\",\"obj\":"
            + "{\"Name\":\"张三\",\"Mobile\":\"13812345678\",\"MemberID\":\"M100\",\"TOKEN\":\"tk-1\","
            + "\"MemberLevelID\":\"001\",\"exPoint\":1200,\"signKey\":\"sk\"}}";

    @Before
    public void signedOut() {
        // Clears any kept login before each test, so no test sees a member signed in by another.
        GuestInfo.SaveCache(null);
    }

    @Test
    public void nothingKeptMeansSignedOut() {
        assertFalse(AppUtils.isLogin());
        assertNull(GuestInfo.GetInstance());
    }

    @Test
    public void keptLoginAnswerIsReadThroughTheLoginParser() {
        // Writes the raw answer straight into the settings, without SaveCache, so GetInstance has
        // to parse it itself.
        PreferenceUtils.putString(PreferenceUtils.KEY_GUEST_INFO, LOGIN_ANSWER);

        assertTrue(AppUtils.isLogin());
        GuestInfo guest = GuestInfo.GetInstance();
        assertEquals("张三", guest.Name);
        assertEquals("M100", guest.MemberID);
        assertEquals("tk-1", guest.TOKEN);
        assertEquals(1200, guest.exPoint);
        assertEquals("138****5678", guest.getMaskMobile());
    }

    @Test
    public void signingOutClearsTheKeptLogin() {
        PreferenceUtils.putString(PreferenceUtils.KEY_GUEST_INFO, LOGIN_ANSWER);
        assertTrue(AppUtils.isLogin());

        // Signing out here passes an empty string; the test expects the setting to hold "" rather
        // than be removed, and isLogin to be false.
        GuestInfo.SaveCache("");

        assertFalse(AppUtils.isLogin());
        assertEquals("", PreferenceUtils.getString(PreferenceUtils.KEY_GUEST_INFO, null));
    }
}
