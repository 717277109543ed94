/*
 * Contract for handling a click on an online genre.
 */
package com.IxsaNia.UI.presenter;

import com.IxsaNia.UI.online_provider.models.Genre;

public interface IOnlineGenresPresenter {
    public void onGenreClick(Genre genre);
}
