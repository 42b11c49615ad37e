package com.pelvevik.biz;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/**
 * The program's API on this machine for a test: every request's path and body are kept, and each
 * is answered {"ResultType":0,"Message":"","obj":...} with the obj the test gives for its path
 * (null: no obj). RequestSender.baseUrl points here while the test runs.
 */
public class LocalApiServer extends ExternalResource {

    public final List<String> paths = new CopyOnWriteArrayList<>();
    public final List<String> bodies = new CopyOnWriteArrayList<>();
    private final Function<String, String> objForPath;
    private HttpServer server;
    private String savedBaseUrl;

    public LocalApiServer(Function<String, String> objForPath) {
        this.objForPath = objForPath;
    }

    @Override
    protected void before() throws Throwable {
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
            paths.add(path);
            bodies.add(new String(buf.toByteArray(), "UTF-8"));
            String obj = objForPath.apply(path);
            byte[] answer = ("{\"ResultType\":0,\"Message\":\"\"" + (obj != null ? ",\"obj\":" + obj : "") + "}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        });
        server.start();
        savedBaseUrl = RequestSender.baseUrl;
        RequestSender.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    protected void after() {
        RequestSender.baseUrl = savedBaseUrl;
        server.stop(0);
    }

    /** Runs the main looper until done holds (answers arrive on other threads), at most 5 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
