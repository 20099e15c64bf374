/*
 * Signs in to Twitter with the out-of-band PIN flow and posts status updates. login fetches a
 * request token on a worker thread, then on the UI thread opens the authorisation page and shows a
 * PIN dialog; Ok exchanges the PIN on another worker thread and stores the token and secret.
 * isLoggedIn and postMessage read only those stored preferences, and each call builds its own
 * client from the consumer key and secret.
 */
package com.sytera.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.EditText;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Twitter sign-in and posting through twitter4j. Login is OAuth out of band: the authorisation page
 * opens in the browser and the user types the PIN it shows into a dialog. The access token is kept
 * in the "AVTwitter" preferences. Network calls run on background threads, UI work on the UI thread.
 */
public class AVTwitterUtility {
    private static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
    private static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
    /**
     * Preference keys under which the access token and its secret are kept; isLoggedIn checks only
     * the token.
     */
    private static final String PREF_TOKEN = "accessToken";
    private static final String PREF_TOKEN_SECRET = "accessTokenSecret";

    private final Activity m_Activity;

    public AVTwitterUtility(Activity activity) {
        m_Activity = activity;
    }

    private SharedPreferences getPreferences() {
        return m_Activity.getSharedPreferences("AVTwitter", Context.MODE_PRIVATE);
    }

    /** A fresh client each time, so a new login never meets the token of an earlier one. */
    private Twitter newTwitter() {
        ConfigurationBuilder builder = new ConfigurationBuilder()
                .setOAuthConsumerKey(CONSUMER_KEY)
                .setOAuthConsumerSecret(CONSUMER_SECRET);
        return new TwitterFactory(builder.build()).getInstance();
    }

    public void login() {
        // The client created here is passed on to askForPin, so the PIN is exchanged by the same
        // client that asked for the request token.
        final Twitter twitter = newTwitter();
        new Thread(new Runnable() {
            public void run() {
                try {
                    // "oob" asks Twitter to show a PIN instead of redirecting to a callback URL.
                    final RequestToken requestToken = twitter.getOAuthRequestToken("oob");
                    // Starting the browser and building the dialog need the UI thread, while the
                    // token request above is network work that runs off it.
                    m_Activity.runOnUiThread(new Runnable() {
                        public void run() {
                            Uri page = Uri.parse(requestToken.getAuthorizationURL());
                            m_Activity.startActivity(new Intent(Intent.ACTION_VIEW, page));
                            askForPin(twitter, requestToken);
                        }
                    });
                } catch (TwitterException e) {
                    AVUtility.DebugOut("AVTwitterUtility", "login failed: " + e);
                }
            }
        }).start();
    }

    private void askForPin(final Twitter twitter, final RequestToken requestToken) {
        final EditText pinField = new EditText(m_Activity);
        new AlertDialog.Builder(m_Activity)
                .setTitle("Twitter")
                .setMessage("Enter the PIN shown on the Twitter page.")
                .setView(pinField)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The PIN is read here on the UI thread, before the worker thread starts.
                        final String pin = pinField.getText().toString();
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    // A wrong PIN is refused by Twitter, and nothing is stored.
                                    AccessToken token = twitter.getOAuthAccessToken(requestToken, pin);
                                    // Committed on the worker thread, so isLoggedIn turns true
                                    // only after Twitter accepts the PIN.
                                    getPreferences().edit()
                                            .putString(PREF_TOKEN, token.getToken())
                                            .putString(PREF_TOKEN_SECRET, token.getTokenSecret())
                                            .commit();
                                } catch (TwitterException e) {
                                    AVUtility.DebugOut("AVTwitterUtility", "login failed: " + e);
                                }
                            }
                        }).start();
                    }
                })
                .show();
    }

    public boolean isLoggedIn() {
        // A token saved by an earlier run counts too, since the preferences persist.
        return getPreferences().getString(PREF_TOKEN, null) != null;
    }

    /** Posts only with a stored access token; logged out, the message is dropped. */
    public void postMessage(final String message) {
        if (!isLoggedIn()) {
            AVUtility.DebugOut("AVTwitterUtility", "postMessage while logged out: " + message);
            return;
        }
        final Twitter twitter = newTwitter();
        // The client gets the stored token and secret before the worker thread uses it.
        twitter.setOAuthAccessToken(new AccessToken(getPreferences().getString(PREF_TOKEN, null),
                getPreferences().getString(PREF_TOKEN_SECRET, null)));
        new Thread(new Runnable() {
            public void run() {
                try {
                    // A failed post is only logged; the caller hears nothing.
                    twitter.updateStatus(message);
                } catch (TwitterException e) {
                    AVUtility.DebugOut("AVTwitterUtility", "postMessage failed: " + e);
                }
            }
        }).start();
    }
}
