/*
 * Stand-in for Facebook's service (sign-in service stand-in; see README): the user signed in to
 * Facebook on this device and the Graph API answers from that account. Nobody is signed in unless
 * a test's own call signs one in.
 */
package com.facebook;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class FacebookAccount {
    static JSONObject me = null;
    static List<String> permissions = new ArrayList<String>();
    private static JSONArray friends = new JSONArray();
    private static JSONArray appRequests = new JSONArray();
    private static int lastId = 0;

    private FacebookAccount() {
    }

    /** me: {"id", "name"}; friends: [{"id", "name"}]; appRequests: the "data" of me/apprequests. */
    public static void signIn(JSONObject me, List<String> permissions, JSONArray friends,
            JSONArray appRequests) {
        FacebookAccount.me = me;
        FacebookAccount.permissions = new ArrayList<String>(permissions);
        FacebookAccount.friends = friends;
        FacebookAccount.appRequests = appRequests;
    }

    public static void signOut() {
        me = null;
        permissions = new ArrayList<String>();
    }

    /** A new id for a post or request of the signed-in user. */
    public static String newPostId() {
        lastId++;
        return me.optString("id") + "_" + lastId;
    }

    static Response answer(Session session, String graphPath, HttpMethod method) {
        if (session == null || !session.isOpened() || me == null) {
            return new Response(null, new FacebookRequestError("An active access token must be used"));
        }
        try {
            if (method == HttpMethod.POST) {
                if ("me/feed".equals(graphPath)) {
                    return new Response(new GraphObject(new JSONObject().put("id", newPostId())), null);
                }
            } else if ("me".equals(graphPath)) {
                return new Response(new GraphUser(me), null);
            } else if ("me/friends".equals(graphPath)) {
                return new Response(new GraphObject(new JSONObject().put("data", friends)), null);
            } else if ("me/apprequests".equals(graphPath)) {
                return new Response(new GraphObject(new JSONObject().put("data", appRequests)), null);
            }
        } catch (JSONException e) {
            return new Response(null, new FacebookRequestError(e.getMessage()));
        }
        return new Response(null, new FacebookRequestError("Unknown path " + graphPath));
    }
}
