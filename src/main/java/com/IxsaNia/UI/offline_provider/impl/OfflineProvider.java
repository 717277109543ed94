/*
 * Holds one process-wide offline media source. The first getInstance call builds it with that
 * call's Context and a Media made from it. Later calls return the same object, whatever Context
 * they pass. loadData hands scanning to that Media.
 */
package com.IxsaNia.UI.offline_provider.impl;

import android.content.Context;

import com.IxsaNia.UI.offline_provider.IMedia;
import com.IxsaNia.UI.offline_provider.IOfflineProvider;

public class OfflineProvider implements IOfflineProvider {
    private Context context;
    private IMedia media;
    public static OfflineProvider instance;
    public static synchronized OfflineProvider getInstance(Context context){
        if(instance == null){
            instance = new OfflineProvider(context);
        }
        return instance;
    }
    private OfflineProvider(Context context) {
        this.context = context;
        media = new Media(context);
    }

    @Override
    public void loadData() {
        media.scanData();
    }

    public IMedia getMedia() {
        return media;
    }

}
