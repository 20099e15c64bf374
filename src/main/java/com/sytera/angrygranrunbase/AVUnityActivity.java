/*
 * Bridges a Unity game to Android services: banner and full-screen adverts, Flurry analytics,
 * Facebook and Twitter sharing, in-app billing, notification launches and native dialogs. Game
 * code calls the public methods, which either act at once or hand UI work to the main thread, by
 * posting a Message to one of the field Handlers or through runOnUiThread. Ad calls depend on
 * order: SetupAdvertsWithKey or SetupAdvs must build the layout tree before the show, hide or
 * position calls, and SetupDynamicAdsWithUrl must run before the big-ad calls. Most network
 * features first check isOnline, and the lifecycle callbacks forward to the billing, Facebook and
 * Flurry helpers.
 */
package com.sytera.angrygranrunbase;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sytera.dynamicads.BigAd;
import com.sytera.inappbilling.InAppBilling;
import com.sytera.notifications.AVNotifications;
import com.sytera.utility.AVAdManager;
import com.sytera.utility.AVFacebook;
import com.sytera.utility.AVTwitterUtility;
import com.sytera.utility.AVUtility;
import com.sytera.utility.amazoninapp.AVAmazonBillingManager;
import com.adwhirl.AdWhirlLayout;
import com.facebook.Settings;
import com.flurry.android.FlurryAgent;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;
import java.util.Map;

public class AVUnityActivity extends UnityPlayerActivity implements Handler.Callback {
    /**
     * Set at the start of onCreate, so it holds the most recently created instance of this
     * activity.
     */
    public static AVUnityActivity CurrentInstance;

    private AVAdManager m_AdManager;
    private InAppBilling m_InAppManager;
    private AVFacebook m_FacebookUtility;
    private AVTwitterUtility m_TwitterUtility;
    private AVNotifications m_NotificationManager;

    //AdWhirl Ad Management
    public AdWhirlLayout adView;
    /**
     * Root added over the Unity view; it holds the banner column and, added after it, the big-ad
     * container, which therefore draws on top of the banner.
     */
    RelativeLayout mainLayout;
    LinearLayout adWhirlLayout;
    LinearLayout bigAdLayout;

    //AmazonInApp
    private AVAmazonBillingManager m_AmazonInAppManagerInstance;

