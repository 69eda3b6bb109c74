/*
 * Checks that images download into files, and decides when the rate-app dialog shows again. A
 * LocalServer serves a PNG read from the app's own assets. The dialog's choices persist in the
 * RateThisApp shared preferences, which the test clears to start over. rateDialog opens the dialog
 * if the activity wants to show it.
 */
package jp.co.evbelio.pongo_combo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;

import java.io.InputStream;

import jp.co.evbelio.engine.Engine;

import org.junit.Test;

public class ImagesAndRateDialogTest extends EngineTestBase {
    @Test
    public void profileAndAdImagesAreSavedAsFiles() throws Exception {
        byte[] png;
        try (InputStream in = activity.getAssets().open("graphics/push_notification_image.png")) {
            png = in.readAllBytes();
        }
        try (LocalServer server = new LocalServer(200, png)) {
            assertTrue(activity.facebookDownloadProfileImage(server.url("/100/picture"), "me.png", "true"));
            // The profile download is asynchronous: the call returns true at once, and the loaded
            // flag turns true only after settling.
            assertFalse(activity.facebookIsLoadedImage());
            Engine.settle();
            assertTrue(activity.facebookIsExistImage("me.png"));
            assertTrue(activity.facebookIsLoadedImage());
            assertEquals(1, activity.getFlagForRequestFacebookImage());

            assertTrue(activity.downloadAdImage(server.url("/ad.png"), "ad.png"));
            // The ad image file is checked right after downloadAdImage returns, with no settle in
            // between.
            assertTrue(activity.facebookIsExistImage("ad.png"));
        }
        try (LocalServer server = new LocalServer(404, new byte[0])) {
            // A 404 response makes downloadAdImage return false.
            assertFalse(activity.downloadAdImage(server.url("/none.png"), "none.png"));
        }
    }

    private AlertDialog rateDialog() {
        AlertDialog before = latestDialog();
        activity.createRateAppDialog();
        Engine.settle();
        AlertDialog dialog = latestDialog();
        // Null means no new dialog appeared, so the activity chose not to show it.
        return dialog == before ? null : dialog;
    }

    @Test
    public void rateDialogStopsAfterRateOrNeverButNotAfterLater() {
        // Neutral does not stop the dialog, so the next call shows it again. Positive then opens a
        // page ending in the app's id and stops further dialogs.
        click(rateDialog(), AlertDialog.BUTTON_NEUTRAL);
        click(rateDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString()
                .endsWith("id=jp.co.evbelio.pongocombo"));
        assertEquals(null, rateDialog());

        activity.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE).edit().clear().commit();
        AlertDialog dialog = rateDialog();
        assertNotEquals(null, dialog);
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        // After the preferences are cleared, the negative button also stops further dialogs.
        assertEquals(null, rateDialog());
    }
}
