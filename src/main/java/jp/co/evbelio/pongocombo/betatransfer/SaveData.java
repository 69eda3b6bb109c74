/*
 * Holds the constants for reading the beta version's save-data provider: its content URI,
 * authority and MIME types, plus the KEY and VALUE column names that the local table also uses.
 */
package jp.co.evbelio.pongocombo.betatransfer;

import android.net.Uri;
import android.provider.BaseColumns;

public class SaveData implements BaseColumns {

	static final public Uri CONTENT_URI = Uri.parse(
			"content://jp.co.evbelio.pongocombo.betatransfer.SaveDataProvider");

	static final public String AUTHORITY = "jp.co.evbelio.pongocombo.betatransfer";
	static final public String CONTENT_TYPE = "jp.co.evbelio.pongocombo.savedata";
	static final public String CONTENT_ITEM_TYPE = "jp.co.evbelio.pongocombo.savedata";

	static final public String KEY = "KEY";
	static final public String VALUE = "VALUE";

}
