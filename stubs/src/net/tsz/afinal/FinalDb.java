// Stand-in for the outside helper library's FinalDb (no registry serves it): opens the app's named SQLite database.
package net.tsz.afinal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * One open database in the app's private database directory, created when missing.
 */
public class FinalDb {
	private SQLiteDatabase db;

	private FinalDb(SQLiteDatabase db) {
		this.db = db;
	}

	public static FinalDb create(Context context, String dbName) {
		return new FinalDb(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
	}
}
