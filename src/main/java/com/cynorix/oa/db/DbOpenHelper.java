/*
 * Creates the SQLite file with a contacts table keyed by username and an employees table keyed by
 * empcode, and maps an employee row back to an EmpInfo. Callers share one helper through
 * getInstance and read rows with readEmp.
 */
package com.cynorix.oa.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cynorix.oa.model.EmpInfo;

/**
 * The app's one SQLite database "oaim.db": IM contacts and the cached employees.
 */
class DbOpenHelper extends SQLiteOpenHelper {
	static final String CONTACTS = "contacts";
	static final String EMPLOYEES = "employees";
	private static DbOpenHelper instance;
	private final Context context;

	private DbOpenHelper(Context context) {
		super(context, "oaim.db", null, 1);
		this.context = context;
	}

	/** One helper per application context (a new application, e.g. in tests, gets its own). */
	static synchronized DbOpenHelper getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// The comparison is by identity, so any other application context replaces the shared
		// helper.
		if (instance == null || instance.context != app) {
			instance = new DbOpenHelper(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// This runs only when oaim.db does not yet exist; an existing file keeps the tables it was
		// made with, since the version stays 1.
		db.execSQL("CREATE TABLE " + CONTACTS + " (username TEXT PRIMARY KEY, nick TEXT, header TEXT)");
		db.execSQL("CREATE TABLE " + EMPLOYEES + " (empcode TEXT PRIMARY KEY, empName TEXT, namePY TEXT,"
				+ " password TEXT, AreaID TEXT, LName TEXT, EName TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Reads the employee at the cursor's current row. */
	static EmpInfo readEmp(Cursor c) {
		EmpInfo emp = new EmpInfo();
		// getColumnIndexOrThrow throws if a column is absent, so the cursor must come from a query
		// that selects every column (a null projection).
		emp.setEmpcode(c.getString(c.getColumnIndexOrThrow("empcode")));
		emp.setEmpName(c.getString(c.getColumnIndexOrThrow("empName")));
		emp.setNamePY(c.getString(c.getColumnIndexOrThrow("namePY")));
		emp.setPassword(c.getString(c.getColumnIndexOrThrow("password")));
		emp.setAreaID(c.getString(c.getColumnIndexOrThrow("AreaID")));
		emp.setLName(c.getString(c.getColumnIndexOrThrow("LName")));
		emp.setEName(c.getString(c.getColumnIndexOrThrow("EName")));
		return emp;
	}
}
