/*
 * Records the folders a user has hidden as rows of tbHideFolder, each holding a name and a url.
 * Every method opens the database, runs one insert, query or delete, and closes it before
 * returning. Folders are added from either a Folder or an OfflineFile and listed in insertion
 * order, as objects or as bare url strings. They are removed by exact url.
 */
package com.IxsaNia.UI.databases.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.IxsaNia.UI.offline_provider.models.Folder;
import com.IxsaNia.UI.offline_provider.models.OfflineFile;
import com.IxsaNia.UI.ulti.Constants;

import java.util.ArrayList;
import java.util.List;

public class HideFolderDao extends BaseDao<Folder, Integer> implements
		Constants {
	private Context context;
	private static HideFolderDao instance;

	/**
	 * Creates the shared instance on the first call; synchronized keeps two threads from both
	 * building one, and later calls ignore their context argument.
	 */
	public static synchronized HideFolderDao getInstance(Context mContext) {
		if (instance == null) {
			instance = new HideFolderDao(mContext);
		}
		return instance;
	}

	/**
	 * constructor
	 * 
	 * @param mContext
	 */
	public HideFolderDao(Context mContext) {
		super(mContext, "tbHideFolder");
		context = mContext;
	}

	@Override
	public boolean create(Folder newItem) {
		ContentValues cv = new ContentValues();
		cv.put("name", newItem.getName());
		cv.put("url", newItem.getUrl());
		database = this.getWritableDatabase();
		// insert returns the new row id, or -1 on failure, so a positive value means the row was
		// written.
		boolean createSuccessful = database.insert(tableName, null, cv) > 0;
		database.close();
		return createSuccessful;
	}

	@Override
	public boolean update(Folder currentItem) {
		return false;
	}

	@Override
	public Folder findById(Integer id) {
		return null;
	}

	/**
	 * Returns every hidden folder ordered by id, which is insertion order, with only name and url
	 * copied into each Folder; an empty table gives an empty list.
	 */
	public List<Folder> getList() {
		List<Folder> recordsList = new ArrayList<Folder>();
		String sql = "SELECT * FROM " + tableName + " ORDER BY " + "id ASC";
		database = this.getWritableDatabase();
		Cursor cursor = database.rawQuery(sql, null);
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				int id = Integer.parseInt(cursor.getString(cursor
						.getColumnIndex("id")));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String url = cursor.getString(cursor.getColumnIndex("url"));
				Folder folder = new Folder();
				folder.setName(name);
				folder.setUrl(url);
				recordsList.add(folder);
			} while (cursor.moveToNext());
		}
		cursor.close();
		database.close();
		return recordsList;
	}

	/**
	 * delete by path.
	 * 
	 * @param path
	 * @return
	 */
	public boolean deleteByPath(String path) {
		SQLiteDatabase db = this.getWritableDatabase();
		// True only when at least one row with exactly this url was removed.
		boolean deleteSuccessful = db.delete(tableName, "url = ?",
				new String[] { String.valueOf(path) }) > 0;
		db.close();
		return deleteSuccessful;
	}

	public List<String> getListString() {
		ArrayList<String> recordsList = new ArrayList<String>();
		String sql = "SELECT * FROM " + tableName + " ORDER BY " + "id ASC";
		database = this.getWritableDatabase();
		Cursor cursor = database.rawQuery(sql, null);
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				String url = cursor.getString(cursor.getColumnIndex("url"));
				recordsList.add(url);
			} while (cursor.moveToNext());
		}
		cursor.close();
		database.close();
		return recordsList;
	}

	public boolean create(OfflineFile folder) {
		ContentValues cv = new ContentValues();
		cv.put("name", folder.getFileName());
		// substring(1) drops the first character of the url before storing it, so deleteByPath has
		// to be given the shortened form to match; an empty url throws
		// StringIndexOutOfBoundsException here.
		cv.put("url", folder.getUrl().substring(1));
		database = this.getWritableDatabase();
		boolean createSuccessful = database.insert(tableName, null, cv) > 0;
		database.close();
		return createSuccessful;
	}
}
