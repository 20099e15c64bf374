/*
 * Tests of the billing flow as Unity sees it. Each test starts the game or an InAppBilling object
 * and compares the messages GameHost recorded for Unity, which build up over the test. Purchase
 * and restore results arrive only after GameHost.idle(), while calls made before billing setup has
 * had that chance fail at once. IabHelper.markOwned decides which products a restore reports.
 */
package com.sytera.inappbilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.android.vending.billing.IabHelper;
import com.sytera.GameHost;
import com.sytera.angrygranrunbase.AVUnityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @Test
    public void purchaseFromTheGameEndsNotBoughtThroughTheActivityResult() {
        AVUnityActivity activity = GameHost.start();
        activity.requestPurchase("coins");
        // Nothing is reported synchronously; the failure comes through the activity result once
        // idle() runs.
        assertTrue(GameHost.unityMessages().isEmpty());
        GameHost.idle();
        assertEquals(Arrays.asList("AVInAppBillingManager.PurchaseFailed(coins)"), GameHost.unityMessages());
    }

    @Test
    public void restoreListsOnlyProductsMarkedOwned() {
        AVUnityActivity activity = GameHost.start();
        activity.restorePurchases();
        GameHost.idle();
        assertEquals(Arrays.asList("AVInAppBillingManager.RestoreFinished(true)"), GameHost.unityMessages());

        // Messages are not cleared between calls, so the second restore's reports follow the first
        // one's.
        IabHelper.markOwned("noads");
        activity.restorePurchases();
        GameHost.idle();
        assertEquals(Arrays.asList("AVInAppBillingManager.RestoreFinished(true)",
                "AVInAppBillingManager.ProductRestored(noads)",
                "AVInAppBillingManager.RestoreFinished(true)"), GameHost.unityMessages());
    }

    @Test
    public void billingFailsBeforeSetupAndLeavesOtherResultsToTheActivity() {
        InAppBilling billing = new InAppBilling();
        billing.onCreate(GameHost.start());
        // No idle() has run since onCreate, so setup is not finished and both calls fail at once,
        // the restore with RestoreFinished(false).
        billing.RequestPurchase("gems");
        billing.RestorePurchases();
        assertEquals(Arrays.asList("AVInAppBillingManager.PurchaseFailed(gems)",
                "AVInAppBillingManager.RestoreFinished(false)"), GameHost.unityMessages());

        GameHost.idle();
        billing.RequestPurchase("gems");
        // Only request code 10001 is claimed, even for a cancelled result. Another code, such as
        // 64206, returns false so the activity handles it.
        assertFalse(billing.onActivityResult(64206, Activity.RESULT_OK, null));
        assertTrue(billing.onActivityResult(10001, Activity.RESULT_CANCELED, null));
    }

    @Test
    public void offlinePurchaseAndRestoreShowTheDialog() {
        AVUnityActivity activity = GameHost.start();
        // Offline, each request shows its own alert instead of reporting to Unity. The second
        // dialog is a new one, and no message appears even after idle().
        GameHost.goOffline();
        activity.requestPurchase("coins");
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(first).getMessage().toString().contains("internet connection is not active"));
        activity.restorePurchases();
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(first, second);
        assertTrue(second.isShowing());
        GameHost.idle();
        assertTrue(GameHost.unityMessages().isEmpty());
    }

    @Test
    public void amazonPurchaseReportsItsFailureAndDoesNothingOffline() {
        AVUnityActivity activity = GameHost.start();
        activity.RequestAmazonInAppPurchase("gems");
        GameHost.idle();
        assertEquals(Arrays.asList("AVAmazonInAppManager.PurchaseFailed(gems)"), GameHost.unityMessages());

        // Offline, the Amazon purchase neither adds a message (the count stays 1) nor shows a
        // dialog, unlike the Google Play requests in the test above.
        GameHost.goOffline();
        activity.RequestAmazonInAppPurchase("gems");
        GameHost.idle();
        assertEquals(1, GameHost.unityMessages().size());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
