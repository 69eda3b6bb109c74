/*
 * Checks text drawn into PNG bytes, and the asset lookups the activity answers. width measures a
 * string with a Paint at the given size and rounds it up to whole pixels, which gives the expected
 * bitmap widths.
 */
package jp.co.evbelio.pongo_combo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;

import org.junit.Test;

public class AssetsAndTextTest extends EngineTestBase {
    private static int width(String text, float size) {
        Paint paint = new Paint();
        paint.setTextSize(size);
        return (int) Math.ceil(paint.measureText(text));
    }

    @Test
    public void textResourceIsDrawnToAPngOfItsSize() {
        byte[] png = activity.loadTextBitmap("string::app_name", 30, "", false, false,
                "a", "b", "c", "d", "e", "f");
        Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
        // A string:: key resolves to the app_name resource, and the bitmap is exactly as wide as
        // that text at size 30, rounded up.
        assertEquals(width("PongoCombo", 30), bitmap.getWidth());
        assertTrue(bitmap.getHeight() >= 30);

        byte[] noColons = activity.loadTextBitmap("_app_name", 30, "serif", true, false,
                "", "", "", "", "", "");
        // A key without the string:: prefix still draws something wider than one space.
        assertTrue(BitmapFactory.decodeByteArray(noColons, 0, noColons.length).getWidth() > width(" ", 30));

        byte[] missing = activity.loadTextBitmap("string::no_such_text", 30, "", true, true,
                "", "", "", "", "", "");
        // A missing resource falls back to a single space, so the width equals one space at size
        // 30.
        assertEquals(width(" ", 30), BitmapFactory.decodeByteArray(missing, 0, missing.length).getWidth());
    }

    @Test
    public void assetQueriesAndScriptNames() {
        activity.calculateImageSize("graphics/push_notification_image.png");
        assertEquals(128, activity.getImageWidth());
        assertEquals(64, activity.getImageHeight());
        activity.calculateImageSize("graphics/none.png");
        // An asset that cannot be opened reports zero for both sizes.
        assertEquals(0, activity.getImageWidth());
        assertEquals(0, activity.getImageHeight());

        assertTrue(activity.isExistsStageNut("graphics", "push_notification_image.png"));
        // isExistsStageNut looks for the name in the given asset folder, and a name absent there
        // gives false.
        assertFalse(activity.isExistsStageNut("graphics", "stage1.nut"));

        assertEquals("runtime.nut", activity.getRuntimeScriptName());
        assertEquals("main.nut", activity.getMainScriptName());
    }
}
