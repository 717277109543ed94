/*
 * Shared constants for the UI: database table and column names, resource id arrays for the
 * navigation drawer and for the offline and online tabs, menu action ids, and small int codes for
 * theme loading and startup mode. Fields declared in an interface are implicitly public, static
 * and final, and the nested classes are implicitly static.
 */
package com.IxsaNia.UI.ulti;

import com.IxsaNia.UI.fragment.OfflineAlbumsFragment;
import com.IxsaNia.UI.fragment.OfflineArtistsFragment;
import com.IxsaNia.UI.fragment.OfflineFileFragment;
import com.IxsaNia.UI.fragment.OfflineFolderFragment;
import com.IxsaNia.UI.fragment.OfflineSearchFragment;
import com.IxsaNia.UI.fragment.OfflineSongsFragment;
import com.IxsaNia.UI.fragment.OnlineSearchFragment;
import com.IxsaNia.UI.fragment.OnlineTopChartFragment;
import com.IxsaNia.UI.fragment.OnlineTopGenresFragment;
import com.IxsaNia.UI.fragment.OnlineTrendingFragment;
import com.ObvaTro.I3DOnlineMusicPlayer.R;

public interface Constants {
    // Offline database
    public String TABLE_SONG = "tbSong";
    public String TABLE_PLAY_LIST = "tbPlayList";
    public String TABLE_PLAY_LIST_SONG = "tbPlaylistSong";
    public String TABLE_HIDE_FOLDER = "tbHideFolder";
    /**
     * Format string for a search-suggestion request. String.format puts the query text at %1$s
     * unchanged, so any encoding must be done before the call.
     */
    public String URL_FORMAT_SUGESSTION = "http://suggestqueries.google.com/complete/search?ds=yt&output=toolbar&hl=en-US&q=%1$s";

    /**
     * Drawer titles, paired by index with NAVIGATION_ICONS. Both arrays hold seven entries with
     * the divider at index 4, so an entry added to one array needs a matching entry at the same
     * index in the other.
     */
    public static final int[] NAVIGATION_TITLE_IDS = new int[]{
            R.string.navigation_1,
            R.string.navigation_2,
            R.string.navigation_3,
            R.string.navigation_4,

            R.string.navigation_divider,

            R.string.navigation_5,
            R.string.navigation_6
    };



    public static final int[] NAVIGATION_ICONS = new int[]{
            R.drawable.icon_cloud,
            R.drawable.icon_home,
            R.drawable.icon_playlist_small,
            obvatro.visualizer.screen.res.R.drawable.new_button_settings,

            android.R.drawable.btn_plus,

            obvatro.visualizer.screen.res.R.drawable.new_button_audio_effect_settings,
            R.drawable.icon_settings
    };



    /**
     * Offline tab titles, paired by index with TAB_OFFLINE_FRAGMENTS: the title at index i labels
     * the fragment class at index i, six of each.
     */
    public static final int[] TAB_OFFLINE_TITLE_IDS = new int[]{
            R.string.tab_offline_1,
            R.string.tab_offline_2,
            R.string.tab_offline_3,
            R.string.tab_offline_4,
            R.string.tab_offline_5,
            R.string.tab_offline_6
    };
    public static final Class[] TAB_OFFLINE_FRAGMENTS = new Class[]{
            OfflineSearchFragment.class,
            OfflineSongsFragment.class,
            OfflineArtistsFragment.class,
            OfflineAlbumsFragment.class,
            OfflineFolderFragment.class,
            OfflineFileFragment.class
    };



    /**
     * Four titles, paired by index with the four classes in TAB_ONLINE_FRAGMENTS.
     */
    public static final int[] TAB_ONLINE_TITLE_IDS = new int[]{
            R.string.tab_online_1,
            R.string.tab_online_2,
            R.string.tab_online_3,
            R.string.tab_online_5,
    };
    public static final Class[] TAB_ONLINE_FRAGMENTS = new Class[]{
            OnlineSearchFragment.class,
            OnlineTopChartFragment.class,
            OnlineTopGenresFragment.class,
            OnlineTrendingFragment.class,

    };

    /**
     * Ties each multi-select action to a menu item id, so a clicked item id can be compared with
     * these values.
     */
    public interface MutilSelectAction {
        public static final int PLAY_NEXT = R.id.menu_playnext;
        public static final int PLAY = R.id.menu_play;
        public static final int ADD_TO_PLAYLIST = R.id.menu_add_playlist;
    }

    /**
     * Codes 0 to 4 that choose which set of visualizer themes to load.
     */
    class LoadVisualizerThemesMode {
        public static final int NEW_THEME = 0;
        public static final int POPULAR_THEME = 1;
        public static final int CATEGORY_THEME = 2;
        public static final int FEATURED_THEME = 3;
        public static final int INSTALLED_THEME = 4;

    }

    class SongColumns {
        public static final String ID = "id";
        public static final String TITLE = "title";
        public static final String ARTWORK_URL = "artwork_rul";
        public static final String DESCRIPTION = "description";
        public static final String USER_NAME = "userName";
        public static final String GENRES = "genres";
        public static final String CREATE_AT = "createdAt";
        public static final String LIKE_COUNT = "likeCount";
        public static final String DURATION = "duration";
        public static final String PLAYBACK_COUNT = "playbackCount";
    }

    class PlaylistSongColumns {
        public static final String ID = "id";
        public static final String PLAYLIST_ID = "playlist_id";
        public static final String SONG_ID = "song_id";
        public static final String ORDER = "orders";
        public static final String IS_ONLINE = "is_online";
    }

    class HideFolderColumns {
        public static final String ID = "id";
        public static final String NAME = "name";
        public static final String URL = "url";
    }

    class PlaylistColumns {
        public static final String ID = "id";
        public static final String NAME = "name";
        public static final String IMAGE_URL = "imageUrl";
        public static final String SONG_IDS = "songIds";
    }

    /**
     * Startup mode codes. AppPreferents.getStartUpMode returns 0 when nothing is stored, which
     * equals AUTO.
     */
    class StartupMode {
        public static final int AUTO = 0;
        public static final int ONLINE = 1;
        public static final int OFFLINE = 2;

    }

}
