/*
 * Checks the queue rules of the AudioManger singleton: play-next insertion, wrap-around, shuffle
 * and release. queueOf replaces the singleton's playlist with songs whose ids run from 1 to n and
 * makes the song at index current the current one. Each test therefore starts from a known queue,
 * whatever an earlier test left behind.
 */
package com.IxsaNia.UI.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.IxsaNia.AppTest;
import com.IxsaNia.UI.models.Song;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AudioMangerTest extends AppTest {

    private static Song song(long id) {
        // Ids start at 1, so id i sits at index i-1 of a queue built by queueOf.
        return new Song(id, "/sd/" + id + ".wav", "A", "T" + id, 20000, false);
    }

    private static List<Long> ids(List<Song> songs) {
        List<Long> ids = new ArrayList<>();
        for (Song s : songs) {
            ids.add(s.getId());
        }
        return ids;
    }

    private static AudioManger queueOf(int n, int current) {
        List<Song> list = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            list.add(song(i));
        }
        AudioManger manager = AudioManger.getInstance();
        manager.setCurrentPlaylist(list, list.get(current));
        return manager;
    }

    @Test
    public void playNextGoesAfterTheCurrentSongInTheOrderAdded() {
        // Passing empty lists to either call adds nothing.
        AudioManger.getInstance().addPlayNext(new ArrayList<Song>());
        AudioManger.getInstance().addToQueue(new ArrayList<Song>());
        assertTrue(AudioManger.getInstance().getPlayingList().isEmpty());
        AudioManger manager = queueOf(3, 0);
        manager.addPlayNext(song(10));
        manager.addPlayNext(Arrays.asList(song(11), song(12)));
        manager.addToQueue(song(13));
        // Play-next songs stack after the current song in the order added, 10 and then 11 and 12,
        // while the queued 13 goes to the end: [1,10,11,12,2,3,13].
        assertEquals(Arrays.asList(1L, 10L, 11L, 12L, 2L, 3L, 13L), ids(manager.getPlayingList()));
        // After resetOffset, the next play-next song goes straight after the current song again,
        // at index 1.
        manager.resetOffset();
        manager.addPlayNext(song(14));
        assertEquals(14L, manager.getPlayingList().get(1).getId());
    }

    @Test
    public void nextAndPreviousWrapAround() {
        AudioManger manager = queueOf(3, 2);
        // The current song is 3, at the last index: next wraps to 1, previous from 1 wraps back to
        // 3, and previous again gives 2.
        assertEquals(1L, manager.getNextSong().getId());
        assertEquals(3L, manager.getPreviousSong().getId());
        assertEquals(2L, manager.getPreviousSong().getId());
    }

    @Test
    public void shuffleVisitsEverySongOnceAndKeepsTheCurrentOne() {
        AudioManger manager = queueOf(6, 3);
        manager.setIsRandom(true);
        Set<Long> seen = new HashSet<>();
        // Six shuffled steps over six songs must reach six distinct ids.
        for (int i = 0; i < 6; i++) {
            seen.add(manager.getNextSong().getId());
        }
        assertEquals(6, seen.size());
        long current = manager.getCurrentSongId();
        manager.setIsRandom(false);
        // With shuffle off, next follows list order from wherever shuffle stopped, and current % 6
        // + 1 wraps id 6 to 1.
        assertEquals(current % 6 + 1, manager.getNextSong().getId());
        assertTrue(manager.getRandomList().isEmpty());
    }

    @Test
    public void playNextAfterShuffleAndReleaseKeepTheSongPlaying() {
        AudioManger manager = queueOf(6, 0);
        manager.setIsRandom(true);
        manager.addPlayNext(song(10));
        manager.setIsRandom(false);
        manager.addPlayNext(song(11));
        // Song 11 lands at index 2, after the 10 added while shuffled, so play-next order holds
        // across a shuffle toggle.
        assertEquals(11L, manager.getPlayingList().get(2).getId());
        manager.setIsRandom(true);
        long current;
        // Steps on until the current song is no longer song 1.
        do {
            current = manager.getNextSong().getId();
        } while (current == 1L);
        // releaseData cuts the playing list down to the song now playing.
        manager.releaseData();
        assertEquals(Arrays.asList(current), ids(manager.getPlayingList()));
    }
}
