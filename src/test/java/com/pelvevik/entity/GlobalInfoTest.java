package com.pelvevik.entity;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.pelvevik.Common.RC4Factory;
import com.pelvevik.Common.RequestFactory;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;

/** The login kept in the "GLOBALINFO" settings still signs the member's requests after a restart. */
@RunWith(RobolectricTestRunner.class)
public class GlobalInfoTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @After
    public void signOut() {
        if (server != null) {
            server.stop(0);
        }
        GlobalInfo.GetInstance(context).clearInfo(context);
    }

    @Test
    public void keptSignKeyReadsTheMembersAnswerAfterARestart() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
        server.createContext("/", exchange -> {
            byte[] answer = RC4Factory.encry_RC4_string("{\"resultCode\":0}", "sk-1").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        });
        server.start();
        GlobalInfo.GetInstance(context).setValue(context, GlobalInfo.SIGNKEY, "sk-1");
        // A new process starts without the cached instance.
        Field info = GlobalInfo.class.getDeclaredField("info");
        info.setAccessible(true);
        info.set(null, null);

        JSONObject orders = RequestFactory.GetOrderList(context, 3);

        assertEquals(0, orders.getInt("resultCode"));
    }
}
