/*
 * Runs AVUnityActivity under Robolectric through GameHost and checks its effects from the outside.
 * After launch it checks the content view and the static instance fields; later tests check lines
 * logged under the "Flurry" tag, banner placement, dialogs and their button answers, and the
 * messages UnitySendMessage leaves in the "Unity" log. They also check the intents the activity
 * starts, the "AVAds" preferences and offline behaviour. Dialogs are read back through
 * ShadowAlertDialog after the main looper has run.
 */
package com.sytera.angrygranrunbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sytera.GameHost;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AVUnityActivityTest {

    /**
     * Runs the main looper first so a dialog posted to the UI thread is showing before the latest
     * one is fetched; the assertion fails if the latest dialog is already closed.
     */
    private static AlertDialog dialogShown() {
        GameHost.idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void press(int button) {
        dialogShown().getButton(button).performClick();
        // Idles again so any work the button handler posts runs before the test continues.
        GameHost.idle();
    }

    private static void assertDialog(String title, String message) {
        AlertDialog dialog = dialogShown();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void launcherIntentStartsTheActivityShowingTheUnityPlayerAndPairsFlurrySessions() {
        ActivityController<AVUnityActivity> controller = GameHost.launch(GameHost.launcherIntent());
        AVUnityActivity activity = controller.get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertSame(activity, UnityPlayer.currentActivity);
        assertSame(activity, AVUnityActivity.CurrentInstance);
        // Exact match: launch logs only the session start with the Flurry key under that tag.
        assertEquals("onStartSession YOUR_FLURRY_ANDROID_API_KEY\n", GameHost.log("Flurry"));
        controller.pause().stop();
        assertTrue(GameHost.log("Flurry").endsWith("onEndSession\n"));
        controller.destroy();
    }

    @Test
    public void bannerIsAttachedMovedAndDetached() {
        AVUnityActivity activity = GameHost.start();
        // Before SetupAdvertsWithKey the banner height reads 0.
        assertEquals(0, activity.getAdwhirlHeight());
        activity.SetupAdvertsWithKey("key");
        activity.showAds();
        GameHost.idle();
        View banner = activity.adView;
        LinearLayout bannerLayout = (LinearLayout) banner.getParent();
        assertSame(activity.getWindow().getDecorView(), bannerLayout.getRootView());
        View root = activity.getWindow().getDecorView();
        // The window is measured and laid out at 480 by 800 so the banner has a real height before
        // getAdwhirlHeight is checked.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        assertTrue(activity.getAdwhirlHeight() > 0);

        activity.adsToBase();
        GameHost.idle();
        // adsToBase and adsToTop change only the gravity of the banner's parent layout.
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, bannerLayout.getGravity());
        activity.adsToTop();
        GameHost.idle();
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, bannerLayout.getGravity());
        activity.hideAds();
        GameHost.idle();
        // hideAds removes the banner from its parent rather than only hiding it.
        assertNull(banner.getParent());
    }

    @Test
    public void flurryEventsReachTheAgentWithTheirParametersAndTimedFlag() {
        AVUnityActivity activity = GameHost.start();
        activity.FlurryLogEvent("plain");
        // Each parameter is passed as value then key: ("1", "a") logs {a=1}, and the two-parameter
        // call logs {a=1, b=2}.
        activity.FlurryTrackEventOneParam("one", "1", "a");
        activity.FlurryTrackEventTwoParam("two", "1", "a", "2", "b");
        activity.FlurryStartTimedEvent("run");
        activity.FlurryEndTimedEvent("run");
        String log = GameHost.log("Flurry");
        assertTrue(log.contains("logEvent plain {} timed=false\n"));
        assertTrue(log.contains("logEvent one {a=1} timed=false\n"));
        assertTrue(log.contains("logEvent two {a=1, b=2} timed=false\n"));
        // A timed event is logged with timed=true, and its end follows as the next line.
        assertTrue(log.contains("logEvent run {} timed=true\nendTimedEvent run\n"));
    }

    @Test
    public void dialogsShowTheirTextsAndAnswer() {
        AVUnityActivity activity = GameHost.start();
        activity.showMessageBox("News", "Level up");
        assertDialog("News", "Level up");
        activity.showConfirmBox("Saved", "Your game is saved");
        assertDialog("Saved", "Your game is saved");

        activity.showYesNoBox("Quit", "Really?");
        assertDialog("Quit", "Really?");
        press(DialogInterface.BUTTON_POSITIVE);
        activity.showYesNoBox("Quit", "Really?");
        press(DialogInterface.BUTTON_NEGATIVE);
        List<String> unity = GameHost.unityMessages();
        // Yes and No each send YesNoCallback to the YesNoDialogBox object, in the order pressed.
        assertEquals("YesNoDialogBox.YesNoCallback(true)", unity.get(0));
        assertEquals("YesNoDialogBox.YesNoCallback(false)", unity.get(1));

        activity.openStore("http://example.com/game");
        assertEquals("http://example.com/game", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void rateDialogsOpenTheMarketAndStoreRatedOnlyOnOk() {
        AVUnityActivity activity = GameHost.start();
        activity.showRateQuestion();
        press(DialogInterface.BUTTON_POSITIVE);
        // With no arguments the rate question points the market at com.sytera.angrygranrun.
        assertEquals("market://details?id=com.sytera.angrygranrun", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.showRateQuestion("Game", "com.example.game");
        assertDialog("Rate me in market", "Hello users, If you like Game, please rate us. Your sustained support is the source of our improvement.");
        // Pressing the negative button leaves "rated" unset in the AVAds preferences; only the
        // positive one stores it as true.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(!activity.getSharedPreferences("AVAds", Context.MODE_PRIVATE).getBoolean("rated", false));
        activity.showRateQuestion("Game", "com.example.game");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.example.game", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.getSharedPreferences("AVAds", Context.MODE_PRIVATE).getBoolean("rated", false));
    }

    @Test
    public void onlineOnlyCallsShowTheNoConnectionDialogWhenOffline() {
        AVUnityActivity activity = GameHost.start();
        assertTrue(activity.isOnline());
        // After goOffline leaves no active network, isOnline turns false, and each Facebook and
        // Twitter call below shows a dialog titled with its service and the same offline text.
        GameHost.goOffline();
        assertTrue(!activity.isOnline());
        String offline = "Your internet connection is not active. Please turn it on and try again later.";
        activity.facebookLogin();
        assertDialog("Facebook", offline);
        activity.facebookPostMessage("hi");
        assertDialog("Facebook", offline);
        activity.twitterLogin();
        assertDialog("Twitter", offline);
        activity.twitterPostMessage("hi");
        assertDialog("Twitter", offline);
        // Offline, no publish permission is reported.
        assertTrue(!activity.facebookHasPublishPermissions());
    }
}
