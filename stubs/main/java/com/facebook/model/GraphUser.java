/* Stand-in for the Facebook SDK 3.x GraphUser (sign-in service stand-in; see README). */
package com.facebook.model;

import org.json.JSONObject;

public class GraphUser extends GraphObject {
    public GraphUser(JSONObject json) {
        super(json);
    }

    public String getId() {
        return getInnerJSONObject().optString("id");
    }

    public String getName() {
        return getInnerJSONObject().optString("name");
    }
}
