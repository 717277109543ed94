/*
 * Saves online song details as rows of tbSong, using each song's own id as the primary key. It
 * rebuilds OnlineSong objects from those rows one at a time or for a batch of ids. Dates go in and
 * out as text in the pattern yyyy-MM-dd HH:mm:ss via DateTimeUtils, so both directions must keep
 * the same pattern. deleteIfNoNeed checks tbPlaylistSong first and removes only a song that no
 * playlist entry points to. Each method opens and closes the database itself.
 */
package com.IxsaNia.UI.databases.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.IxsaNia.UI.online_provider.models.OnlineSong;
import com.IxsaNia.UI.ulti.Constants;
import com.IxsaNia.UI.ulti.DateTimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SongDao extends BaseDao<OnlineSong, Integer> implements Constants {
	private static SongDao instance;

	/**
	 * Created once on the first call; later calls ignore their context argument.
	 */
	public static synchronized SongDao getInstance(Context mContext) {
		if (instance == null) {
			instance = new SongDao(mContext);
		}
		return instance;
		
	}

	/**
	 * constructor
	 * 
	 * @param mContext
	 */
	public SongDao(Context mContext) {
		super(mContext, "tbSong");

	}

	@Override
	public boolean create(OnlineSong newItem) {
		ContentValues cv = new ContentValues();

		// The song's own id is the primary key, so saving an id that is already stored makes
		// insert fail and return -1. create then returns false rather than adding a second row.
		cv.put("id", newItem.getId());
		cv.put("artwork_rul", newItem.getArtworkUrl());
		cv.put("title", newItem.getTitle());
		cv.put("createdAt", DateTimeUtils.convertDateToString(
				newItem.getCreatedDate(), "yyyy-MM-dd HH:mm:ss"));
		cv.put("duration", newItem.getDuration());
		cv.put("description", newItem.getDescription());
		cv.put("genres", newItem.getGenre());
		// playbackCount goes into a TEXT column and likeCount into an INTEGER one; both are read
		// back with Long.parseLong, so each must parse as a long.
		cv.put("playbackCount", newItem.getPlaybackCount());
		cv.put("likeCount", newItem.getFavoriteCount());
		cv.put("userName", newItem.getUsername());


		database = this.getWritableDatabase();
		boolean createSuccessful = database.insert(tableName, null, cv) > 0;
		database.close();
		return createSuccessful;
	}

	@Override
	public boolean update(OnlineSong currentItem) {
		return false;
	}

	@Override
	public OnlineSong findById(Integer id) {
		// Stays null when no row has this id; description and genres are stored by create but not
		// copied back here.
		OnlineSong record = null;
		String sql = "SELECT * FROM " + tableName + " WHERE id = " + id;
		database = this.getReadableDatabase();
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			int idTrack = Integer.parseInt(cursor.getString(cursor.getColumnIndex("id")));
			String title = cursor.getString(cursor.getColumnIndex("title"));
			String artWorkUrl = cursor.getString(cursor.getColumnIndex("artwork_rul"));
			String createAt = cursor.getString(cursor.getColumnIndex("createdAt"));
			// Numeric columns are read as strings and parsed, so a NULL duration, playbackCount or
			// likeCount makes parseLong throw NumberFormatException.
			long duration = Long.parseLong(cursor.getString(cursor.getColumnIndex("duration")));
			long playbackCount = Long.parseLong(cursor.getString(cursor.getColumnIndex("playbackCount")));
			long likecount = Long.parseLong(cursor.getString(cursor.getColumnIndex("likeCount")));
			String username = cursor.getString(cursor.getColumnIndex("userName"));
			
			record = new OnlineSong();
			record.setId(idTrack);
			record.setTitle(title);
			record.setArtworkUrl(artWorkUrl);
			Date mDate = DateTimeUtils.getDateFromString(createAt,
					"yyyy-MM-dd HH:mm:ss");
			record.setCreatedDate(mDate);
			record.setDuration(duration);
			record.setPlaybackCount(playbackCount);
			record.setFavoriteCount(likecount);
			record.setUsername(username);
		}
		cursor.close();
		database.close();
		return record;
	}

	/**
	 * Joins the ids into an IN list: {"7", "9"} gives WHERE id in (7, 9). Each string is placed
	 * into the SQL as written, so each must be a plain number. Results are sorted by id, not by
	 * the order of ids, and ids with no row are simply missing.
	 */
	public List<OnlineSong> getListByIds(String[] ids) {
		List<OnlineSong> recordsList = new ArrayList<OnlineSong>();
		StringBuilder sb = new StringBuilder();
		sb.append("WHERE id in (");
		for (int iCount = 0; iCount < ids.length; iCount++) {
			if (iCount != ids.length - 1) {
				sb.append(ids[iCount] + ", ");
			} else {
				sb.append(ids[iCount]);
			}
		}
		sb.append(") ");
		String sql = "SELECT * FROM " + tableName + " " + sb.toString()
				+ " ORDER BY " + "id ASC";
		database = this.getWritableDatabase();
		Cursor cursor = database.rawQuery(sql, null);
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				int id = Integer.parseInt(cursor.getString(cursor
						.getColumnIndex("id")));
				String title = cursor.getString(cursor.getColumnIndex("title"));
				String artWorkUrl = cursor.getString(cursor
						.getColumnIndex("artwork_rul"));
				String createAt = cursor.getString(cursor
						.getColumnIndex("createdAt"));
				long duration = Long.parseLong(cursor.getString(cursor
						.getColumnIndex("duration")));
				long playbackCount = Long.parseLong(cursor.getString(cursor
						.getColumnIndex("playbackCount")));
				long likeCount = Long.parseLong(cursor.getString(cursor
						.getColumnIndex("likeCount")));
				String userName = cursor.getString(cursor
						.getColumnIndex("userName"));

				OnlineSong onlineSong = new OnlineSong();
				onlineSong.setId(id);
				onlineSong.setTitle(title);
				onlineSong.setArtworkUrl(artWorkUrl);
				Date mDate = DateTimeUtils.getDateFromString(createAt,
						"yyyy-MM-dd HH:mm:ss");
				onlineSong.setCreatedDate(mDate);
				onlineSong.setDuration(duration);
				onlineSong.setPlaybackCount(playbackCount);
				onlineSong.setFavoriteCount(likeCount);
				onlineSong.setUsername(userName);
				recordsList.add(onlineSong);
			} while (cursor.moveToNext());
		}
		cursor.close();
		database.close();
		return recordsList;
	}

	/**
	 * delete if no need. check if exist song in other playlist.
	 * 
	 * @param id
	 * @return
	 */
	public boolean deleteIfNoNeed(long id) {
		// Reads tbPlaylistSong directly, so the table name must match the one PlaylistSongDao
		// uses. With no entry left, the song is removed through the inherited delete and that
		// call's result is returned. Otherwise nothing changes and false is returned.
		database = this.getReadableDatabase();
		String sql = "SELECT * FROM " + "tbPlaylistSong" + " WHERE song_id "
				+ "= '" + id+ "'";
		Cursor cursor = database.rawQuery(sql, null);
		int recordsCount = cursor.getCount();
		cursor.close();
		database.close();
		if(recordsCount<=0){
			return delete((int) id);
		}
		else {
			return false;
		}
	}
}
