/* Stand-in for the Facebook SDK 3.x RequestBatch (sign-in service stand-in; see README). */
package com.facebook;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RequestBatch {
    private final List<Request> requests;
    private final List<Callback> callbacks = new ArrayList<Callback>();

    public RequestBatch(Request... requests) {
        this.requests = Arrays.asList(requests);
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public RequestAsyncTask executeAsync() {
        return new RequestAsyncTask(this).execute();
    }

    /** Each request's callback first, then the batch's callbacks. */
    void complete() {
        for (Request request : requests) {
            request.complete();
        }
        for (Callback callback : callbacks) {
            callback.onBatchCompleted(this);
        }
    }

    public interface Callback {
        void onBatchCompleted(RequestBatch batch);
    }
}
