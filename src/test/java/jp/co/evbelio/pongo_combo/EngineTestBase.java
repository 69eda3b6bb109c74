/*
 * Before each test, launch builds and sets up an EmoActivity, attaches an Engine to it and settles
 * pending work. After each test, the static Facebook account, active session, device player and
 * paid-purchase settings are cleared, so one test's sign-in or purchase does not carry over.
 * Subclasses call launch again when they need a fresh activity under changed conditions.
 */
package jp.co.evbelio.pongo_combo;

import android.app.AlertDialog;

import com.billing.util.IabHelper;
import com.facebook.FacebookAccount;
import com.facebook.Session;
import com.google.example.games.basegameutils.GameHelper;

import java.util.List;

import jp.co.evbelio.engine.Engine;
import jp.co.evbelio.engine.ShadowEmoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** EmoActivity launched under the engine stand-in, as the start does. */
@RunWith(RobolectricTestRunner.class)
public abstract class EngineTestBase {
    protected ActivityController<EmoActivity> controller;
    protected EmoActivity activity;
    protected Engine engine;

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(EmoActivity.class).setup();
        activity = controller.get();
        engine = new Engine(activity);
        // Settling after the engine is attached lets work queued during start-up run before a test
        // begins.
        Engine.settle();
    }

    @After
    public void resetStandIns() {
        FacebookAccount.signOut();
        Session.setActiveSession(null);
        GameHelper.setDevicePlayer(null);
        IabHelper.payNextPurchase(null);
    }

    protected List<String> engineCalls() {
        // The activity's ShadowEmoActivity records the engine calls in call order.
        return ((ShadowEmoActivity) Shadow.extract(activity)).getEngineCalls();
    }

    protected static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Settles after the click so that work posted by the button handler has run before the
        // caller checks it.
        Engine.settle();
    }

    protected static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // A substring match over every entry for the tag, so a partial message is enough.
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
