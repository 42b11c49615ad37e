/*
 * Drives the two password screens through Robolectric against a local server rule. That rule
 * answers the picture-code path with a freshly written PNG and every other path with a success
 * envelope of ResultType 0. The first test opens the member-center host in password mode and waits
 * for the server-drawn image to be decoded and cached. It then fills the old, new and code fields
 * and checks the JSON that was posted. The other two tests exercise ChangePwdFragmentV2's local
 * checks and whether its arguments survive an activity rebuild, while the signed-in rule keeps a
 * member present for each test.
 */
package com.pelvevik.UI.fragment.My;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelvevik.Common.ImageCache;
import com.pelvevik.R;
import com.pelvevik.UI.fragment.ChangePwdFragmentV2;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.SignedIn;
import com.pelvevik.memberCenter.HotelMemberCommentActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * The password pages: the member's password change (the member-center page of kind "password")
 * shows the picture code the server draws, and old, new and picture code go to the server; the
 * reset page names what is wrong with the new password or the picture code.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordFragmentTest {

    /**
     * Each test gets a new instance, so this stream starts empty and holds only the PNG that
     * drawCode writes; the server lambda calls toByteArray on every request, so the rule, though
     * built first, serves those bytes.
     */
    private final ByteArrayOutputStream png = new ByteArrayOutputStream();

    /**
     * Any path other than the captcha gets the same success body with an empty message, so every
     * submit in these tests is accepted.
     */
    @Rule
    public LocalApiServer api = LocalApiServer.answeringBytes(path -> path.equals("/local/guest/GetImgCaptcha/") ? png.toByteArray()
            : "{\"ResultType\":0,\"Message\":\"\"}".getBytes(StandardCharsets.UTF_8));

    /**
     * Keeps a member signed in for each test, since the password change page belongs to the member
     * center.
     */
    @Rule
    public SignedIn signedIn = SignedIn.kept("{\"Name\":\"张三\",\"MemberID\":\"M100\",\"TOKEN\":\"tk-1\"}");

    @Before
    public void drawCode() throws Exception {
        // An 80x30 RGB image encoded as PNG; its pixels do not matter, only that the bytes decode
        // into a bitmap the page can show.
        ImageIO.write(new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB), "png", png);
    }

    @Test
    public void newPasswordIsSentWithTheOldOneAndTheCode() throws Exception {
        // The member-center host picks the screen to show from the FragmentKind extra, and
        // passwordKind selects the password change.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotelMemberCommentActivity.class)
                .putExtra("FragmentKind", HotelMemberCommentActivity.passwordKind);
        HotelMemberCommentActivity page = Robolectric.buildActivity(HotelMemberCommentActivity.class, intent).setup().get();
        ImageView code = page.findViewById(R.id.imgAuthCode);
        // The image comes from a background request, so the test polls until the view holds a
        // BitmapDrawable instead of asserting right after setup.
        LocalApiServer.waitFor(() -> code.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) code.getDrawable()).getBitmap();
        assertNotNull(shown);
        // The shown bitmap must be the very object the page stored in ImageCache under "authcode".
        assertEquals(ImageCache.getBitmap("authcode"), shown);
        ((EditText) page.findViewById(R.id.txtOldPassword)).setText("old123");
        ((EditText) page.findViewById(R.id.txtNewPassword)).setText("new456");
        ((EditText) page.findViewById(R.id.etAuthCode)).setText("ab12");

        page.findViewById(R.id.btnSubmit).performClick();
        // The success toast marks the end of the request round trip; the recorded body is read
        // only after it appears.
        LocalApiServer.waitFor(() -> page.getString(R.string.MSG_MYHTINNS_049).equals(ShadowToast.getTextOfLatestToast()));

        // bodyOf gives the JSON the page posted to that path, and its three fields map one to one
        // from the three edit texts.
        JSONObject sent = new JSONObject(api.bodyOf("/local/guest/ChangePassword/"));
        assertEquals("old123", sent.getString("oldPass"));
        assertEquals("new456", sent.getString("newPass"));
        assertEquals("ab12", sent.getString("captcha"));
        assertEquals(page.getString(R.string.MSG_MYHTINNS_049), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetPageNamesAWrongPasswordAndAShortCode() {
        // A bare FragmentActivity hosts the reset fragment; commitNow attaches it at once so its
        // views exist for findViewById on the next line.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ChangePwdFragmentV2.newInstance("13800001111", "1234")).commitNow();

        ((EditText) host.findViewById(R.id.etNewPwd)).setText("abc");
        // "abc" has three characters, fewer than the six the message asks for, so the click is
        // refused locally with that toast.
        host.findViewById(R.id.btnChangePwd).performClick();
        assertEquals("密码格式不正确，请输入6-16位不含空格的字符", ShadowToast.getTextOfLatestToast());

        ((EditText) host.findViewById(R.id.etNewPwd)).setText("abc123");
        ((EditText) host.findViewById(R.id.etImageCode)).setText("ab");
        // With a six-character password the password check passes, and the two-character code then
        // fails the four-character minimum.
        host.findViewById(R.id.btnChangePwd).performClick();
        assertEquals("验证码不能少于4位", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetPageRebuiltByTheSystemStillSendsMobileAndCheckNumber() throws Exception {
        // The controller is kept so the activity can be rebuilt later, as the system does on a
        // configuration change.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ChangePwdFragmentV2.newInstance("13800001111", "1234")).commitNow();
        // recreate destroys the activity and builds it again with its fragments from saved state,
        // so the values given to newInstance have to survive that rebuild for the assertions below
        // to hold.
        FragmentActivity host = controller.recreate().get();

        ((EditText) host.findViewById(R.id.etNewPwd)).setText("abc123");
        ((EditText) host.findViewById(R.id.etImageCode)).setText("ab12");
        host.findViewById(R.id.btnChangePwd).performClick();
        // The request goes out in the background, so the test waits until a body has been recorded
        // for the reset path.
        LocalApiServer.waitFor(() -> api.bodyOf("/local/guest/ResetPassword/") != null);

        JSONObject sent = new JSONObject(api.bodyOf("/local/guest/ResetPassword/"));
        // Neither value was typed after the rebuild; both can only have come from the newInstance
        // call made before it.
        assertEquals("13800001111", sent.getString("mobile"));
        assertEquals("1234", sent.getString("checkNo"));
    }
}
