/*
 * Stand-in for the Facebook SDK 3.x (the sign-in service is not rebuilt here): graph requests are
 * answered on the main thread from memory. Data posted to a path is kept per path ("me" stands for
 * the session's user), logged under the tag "Facebook", and is what a later GET of that path
 * returns under "data".
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.model.GraphUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Each request is posted to the main looper, and the private answer() builds its JSON there.
 * JsonGraphObject wraps that JSON as both GraphObject and GraphUser, so newMeRequest can cast it.
 * The SDK sends these requests to Facebook's servers instead.
 */
public class Request {
    private static final Map<String, JSONArray> postedData = new HashMap<String, JSONArray>();
    private static long lastObjectId;

    private final Session session;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, final GraphUserCallback callback) {
        return new Request(session, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(Response response) {
                callback.onCompleted((GraphUser) response.getGraphObject(), response);
            }
        });
    }

    /**
     * The SDK sends a collection as one batch call; here each request simply runs on its own.
     */
    public static void executeBatchAsync(Collection<Request> requests) {
        for (Request request : requests) {
            request.executeAsync();
        }
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Response response = new Response(new JsonGraphObject(answer()));
                if (callback != null)
                    callback.onCompleted(response);
            }
        });
    }

    private JSONObject answer() {
        String path = graphPath.replaceFirst("^me(?=/|$)", session.userId);
        JSONObject answer = new JSONObject();
        try {
            if (httpMethod == HttpMethod.POST) {
                JSONObject posted = new JSONObject();
                for (String key : parameters.keySet()) {
                    posted.put(key, parameters.get(key));
                }
                posted.put("id", session.userId + "_" + (++lastObjectId));
                posted.put("from", new JSONObject().put("id", session.userId));
                if (!postedData.containsKey(path))
                    postedData.put(path, new JSONArray());
                postedData.get(path).put(posted);
                Log.i("Facebook", "POST " + graphPath + " " + posted);
                answer.put("id", posted.get("id"));
            } else if (path.equals(session.userId)) {
                answer.put("id", session.userId);
            } else {
                JSONArray data = postedData.get(path);
                answer.put("data", data != null ? data : new JSONArray());
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return answer;
    }

    private static class JsonGraphObject implements GraphUser {
        private final JSONObject json;

        JsonGraphObject(JSONObject json) {
            this.json = json;
        }

        @Override
        public JSONObject getInnerJSONObject() {
            return json;
        }

        @Override
        public String getId() {
            return json.optString("id");
        }
    }
}
