package com.sytera;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.sytera.angrygranrunbase.AVUnityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Robolectric plays Android and launches the activity from the package's launcher intent;
 * this class then makes a few of the game scripts' calls and prints what Unity receives.
 * Run with: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() {
        ShadowLog.stream = System.out;
        AVUnityActivity activity = GameHost.start();

        activity.SetupAdvertsWithKey("YOUR_ADWHIRL_APP_ID");
        activity.showAds();
        activity.FlurryLogEvent("GameStarted");
        activity.showYesNoBox("Level done", "Play again?");
        GameHost.idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        activity.getNotificationManager().showNotification("Daily reward", "Your reward is waiting");
        GameHost.idle();

        System.out.println("Banner height: " + activity.getAdwhirlHeight() + " px");
        System.out.println("Unity received: " + GameHost.unityMessages());
    }
}
