package com.cynorix.oa.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cynorix.oa.BaseApplication;
import com.cynorix.oa.model.EmpInfo;

/**
 * Single lookups in the app database, on the application context.
 */
public class DBManager {
	private static DBManager instance;

	/**
	 * Synchronized so threads racing on first use all get the same instance.
	 */
	public static synchronized DBManager getInstance() {
		if (instance == null) {
			instance = new DBManager();
		}
		return instance;
	}

	/** The stored employee with this empcode, or null. */
	public EmpInfo getEmpInfoByCode(String empcode) {
		// BaseApplication.applicationContext must be set before the first lookup.
		SQLiteDatabase db = DbOpenHelper.getInstance(BaseApplication.applicationContext).getReadableDatabase();
		Cursor c = db.query(DbOpenHelper.EMPLOYEES, null, "empcode = ?", new String[] { empcode }, null, null, null);
		try {
			// empcode is the primary key, so at most one row matches.
			return c.moveToFirst() ? DbOpenHelper.readEmp(c) : null;
		} finally {
			c.close();
		}
	}
}
