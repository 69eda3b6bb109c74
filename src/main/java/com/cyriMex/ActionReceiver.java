/*
 * Handles an alarm broadcast. It first cancels the alarm that delivered the intent, then branches
 * on the boolean "easy" extra. When the extra is set, it replaces the app's notifications with one
 * that shows the "message" extra and opens EmoActivity on tap. Otherwise it wakes the screen and
 * starts PushNoticeActivity, which reads its text from EmoActivity rather than from this intent.
 */
package com.cyriMex;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import jp.co.evbelio.pongo_combo.EmoActivity;
import jp.co.evbelio.pongo_combo.R;

/* 起動要因取得 起動要因を取得 およびpending intentで設定される起動処理の実装. */
public class ActionReceiver extends BroadcastReceiver {
    private static final String  APP_NAME           = "RLPuzzle";

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isEasy = intent.getBooleanExtra("easy", false);
        // Rebuilding a PendingIntent from the received intent lets AlarmManager.cancel match the
        // alarm set with an equivalent intent (compared by action, data, type, component and
        // categories, not extras), so a repeating alarm stops after this delivery.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        // アラーム取得
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        //アラームをキャンセル
        am.cancel(sender);
        // A missing "easy" extra reads as false, so such intents take the dialog path.
        if (isEasy) {
            startNotif(context, intent);
        } else {
            startNotifActivity(context);
        }
    }
    /**************************************************************/
    private void startNotif(Context context, Intent intent) {
        String message = intent.getStringExtra("message");
        Intent emo = new Intent(context, EmoActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, emo, 0);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new NotificationCompat.Builder(context)
            .setSmallIcon(R.drawable.icon)
            .setTicker(message)
            .setWhen(System.currentTimeMillis())
            .setContentTitle("PongoCombo")
            .setContentText(message)
            .setContentIntent(contentIntent)
            .build();
        // cancelAll clears every notification this app is showing. The new one is then posted
        // under id R.string.app_name, the same id GcmIntentService uses, so only one notice
        // remains.
        mNotificationManager.cancelAll();
        mNotificationManager.notify(R.string.app_name, notification);
    }
    /**************************************************************/
    private void startNotifActivity(Context context) {
        PowerManager powerMngr = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        @SuppressWarnings("deprecation")
        PowerManager.WakeLock wakelock = powerMngr.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "disableLock");
        // The lock turns the screen on for the dialog and times out by itself, so it is not kept
        // once the notice has been shown.
        wakelock.acquire(10 * 1000);
        Intent i = new Intent(context, com.cyriMex.PushNoticeActivity.class);
        // A receiver's context is not an Activity, so the new-task flag is required to start one
        // from here.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
