/*
 * Handles GCM messages on the IntentService worker thread, one intent at a time. The message type
 * decides the path: send errors and deletions are only logged, while ordinary messages go to
 * sendNotification with the "message" extra as the body. Whatever the type, the wake lock that
 * GcmBroadcastReceiver holds for the intent is released at the end. sendNotification posts an
 * expanded big-picture notification built from a bundled asset, then briefly wakes the screen.
 */
package jp.co.evbelio.pongo_combo;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.io.InputStream;

public class GcmIntentService extends IntentService {
    private static final String TAG = "GcmIntentService";
    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;


    public GcmIntentService() {
        // The name given to the superclass becomes the name of its worker thread.
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);
        Log.i("Pongo", "GcmIntentService onHandleIntent");
        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /**
             * Filter messages based on message type. Since it is likely that GCM will be
             * extended in the future with new message types, just ignore any message types you're
             * not interested in, or that you don't recognize.
             *
             **/
            if (GoogleCloudMessaging.
                    MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
            	// Send errors, like the deleted-message notices below, are only logged and show
            	// nothing to the user.
            	Log.d(TAG, "messageType: " + messageType + ",body:"
            			+ extras.toString());
            } else if (GoogleCloudMessaging.
                    MESSAGE_TYPE_DELETED.equals(messageType)) {
            	Log.d(TAG, "messageType: " + messageType + ",body:"
            			+ extras.toString());
            } else if (GoogleCloudMessaging.
                    MESSAGE_TYPE_MESSAGE.equals(messageType)) {
            	Log.d(TAG, "messageType: " + messageType + ",body:"
            			+ extras.toString());
                // Only this branch notifies. The body is null if the payload has no "message" key.
                sendNotification("PongoCombo", extras.getString("message"));
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void sendNotification(String contentTitle, String msg) {
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
        		new Intent(this, EmoActivity.class), 0);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.icon)
                .setTicker(msg)
                .setContentTitle(contentTitle)
                .setContentText(msg);
        Bitmap bmp = null;
        try {
            // If the asset cannot be opened, bmp stays null and the notification is still posted.
            // decodeStream also yields null for data it cannot decode.
            InputStream image = this.getAssets().open("graphics/push_notification_image.png");
            bmp = BitmapFactory.decodeStream(image);
            image.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle(mBuilder);
        bigPictureStyle.bigPicture(bmp);
        bigPictureStyle.setBigContentTitle(contentTitle);
        bigPictureStyle.setSummaryText(msg);
        mBuilder.setStyle(bigPictureStyle);
        mBuilder.setContentIntent(contentIntent);
        // Posting under id R.string.app_name replaces any earlier push, and any notice from
        // ActionReceiver, instead of adding a second entry.
        mNotificationManager.notify(R.string.app_name, mBuilder.build());
        // 画面を点灯させるため一旦WakeLockを取得して解放
        PowerManager powerMngr = (PowerManager) getSystemService(Context.POWER_SERVICE);
        @SuppressWarnings("deprecation")
        PowerManager.WakeLock wakelock = powerMngr.newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE,
                "disableLock"
        );
        
        // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire, and ON_AFTER_RELEASE keeps it lit
        // for a while after the immediate release, so no lock is held afterwards.
        wakelock.acquire();
        wakelock.release();
    }
}
