/*
 * Stand-in for the Facebook SDK 3.x (the sign-in service is not rebuilt here): what a stand-in
 * graph request answered.
 */
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {
    private final GraphObject graphObject;

    Response(GraphObject graphObject) {
        this.graphObject = graphObject;
    }

    public GraphObject getGraphObject() {
        return graphObject;
    }
}
