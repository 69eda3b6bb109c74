package com.billing;

import android.app.NativeActivity;
import android.content.Intent;
import android.util.Log;

import com.billing.util.IabHelper;
import com.billing.util.IabResult;
import com.billing.util.Purchase;

import jp.co.evbelio.pongo_combo.R;

/* In-app purchase of the items that the game's dialogs offer, through IabHelper. */
public class BillingManager {
    /**
     * Every log line uses this tag; BillingTest finds purchase and consume results by it.
     */
    private static final String TAG = "BillingManager";
    private static final int RC_REQUEST = 10002;

    // Product ids, indexed by the id that showDialog passes on. Placeholders for the real ids.
    public static String[] ITEM_ID = { "YOUR_ITEM_ID_0", "YOUR_ITEM_ID_1", "YOUR_ITEM_ID_2" };

    private final NativeActivity mActivity;
    private IabHelper mHelper;
    /**
     * Only the setup callback sets this to true, and only on success; onStop clears it again.
     */
    private boolean mSetupDone = false;

    private final IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
            new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.i(TAG, "Consume finished: " + result);
        }
    };

    private final IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener =
            new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.i(TAG, "Purchase finished: " + result);
            // Items are consumable: a bought item is consumed so that it can be bought again.
            if (result.isSuccess() && mHelper != null) {
                // The helper is checked first because onDestroy nulls it, and a result can still
                // arrive after that.
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            }
        }
    };

    public BillingManager(NativeActivity activity) {
        mActivity = activity;
        mHelper = new IabHelper(activity, activity.getString(R.string.googleplay_billing_key));
        // Setup finishes asynchronously, so until its callback reports success, sendRequest only
        // logs and returns.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.i(TAG, "Setup finished: " + result);
                mSetupDone = result.isSuccess();
            }
        });
    }

    public void sendRequest(String itemId) {
        if (!mSetupDone) {
            Log.i(TAG, "Billing is not set up: " + itemId);
            return;
        }
        // The activity must pass the result for RC_REQUEST to handleActivityResult, or this flow
        // never finishes.
        mHelper.launchPurchaseFlow(mActivity, itemId, RC_REQUEST, mPurchaseFinishedListener, "");
    }

    /** Hands an activity result on to the helper whose purchase flow may be waiting for it. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false once onDestroy has dropped the helper.
        return mHelper != null && mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    public void onStop() {
        // Cleared before dispose so that a later sendRequest returns instead of using a disposed
        // helper.
        mSetupDone = false;
        if (mHelper != null) {
            mHelper.dispose();
        }
    }

    public void onDestroy() {
        mHelper = null;
    }
}
