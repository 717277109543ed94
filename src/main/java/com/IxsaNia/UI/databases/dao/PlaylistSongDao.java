/*
 * Maintains tbPlaylistSong, the link table whose rows tie a song id to a playlist id, together
 * with an order value and an is_online flag. That flag says whether the song is read from tbSong
 * or through SystemSongDao. getListSongFromPlayList turns a playlist's entries into song objects
 * by looking up each group in its own source and merging the results back in entry order.
 * deleteByPlaylistId removes a playlist's entries, then deletes from tbSong any online song that
 * no remaining entry points to. Each query opens and closes the database itself.
 */
package com.IxsaNia.UI.databases.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.IxsaNia.UI.models.PlaylistSong;
import com.IxsaNia.UI.models.Song;
import com.IxsaNia.UI.online_provider.models.OnlineSong;
import com.IxsaNia.UI.ulti.Constants;

import java.util.ArrayList;
import java.util.List;

public class PlaylistSongDao extends BaseDao<PlaylistSong, Integer> implements
		Constants {
	private Context context;
	private static PlaylistSongDao instance;

	/**
	 * Created once on the first call; the first caller's context is kept.
	 */
	public static synchronized PlaylistSongDao getInstance(Context mContext) {
		if (instance == null) {
			instance = new PlaylistSongDao(mContext);
		}
		return instance;

	}

	/**
	 * constructor
	 * 
	 * @param mContext
	 */
	public PlaylistSongDao(Context mContext) {
		super(mContext, "tbPlaylistSong");
		this.context = mContext;
	}

	@Override
	public boolean create(PlaylistSong newItem) {
		ContentValues cv = new ContentValues();
		cv.put("song_id", newItem.getSongId());
		cv.put("playlist_id", newItem.getPlaylistId());
		cv.put("orders", newItem.getOrders());
		cv.put("is_online", newItem.isOnline());
		database = this.getWritableDatabase();
		boolean createSuccessful = database.insert(tableName, null, cv) > 0;
		database.close();
		return createSuccessful;
	}

	@Override
	public boolean update(PlaylistSong currentItem) {
		return false;
	}

	@Override
	public PlaylistSong findById(Integer id) {
		return null;
	}

	/**
	 * Entries come back in whatever order SQLite reads them, because there is no ORDER BY on
	 * orders. Every column is read as text and parsed, so a NULL in any of them makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	public List<PlaylistSong> getListByPlaylistId(long id) {
		List<PlaylistSong> recordsList = new ArrayList<PlaylistSong>();
		String sql = "SELECT * FROM " + tableName + " WHERE playlist_id "
				+ "= '" + id + "'";
		database = this.getReadableDatabase();
		Cursor cursor = database.rawQuery(sql, null);
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				int idL = Integer
						.parseInt(cursor.getString(cursor.getColumnIndex("id")));
				int playlistId = Integer.parseInt(cursor.getString(cursor
						.getColumnIndex("playlist_id")));
				int songId = Integer.parseInt(cursor.getString(cursor
						.getColumnIndex("song_id")));
				int isOnline = Integer.parseInt(cursor.getString(cursor
						.getColumnIndex("is_online")));
				int orders = Integer.parseInt(cursor.getString(cursor
						.getColumnIndex("orders")));
				PlaylistSong ps = new PlaylistSong(idL, songId, playlistId,
						orders, isOnline);
				recordsList.add(ps);
			} while (cursor.moveToNext());
		}
		cursor.close();
		database.close();
		return recordsList;
	}

	/**
	 * check song in playlist.
	 * 
	 * @param playlistId
	 * @param songId
	 * @return
	 */
	public boolean isContainSongInPlaylist(int playlistId, int songId) {
		int recordsCount = 0;
		// Counts rows pairing this playlist with this song; the result is true when the pair is
		// already present.
		String sql = "SELECT * FROM " + tableName + " WHERE playlist_id "
				+ "= " + playlistId + " AND song_id = " + songId;
		database = this.getReadableDatabase();
		Cursor cursor = database.rawQuery(sql, null);
		recordsCount = cursor.getCount();
		cursor.close();
		database.close();
		return recordsCount != 0;
	}

	/**
	 * check song id exist.
	 * 
	 * @param songId
	 * @return
	 */
	public boolean isContainsSongId(long songId) {
		int recordsCount = 0;
		// True when any playlist still holds this song id, through an online or an offline entry
		// alike.
		String sql = "SELECT * FROM " + tableName + " WHERE song_id "
				+ "= '" + songId + "'";
		database = this.getReadableDatabase();
		Cursor cursor = database.rawQuery(sql, null);
		recordsCount = cursor.getCount();
		cursor.close();
		database.close();
		return recordsCount > 0;
	}

	/**
	 * 
	 * is contains Song Id and Playlist Id.
	 * 
	 * @param songId
	 * @param playlistId
	 * @return
	 */
	public boolean isContainsSongIdAndPlaylistId(long songId, long playlistId) {
		int recordsCount = 0;
		// Same test as isContainSongInPlaylist, taking long ids; the quoted values still match the
		// INTEGER columns because SQLite converts them under column affinity.
		String sql = "SELECT * FROM " + tableName + " WHERE playlist_id " + "= '"
				+ playlistId + "' AND song_id = '" + songId + "'";
		database = this.getReadableDatabase();
		Cursor cursor = database.rawQuery(sql, null);
		recordsCount = cursor.getCount();
		cursor.close();
		database.close();
		return recordsCount > 0;
	}

	/**
	 * 
	 * 
	 * get List Song of playlist.
	 * 
	 * @param playlistId
	 * @return
	 */
	public List<Song> getListSongFromPlayList(long playlistId) {
		List<PlaylistSong> entries = getListByPlaylistId(playlistId);
		int offline = 0;
		int online = 0;
		List<Song> allSongs = new ArrayList<Song>();
		List<OnlineSong> allSongsOnline = new ArrayList<OnlineSong>();
		List<Song> allSongsOffline = new ArrayList<Song>();
		// Counting first lets both id arrays be sized exactly: entries (7 online, 3 offline, 9
		// online) give online 2 and offline 1.
		for (int iCount = 0; iCount < entries.size(); iCount++) {
			if (!entries.get(iCount).isOnlineBoolean()) {
				offline++;
			} else {
				online++;
			}
		}

		// Each source is queried only when at least one entry belongs to it.
		if (offline != 0) {
			String[] idoffLineSongs = new String[offline];
			int count = 0;
			for (int iCount = 0; iCount < entries.size(); iCount++) {
				if (!entries.get(iCount).isOnlineBoolean()) {
					idoffLineSongs[count++] = entries.get(iCount).getSongId()
							+ "";
				}
			}
			allSongsOffline = SystemSongDao.getInstance(mContext).findByIds(
					idoffLineSongs);
		}

		if (online != 0) {
			String[] idonLineSongs = new String[online];
			int count = 0;
			for (int iCount = 0; iCount < entries.size(); iCount++) {
				if (entries.get(iCount).isOnlineBoolean()) {
					idonLineSongs[count++] = entries.get(iCount).getSongId()
							+ "";
				}
			}

			allSongsOnline = SongDao.getInstance(mContext).getListByIds(
					idonLineSongs);
		}

		// keep the playlist order, taking each song from its source list
		for (int iCount = 0; iCount < entries.size(); iCount++) {
			// Continuing the example, getListByIds returns 7 and 9 sorted by id, and this loop
			// takes 7 online, 3 offline, then 9 online to restore entry order. Each match is
			// removed from its source list, so an entry whose song wasn't found adds nothing. A
			// second entry for the same song also adds nothing.
			long temp = entries.get(iCount).getSongId();
			boolean tempBoolean = entries.get(iCount).isOnlineBoolean();
			if (tempBoolean) {
				for (int k = 0; k < allSongsOnline.size(); k++) {
					if (allSongsOnline.get(k).getId() == temp) {
						allSongs.add(allSongsOnline.get(k));
						allSongsOnline.remove(k);
						break;
					}
				}
			} else {
				for (int k = 0; k < allSongsOffline.size(); k++) {
					if (allSongsOffline.get(k).getId() == temp) {
						allSongs.add(allSongsOffline.get(k));
						allSongsOffline.remove(k);
						break;
					}
				}
			}
		}

		return allSongs;
	}

	/**
	 * Removes only this playlist's entry for the song; the song's tbSong row stays even if nothing
	 * else uses it.
	 */
	public boolean deleteByPlaylistIdAndSongId(long playlistId, long songId) {
		database = this.getWritableDatabase();
		boolean deleteSuccessful = database.delete(tableName,
				"playlist_id ='" + playlistId + "' AND song_id" + " = '"
						+ songId + "'", null) > 0;
		database.close();

		return deleteSuccessful;
	}

	public boolean deleteByPlaylistId(long playlistId) {
		// Songs are resolved before the delete, because once the entries are gone the playlist's
		// online songs can no longer be identified.
		List<Song> entries = getListSongFromPlayList(playlistId);
		database = this.getWritableDatabase();
		boolean deleteSuccessful = database.delete(tableName,
				"playlist_id ='" + playlistId + "'", null) > 0;
		database.close();
		database = this.getReadableDatabase();
		if (deleteSuccessful) {
			// remove online songs no longer referenced by any playlist
			for (Song song : entries) {
				if (song.isOnline()) {
					String sql = "SELECT * FROM " + tableName
							+ " WHERE song_id " + "= '" + song.getId() + "'";
					Cursor cursor = database.rawQuery(sql, null);
					int recordsCount = cursor.getCount();
					cursor.close();
					// Zero remaining entries means no playlist uses the song, so its tbSong row is
					// removed. For example, a song in playlists 1 and 2 survives deleting playlist
					// 1, because one entry is left.
					if (recordsCount <= 0) {
						SongDao.getInstance(context).delete((int) song.getId());
					}
				}

			}
		}
		database.close();
		return deleteSuccessful;
	}
}
