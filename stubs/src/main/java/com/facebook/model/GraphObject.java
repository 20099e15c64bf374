/*
 * Stand-in for the Facebook SDK 3.x (the sign-in service is not rebuilt here): a graph answer as
 * JSON.
 */
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {
    JSONObject getInnerJSONObject();
}
