/*
 * Tests of Twitter login by PIN and of posting, against a local Twitter service started before
 * each test. login() acts as the player: it waits for the browser intent twitterLogin starts and
 * downloads the page it points to. It takes the digits on that page as the PIN, types them into
 * the latest dialog and presses OK. Results are awaited with GameHost.waitFor because login and
 * posting finish off the test thread.
 */
package com.sytera.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.sytera.GameHost;
import com.sytera.angrygranrunbase.AVUnityActivity;
import com.twitter.standin.TwitterServiceStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class TwitterTest {
    private TwitterServiceStandIn twitter;

    @Before
    public void startTwitter() throws Exception {
        twitter = TwitterServiceStandIn.start();
    }

    /** Logs in as the player would: reads the PIN on the page the browser opens, types it (+ pinSuffix). */
    private void login(AVUnityActivity activity, String pinSuffix) throws Exception {
        activity.twitterLogin();
        GameHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        String page = new Scanner(new URL(browser.getDataString()).openStream()).useDelimiter("\\A").next();
        // Every non-digit is dropped, so a page text like "PIN 1234" gives "1234"; this only works
        // if the page holds no other digits.
        String pin = page.replaceAll("\\D", "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(pin + pinSuffix);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void twitterLoginWithThePinThenPostMessageReachesTwitter() throws Exception {
        AVUnityActivity activity = GameHost.start();
        assertFalse(activity.twitterIsLoggedIn());
        login(activity, "");
        GameHost.waitFor(activity::twitterIsLoggedIn);
        activity.twitterPostMessage("I ran 300 m!");
        GameHost.waitFor(() -> twitter.statuses().contains("I ran 300 m!"));
    }

    @Test
    public void wrongPinLeavesItLoggedOutAndNothingIsPosted() throws Exception {
        AVUnityActivity activity = GameHost.start();
        // Counted first so the final check only looks at statuses added by this test.
        int posted = twitter.statuses().size();
        activity.twitterPostMessage("not logged in");
        // Appending "9" makes the typed PIN wrong.
        login(activity, "9");
        // Two log entries are awaited, in order: the post refused while logged out, then the
        // failed login.
        GameHost.waitFor(() -> ShadowLog.getLogsForTag("AVTwitterUtility").size() == 2);
        assertTrue(ShadowLog.getLogsForTag("AVTwitterUtility").get(0).msg.startsWith("postMessage while logged out"));
        assertTrue(ShadowLog.getLogsForTag("AVTwitterUtility").get(1).msg.startsWith("login failed"));
        assertFalse(activity.twitterIsLoggedIn());
        assertEquals(posted, twitter.statuses().size());
    }
}
