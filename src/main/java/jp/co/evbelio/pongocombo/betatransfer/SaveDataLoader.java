package jp.co.evbelio.pongocombo.betatransfer;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import jp.co.evbelio.pongo_combo.EmoActivity;

public class SaveDataLoader {

	/**
	 * データベースの受け渡し
	 */
	static public void transferSaveData(EmoActivity emoActivity) {
		// Column order matters: the loader reads KEY at index 0 and VALUE at index 1.
		String[] mProjection = new String[]{
				SaveData.KEY,
				SaveData.VALUE,
		};
		String mSelectionClause = "";
		
		File database = emoActivity.getApplicationContext()
				.getDatabasePath(SaveDataOpenHelper.DB_NAME);
		// The transfer runs only when the local database file does not exist yet, so it happens at
		// most once per install. Creating the database below makes later calls skip it.
		if (!database.exists()) {
			// インスタンス化
			SaveDataOpenHelper saveDataOpenHelper =
					new SaveDataOpenHelper(emoActivity.getApplicationContext());
			SQLiteDatabase db = saveDataOpenHelper.getWritableDatabase();
			// Queries the beta version's save data provider
			Cursor cr = emoActivity.getContentResolver().query(
					SaveData.CONTENT_URI,    // The content URI of the save data
					mProjection,                        // The columns to return for each row
					mSelectionClause,                    // Selection criteria
					null,                     // Selection arguments
					null);                         // The sort order for the returned rows
			// A null cursor means the provider could not be resolved. Any cursor returned is closed,
			// and so is the database once the transfer is over.
			if (cr == null) {
				emoActivity.LOGI("Beta version not found.");
			} else if (cr.getCount() < 1) {
				emoActivity.LOGI("Beta version save data not found.");
				cr.close();
			} else {
				emoActivity.LOGI("Beta version save data transfered to current version.");
				loadBetaData(emoActivity, db, cr);
				cr.close();
			}
			saveDataOpenHelper.close();
		}
	}

	/**
	 * ベータ版データの受け渡しループ
	 */
	private static void loadBetaData(
			EmoActivity emoActivity, SQLiteDatabase db, Cursor cr) {
		// セーブデータを取得 
		while(cr.moveToNext()) {
			String key = cr.getString(0);
			String value = cr.getString(1);
			ContentValues values = new ContentValues();
			values.put(SaveData.KEY, key);
			values.put(SaveData.VALUE, value);
			db.insert(SaveDataOpenHelper.TABLE_NAME, null, values);
		}
	}
}
