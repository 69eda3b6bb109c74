/* Stand-in for the Facebook SDK 3.x RequestAsyncTask (sign-in service stand-in; see README): answers on the main thread. */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

public class RequestAsyncTask {
    private final RequestBatch batch;

    public RequestAsyncTask(Request... requests) {
        this(new RequestBatch(requests));
    }

    RequestAsyncTask(RequestBatch batch) {
        this.batch = batch;
    }

    public RequestAsyncTask execute() {
        // No background thread, unlike the SDK's AsyncTask.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                batch.complete();
            }
        });
        return this;
    }
}
