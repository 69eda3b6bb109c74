/*
 * Starts the app as the launcher does and follows EmoActivity through its whole lifecycle. The
 * package's launch intent must resolve to EmoActivity. After setup and settling, a Facebook
 * session exists, emoruntime.db has been created and getGoogleId is non-empty. The activity then
 * saves its state and is torn down, and a second instance is rebuilt from that Bundle and torn
 * down too, which passes as long as nothing throws.
 */
package jp.co.evbelio.pongo_combo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.Session;

import jp.co.evbelio.engine.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherStartsEmoActivityThroughItsWholeLifecycle() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("jp.co.evbelio.pongo_combo");
        assertEquals(EmoActivity.class.getName(), launch.getComponent().getClassName());

        ActivityController<EmoActivity> controller =
                Robolectric.buildActivity(EmoActivity.class, launch).setup();
        EmoActivity activity = controller.get();
        // Settling first lets work the activity started in the background finish before the
        // checks.
        Engine.settle();
        assertTrue(Session.getActiveSession() != null);
        assertTrue(activity.getDatabasePath("emoruntime.db").exists());
        assertTrue(activity.getGoogleId().length() > 0);

        Bundle state = new Bundle();
        controller.saveInstanceState(state).pause().stop().destroy();
        assertTrue(activity.isDestroyed());

        Robolectric.buildActivity(EmoActivity.class, launch).setup(state).pause().stop().destroy();
    }
}
