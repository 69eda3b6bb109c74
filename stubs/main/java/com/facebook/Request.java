/* Stand-in for the Facebook SDK 3.x Request (sign-in service stand-in; see README): answers come from FacebookAccount. */
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * No network call is made: complete takes the response from FacebookAccount on the main thread,
 * and setParameters ignores its bundle, unlike the SDK, which sends the request and its parameters
 * to the Graph API in the background.
 */
public class Request {
    private final Session session;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod,
            Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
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

    public static Request newMyFriendsRequest(Session session, final GraphUserListCallback callback) {
        return new Request(session, "me/friends", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(Response response) {
                List<GraphUser> users = new ArrayList<GraphUser>();
                GraphObject graphObject = response.getGraphObject();
                if (graphObject != null) {
                    JSONArray data = graphObject.getInnerJSONObject().optJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        users.add(new GraphUser(data.optJSONObject(i)));
                    }
                }
                callback.onCompleted(users, response);
            }
        });
    }

    /** The stand-in answers with whole objects, so the fields asked for change nothing. */
    public void setParameters(Bundle parameters) {
    }

    public RequestAsyncTask executeAsync() {
        return new RequestAsyncTask(this).execute();
    }

    void complete() {
        Response response = FacebookAccount.answer(session, graphPath, httpMethod);
        if (callback != null) {
            callback.onCompleted(response);
        }
    }

    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    public interface GraphUserListCallback {
        void onCompleted(List<GraphUser> users, Response response);
    }
}
