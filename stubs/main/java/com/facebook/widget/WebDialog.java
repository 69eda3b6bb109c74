/*
 * Stand-in for the Facebook SDK 3.x WebDialog (sign-in service stand-in; see README). No web page is
 * shown: on an open session the dialog completes with a new post or request id of the signed-in
 * user, otherwise it is cancelled.
 */
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookAccount;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

/**
 * The builders ignore their context and parameters, which the SDK puts into the dialog's web page,
 * and show calls the listener before it returns.
 */
public class WebDialog {
    private final Session session;
    private final String resultKey;
    private final OnCompleteListener listener;

    WebDialog(Session session, String resultKey, OnCompleteListener listener) {
        this.session = session;
        this.resultKey = resultKey;
        this.listener = listener;
    }

    public void show() {
        if (session == null || !session.isOpened()) {
            listener.onComplete(null, new FacebookOperationCanceledException("Dialog was cancelled"));
            return;
        }
        Bundle values = new Bundle();
        values.putString(resultKey, FacebookAccount.newPostId());
        listener.onComplete(values, null);
    }

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private abstract static class BuilderBase<T extends BuilderBase<T>> {
        private final Session session;
        private final String resultKey;
        private OnCompleteListener listener;

        BuilderBase(Session session, String resultKey) {
            this.session = session;
            this.resultKey = resultKey;
        }

        @SuppressWarnings("unchecked")
        public T setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return (T) this;
        }

        public WebDialog build() {
            return new WebDialog(session, resultKey, listener);
        }
    }

    public static class FeedDialogBuilder extends BuilderBase<FeedDialogBuilder> {
        public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
            super(session, "post_id");
        }
    }

    public static class RequestsDialogBuilder extends BuilderBase<RequestsDialogBuilder> {
        public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
            super(session, "request");
        }
    }
}
