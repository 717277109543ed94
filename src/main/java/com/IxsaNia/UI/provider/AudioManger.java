/*
 * Keeps the play queue: the songs in order, a shuffled copy used in random mode, and the index of
 * the current song in each list. Loading a list through setCurrentPlaylist, or setting the current
 * song, fixes those indexes. getNextSong and getPreviousSong then step through the shuffled copy
 * when random mode is on and through the ordered list otherwise, wrapping at either end. Play-next
 * and queue calls insert into the lists; when the queue is empty, they load the songs and ask the
 * player to start the first one once it is connected. The random and repeat flags are stored in
 * the app preferences by loadState and saveState.
 */
package com.IxsaNia.UI.provider;

import android.util.Log;

import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.Data.common.PlayerService.Output;
import com.IxsaNia.Data.common.PlayerService.OutputCommand;
import com.IxsaNia.Data.common.Preferences.Key;
import com.IxsaNia.UI.models.Song;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AudioManger {
    /**
     * Shared instance, created lazily by getInstance; each instance keeps its own queue, so
     * callers share state only through getInstance.
     */
    public static AudioManger instance;
    /**
     * Preference keys for the two mode flags; both read as false when nothing is stored.
     */
    private static final Key<Boolean> isRdKey = new Key<Boolean>("IS_RANDOM", false);
    private static final Key<Boolean> isRpKey = new Key<Boolean>("IS_REPEAT", false);
    private boolean isRandom = false;
    private boolean isRepeat = false;
    private List<Song> playingList = new ArrayList<>();
    /**
     * Holds the same songs as playingList in shuffled order; setIsRandom fills it when random mode
     * turns on and clears it when random mode turns off.
     */
    private List<Song> randomList = new ArrayList<>();

    /**
     * Id of the last non-null song passed to updateLastOrderId; stays -1 until then.
     */
    private long last_order_id = -1;
    /**
     * Indexes of the current song in playingList and randomList; -1 means none, and then
     * getNextSong returns null for that mode.
     */
    private int linearPostion = -1;
    private int randomPostion = -1;
    private long currentSongId = -1;

    /**
     * How far past the current song the next play-next insert goes. It starts at 1, right after
     * the current song, and grows with each insert. Only resetOffset sets it back to 1.
     */
    private int songOffset = 1;

    public static synchronized AudioManger getInstance() {
        if (instance == null) {
            instance = new AudioManger();
        }

        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    public AudioManger() {
    }

    /**
     * Reads only the two flags and does not rebuild randomList, so a random flag loaded as true
     * leaves randomPostion unchanged.
     */
    public void loadState() {
        isRandom = IxsaNiaPlayer.getInstance().getPreferences().get(isRdKey);
        isRepeat = IxsaNiaPlayer.getInstance().getPreferences().get(isRpKey);
    }

    public void saveState() {
        IxsaNiaPlayer.getInstance().getPreferences().set(isRdKey, isRandom);
        IxsaNiaPlayer.getInstance().getPreferences().set(isRpKey, isRepeat);
    }

    public boolean isRepeat() {
        return isRepeat;
    }

    public void setRepeat(boolean repeat) {
        this.isRepeat = repeat;
    }

    public boolean isRandom() {
        return isRandom;
    }

    /**
     * Turning random on shuffles a copy of playingList and finds the current song's place in it by
     * id; this expects linearPostion to index the current song. Turning it off maps the current
     * random song back to its first matching index in playingList and empties the shuffled list.
     * Passing the current value does nothing.
     */
    public void setIsRandom(boolean isRandom) {
        if (isRandom() == isRandom)
            return;

        this.isRandom = isRandom;

        if (isRandom) {

            Song song = playingList.get(linearPostion);
            //generate random list
            randomList.clear();
            randomList.addAll(playingList);
            Collections.shuffle(randomList);

            for (int i = 0; i < randomList.size(); i++) {
                Song s = randomList.get(i);
                if (s.getId() == song.getId()) {
                    randomPostion = i;
                    return;
                }
            }

        } else {
            Song song = randomList.get(randomPostion);
            for (int i = 0; i < playingList.size(); i++) {
                Song s = playingList.get(i);
                if (s.getId() == song.getId()) {
                    linearPostion = i;
                    break;
                }
            }
            randomPostion = -1;

            randomList.clear();

        }

    }

    public List<Song> getRandomList() {
        return randomList;
    }

    public List<Song> getPlayingList() {

        return playingList;
    }

    public void updateLastOrderId(Song song) {
        if (song != null)
            this.last_order_id = song.getId();

    }

    public long getLastOrderId() {
        return this.last_order_id;
    }

    public void addPlayNext(final Song current) {
        //If playing list is empty, play song immediately
        if (playingList.size() == 0) {
            List<Song> songs = new ArrayList<Song>();
            songs.add(current);
            setCurrentPlaylist(songs, current);
            // The song starts only when the player connection is ready, through the OutputCommand
            // callback.
            IxsaNiaPlayer.getInstance().getPlayer().connectPlayer(new OutputCommand() {
                @Override
                public void connected(Output output) {
                    output.play(current);
                }
            });
        } else {
            Log.d("devlogarr", linearPostion + " " + songOffset);
            // Inserts after the current song and after earlier play-next songs. For example, with
            // linearPostion 2 and songOffset 1 the song goes to index 3, and the next call puts
            // its song at index 4, so play-next songs play in the order they were added.
            playingList.add(linearPostion + songOffset, current);
            // The shuffled list gets the same relative insert, but only while random mode is on.
            if (isRandom) randomList.add(randomPostion + songOffset, current);
            songOffset++;
        }
    }

    public void addPlayNext(final List<Song> songs) {
        if (songs.isEmpty()) {
            return;
        }
        if (playingList.size() != 0) {
            playingList.addAll(linearPostion + songOffset, songs);
            if (isRandom) randomList.addAll(randomPostion + songOffset, songs);
            songOffset += songs.size();
        } else {
            setCurrentPlaylist(songs, songs.get(0));
            IxsaNiaPlayer.getInstance().getPlayer().connectPlayer(new OutputCommand() {
                @Override
                public void connected(Output output) {
                    output.play(songs.get(0));
                }
            });
        }
    }

    public void addToQueue(final List<Song> songs) {
        if (songs.isEmpty()) {
            return;
        }
        if (playingList.size() != 0) {
            // Queued songs go at the end of both lists, even when random mode is off.
            playingList.addAll(songs);
            randomList.addAll(songs);

        } else {
            setCurrentPlaylist(songs, songs.get(0));
            IxsaNiaPlayer.getInstance().getPlayer().connectPlayer(new OutputCommand() {
                @Override
                public void connected(Output output) {
                    output.play(songs.get(0));
                }
            });
        }
    }

    public void addToQueue(final Song current) {
        if (playingList.size() == 0) {
            List<Song> songs = new ArrayList<Song>();
            songs.add(current);
            setCurrentPlaylist(songs, current);
            IxsaNiaPlayer.getInstance().getPlayer().connectPlayer(new OutputCommand() {
                @Override
                public void connected(Output output) {
                    output.play(current);
                }
            });
        } else {
            playingList.add(current);
            randomList.add(current);
        }
    }

    /**
     * Call this when the run of play-next inserts should start again right after the current song.
     */
    public void resetOffset() {
        this.songOffset = 1;
    }

    public List<Song> getCurrentSongList() {

        return this.playingList;

    }

    /**
     * Steps back one place in the list for the current mode and records that song's id as current.
     * It wraps from the first song to the last: at index 0 of five songs the index becomes -1 + 5
     * = 4.
     */
    public Song getPreviousSong() {
        if (playingList.size() == 0) {
            return null;
        }

        Song song = null;
        if (isRandom) {
            randomPostion--;
            if (randomPostion < 0) {
                randomPostion += randomList.size();
            }
            currentSongId = randomList.get(randomPostion).getId();
            song = randomList.get(randomPostion);

        } else {
            linearPostion--;
            if (linearPostion < 0) {
                linearPostion += playingList.size();
            }
            currentSongId = playingList.get(linearPostion).getId();
            song = playingList.get(linearPostion);
        }

        return song;
    }

    public Song getNextSong( ) {
        if (playingList.size() == 0) {
            return null;
        }
        Song song = null;
        if (isRandom) {
            if (randomPostion != -1) {
                randomPostion++;
                // Wraps past the end: at index 4 of five songs, 5 % 5 gives 0.
                randomPostion %=randomList.size();
                song = randomList.get(randomPostion);
                currentSongId = song.getId();

            }
        } else {
            if (linearPostion != -1) {
                linearPostion++;
                linearPostion %= playingList.size();
                currentSongId = playingList.get(linearPostion).getId();
                song = playingList.get(linearPostion);
            }
        }
        return song;
    }

    /**
     * Copies list into the existing playingList object, so references obtained earlier from
     * getPlayingList see the new songs. The current song is found by id, first match; if nothing
     * matches, linearPostion keeps its old value. In random mode a fresh shuffle is made and
     * randomPostion is found the same way.
     */
    public void setCurrentPlaylist( List<Song> list, Song currentSong) {
        System.out.println("random" + isRandom);
        currentSongId = currentSong.getId();

        playingList.clear();
        playingList.addAll(list);

        for (int i = 0; i < playingList.size(); i++) {
            Song song = playingList.get(i);
            if (song.getId() ==currentSong.getId()) {
                linearPostion = i;
                break;
            }
        }
        System.out.println("random" + isRandom);
        if (isRandom) {

            randomList.clear();
            randomList.addAll(playingList);

            Collections.shuffle(randomList);
            System.out.println("random");
            for (int i = 0; i < randomList.size(); i++) {
                Song song = randomList.get(i);
                if (song.getId() == currentSong.getId()) {
                    randomPostion = i;
                    return;
                }
            }
        }
    }

    public long getCurrentSongId() {
        return this.currentSongId;
    }

    /**
     * The caller supplies the ordered index directly; only the random index is searched by id, and
     * only in random mode.
     */
    public void setCurrentSong(Song song, int position) {

        linearPostion = position;
        currentSongId = song.getId();
        Log.d("devlog", "current:" + currentSongId + song.getTitle());
        if (isRandom) {
            for (int i = 0; i < randomList.size(); i++) {
                Song s=randomList.get(i);
                if (s.getId() == song.getId()){
                    randomPostion = i;
                    return;
                }
            }
        }
    }

    public void setCurrentSongId(long id) {
        this.currentSongId = id;
    }

    /**
     * Shrinks the queue to just the current song, at index 0 in both lists. New list objects
     * replace the old ones, so lists handed out earlier keep their old contents. With one song or
     * none, nothing changes.
     */
    public void releaseData() {
        if (playingList.size() > 1) {
            Song song = isRandom ? randomList.get(randomPostion) : playingList.get(linearPostion);
            playingList = new ArrayList<>();
            randomList = new ArrayList<>();
            playingList.add(song);
            randomList.add(song);
            linearPostion = 0;
            randomPostion = 0;
        }
    }
}
