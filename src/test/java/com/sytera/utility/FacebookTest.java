/*
 * Tests of the Facebook calls the game exposes, checked through GameHost's Facebook log and the
 * messages sent to Unity. Each test logs in first through startAndLogin. That helper also checks
 * the logged-out starting state and that login alone grants no publish permission.
 */
package com.sytera.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sytera.GameHost;
import com.sytera.angrygranrunbase.AVUnityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

    private static AVUnityActivity startAndLogin() {
        AVUnityActivity activity = GameHost.start();
        assertFalse(activity.facebookIsLoggedIn());
        assertEquals("", activity.facebookGetUserID());
        activity.facebookLogin();
        GameHost.idle();
        assertTrue(activity.facebookIsLoggedIn());
        assertFalse(activity.facebookGetUserID().isEmpty());
        assertFalse(activity.facebookHasPublishPermissions());
        return activity;
    }

    @Test
    public void loginThenPostAsksForPublishPermissionAndScoresReachUnity() {
        AVUnityActivity activity = startAndLogin();
        // Login also publishes an app install, logged with the placeholder app id.
        assertTrue(GameHost.log("Facebook").contains("install published for YOUR_FACEBOOK_APP_ID"));

        // Posting without publish permission first obtains it, then posts to me/feed.
        activity.facebookPostMessage("Beat my run");
        GameHost.idle();
        assertTrue(activity.facebookHasPublishPermissions());
        assertTrue(GameHost.log("Facebook").contains("POST me/feed {\"message\":\"Beat my run\""));

        // The posted score comes back in the JSON list Unity receives once both calls have run.
        activity.facebookPostScore(1234);
        activity.facebookGetScores();
        GameHost.idle();
        String unity = GameHost.unityMessages().toString();
        assertTrue(unity, unity.contains("AVFacebookManager.ScoresReceived([{\"score\":1234,"));
    }

    @Test
    public void achievementsWaitForTheBatchAndPublishPermissionCanBeAskedFirst() {
        AVUnityActivity activity = startAndLogin();
        activity.facebookRequestPublishPermissions();
        GameHost.idle();
        assertTrue(activity.facebookHasPublishPermissions());

        // Achievements are only queued; nothing reaches me/achievements until the batch is sent.
        // Each one is then sent as the URL base joined to the given name.
        activity.facebookAddAchievement("runner.html");
        activity.facebookAddAchievement("jumper.html");
        GameHost.idle();
        assertFalse(GameHost.log("Facebook").contains("me/achievements"));
        activity.facebookSendAchievementBatch();
        GameHost.idle();
        assertTrue(GameHost.log("Facebook").contains("YOUR_ACHIEVEMENT_URL_BASErunner.html"));
        assertTrue(GameHost.log("Facebook").contains("YOUR_ACHIEVEMENT_URL_BASEjumper.html"));
    }
}
