/*
 * Stores playlists as rows of tbPlayList with a name and an optional image URL, and finds them by
 * id or by name. Each method opens the database, runs one statement and closes it before
 * returning. Deleting a playlist goes on to PlaylistSongDao, which removes the playlist's entries
 * and any online song that no other playlist still uses. The schema doesn't make names unique, so
 * isContainsPlaylistName is how a caller tells whether a name is taken.
 */
package com.IxsaNia.UI.databases.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.IxsaNia.UI.models.Playlist;

import java.util.ArrayList;
import java.util.List;

public class PlaylistDao extends BaseDao<Playlist, Integer>{
	private Context context;
	private static PlaylistDao instance; 
	/**
	 * Creates the shared instance on the first call. The first caller's context is kept, and
	 * delete later hands that same context to PlaylistSongDao.
	 */
	public static synchronized PlaylistDao getInstance(Context mContext){
		if(instance==null){
			instance = new PlaylistDao(mContext);
		}
		return instance;
		
	}
	
	/**
	 * constructor
	 * @param mContext
	 */
	public PlaylistDao(Context mContext) {
		super(mContext, "tbPlayList");
		this.context = mContext;
	}

	@Override
	public boolean create(Playlist newItem) {
		ContentValues cv = new ContentValues();
		cv.put("name", newItem.getName());
		// When imageUrl is null the column is left out and takes SQL NULL, as the table declares
		// no default.
		if(newItem.getImageUrl() != null) {
			cv.put("imageUrl", newItem.getImageUrl());
		}
		database = this.getWritableDatabase();
		boolean createSuccessful = database.insert(tableName, null, cv) > 0;
		database.close();
		return createSuccessful;
	}

	@Override
	public boolean update(Playlist currentItem) {
		ContentValues cv = new ContentValues();
		cv.put("name", currentItem.getName());
		// Both columns are overwritten, so a null image URL clears the stored one; the row is
		// matched by getId(), and an id with no row gives false.
		cv.put("imageUrl", currentItem.getImageUrl());
		String where = "id = ?";
		String[] whereArgs = { Integer.toString(currentItem.getId()) };
		database = this.getWritableDatabase();
		boolean updateSuccessful = database.update(tableName, cv, where,
				whereArgs) > 0;
		database.close();
		return updateSuccessful;
	}

	@Override
	public Playlist findById(Integer id) {
		// Stays null when no row has this id; the two-argument Playlist constructor is used, so
		// the row's id is not passed in.
		Playlist record = null;
		String sql = "SELECT * FROM " + tableName + " WHERE id = " + id;
		database = this.getReadableDatabase();
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String imageUrl = cursor.getString(cursor.getColumnIndex("imageUrl"));
			record = new Playlist(name, imageUrl);
		}
		cursor.close();
		database.close();
		return record;
	}
	
	public int getIdByName(String name) {
		// 0 means not found; AUTOINCREMENT ids start at 1, so no real playlist has id 0.
		int id = 0;
		String sql = "SELECT * FROM " + tableName + " WHERE name = ?";
		database = this.getReadableDatabase();
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(name) });
		if (cursor.moveToFirst()) {
			id = Integer.parseInt(cursor.getString(cursor
					.getColumnIndex("id")));
		}
		cursor.close();
		database.close();
		return id;
	}
	
	public Playlist getPlaylistByName(String name) {
		Playlist record = null;
		// Like getIdByName, this takes the first row whose name matches exactly, but builds the
		// full Playlist, or returns null when there is none.
		String sql = "SELECT * FROM " + tableName + " WHERE name = ?";
		database = this.getReadableDatabase();
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(name) });
		if (cursor.moveToFirst()) {
			int id = Integer.parseInt(cursor.getString(cursor
					.getColumnIndex("id")));
			String oName = cursor.getString(cursor.getColumnIndex("name"));
			String imageUrl = cursor.getString(cursor.getColumnIndex("imageUrl"));
			record = new Playlist(id, oName, imageUrl);
		}
		cursor.close();
		database.close();
		return record;
	}
	
	public List<Playlist> getList() {
		List<Playlist> recordsList = new ArrayList<Playlist>();
		// All playlists in ascending id order, which is creation order; an empty table gives an
		// empty list.
		String sql = "SELECT * FROM " + tableName + " ORDER BY "+ "id ASC";
		database = this.getWritableDatabase();
		Cursor cursor = database.rawQuery(sql, null);
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				int id = Integer.parseInt(cursor.getString(cursor
						.getColumnIndex("id")));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String imageUrl = cursor.getString(cursor.getColumnIndex("imageUrl"));
				Playlist pl = new Playlist(id, name, imageUrl);
				recordsList.add(pl);
			} while (cursor.moveToNext());
		}
		cursor.close();
		database.close();
		return recordsList;
	}
	
	public List<String> getListString()
	{
		List<String> recordsList = new ArrayList<String>();
		// Names only, in the same order as getList, so position i here is the playlist at position
		// i there.
		String sql = "SELECT * FROM " + tableName + " ORDER BY "+ "id ASC";
		
		database = this.getWritableDatabase();
		Cursor cursor = database.rawQuery(sql, null);
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				int id = Integer.parseInt(cursor.getString(cursor
						.getColumnIndex("id")));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				recordsList.add(name);
			} while (cursor.moveToNext());
		}
		cursor.close();
		database.close();
		return recordsList;
	}
	
	/**
	 * check playlist name exist.
	 * @param playlistName
	 * @return
	 */
	public boolean isContainsPlaylistName(String playlistName)
	{
		int recordsCount = 0;
		String sql = "SELECT * FROM " + tableName + " WHERE name = ?";
		database = this.getReadableDatabase();
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(playlistName) });
		// Any matching row, counted from the cursor, means the name is already used.
		recordsCount = cursor.getCount();
		cursor.close();
		database.close();
		return recordsCount > 0;
	}
	
	/**
	 * The playlist row goes first, and its entries are removed only when that delete hit a row, so
	 * an unknown id changes nothing. The quoted id still matches the INTEGER column because SQLite
	 * converts it under column affinity.
	 */
	public boolean delete(long id) {
		SQLiteDatabase db = this.getWritableDatabase();
		boolean deleteSuccessful = db.delete(tableName,
				"id ='" + id + "'", null) > 0;
		db.close();
		
		if(deleteSuccessful) {
			PlaylistSongDao.getInstance(context).deleteByPlaylistId(id);
		}
		return deleteSuccessful;
	}
	
}
