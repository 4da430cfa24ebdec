/*
 * Drives the signup screen under Robolectric against a local StubServer that runs for the whole
 * class. A valid form is posted and the screen closes. A request made while the server is down
 * keeps the form open and turns the button back on. Invalid fields get their own error messages
 * and the button stays enabled. The network tests pump the main looper in short steps with real
 * sleeps, because the reply arrives on another thread and is handled only when the looper runs.
 */
package com.ixnonor.crafts.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixnonor.crafts.net.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import oddly.satisfying.videos.relax.R;

@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for all tests. The failure test stops and restarts it, so every test must
        // leave it running for the next test and for the class teardown.
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void validFormIsPostedAndTheScreenClosesOnTheReply() throws Exception {
        // setup() takes the activity through create, start and resume, so its views and click
        // handler are live before the fields are filled.
        SignupActivity activity = Robolectric.buildActivity(SignupActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.input_email)).setText("someone@mail.example");
        ((EditText) activity.findViewById(R.id.user_name)).setText(" Kinetic sand ");
        ((CheckBox) activity.findViewById(R.id.checkbox_verify)).setChecked(true);
        Button send = activity.findViewById(R.id.btn_signup);

        send.performClick();
        // The button is already off right after the click, before any reply has been processed.
        assertFalse(send.isEnabled());
        // Waits up to 15 s. Each pass runs 10 ms of looper time and sleeps 10 ms of real time so
        // the server thread can answer, and the loop stops as soon as the activity starts
        // finishing.
        long deadline = System.currentTimeMillis() + 15000;
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }

        assertTrue(activity.isFinishing());
        // Takes the request StubServer recorded for this path, so the method, host, form fields
        // and header the screen sent can be checked.
        StubServer.Request request = StubServer.last("/otherapps/videoFeeds/makeup_json.php");
        assertEquals("POST", request.method);
        assertEquals("api.example", request.host);
        assertEquals("signup", request.form.get("action"));
        assertEquals("someone@mail.example", request.form.get("email"));
        assertEquals("Kinetic sand", request.form.get("categoryRequest"));
        // The checked verify box is sent as "1".
        assertEquals("1", request.form.get("newsletter"));
        assertEquals("oddly.satisfying.videos.relax", request.form.get("appname"));
        // The header value comes from a string resource, so the test follows the resource rather
        // than a copied literal.
        assertEquals(activity.getString(R.string.colour), request.headers.get("bolton"));
    }

    @Test
    public void aFailedRequestKeepsTheFormOpenToSendAgain() throws Exception {
        SignupActivity activity = Robolectric.buildActivity(SignupActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.input_email)).setText("someone@mail.example");
        ((EditText) activity.findViewById(R.id.user_name)).setText("Kinetic sand");
        Button send = activity.findViewById(R.id.btn_signup);

        // With the server stopped the POST fails. The finally block restarts it even if the wait
        // throws, so later tests and stopServer still find it running.
        StubServer.stop();
        try {
            send.performClick();
            long deadline = System.currentTimeMillis() + 15000;
            // Only the failure path is expected to turn the button back on, so this waits for that
            // or for the 15 s deadline.
            while (!send.isEnabled() && System.currentTimeMillis() < deadline) {
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(10);
            }
        } finally {
            StubServer.start();
        }

        assertTrue(send.isEnabled());
        assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void invalidFormShowsFieldErrorsAndKeepsTheButtonOn() {
        SignupActivity activity = Robolectric.buildActivity(SignupActivity.class).setup().get();
        EditText email = activity.findViewById(R.id.input_email);
        EditText category = activity.findViewById(R.id.user_name);
        Button send = activity.findViewById(R.id.btn_signup);

        // Both fields are invalid at once: the address is malformed, and a category of only spaces
        // counts as empty.
        email.setText("not-an-email");
        category.setText("   ");
        send.performClick();

        assertEquals("enter a valid email address", email.getError().toString());
        assertEquals("Cannot be empty", category.getError().toString());
        // Validation failure shows the same toast text as a network failure. The button stays on
        // and the screen stays open.
        assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
        assertTrue(send.isEnabled());
        assertFalse(activity.isFinishing());

        // a corrected field drops its own message, the other keeps it
        email.setText("someone@mail.example");
        send.performClick();
        assertNull(email.getError());
        assertEquals("Cannot be empty", category.getError().toString());
        // The button is still enabled after the second failed validation, so repeated clicks keep
        // validating.
        assertTrue(send.isEnabled());
    }
}
