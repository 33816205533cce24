/*
 * Reports whether the newsclient.db database at a fixed path can be opened read-only. It closes
 * the database at once when the open succeeds and returns true only in that case. An
 * SQLiteException from the open leaves the reference null and yields false.
 */
package com.cn.calnotec.util;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public class checkDB {

	public boolean checkDataBase(){
		SQLiteDatabase checkDB = null;
		try {
			String myPath = "data/data/com.cn.calnotec/databases/newsclient.db";
			checkDB = SQLiteDatabase.openDatabase(myPath, null,SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException e) {
		}
		if (checkDB != null) {
			checkDB.close();
		}
		return checkDB != null;
	} 
}
