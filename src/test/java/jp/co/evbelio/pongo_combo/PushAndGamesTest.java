/*
 * Covers push registration, push notifications and Google Play games sign-in. push broadcasts a
 * message intent and checks that GcmBroadcastReceiver passed it to GcmIntentService. It then runs
 * that service directly and returns the notification posted under the app_name id, or null.
 * GameHelper.setDevicePlayer decides whether a player is available on the device, and
 * EngineTestBase clears it after each test.
 */
package jp.co.evbelio.pongo_combo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.example.games.basegameutils.GameHelper;

import jp.co.evbelio.engine.Engine;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushAndGamesTest extends EngineTestBase {
    @Test
    public void registrationIdIsKeptWithAppVersionAndRenewedOnUpdate() {
        String first = activity.getGoogleId();
        SharedPreferences prefs = activity.getSharedPreferences("gcm_preference", Context.MODE_PRIVATE);
        // The registration id is stored in gcm_preference together with the app version code it
        // was made under.
        assertEquals(first, prefs.getString("gcm_registration_id", ""));
        assertEquals(1, prefs.getInt("gcm_app_version", 0));

        launch();
        // Relaunching with the same version code reuses the stored id.
        assertEquals(first, activity.getGoogleId());

        shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 2;
        launch();
        assertNotEquals(first, activity.getGoogleId());
        assertEquals(2, prefs.getInt("gcm_app_version", 0));
    }

    private Notification push(String messageType) {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Come back!");
        if (messageType != null) {
            push.putExtra("message_type", messageType);
        }
        activity.sendBroadcast(push);
        Engine.settle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records started services, so the intent is handled here directly.
        Robolectric.buildIntentService(GcmIntentService.class, started).handleIntent();
        NotificationManager manager = (NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(null, R.string.app_name);
    }

    @Test
    public void pushMessagePostsNotificationWithBigPicture() {
        Notification notification = push(null);
        assertNotNull(notification);
        assertEquals("Come back!", shadowOf(notification).getContentText());
        // The posted notification carries the message as its text and a picture extra.
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
    }

    @Test
    public void sendErrorAndDeletedPushesPostNothing() {
        // Messages typed send_error or deleted_messages post no notification.
        assertNull(push("send_error"));
        assertNull(push("deleted_messages"));
    }

    @Test
    public void refusedAutoSignInIsNotTriedAgain() {
        activity.gpgsAutoSignIn();
        // With no device player, auto sign-in fails and the flag reads 2.
        assertEquals(2, activity.getGPGSLoginFlag());

        GameHelper.setDevicePlayer("player1");
        launch();
        activity.gpgsAutoSignIn();
        // The refusal is remembered across launches: with a player now available, auto sign-in is
        // not tried and the flag reads 0.
        assertEquals(0, activity.getGPGSLoginFlag());
    }

    @Test
    public void signedInPlayerUnlocksAchievementsAndSeesLoginDialog() throws Exception {
        GameHelper.setDevicePlayer("player1");
        // Commands go through engine.run as a script would call them, with arguments after spaces.
        engine.run("gpgsLogin");
        assertEquals(1, activity.getGPGSLoginFlag());
        engine.run("gpgsUnlockAchievement a");
        engine.run("gpgsUnlockAchievement b");
        engine.run("gpgsSendScore board 10");
        engine.run("gpgsLoadAchievements");
        assertEquals(true, engine.run("gpgsIsAchievementsLoaded"));
        // Unlocked ids come back in unlock order, each followed by a comma.
        assertEquals("a,b,", engine.run("gpgsGetUnlockedAchievementIDs"));

        engine.run("gpgsLogin");
        AlertDialog dialog = latestDialog();
        // A second gpgsLogin while signed in shows a dialog with the logged-in message and a
        // show-achievements button.
        assertEquals(activity.getString(R.string.gpgs_dialog_state_login), shadowOf(dialog).getMessage());
        assertEquals(activity.getString(R.string.gpgs_button_show_achievement),
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(false, engine.run("gpgsIsAchievementsLoaded"));
        // The negative button leaves achievements unloaded and the login state at 2.
        assertEquals(2, activity.getGPGSLoginState());
    }
}
