/*
 * Tests that the activity's push notices are scheduled with AlarmManager a given number of seconds
 * ahead, and that firing one either posts a notification with the message or, for the dialog kind,
 * holds a wake lock and starts PushNoticeActivity, which shows the comma-separated title, message
 * and button as an alert dialog. The shared fire() step sends the next alarm, lets pending work
 * finish through Engine.settle, and requires that no alarm is left. The second test also checks
 * that cancelPushNotice removes a pending alarm.
 */
package jp.co.evbelio.pongo_combo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.SystemClock;

import com.cyriMex.PushNoticeActivity;

import jp.co.evbelio.engine.Engine;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

public class PushNoticeTest extends EngineTestBase {
    /**
     * The Robolectric shadow lists the alarms the app registered, which the real AlarmManager does
     * not expose.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    private void fire() throws Exception {
        // Precondition: an alarm must be scheduled, or peek gives null and the next line throws
        // NullPointerException.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // Sends the alarm's PendingIntent as the system would at the trigger time, without moving
        // the clock.
        alarm.operation.send();
        Engine.settle();
        // A notice is one-shot: once fired, it must not schedule itself again.
        assertNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void noticeFiresAsNotificationWithTheMessage() throws Exception {
        long now = SystemClock.elapsedRealtime();
        activity.createPushNotice("Your birds miss you", 60);
        // 60 seconds become 60 × 1000 = 60000 ms past elapsedRealtime; the exact match needs the
        // clock to stay still between the two reads, as Robolectric's does unless advanced.
        assertEquals(now + 60000, alarms().peekNextScheduledAlarm().triggerAtTime);
        fire();
        NotificationManager manager = (NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Your birds miss you",
                shadowOf(manager.getActiveNotifications()[0].getNotification()).getContentText());
        // The notification is posted under the app_name resource id, so a second notice with that
        // id replaces this one rather than stacking.
        assertEquals(R.string.app_name, manager.getActiveNotifications()[0].getId());
    }

    @Test
    public void dialogNoticeOpensPushNoticeActivityAndCancelRemovesAlarm() throws Exception {
        // The text is split on commas into title "Pongo", message "Come back" and button "OK", as
        // the dialog checks below show.
        activity.createPushNoticeWithDailog("Pongo,Come back,OK", 5);
        fire();
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PushNoticeActivity.class.getName(), started.getComponent().getClassName());
        // Built from the started intent so the activity receives the notice's extras.
        ActivityController<PushNoticeActivity> notice =
                Robolectric.buildActivity(PushNoticeActivity.class, started).setup();
        AlertDialog dialog = latestDialog();
        assertEquals("Pongo", shadowOf(dialog).getTitle());
        assertEquals("Come back", shadowOf(dialog).getMessage());
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(notice.get().isFinishing());
        // The lock's release is checked only after one minute passes, so a release timed within
        // that minute also passes.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        assertFalse(wakeLock.isHeld());

        activity.createPushNotice("later", 30);
        activity.cancelPushNotice();
        assertNull(alarms().peekNextScheduledAlarm());
    }
}
