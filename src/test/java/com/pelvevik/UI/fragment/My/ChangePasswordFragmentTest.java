package com.pelvevik.UI.fragment.My;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelvevik.Common.ImageCache;
import com.pelvevik.R;
import com.pelvevik.UI.fragment.ChangePwdFragmentV2;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.memberCenter.HotelMemberCommentActivity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * The password pages: the member's password change (the member-center page of kind "password")
 * shows the picture code the server draws, and old, new and picture code go to the server; the
 * reset page names what is wrong with the new password or the picture code.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordFragmentTest {

    private HttpServer server;
    private String savedBaseUrl;
    private final Map<String, String> bodies = new ConcurrentHashMap<>();

    @Before
    public void startServer() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            String path = exchange.getRequestURI().getPath();
            bodies.put(path, new String(buf.toByteArray(), "UTF-8"));
            byte[] bytes = path.equals("/local/guest/GetImgCaptcha/") ? png.toByteArray()
                    : "{\"ResultType\":0,\"Message\":\"\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        });
        server.start();
        savedBaseUrl = RequestSender.baseUrl;
        RequestSender.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        GuestInfo.SaveCache("{\"Name\":\"张三\",\"MemberID\":\"M100\",\"TOKEN\":\"tk-1\"}");
    }

    @After
    public void stopServer() {
        RequestSender.baseUrl = savedBaseUrl;
        server.stop(0);
        GuestInfo.SaveCache(null);
    }

    @Test
    public void newPasswordIsSentWithTheOldOneAndTheCode() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotelMemberCommentActivity.class)
                .putExtra("FragmentKind", HotelMemberCommentActivity.passwordKind);
        HotelMemberCommentActivity page = Robolectric.buildActivity(HotelMemberCommentActivity.class, intent).setup().get();
        ImageView code = page.findViewById(R.id.imgAuthCode);
        waitFor(() -> code.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) code.getDrawable()).getBitmap();
        assertNotNull(shown);
        assertEquals(ImageCache.getBitmap("authcode"), shown);
        ((EditText) page.findViewById(R.id.txtOldPassword)).setText("old123");
        ((EditText) page.findViewById(R.id.txtNewPassword)).setText("new456");
        ((EditText) page.findViewById(R.id.etAuthCode)).setText("ab12");

        page.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> page.getString(R.string.MSG_MYHTINNS_049).equals(ShadowToast.getTextOfLatestToast()));

        JSONObject sent = new JSONObject(bodies.get("/local/guest/ChangePassword/"));
        assertEquals("old123", sent.getString("oldPass"));
        assertEquals("new456", sent.getString("newPass"));
        assertEquals("ab12", sent.getString("captcha"));
        assertEquals(page.getString(R.string.MSG_MYHTINNS_049), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetPageNamesAWrongPasswordAndAShortCode() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ChangePwdFragmentV2.newInstance("13800001111", "1234")).commitNow();

        ((EditText) host.findViewById(R.id.etNewPwd)).setText("abc");
        host.findViewById(R.id.btnChangePwd).performClick();
        assertEquals("密码格式不正确，请输入6-16位不含空格的字符", ShadowToast.getTextOfLatestToast());

        ((EditText) host.findViewById(R.id.etNewPwd)).setText("abc123");
        ((EditText) host.findViewById(R.id.etImageCode)).setText("ab");
        host.findViewById(R.id.btnChangePwd).performClick();
        assertEquals("验证码不能少于4位", ShadowToast.getTextOfLatestToast());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
