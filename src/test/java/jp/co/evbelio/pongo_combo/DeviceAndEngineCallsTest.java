/*
 * Checks the small device and utility calls that the engine makes on EmoActivity, mostly against
 * Robolectric shadows of the system services. Each test reads the outcome as a return value, as
 * log lines, toasts, vibration or started intents recorded by the shadows, or as engine calls
 * recorded by ShadowEmoActivity. Calls whose effect shows up later are followed by Engine.settle
 * before that effect is checked.
 */
package jp.co.evbelio.pongo_combo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;
import android.view.Surface;

import java.util.Calendar;

import jp.co.evbelio.engine.Engine;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

public class DeviceAndEngineCallsTest extends EngineTestBase {
    @Test
    public void echoRandomAndDeviceInfo() {
        assertEquals("hi, there", activity.echo("hi, there"));
        // Besides returning its argument, echo calls back the engine with the tag ECHO, and that
        // is the first call recorded after launch.
        assertEquals("callback(\"ECHO\", \"hi, there\", \"\", \"\")", engineCalls().get(0));

        // Two hundred draws give a fair chance to catch a value outside 0 to bound-1, but they do
        // not prove the range.
        for (int i = 0; i < 200; i++) {
            int value = activity.random(3);
            assertTrue(value >= 0 && value < 3);
        }

        Calendar now = Calendar.getInstance();
        // The date is year, 1-based month and day joined with no separators or padding, so month 3
        // and day 5 end the string in 35.
        assertEquals("" + now.get(Calendar.YEAR) + (now.get(Calendar.MONTH) + 1)
                + now.get(Calendar.DATE), activity.getCurrentDate());
        assertEquals(Build.MANUFACTURER + ":" + Build.MODEL, activity.getDeviceModel());
        assertEquals(Build.VERSION.RELEASE, activity.getVersionCode());
        // Display info is six fields joined by underscores.
        assertEquals(6, activity.getDisplayInfo().split("_").length);
        assertEquals(activity.getFilesDir() + "/save.dat", activity.getDataFilePath("save.dat"));
    }

    @Test
    public void logLinesToastAndVibration() {
        activity.LOGE("bad");
        activity.LOGW("odd");
        // The last EmoFramework entry is the LOGW line with warning priority, and the earlier LOGE
        // text is still found among the entries.
        ShadowLog.LogItem last = ShadowLog.getLogsForTag("EmoFramework")
                .get(ShadowLog.getLogsForTag("EmoFramework").size() - 1);
        assertEquals(Log.WARN, last.type);
        assertTrue(logged("EmoFramework", "bad"));

        activity.toast("Saved, see you", 0);
        Engine.settle();
        assertEquals("Saved, see you", ShadowToast.getTextOfLatestToast());

        activity.vibrate();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // vibrate runs the vibrator for 400 ms.
        assertEquals(400, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void airplaneModeMeansNeitherMobileNorWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Mobile has no network info while Wi-Fi is connected and active, so this is not airplane
        // mode and the internet counts as reachable.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        assertFalse(activity.isAirplaneMode());
        assertTrue(activity.hasInternetConnection());

        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.DISCONNECTED));
        // With no active network and Wi-Fi disconnected, the activity reports airplane mode and no
        // connection.
        assertTrue(activity.isAirplaneMode());
        assertFalse(activity.hasInternetConnection());
    }

    @Test
    public void orientationFollowsRotationAndSize() {
        activity.setOrientationPortrait();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        activity.setOrientationLandscape();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_0);
        // At rotation 0 the native orientation follows the larger side, so 800x480 is landscape
        // and 480x800 portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getNativeOrientation(800, 480));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getNativeOrientation(480, 800));
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_270);
        assertEquals(270, activity.getRotation());
        // At rotation 270, reported as 270 degrees, the answers flip: 480x800 now reads as
        // landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getNativeOrientation(480, 800));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getNativeOrientation(800, 480));
    }

    @Test
    public void accelerometerEventsUpdateXAndY() {
        SensorManager manager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(manager).addSensor(accelerometer);
        // launch builds a fresh activity after the accelerometer is added, so the new activity
        // finds that sensor.
        launch();
        activity.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {1.5f, -2f, 9.8f}).build());
        // A gyroscope event is ignored, so the accelerometer's x and y stay at 1.5 and -2.
        activity.onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE))
                .setValues(new float[] {7f, 7f, 7f}).build());
        assertEquals(1.5f, activity.SensorGetAccelX(), 0f);
        assertEquals(-2f, activity.SensorGetAccelY(), 0f);
    }

    @Test
    public void browserAndTwitterIntents() {
        activity.openBrowser("https://example.org/a");
        Engine.settle();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/a", browser.getDataString());

        activity.openWebBrowser("https://example.org/b");
        Engine.settle();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("text/html", web.getType());
        assertTrue(web.hasCategory(Intent.CATEGORY_BROWSABLE));

        activity.openTwitter("hello");
        Engine.settle();
        // Without the Twitter app installed, the tweet goes through a web intent URL carrying the
        // text and a hashtag.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString()
                .startsWith("https://twitter.com/intent/tweet?text=hello&hashtags=PongoCombo"));

        PackageInfo twitter = new PackageInfo();
        twitter.packageName = "com.twitter.android";
        shadowOf(activity.getPackageManager()).installPackage(twitter);
        activity.openTwitter("hello");
        // Once com.twitter.android is installed, openTwitter uses the app's own scheme, with the
        // message URL-encoded and a lowercase hashtag.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString()
                .startsWith("twitter://post?message=hello%20%23pongocombo"));
    }
}
