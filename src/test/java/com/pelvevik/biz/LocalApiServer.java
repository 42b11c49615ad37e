/*
 * A JUnit rule. before() starts the JDK's HttpServer on a free loopback port and points
 * RequestSender.baseUrl at it; after() restores the old URL and stops the server. The server
 * thread appends each request's path and body to two lists at the same index, which tests read
 * from the test thread. The static wait helpers sleep in 10 ms steps and idle the Robolectric main
 * looper, where answers from the server thread get handled.
 */
package com.pelvevik.biz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/**
 * The program's API on this machine for a test: every request's path and body are kept, and each
 * is answered {"ResultType":0,"Message":"","obj":...} with the obj the test gives for its path
 * (null: no obj), or, made by {@link #answering}, with the whole answer the test gives (null: 404).
 * RequestSender.baseUrl points here while the test runs.
 */
public class LocalApiServer extends ExternalResource {

    /**
     * Index i of paths and index i of bodies belong to the same request.
     */
    public final List<String> paths = new CopyOnWriteArrayList<>();
    public final List<String> bodies = new CopyOnWriteArrayList<>();
    /**
     * Set by the public constructor or by answeringBytes. A null result makes the handler answer
     * 404.
     */
    private Function<String, byte[]> answerForPath;
    private HttpServer server;
    private String savedBaseUrl;

    public LocalApiServer(Function<String, String> objForPath) {
        // The obj text is put in as it stands, so obj "1" gives
        // {"ResultType":0,"Message":"","obj":1}. A text starting "null," adds fields beside obj.
        answerForPath = path -> {
            String obj = objForPath.apply(path);
            return utf8("{\"ResultType\":0,\"Message\":\"\"" + (obj != null ? ",\"obj\":" + obj : "") + "}");
        };
    }

    /**
     * Used only by answeringBytes, which sets answerForPath itself.
     */
    private LocalApiServer() {
    }

    /** Answers each path with the whole answer the test gives, as it is (null: 404). */
    public static LocalApiServer answering(Function<String, String> answerForPath) {
        return answeringBytes(path -> utf8(answerForPath.apply(path)));
    }

    /** As {@link #answering}, with the answer's bytes (a picture). */
    public static LocalApiServer answeringBytes(Function<String, byte[]> answerForPath) {
        LocalApiServer server = new LocalApiServer();
        server.answerForPath = answerForPath;
        return server;
    }

    private static byte[] utf8(String s) {
        // Null stays null, so a null answer from answering() reaches the handler as a 404.
        return s == null ? null : s.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected void before() throws Throwable {
        // Port 0 lets the system pick a free port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            // read() returns -1 at the end, which stops the loop.
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            String path = exchange.getRequestURI().getPath();
            // the body first: a path seen means its body is there
            bodies.add(new String(buf.toByteArray(), "UTF-8"));
            // Added after the body, so a wait that sees the path can read its body at once.
            paths.add(path);
            byte[] answer = answerForPath.apply(path);
            if (answer == null) {
                // -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            // The length is the byte count of the answer.
            exchange.sendResponseHeaders(200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        });
        server.start();
        // Kept so after() can restore it.
        savedBaseUrl = RequestSender.baseUrl;
        RequestSender.baseUrl = url();
    }

    /** The address the server listens at, "http://127.0.0.1:port". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The body of the last request to the path, null when none came. */
    public String bodyOf(String path) {
        int i = paths.lastIndexOf(path);
        // lastIndexOf picks the newest request when a path was asked more than once.
        return i < 0 ? null : bodies.get(i);
    }

    @Override
    protected void after() {
        // a dialog shown and not yet laid out when the test ends would, closed by a late answer, break the next test
        shadowOf(Looper.getMainLooper()).idle();
        RequestSender.baseUrl = savedBaseUrl;
        server.stop(0);
    }

    /** Waits (at most 5 s) until the server has had this many requests, then runs the main looper 0.2 s for the answers. */
    public void waitForRequests(int requests) throws InterruptedException {
        // At most 500 steps of 10 ms, 5 s in all.
        for (int i = 0; i < 500 && paths.size() < requests; i++) {
            Thread.sleep(10);
        }
        // 20 steps of 10 ms, each idling the looper: about 0.2 s for the answers to be handled.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper until done holds (answers arrive on other threads), at most 5 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Returns without error on timeout, leaving the test's own assertions to fail.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper until the page starts another (at most 5 s): the intent it started, or null. */
    public static Intent waitForStart(Activity page) throws InterruptedException {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the array keeps the one the
        // lambda finds.
        waitFor(() -> (next[0] = shadowOf(page).getNextStartedActivity()) != null);
        return next[0];
    }
}
