/*
 * Fetches a JSON list of theme packs from the URL stored under the ThemePackListUrl key, turns it
 * into Pack objects and hands them to ThemesProvider. state moves from NONE to LOADING and then to
 * LOADED or LOAD_FAIL, and callers read it through getState. downloadPack then fetches the files
 * of one listed pack into that pack's own folder under external storage. Once they are all
 * written, it adds and saves the pack as a visualization preset on the main thread.
 */
package com.IxsaNia.Data.common.VisualizationPack;

import android.os.Environment;

import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.Data.common.ManagerState;
import com.IxsaNia.Data.common.Preferences.Keys;
import com.IxsaNia.Data.common.Visualization.VisualizationPreset;
import com.IxsaNia.Data.common.Visualization.VisualizationPresetManager;
import com.IxsaNia.theme.provider.impl.ThemesProvider;
import com.solmeno.dowloadfilehepler.DownloadHelper;
import com.solmeno.dowloadfilehepler.DownloadListener;
import com.solmeno.dowloadfilehepler.DownloadStreamListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the theme-pack list from the server of the ThemePackListUrl setting and installs a pack
 * as a visualization preset.
 */
public class PackManager implements ManagerState {
    private static final String THEMES_FOLDER = "I3DMusicPlayer/themes/";
    private volatile int state = NONE;
    /**
     * Replaced as a whole on each successful load and never changed in place, so a reader
     * iterating it sees one complete list.
     */
    private volatile List<Pack> packs = new ArrayList<>();

    public int getState() {
        return state;
    }

    public void loadPack() {
        state = LOADING;
        String url = IxsaNiaPlayer.getInstance().getPreferences().get(Keys.ThemePackListUrl);
        // An empty URL fails at once without any request.
        if (url.isEmpty()) {
            state = LOAD_FAIL;
            return;
        }
        DownloadHelper.with(IxsaNiaPlayer.getInstance()).dowloadStream(url, "themes", new DownloadStreamListener() {
            @Override
            public void onDownloaded(InputStream inputStream) {
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    // Stops when read returns no bytes; the whole list is buffered in memory and
                    // then decoded as UTF-8.
                    while ((n = inputStream.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    List<Pack> list = parse(new JSONArray(out.toString("UTF-8")));
                    // ThemesProvider gets the list before packs and state change; any exception
                    // from reading, JSON or ThemesProvider sets LOAD_FAIL and keeps the previous
                    // packs.
                    ThemesProvider.getInstance().loadThemeFromPack(list);
                    packs = list;
                    state = LOADED;
                } catch (Exception e) {
                    state = LOAD_FAIL;
                }
            }

            @Override
            public void onFailed(Exception e) {
                state = LOAD_FAIL;
            }
        });
    }

    /**
     * Every field is required: a pack without preview_thumb_image, for instance, makes getString
     * throw and fails the whole list instead of skipping that pack. Each files entry yields a url
     * and a name stored at the same index, so entry 0 fills fileUrls[0] and fileNames[0].
     */
    private static List<Pack> parse(JSONArray array) throws Exception {
        List<Pack> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            Pack pack = new Pack();
            pack.id = o.getInt("id");
            pack.name = o.getString("name");
            pack.category = o.getString("category");
            pack.previewImage = o.getString("preview_image");
            pack.previewThumb = o.getString("preview_thumb_image");
            pack.price = o.getDouble("price");
            pack.pricePrefix = o.getString("price_prefix");
            pack.configFile = o.getString("config_file");
            JSONArray files = o.getJSONArray("files");
            for (int f = 0; f < files.length(); f++) {
                pack.fileUrls.add(files.getJSONObject(f).getString("url"));
                pack.fileNames.add(files.getJSONObject(f).getString("name"));
            }
            list.add(pack);
        }
        return list;
    }

    /**
     * Downloads the pack's files and, when all are written, adds and saves it as a preset.
     */
    public void downloadPack(int id) {
        Pack found = null;
        // Scans the whole list, so if two packs share an id the later one is used; an unknown id
        // returns without doing anything.
        for (Pack pack : packs) {
            if (pack.id == id) {
                found = pack;
            }
        }
        if (found == null) {
            return;
        }
        final Pack pack = found;
        // Relative folder, e.g. id 7 gives I3DMusicPlayer/themes/7; the preset path below is the
        // external storage root, a slash, this folder and a trailing slash.
        final String folderPath = THEMES_FOLDER + pack.id;
        DownloadHelper.with(IxsaNiaPlayer.getInstance()).dowloadFiles(pack.fileUrls, folderPath, pack.name, pack.fileNames, new DownloadListener() {
            @Override
            public void onDownloaded() {
                final VisualizationPreset preset = new VisualizationPreset();
                preset.setId(pack.id);
                preset.setName(pack.name);
                preset.setCategory(pack.category);
                preset.setPreview_image(pack.previewImage);
                preset.setPreview_thumb_image(pack.previewThumb);
                preset.setPrice(pack.price);
                preset.setPricePrefix(pack.pricePrefix);
                preset.setConfigFile(pack.configFile);
                preset.setPath(Environment.getExternalStorageDirectory() + "/" + folderPath + "/");
                // The preset manager is changed and saved on the main thread, whatever thread the
                // download callback runs on.
                IxsaNiaPlayer.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        VisualizationPresetManager manager = IxsaNiaPlayer.getInstance().getVisualizationPresetManager();
                        manager.addNewPreset(preset);
                        manager.saveData();
                    }
                });
            }

            @Override
            public void onDownloadingProgress(int progress) {
            }

            @Override
            public void onFailed(Exception e) {
                // Nothing is added on failure; the user only sees the toast.
                IxsaNiaPlayer.showToast("Download failed!");
            }
        });
    }
}