    public final String ADWHIRL_APP_ID_AMAZON = "YOUR_ADWHIRL_APP_ID_AMAZON";
    public final String ADWHIRL_APP_ID = "YOUR_ADWHIRL_APP_ID";
    public final String FLURRY_ANDROID_API_KEY = "YOUR_FLURRY_ANDROID_API_KEY";
    public final String FLURRY_AMAZON_API_KEY = "YOUR_FLURRY_AMAZON_API_KEY";
    /**
     * Read by wasStartedViaGetJarNotification; nothing in this class assigns it, so it stays
     * false.
     */
    private boolean m_ActivatedViaGetJarNotification = false;
    /**
     * Shows the rate dialog with a fixed title and package. It builds the dialog with
     * m_UnityActivity, which showRateQuestion() assigns before posting, so posting here by any
     * other path would pass a null context. Any exception, including one from show(), is dropped
     * silently.
     */
    private Handler popupHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            try {
                String title = "Angry Gran Run";
                AlertDialog.Builder builder = new AlertDialog.Builder(m_UnityActivity);
                builder.setTitle("Rate me in market");
                builder.setMessage("Hello users, If you like " + title + ", please give us 5 stars. Your sustained support is the source of our improvement")
                
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    	Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.sytera.angrygranrun"));
    					startActivity(myIntent);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }catch(Exception e){
            	
            }
        }
    };
    /**
     * Context for popupHandler's dialog; null until showRateQuestion() runs.
     */
    AVUnityActivity m_UnityActivity;
    /**
     * The Handler() constructor binds to the looper of the thread building this activity, which is
     * the main thread, so the view changes below run there even when the game calls from its own
     * thread.
     */
    private Handler hideHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            try {
                // Before either setup method runs, adWhirlLayout is null; the resulting exception
                // is caught and logged rather than thrown.
                adWhirlLayout.removeView(adView);
            } catch (Exception exc) {
                Log.v("FAILED to hide advert", "OH NOESSSSSSS.......*comms end* :" + exc.toString());
            }
        }
    };
    private Handler showHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            try {
                // adView is created by the setup methods but is only attached to the column here.
                // Calling showAds twice without a hide in between makes addView throw, because the
                // view already has a parent; that exception is caught and logged.
                adWhirlLayout.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } catch (Exception exc) {
                Log.v("FAILED to show advert", "OH NOESSSSSSS.......*comms end* :" + exc.toString());
            }
        }
    };
    private Handler baseHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            try {
            	Log.v("Trying to move advert to bottom", "bklrarargrggggghhhhh");
                // Only the container's gravity changes, so the banner moves within the full-screen
                // column and is not removed.
                adWhirlLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            } catch (Exception exc) {
                Log.v("FAILED to show advert", "OH NOESSSSSSS.......*comms end* :" + exc.toString());
            }
        }
    };
    private Handler topHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            try {
                adWhirlLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            } catch (Exception exc) {
                Log.v("FAILED to show advert", "OH NOESSSSSSS.......*comms end* :" + exc.toString());
            }
        }
    };
    /**
     * Reads the "title" and "packageString" keys that showRateQuestion(String, String) packs, then
     * builds the dialog on the main thread.
     */
    private Handler rateHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
        	String title = msg.getData().getString("title");
        	String packageString = msg.getData().getString("packageString");
        	
        	makeRate(title, packageString);
    	}
	};
	/**
	 * The bundle keys must match those written by showYesNoBox.
	 */
	private Handler yesNoMessageHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            String title = msg.getData().getString("title");
            String message = msg.getData().getString("message");
        	
        	makeYesNoAlert(title, message);
    	}
	};
	/**
	 * The bundle keys must match those written by showMessageBox.
	 */
	private Handler messageHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
        	String title = msg.getData().getString("title");
        	String message = msg.getData().getString("message");
        	
        	makeAlert(title, message);
    	}
	};

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Assigned before super.onCreate, so it already points at this activity while the Unity
        // player is being set up.
        CurrentInstance = this;

        super.onCreate(savedInstanceState);

        m_FacebookUtility = new AVFacebook(this);
        m_TwitterUtility = new AVTwitterUtility(this);

        m_InAppManager = new InAppBilling();
        // The billing helper is created here and torn down in onDestroy, so onActivityResult and
        // the purchase calls depend on onCreate having run.
        m_InAppManager.onCreate(this);

        m_NotificationManager = new AVNotifications(this);
        // Handles the intent that launched the activity; onNewIntent covers intents that arrive
        // later.
        readOpenedNotification(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A notification tapped while the activity is already running arrives here rather than in
        // onCreate, so it goes through the same check.
        readOpenedNotification(intent);
    }

    /** A launch from a notification carries its message under "NotificationId". */
    private void readOpenedNotification(Intent intent) {
        String message = intent.getStringExtra("NotificationId");
        if (message != null)
            m_NotificationManager.setAppOpenedNotificationString(message);
    }

    public AVNotifications getNotificationManager() {
        return m_NotificationManager;
    }

    public void showBigAdvert(String adSlot) {
        // Requires SetupDynamicAdsWithUrl to have run, and its posted runnable to have finished,
        // because m_AdManager is only assigned there. It also requires a setup method to have
        // created bigAdLayout, the view the ad is placed into.
        m_AdManager.showBigAdvert(adSlot, bigAdLayout);
    }

    public void RemoveBigAd() {
        AVUtility.DebugOut("AVUnityActivity", "RemoveBigAd");
        m_AdManager.RemoveBigAd();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first removes any big ad and is then passed to super, so the default back handling
        // still runs. The null check allows this before dynamic ads are set up.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (m_AdManager != null) {
                m_AdManager.RemoveBigAd();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        m_InAppManager.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        // The billing helper sees the result first, and super runs only when billing does not
        // claim it. Facebook receives every result either way.
        if (!m_InAppManager.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }

        m_FacebookUtility.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first.
        Settings.publishInstallAsync(getApplicationContext(), "YOUR_FACEBOOK_APP_ID");

    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onStart() {
        super.onStart();
        m_FacebookUtility.onStart();
        // The Flurry session starts here and ends in onStop, so logging is paired with the
        // activity being visible.
        FlurryAgent.onStartSession(this, FLURRY_ANDROID_API_KEY);
    }


    @Override
    protected void onStop() {
        super.onStop();
        m_FacebookUtility.onStop();
        FlurryAgent.onEndSession(this);
    }

    public void loadInterstitials() {
    }

    public void showInterstitial() {
    }

    /**
     * Exceptions are swallowed, so a failed analytics call never reaches the game code.
     */
    public void FlurryLogEvent(String eventName) {
        try {
            Map<String, String> eventParams = new HashMap<String, String>();
            StartFlurryOnThread(eventName, eventParams, false);
        } catch (Exception e) {
        }
    }

    /**
     * Each value comes before its key. For example, ("level_done", "3", "level") logs level_done
     * with {level=3}.
     */
    public void FlurryTrackEventOneParam(String eventName, String valueA, String nameA) {
        try {
            Map<String, String> eventParams = new HashMap<String, String>();
            eventParams.put(nameA, valueA);
            StartFlurryOnThread(eventName, eventParams, false);
        } catch (Exception e) {
        }
    }

    /**
     * If nameA equals nameB, the second put replaces the first. For example, ("e", "1", "k", "2",
     * "k") logs {k=2}.
     */
    public void FlurryTrackEventTwoParam(String eventName, String valueA, String nameA, String valueB, String nameB) {
        try {
            Map<String, String> eventParams = new HashMap<String, String>();
            eventParams.put(nameA, valueA);
            eventParams.put(nameB, valueB);
            StartFlurryOnThread(eventName, eventParams, false);
        } catch (Exception e) {
        }
    }

    public void FlurryStartTimedEvent(String eventName) {
        try {
            Map<String, String> eventParams = new HashMap<String, String>();
            // Logged as timed with no parameters; FlurryEndTimedEvent closes it by the same event
            // name.
            StartFlurryOnThread(eventName, eventParams, true);
        } catch (Exception e) {
        }
    }

    public void FlurryEndTimedEvent(String eventName) {
        try {
            // Unlike the start calls, this runs directly on the caller's thread instead of being
            // posted.
            FlurryAgent.endTimedEvent(eventName);
        } catch (Exception e) {
        }
    }

    private void StartFlurryOnThread(String eventName, Map<String, String> params, boolean timed) {

        // runOnUiThread runs the task at once if the caller is already on the UI thread, and
        // otherwise queues it.
        this.runOnUiThread(new FlurryRunnable(eventName, params, timed));
    }

    /**
     * Holds the event arguments until the UI thread runs it. The map is kept by reference, not
     * copied.
     */
    public class FlurryRunnable implements Runnable {
        String _eventName;
        Map<String, String> _params;
        boolean _timed;

        public FlurryRunnable(String eventName, Map<String, String> params, boolean timed) {
            _eventName = eventName;
            _params = params;
            _timed = timed;
        }

        public void run() {
            FlurryAgent.logEvent(_eventName, _params, _timed);
        }
    }

    /**
     * Builds the ad layout tree on the UI thread. The banner view is created with the given key
     * but only shows after showAds attaches it. Each call adds a new tree on top of any earlier
     * one and replaces the layout fields.
     */
    public void SetupAdvertsWithKey(final String key) {

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AVUtility.DebugOut("AVUnityActivity", "Called SetupAdvertsWithKey");
                mainLayout = new RelativeLayout(getApplicationContext());
                bigAdLayout = new LinearLayout(getApplicationContext());
                bigAdLayout.setGravity(Gravity.CENTER);
                adWhirlLayout = new LinearLayout(UnityPlayer.currentActivity.getApplicationContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                bigAdLayout.setLayoutParams(params);
                adWhirlLayout.setLayoutParams(params);
                mainLayout.setLayoutParams(params);
                mainLayout.addView(adWhirlLayout);
                mainLayout.addView(bigAdLayout);
                adWhirlLayout.setOrientation(LinearLayout.VERTICAL);
                // Banners start at the top; adsToBase and adsToTop switch the position later.
                adWhirlLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                AVUnityActivity.this.addContentView(mainLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                adView = new AdWhirlLayout(UnityPlayer.currentActivity, key);
            }
        });
    }
    
    public void SetupDynamicAds(String url) {
        AVUtility.DebugOut("AVUnityActivity", "SetupDynamicAds called WTF?!");
    }

    public void SetupDynamicAdsWithUrl(final String url) {
        // Only the first call creates the manager. The null test runs on the caller's thread, but
        // the assignment happens later on the UI thread.
        if (m_AdManager == null)
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    AVUtility.DebugOut("AVUnityActivity", "SetupDynamicAdsWithUrl called for url: " + url);
                    m_AdManager = new AVAdManager((AVUnityActivity) UnityPlayer.currentActivity, url);
                }
            });
    }

    public void SetUsingAmazonAds(boolean flag) {
        // A static flag, so it applies to every BigAd regardless of which manager shows it.
        BigAd.UsingAmazonLink = flag;
    }

    //Facebook Interfaces
    public void facebookLogin() {
        // When offline, the user is told through showConfirmBox instead of starting a login.
        if (isOnline())
            m_FacebookUtility.Login();
        else
            showConfirmBox("Facebook", "Your internet connection is not active. Please turn it on and try again later.");
    }

    public boolean facebookIsLoggedIn() {
        return m_FacebookUtility.IsLoggedIn();
    }

    public void facebookPostMessage(String message) {
        AVUtility.DebugOut("AVUnityActivity", "facebookPostMessage: " + message);
        if (isOnline())
            m_FacebookUtility.PostMessage(message);
        else
            showConfirmBox("Facebook", "Your internet connection is not active. Please turn it on and try again later.");
    }

    public void facebookCovertPostMessage(String message) {
        AVUtility.DebugOut("AVUnityActivity", "facebookCovertPostMessage: " + message);
        // Goes through the same online check and offline message as facebookPostMessage.
        facebookPostMessage(message);
    }

    public void facebookGetScores() {
        // When offline, the score request is dropped with no message to the user.
        if (isOnline())
            m_FacebookUtility.RequestScoresAPIScores();
    }

    public void facebookPostScore(int score) {
        if (isOnline())
            m_FacebookUtility.PostNewScoresAPIScore(score);
    }

    public String facebookGetUserID() {
        return m_FacebookUtility.GetCurrentUserID();
    }

    public void facebookRequestMissionCompletedAction(int index) {
        if (isOnline()) {
            AVUtility.DebugOut("AVUnityActivity", "facebookRequestMissionCompletedAction: " + index);
            m_FacebookUtility.RequestMissionCompletedAction(index);
        }
    }

    public void facebookAddAchievement(String achievementFileName) {
        if (isOnline())
            m_FacebookUtility.AddAchievement(achievementFileName);
    }

    public void facebookSendAchievementBatch() {
        if (isOnline())
            m_FacebookUtility.SendAchievements();
    }

    public boolean facebookHasPublishPermissions() {
        // Reports false whenever the device is offline, even if the permission was already
        // granted.
        if (isOnline())
            return m_FacebookUtility.HasPublishPermissions();
        else
            return false;
    }

    public void facebookRequestPublishPermissions() {
        m_FacebookUtility.RequestPublishPermissions();
    }

    //Twitter Interfaces
    public void twitterLogin() {
        if (isOnline())
            m_TwitterUtility.login();
        else
            showConfirmBox("Twitter", "Your internet connection is not active. Please turn it on and try again later.");
    }

    public boolean twitterIsLoggedIn() {
        return m_TwitterUtility.isLoggedIn();
    }

    public void twitterPostMessage(String message) {
        if (isOnline())
            m_TwitterUtility.postMessage(message);
        else
            showConfirmBox("Twitter", "Your internet connection is not active. Please turn it on and try again later.");
    }

    public boolean wasStartedViaGetJarNotification() {
        return m_ActivatedViaGetJarNotification;
    }


    public void requestPurchase(String id) {
        // Same pattern as the Facebook calls: it acts when online and shows a dialog otherwise.
        if (isOnline()) {
            m_InAppManager.RequestPurchase(id);
        } else {
            showConfirmBox("In-App Billing", "Your internet connection is not active. Please turn it on and try again later.");
        }
    }
    
    public boolean hasPurchasedManaged(String id){
    	return false;
    }
    
    public int getAmountPurchased(String id){
    	return 0;
    }

    public void restorePurchases() {
        if (isOnline()) {
            m_InAppManager.RestorePurchases();
        } else {
            showConfirmBox("In-App Billing", "Your internet connection is not active. Please turn it on and try again later.");
        }
    }

    public void RequestAmazonInAppPurchase(String sku) {
        if (isOnline()) {
            // The Amazon manager is created lazily on the first online request and reused after
            // that. When offline, the request is dropped with no message.
            if (m_AmazonInAppManagerInstance == null)
                m_AmazonInAppManagerInstance = new AVAmazonBillingManager(this);
            m_AmazonInAppManagerInstance.requestPurchase(sku);
        }
    }


    public void openStore(String url) {
        // Opens any URI with ACTION_VIEW. If no app can handle it, startActivity throws
        // ActivityNotFoundException to the caller.
        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(myIntent);
    }

    /**
     * Packs title and message into a bundle for messageHandler, so the dialog is built on the main
     * thread.
     */
    public void showMessageBox(String title, String message) {
        Message m = messageHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", message);
        m.setData(bundle);
        messageHandler.sendMessage(m);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }


    /**
     * Builds the same tree as SetupAdvertsWithKey but on the caller's thread and with the fixed
     * Amazon id, so it must be called from the UI thread.
     */
    public void SetupAdvs() {
        mainLayout = new RelativeLayout(getApplicationContext());
        bigAdLayout = new LinearLayout(getApplicationContext());
        bigAdLayout.setGravity(Gravity.CENTER);
        adWhirlLayout = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bigAdLayout.setLayoutParams(params);
        adWhirlLayout.setLayoutParams(params);
        mainLayout.setLayoutParams(params);
        mainLayout.addView(adWhirlLayout);
        mainLayout.addView(bigAdLayout);
        adWhirlLayout.setOrientation(LinearLayout.VERTICAL);
        adWhirlLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        addContentView(mainLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adView = new AdWhirlLayout(this, ADWHIRL_APP_ID_AMAZON);
    }

    public int getAdwhirlHeight() {
        // Returns 0 before setup, and also before the banner has been laid out, since getHeight is
        // 0 until layout.
        return adView != null ? adView.getHeight() : 0;
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, so the null check
        // covers airplane mode.
        return ni != null && ni.isConnected();

    }

    public void showRateQuestion() {
        // Must be assigned before posting, because popupHandler builds its dialog from this field.
        m_UnityActivity = this;

        Message m = popupHandler.obtainMessage();
        popupHandler.sendMessage(m);
    }

    public void hideAds() {
        // Each of these ad calls only posts a message, so the change takes effect later, on the
        // main thread.
        Log.v("Java: hideAds()", "Hiding adverts ");
        Message m = hideHandler.obtainMessage();
        hideHandler.sendMessage(m);
    }

    public void adsToBase() {
        Message m = baseHandler.obtainMessage();
        baseHandler.sendMessage(m);
    }

    public void adsToTop() {
        Message m = topHandler.obtainMessage();
        topHandler.sendMessage(m);
    }

    public void showAds() {
        Message m = showHandler.obtainMessage();
        showHandler.sendMessage(m);
    }

    public void showRateQuestion(String title, String packageString) {
        Message m = rateHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("packageString", packageString);
        
        m.setData(bundle);
        rateHandler.sendMessage(m);
    }
    
    /**
     * Unlike popupHandler's dialog, this one uses the caller's title and package and records the
     * choice. Ok opens the store page and writes rated=true to the "AVAds" preferences; Cancel
     * leaves the flag unset, so the game may ask again.
     */
    protected void makeRate(final String title, final String packageString){
    	final SharedPreferences settings = getSharedPreferences("AVAds", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        
    	 AlertDialog.Builder builder = new AlertDialog.Builder(this);
         builder.setTitle("Rate me in market");
         builder.setMessage("Hello users, If you like " + title + ", please rate us. Your sustained support is the source of our improvement.")
         
         .setCancelable(false)
         .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int id) {
             	Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageString));
  		        startActivity(myIntent);
  		        editor.putBoolean("rated", true);
  		        // commit writes synchronously on the main thread, so the flag is saved before the
  		        // click handler returns.
  		        editor.commit();
             }
         });
         builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int id) {
                 dialog.cancel();
             }
         });
         AlertDialog alert = builder.create();
         try{
        	 alert.show();
         }catch(Exception e){
        	 
         }
    }
    
    public void showYesNoBox(String title, String message) {
		Message m = yesNoMessageHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("message", message);
		m.setData(bundle);
		yesNoMessageHandler.sendMessage(m);
	}
    
    /**
     * The answer is returned to the game as the string "true" or "false" through UnitySendMessage
     * to YesNoDialogBox.YesNoCallback. setCancelable(false) means the dialog closes only through
     * one of these buttons, so the game always gets a callback.
     */
    protected void makeYesNoAlert(String title, String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    	UnityPlayer.UnitySendMessage("YesNoDialogBox", "YesNoCallback", "true");
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    	UnityPlayer.UnitySendMessage("YesNoDialogBox", "YesNoCallback", "false");
                    }
                });
        AlertDialog alert = builder.create();
        try{
       	 alert.show();
        }catch(Exception e){
       	 
        }
    }
	
	public void showConfirmBox(String title, String message)
	{
		// Delegates to the shared utility; unlike showMessageBox, it is not posted through a
		// Handler here.
		AVUtility.MakeDialogBox(title, message);
	}
    
    protected void makeAlert(String title, String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    // The Ok button only closes the dialog; nothing is reported back to the game.
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alert = builder.create();
        try{
       	 alert.show();
        }catch(Exception e){
       	 
        }
    }
}
