package jp.co.evbelio.pongo_combo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/* Hands a received push message on to GcmIntentService, holding a wake lock until it is done. */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The explicit component keeps the message inside this package.
        ComponentName comp = new ComponentName(context.getPackageName(),
                GcmIntentService.class.getName());
        // The service has to call completeWakefulIntent with this intent, or the wake lock stays
        // held.
        startWakefulService(context, intent.setComponent(comp));
    }
}
