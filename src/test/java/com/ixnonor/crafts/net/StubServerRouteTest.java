/*
 * Sends a GET through loopj's AsyncHttpClient to an HTTPS console.example URL. It checks that
 * StubServer answers with the exact bytes of courses.json from its data folder and records the
 * request with that host name. The response handler writes either the body, or "failed: " plus the
 * error, into a one-element array. The test polls the main looper for that value, because the
 * handler's callbacks are posted to the looper they were created on.
 */
package com.ixnonor.crafts.net;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import cz.msebera.android.httpclient.Header;

/** The app's host names reach the stand-in server over TLS through the app's own HTTP client. */
@RunWith(RobolectricTestRunner.class)
public class StubServerRouteTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @After
    public void resetServer() {
        StubServer.reset();
    }

    @Test
    public void loopjFetchesTheCourseListOverHttps() throws Exception {
        // A one-element array lets the anonymous handler store the answer; null means no answer
        // has arrived yet.
        final String[] body = new String[1];
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(10000);
        client.get("https://console.example/app-console/get-learn-series-apps-list-api.php?appname=list",
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        body[0] = new String(responseBody, StandardCharsets.UTF_8);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        body[0] = "failed: " + error;
                    }
                });
        // Bounded by 15 seconds of real time; on timeout body[0] stays null and the comparison
        // below fails.
        long deadline = System.currentTimeMillis() + 15000;
        while (body[0] == null && System.currentTimeMillis() < deadline) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // A failure text can never equal the file's contents, so a failed request surfaces in the
        // assertion message with its error.
        String expected = new String(Files.readAllBytes(new File(StubServer.DATA, "courses.json").toPath()),
                StandardCharsets.UTF_8);
        assertEquals(expected, body[0]);
        // The most recent recorded request for that script must carry console.example as its host,
        // so the app's host name reached the server.
        assertEquals("console.example", StubServer.last("get-learn-series-apps-list-api.php").host);
    }
}
