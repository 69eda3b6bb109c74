/*
 * Opens or creates the local "emoruntime.db" database at schema version 1, whose single table
 * holds string key-value pairs.
 */
package jp.co.evbelio.pongocombo.betatransfer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SaveDataOpenHelper extends SQLiteOpenHelper {

	private static final int DB_VERSION = 1;
	
	static final String DB_NAME = "emoruntime.db";
	static final String TABLE_NAME = "preferences";
	
	public SaveDataOpenHelper (Context context) {
		super(context, DB_NAME, null, DB_VERSION); 
	}

	/**
	 * KEY is the primary key, so inserting a key that is already present fails and
	 * SQLiteDatabase.insert returns -1 instead of adding a row.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// テーブルを作成
		db.execSQL(
				"create table " + TABLE_NAME + " "
				+ "(" + SaveData.KEY + " TEXT, "
				+ SaveData.VALUE + " TEXT, "
				+ "primary key (" + SaveData.KEY + "));");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//TODO 未実装
	}

}
