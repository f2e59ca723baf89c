/*
 * Writes contacts and employees through the shared DbOpenHelper and reads all employees back into
 * a map. A contact save replaces the whole table in one transaction. Employee saves replace by
 * empcode, singly or as a batch in one transaction.
 */
package com.cynorix.oa.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cynorix.oa.domain.User;
import com.cynorix.oa.model.EmpInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Saves and reads contacts and employees in the app database.
 */
public class UserDao {
	private final DbOpenHelper helper;

	public UserDao(Context context) {
		helper = DbOpenHelper.getInstance(context);
	}

	/** Replaces the stored contact list with users. */
	public void saveContactList(List<User> users) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			// The delete runs inside the transaction, so a failure part way keeps the old list
			// rather than leaving it empty or partial.
			db.delete(DbOpenHelper.CONTACTS, null, null);
			for (User user : users) {
				ContentValues values = new ContentValues();
				values.put("username", user.getUsername());
				values.put("nick", user.getNick());
				values.put("header", user.getHeader());
				// With replace, a username that appears twice in users keeps only its last entry.
				db.replace(DbOpenHelper.CONTACTS, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Stores emp, replacing any employee with the same empcode. */
	public void saveEmpInfo(EmpInfo emp) {
		ContentValues values = new ContentValues();
		values.put("empcode", emp.getEmpcode());
		values.put("empName", emp.getEmpName());
		values.put("namePY", emp.getNamePY());
		values.put("password", emp.getPassword());
		values.put("AreaID", emp.getAreaID());
		values.put("LName", emp.getLName());
		values.put("EName", emp.getEName());
		helper.getWritableDatabase().replace(DbOpenHelper.EMPLOYEES, null, values);
	}

	/**
	 * Each single save gets the helper's same writable database, so its replace joins this
	 * transaction. One commit covers the whole list, and an exception rolls all of it back.
	 */
	public void saveEmpInfo(List<EmpInfo> emps) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (EmpInfo emp : emps) {
				saveEmpInfo(emp);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** All stored employees by empcode. */
	public Map<String, EmpInfo> getEmpInfo() {
		// An empty table gives an empty map, never null.
		Map<String, EmpInfo> result = new HashMap<String, EmpInfo>();
		Cursor c = helper.getReadableDatabase().query(DbOpenHelper.EMPLOYEES, null, null, null, null, null, null);
		try {
			while (c.moveToNext()) {
				EmpInfo emp = DbOpenHelper.readEmp(c);
				result.put(emp.getEmpcode(), emp);
			}
		} finally {
			c.close();
		}
		return result;
	}
}
