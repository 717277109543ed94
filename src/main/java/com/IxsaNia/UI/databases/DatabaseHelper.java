/*
 * Defines the local SQLite schema: tables for playlists, the songs placed in each playlist, hidden
 * folders and saved song details. Android's SQLiteOpenHelper runs onCreate when the database file
 * is first opened, and onUpgrade when the stored version is lower than DATABASE_VERSION. The
 * upgrade path rebuilds the same schema from empty.
 */
package com.IxsaNia.UI.databases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.IxsaNia.UI.ulti.Constants;

public class DatabaseHelper extends SQLiteOpenHelper implements Constants {
	protected static final String DATABASE_NAME = "Imusic3DDatabase";
	
	// Database Version
    private static final int DATABASE_VERSION = 1;
    
public DatabaseHelper(Context mContext) {
		
		super(mContext, DATABASE_NAME, null, DATABASE_VERSION);
		
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		//Note: nên chú ý đến kiểu dữ liệu và tính toàn vẹn của nó.
		String sql = "";
		
		//playlist
		sql = "CREATE TABLE " + "tbPlayList" + " ( "
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "name TEXT,"
				+ "imageUrl TEXT"
				+ "); ";
		db.execSQL(sql);
		
		//playlist songs
		sql = "CREATE TABLE " + "tbPlaylistSong" + " ( "
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "playlist_id INTEGER,"
				+ "orders INTEGER,"
				+ "is_online INTEGER,"
				+ "song_id INTEGER"
				+ "); ";
		db.execSQL(sql);
		
		//tbHideFolder
		sql = "CREATE TABLE " + "tbHideFolder" + " ( "
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "name TEXT,"
				+ "url TEXT"
				+ "); ";
		db.execSQL(sql);
		
		//songs
		sql = "CREATE TABLE " + "tbSong" + " ( "
				+ "id INTEGER PRIMARY KEY, "
				+ "title TEXT,"
				+ "artwork_rul TEXT,"
				+ "duration INTEGER,"
				+ "createdAt TEXT,"
				+ "genres TEXT,"
				+ "likeCount INTEGER,"
				+ "playbackCount TEXT,"
				+ "userName TEXT,"
				+ "description TEXT"
				+ "); ";
		db.execSQL(sql);
		

	}

	/**
	 * Drops every table whatever oldVersion and newVersion are, so any version bump erases all
	 * playlists and hidden folders.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "";
		// Drop older tables if existed
		// playlist
		sql = "DROP TABLE IF EXISTS " + "tbPlayList";
		db.execSQL(sql);
		
		// playlist song
		sql = "DROP TABLE IF EXISTS " + "tbPlaylistSong";
		db.execSQL(sql);
		
		sql = "DROP TABLE IF EXISTS " + "tbSong";
		db.execSQL(sql);
		
		sql = "DROP TABLE IF EXISTS " + "tbHideFolder";
		db.execSQL(sql);
		
		// Create tables again
		onCreate(db);
	}
}
