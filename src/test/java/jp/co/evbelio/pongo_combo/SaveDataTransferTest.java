/*
 * Tests the one-time move of save data from the beta app. With no beta provider registered, the
 * first start logs that the beta was not found and leaves the preferences table empty. Once a
 * provider answers under the beta authority, a start with the runtime database deleted copies its
 * rows into preferences, and a later start leaves them as they are, with no duplicates.
 */
package jp.co.evbelio.pongo_combo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import jp.co.evbelio.pongocombo.betatransfer.SaveDataOpenHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SaveDataTransferTest extends EngineTestBase {
    /** The beta app's provider, as the test's stand-in. */
    public static class BetaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // It answers the same two rows whatever uri, selection or sort it gets; each row has
            // two values, so the projection must name exactly two columns, or addRow throws.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {"stage", "12"});
            cursor.addRow(new Object[] {"coins", "300"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Gives rows as "KEY=VALUE;" joined in key order, so "coins" comes before "stage" whatever
     * order they were inserted in; an empty table gives "".
     */
    private String preferences() {
        SQLiteDatabase db = new SaveDataOpenHelper(activity).getReadableDatabase();
        StringBuilder rows = new StringBuilder();
        try (Cursor cursor = db.rawQuery("select KEY, VALUE from preferences order by KEY", null)) {
            while (cursor.moveToNext()) {
                rows.append(cursor.getString(0)).append('=').append(cursor.getString(1)).append(';');
            }
        }
        return rows.toString();
    }

    @Test
    public void betaSaveDataMovesOnceOnFirstStart() {
        assertTrue(logged("EmoFramework", "Beta version not found."));
        assertEquals("", preferences());

        // Registered under the beta app's authority, so the next launch finds a beta version to
        // read.
        Robolectric.setupContentProvider(BetaProvider.class,
                "jp.co.evbelio.pongocombo.betatransfer.SaveDataProvider");
        // With no runtime database the next launch starts as on a first run.
        activity.deleteDatabase("emoruntime.db");
        launch();
        assertEquals("coins=300;stage=12;", preferences());

        // A second start must neither copy the rows again nor change them.
        launch();
        assertEquals("coins=300;stage=12;", preferences());
    }
}
