/*
 * Drives the two purchase paths of EmoActivity: the BillingManager path (bindBillingService,
 * buyRequest, showDialog) and the iab* path. IabHelper.payNextPurchase makes the next purchase
 * flow paid for the given sku. Without it a purchase ends unpaid, and EngineTestBase clears it
 * after each test. A paid flow completes when onActivityResult arrives with the request code that
 * path used: 10002 for BillingManager and 10001 for iabPurchase.
 */
package jp.co.evbelio.pongo_combo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.billing.BillingManager;
import com.billing.util.IabHelper;
import com.billing.util.SkuDetails;

import java.lang.reflect.Field;

import jp.co.evbelio.engine.Engine;

import org.junit.Test;

public class BillingTest extends EngineTestBase {
    @Test
    public void boundBillingBuysUnpaidAndUnbindDropsTheManager() throws Exception {
        activity.bindBillingService();
        // Settling lets the asynchronous setup finish, since BillingManager ignores sendRequest
        // until setup has succeeded.
        Engine.settle();
        activity.buyRequest(0);
        assertTrue(logged("BillingManager", "Purchase unpaid: " + BillingManager.ITEM_ID[0]));

        activity.unbindBillingService();
        // mBilling is private, so reflection reads it to confirm that unbind drops the manager.
        Field billing = EmoActivity.class.getDeclaredField("mBilling");
        billing.setAccessible(true);
        assertNull(billing.get(activity));
    }

    @Test
    public void paidBuyRequestCompletesThroughTheActivityResult() {
        activity.bindBillingService();
        Engine.settle();
        IabHelper.payNextPurchase(new SkuDetails(BillingManager.ITEM_ID[1], "JPY", 100000000L));
        activity.buyRequest(1);
        // 10002 equals BillingManager's RC_REQUEST, so its helper takes this result and reports
        // success. BillingManager's purchase listener then consumes every successful purchase,
        // which gives the consume log line.
        activity.onActivityResult(10002, Activity.RESULT_OK, new Intent());
        assertTrue(logged("BillingManager", "Purchase finished: IabResult: Success"));
        assertTrue(logged("BillingManager", "Consume finished: IabResult: Successful consume of sku "
                + BillingManager.ITEM_ID[1]));
    }

    @Test
    public void unpaidPurchaseLeavesNothingPurchased() {
        activity.iabPurchase("gas");
        assertFalse(activity.iabIsPurchased());
        assertTrue(logged("EmoFramework", "In-app Billing Purchase Failed"));
    }

    @Test
    public void paidPurchaseOfTheAskedSkuIsConsumedAndQueried() {
        IabHelper.payNextPurchase(new SkuDetails("gas", "JPY", 120000000L));
        activity.iabPurchase("gas");
        // Until the activity result arrives, nothing counts as purchased.
        assertFalse(activity.iabIsPurchased());
        activity.onActivityResult(10001, Activity.RESULT_OK, new Intent());
        assertTrue(activity.iabIsPurchased());
        assertTrue(logged("EmoFramework", "In-app Billing Consume Success"));
        assertTrue(logged("EmoFramework", "In-app Billing Inventory Success"));
        activity.iabResetPurchased();
        assertFalse(activity.iabIsPurchased());
    }

    @Test
    public void paidPurchaseOfAnotherSkuIsIgnored() {
        IabHelper.payNextPurchase(new SkuDetails("coins", "JPY", 100000000L));
        activity.iabPurchase("gas");
        activity.onActivityResult(10001, Activity.RESULT_OK, new Intent());
        assertFalse(activity.iabIsPurchased());
        // A paid purchase of a different sku than the one asked for leaves nothing purchased and
        // logs no consume at all.
        assertFalse(logged("EmoFramework", "In-app Billing Consume"));
    }

    @Test
    public void dialogButtonsCallTheEngineAndTheSecondBuys() {
        activity.bindBillingService();
        // The comma-separated text gives the title, message and button labels. With id 1, the
        // second (negative) button calls onSecondButtonPressed and buys ITEM_ID[1].
        activity.showDialog("Shop,More birds?,Later,Buy", 1);
        Engine.settle();
        AlertDialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("callSQFunction(\"1\", \"onSecondButtonPressed\", \"\", \"\")",
                engineCalls().get(engineCalls().size() - 1));
        assertTrue(logged("BillingManager", "Purchase unpaid: " + BillingManager.ITEM_ID[1]));

        activity.showDialog("Shop,More birds?,OK", 2);
        Engine.settle();
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("callSQFunction(\"2\", \"onFirstButtonPressed\", \"\", \"\")",
                engineCalls().get(engineCalls().size() - 1));

        // With fewer fields, no dialog is shown and no engine call is made, so the latest dialog
        // and the call count stay as they were.
        int shown = engineCalls().size();
        AlertDialog last = latestDialog();
        activity.showDialog("Only,two", 3);
        Engine.settle();
        assertEquals(last, latestDialog());
        assertEquals(shown, engineCalls().size());
    }
}
