/*
 * Stand-in for Google's in-app billing helper IabHelper over the Play billing service (billing
 * stand-in; see README). The store answers every purchase flow unpaid, unless a test's own call to
 * payNextPurchase has paid for a product: then the flow waits for its activity result and delivers
 * that purchase.
 */
package com.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    private static SkuDetails paidProduct = null;

    /** Details of the product bought last, set by the inventory query. */
    public SkuDetails mPurchasedInfo = null;

    private final Set<String> owned = new HashSet<String>();
    private SkuDetails lastBought = null;
    private int pendingRequestCode = -1;
    private SkuDetails pendingProduct = null;
    private OnIabPurchaseFinishedListener pendingListener = null;

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** Only a test calls this: the store takes payment for this product in the next purchase flow. */
    public static void payNextPurchase(SkuDetails product) {
        paidProduct = product;
    }

    /**
     * Answers at once, where Google's IabHelper first binds to the billing service and answers
     * once it is connected.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        if (paidProduct == null) {
            listener.onIabPurchaseFinished(
                    new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase unpaid: " + sku), null);
            return;
        }
        pendingRequestCode = requestCode;
        pendingProduct = paidProduct;
        pendingListener = listener;
        paidProduct = null;
        act.startActivityForResult(new Intent("com.android.vending.billing.PURCHASE")
                .putExtra("sku", sku), requestCode);
    }

    /** Claims only the result that a purchase flow of this helper is waiting for. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (pendingListener == null || requestCode != pendingRequestCode) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = pendingListener;
        SkuDetails product = pendingProduct;
        pendingListener = null;
        pendingProduct = null;
        if (resultCode != Activity.RESULT_OK) {
            // Google's IabHelper reports a canceled flow with its own code -1005, not 1.
            listener.onIabPurchaseFinished(
                    new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
            return true;
        }
        owned.add(product.getSku());
        lastBought = product;
        listener.onIabPurchaseFinished(
                new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(product.getSku()));
        return true;
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        if (!owned.remove(purchase.getSku())) {
            listener.onConsumeFinished(purchase,
                    new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned."));
        } else {
            listener.onConsumeFinished(purchase,
                    new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
        }
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        mPurchasedInfo = lastBought;
        listener.onQueryInventoryFinished(
                new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), new Inventory());
    }

    public void dispose() {
        pendingListener = null;
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }
}
