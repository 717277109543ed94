/*
 * Runs one background request per suggestion call: the key is URL-encoded into the suggestion URL
 * pattern from the player's preferences, and the whole response is read as UTF-8 text. Every data
 * attribute of a suggestion element becomes one suggestion. The list then goes to the view's
 * setSuggestion on the UI thread.
 */
package com.IxsaNia.UI.presenter.impl;

import android.os.AsyncTask;

import com.IxsaNia.Data.common.IxsaNiaPlayer;
import com.IxsaNia.Data.common.Preferences.Keys;
import com.IxsaNia.UI.presenter.IMainPresenter;
import com.IxsaNia.UI.view.IMainView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fetches search suggestions for the toolbar search from the suggestion service.
 */
public class MainPresenter implements IMainPresenter {
    /**
     * Captures the quoted data value of each suggestion element, for example rock &amp; roll from
     * <suggestion data="rock &amp; roll"/>.
     */
    private static final Pattern SUGGESTION = Pattern.compile("<suggestion data=\"([^\"]*)\"");
    private IMainView mainView;

    public MainPresenter(IMainView mainView) {
        this.mainView = mainView;
    }

    @Override
    public void startSuggestion(String key) {
        // Tasks run in parallel on the pool, so their lists reach the view in the order they
        // finish.
        new Suggest(key).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    class Suggest extends AsyncTask<Void, Void, List<String>> {
        private final String key;

        Suggest(String key) {
            this.key = key;
        }

        @Override
        protected List<String> doInBackground(Void... params) {
            List<String> suggestions = new ArrayList<>();
            try {
                String url = String.format(IxsaNiaPlayer.getInstance().getPreferences().get(Keys.SuggestionUrl), URLEncoder.encode(key, "UTF-8"));
                InputStream in = new URL(url).openStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                in.close();
                Matcher m = SUGGESTION.matcher(out.toString("UTF-8"));
                while (m.find()) {
                    // Undoes three XML escapes, so the example value becomes rock & roll.
                    suggestions.add(m.group(1).replace("&amp;", "&").replace("&quot;", "\"").replace("&#39;", "'"));
                }
            } catch (Exception e) {
                // Any failure ends the task with the suggestions found so far, often none, and the
                // view still receives that list.
                e.printStackTrace();
            }
            return suggestions;
        }

        @Override
        protected void onPostExecute(List<String> suggestions) {
            mainView.setSuggestion(suggestions);
        }
    }
}
