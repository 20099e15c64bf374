/*
 * Stand-in for the Facebook SDK 3.x (the sign-in service is not rebuilt here): the graph request
 * methods used.
 */
package com.facebook;

public enum HttpMethod {
    GET,
    POST
}
