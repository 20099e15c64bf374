/*
 * Stand-in for the Facebook SDK 3.x (the sign-in service is not rebuilt here): the signed-in user
 * as the graph answers "me".
 */
package com.facebook.model;

public interface GraphUser extends GraphObject {
    String getId();
}
