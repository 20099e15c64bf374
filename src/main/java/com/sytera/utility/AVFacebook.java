/*
 * Wraps one Facebook session for the Unity game. Login opens it for reading. The status callback,
 * registered between onStart and onStop, fetches the user id once the session opens; when a
 * permission request updates the token, it sends the queued write requests if publishing is now
 * allowed. Write calls build POST requests and pass them to publish, which either sends them as a
 * batch or queues them and asks for the permission. onActivityResult must be forwarded for the
 * login and permission screens to reach the session.
 */
package com.sytera.utility;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The game's Facebook session. Everything that writes to the graph (posts, scores, mission actions,
 * achievements) needs the publish permission: when it is missing the requests wait while it is
 * asked for, and go out once the session reports it granted. Nothing is sent before Login.
 */
public class AVFacebook {
    private static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
    private static final String NAMESPACE = "YOUR_FACEBOOK_NAMESPACE";
    private static final String ACHIEVEMENT_URL_BASE = "YOUR_ACHIEVEMENT_URL_BASE";
    private static final List<String> PUBLISH_PERMISSIONS = Arrays.asList("publish_actions");

    private Activity m_Activity;
    private Session m_Session;
    private String m_UserID = "";
    /**
     * Write requests held while the publish permission is being asked for; emptied on the next
     * token update whether or not it was granted.
     */
    private List<Request> m_PendingRequests = new ArrayList<Request>();
    private List<String> m_Achievements = new ArrayList<String>();

    private Session.StatusCallback m_StatusCallback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            if (state == SessionState.OPENED) {
                requestUserID();
            } else if (state == SessionState.OPENED_TOKEN_UPDATED) {
                // Requests that waited for the publish permission go out only if it was granted.
                List<Request> pending = new ArrayList<Request>(m_PendingRequests);
                m_PendingRequests.clear();
                if (HasPublishPermissions())
                    Request.executeBatchAsync(pending);
            }
        }
    };

    public AVFacebook(Activity activity) {
        m_Activity = activity;
        m_Session = new Session.Builder(activity).setApplicationId(APP_ID).build();
    }

    public void onStart() {
        // Status changes that happen while the activity is stopped don't reach the callback, since
        // it is removed in onStop.
        m_Session.addCallback(m_StatusCallback);
    }

    public void onStop() {
        m_Session.removeCallback(m_StatusCallback);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        m_Session.onActivityResult(m_Activity, requestCode, resultCode, data);
    }

    public void Login() {
        // Opens for reading only; the publish permission is asked for later, when a write needs
        // it.
        if (!m_Session.isOpened())
            m_Session.openForRead(new Session.OpenRequest(m_Activity));
    }

    private void requestUserID() {
        Request.newMeRequest(m_Session, new Request.GraphUserCallback() {
            @Override
            public void onCompleted(GraphUser user, Response response) {
                // Until this answer arrives, GetCurrentUserID returns the empty string.
                m_UserID = user.getId();
                AVUtility.DebugOut("AVFacebook", "Logged in as " + m_UserID);
            }
        }).executeAsync();
    }

    public boolean IsLoggedIn() {
        return m_Session.isOpened();
    }

    public String GetCurrentUserID() {
        return m_UserID;
    }

    public void PostMessage(String message) {
        Bundle params = new Bundle();
        params.putString("message", message);
        publish(newPost("me/feed", params));
    }

    public void PostNewScoresAPIScore(int score) {
        Bundle params = new Bundle();
        params.putInt("score", score);
        publish(newPost("me/scores", params));
    }

    /** The scores come back to Unity as the graph's JSON array of score entries. */
    public void RequestScoresAPIScores() {
        // With the session closed nothing is sent and Unity gets no ScoresReceived message.
        if (!m_Session.isOpened())
            return;
        new Request(m_Session, "me/scores", null, HttpMethod.GET, new Request.Callback() {
            @Override
            public void onCompleted(Response response) {
                JSONArray scores = response.getGraphObject().getInnerJSONObject().optJSONArray("data");
                UnityPlayer.UnitySendMessage("AVFacebookManager", "ScoresReceived", scores.toString());
            }
        }).executeAsync();
    }

    public void RequestMissionCompletedAction(int index) {
        Bundle params = new Bundle();
        // For index 3 the mission object is ACHIEVEMENT_URL_BASE followed by mission3.html.
        params.putString("mission", ACHIEVEMENT_URL_BASE + "mission" + index + ".html");
        publish(newPost("me/" + NAMESPACE + ":complete", params));
    }

    /** Queues the achievement until SendAchievements. */
    public void AddAchievement(String achievementFileName) {
        m_Achievements.add(ACHIEVEMENT_URL_BASE + achievementFileName);
    }

    /**
     * Builds one POST per queued achievement and clears the queue before publishing, so
     * achievements sent while the session is closed are lost rather than retried.
     */
    public void SendAchievements() {
        List<Request> requests = new ArrayList<Request>();
        for (String achievement : m_Achievements) {
            Bundle params = new Bundle();
            params.putString("achievement", achievement);
            requests.add(new Request(m_Session, "me/achievements", params, HttpMethod.POST, null));
        }
        m_Achievements.clear();
        publish(requests);
    }

    public boolean HasPublishPermissions() {
        // True only when the session is open and every entry of PUBLISH_PERMISSIONS has been
        // granted.
        return m_Session.isOpened() && m_Session.getPermissions().containsAll(PUBLISH_PERMISSIONS);
    }

    public void RequestPublishPermissions() {
        if (m_Session.isOpened())
            m_Session.requestNewPublishPermissions(new Session.NewPermissionsRequest(m_Activity, PUBLISH_PERMISSIONS));
    }

    /**
     * Returns a one-element list so that single posts and the achievement batch go through publish
     * the same way.
     */
    private List<Request> newPost(String graphPath, Bundle params) {
        List<Request> requests = new ArrayList<Request>();
        requests.add(new Request(m_Session, graphPath, params, HttpMethod.POST, null));
        return requests;
    }

    /** Sends at once with the publish permission; otherwise asks for it first. Dropped before Login. */
    private void publish(List<Request> requests) {
        if (HasPublishPermissions()) {
            Request.executeBatchAsync(requests);
        } else if (m_Session.isOpened()) {
            // The queued requests go out from the status callback once OPENED_TOKEN_UPDATED
            // arrives.
            m_PendingRequests.addAll(requests);
            RequestPublishPermissions();
        }
    }
}
