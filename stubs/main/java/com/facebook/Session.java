/*
 * Stand-in for the Facebook SDK 3.x Session (sign-in service stand-in; see README). A login opens
 * the session only for the user that FacebookAccount has signed in; otherwise it fails.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class Session {
    public static final String TAG = "Session";
    private static Session activeSession = null;
    private SessionState state = SessionState.CREATED;
    private List<String> permissions = new ArrayList<String>();

    public Session(Context context) {
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    /** Without login UI, only a session that is already open is opened again. */
    public static Session openActiveSession(Context context, boolean allowLoginUI,
            OpenRequest openRequest) {
        if (!allowLoginUI && (activeSession == null || !activeSession.isOpened())) {
            return null;
        }
        Session session = new Session(context);
        activeSession = session;
        FacebookException exception = null;
        if (FacebookAccount.me != null) {
            session.state = SessionState.OPENED;
            session.permissions = new ArrayList<String>(FacebookAccount.permissions);
        } else {
            session.state = SessionState.CLOSED_LOGIN_FAILED;
            exception = new FacebookException("Log in attempt failed.");
        }
        if (openRequest.callback != null) {
            openRequest.callback.call(session, session.state, exception);
        }
        return session;
    }

    public SessionState getState() {
        return state;
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public boolean isClosed() {
        return state.isClosed();
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public void closeAndClearTokenInformation() {
        // Calls no status callback, unlike the SDK, which reports the close to it.
        state = SessionState.CLOSED;
        permissions = new ArrayList<String>();
    }

    /** No login screen is ever started here, so no result belongs to the session. */
    public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode,
            Intent data) {
        return false;
    }

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class OpenRequest {
        private StatusCallback callback;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setCallback(StatusCallback statusCallback) {
            this.callback = statusCallback;
            return this;
        }

        /**
         * The behavior is ignored; no login UI exists here.
         */
        public OpenRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
            return this;
        }
    }
}
