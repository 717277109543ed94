package com.IxsaNia.UI.databases.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.IxsaNia.UI.databases.DatabaseHelper;

/**
 * Base of the DAOs: one table of the app's database, opened for each call and closed after it.
 */
public abstract class BaseDao<T, ID> extends DatabaseHelper {
	protected SQLiteDatabase database;
	protected String tableName;
	protected Context mContext;

	public BaseDao(Context mContext, String tableName) {
		super(mContext);
		this.mContext = mContext;
		this.tableName = tableName;
	}

	public abstract boolean create(T newItem);

	public abstract boolean update(T currentItem);

	public abstract T findById(ID id);

	public int count() {
		database = this.getReadableDatabase();
		int count = (int) android.database.DatabaseUtils.queryNumEntries(database, tableName);
		database.close();
		return count;
	}

	/**
	 * Takes the boxed id, so a subclass's delete(long) stays the one chosen for an int argument.
	 */
	public boolean delete(ID id) {
		database = this.getWritableDatabase();
		boolean deleteSuccessful = database.delete(tableName, "id = ?",
				new String[] { String.valueOf(id) }) > 0;
		database.close();
		return deleteSuccessful;
	}
}
