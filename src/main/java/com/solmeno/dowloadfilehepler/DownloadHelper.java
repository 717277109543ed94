/*
 * Client-side entry point that launches the download services from a ContextWrapper. Each download
 * method packs its arguments into an explicit Intent under the ConstantsVariable keys and binds
 * with BIND_AUTO_CREATE. In onServiceConnected it passes the listener through the service's local
 * binder, then starts the service with that same Intent and unbinds; the started service keeps
 * running until its intent is handled. The static mServiceBound flag is shared by every instance
 * and every call.
 */
package com.solmeno.dowloadfilehepler;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.IBinder;

import java.util.ArrayList;

public class DownloadHelper {
    /**
     * Set true on each connection. onServiceDisconnected runs only when a bound service is lost
     * unexpectedly, not on unbindService, so the flag stays true after the normal unbind.
     */
    static boolean mServiceBound = false;

    private ContextWrapper contextWrapper;
    /**
     * Last service instance reached through each binder; it is kept only on this helper object.
     */
    private DownloadSevice downloadSevice;
    private DownloadFilesSevice downloadFilesSevice;
    private DownloadStreamService downloadStreamService;

    private DownloadHelper(ContextWrapper contextWrapper) {
        this.contextWrapper = contextWrapper;
    }

    /**
     * Each call builds a new helper, and the lock covers only that construction.
     */
    public static synchronized DownloadHelper with(ContextWrapper contextWrapper) {
        return new DownloadHelper(contextWrapper);
    }

    /**
     * Returns the path the file will be written to, built the same way DownloadSevice builds it,
     * before the download has begun. For example, isPrivate true, folder themes and name a.zip
     * give getFilesDir() + "/themes/a.zip".
     */
    public String dowloadFile(final String urlToDownload, String folderPath, String fileName, boolean isPrivate,
                              final DownloadListener downloadListener) {
        final Intent service = new Intent(contextWrapper, DownloadSevice.class);
        service.putExtra(ConstantsVariable.URL_DOWNLOAD, urlToDownload);
        service.putExtra(ConstantsVariable.FOLDER_PATH, folderPath);
        service.putExtra(ConstantsVariable.FILE_NAME, fileName);
        service.putExtra(ConstantsVariable.IS_PRIVATE, isPrivate);
        ServiceConnection mServiceConnection;
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mServiceBound = false;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                DownloadSevice.MyBinder myBinder = (DownloadSevice.MyBinder) binder;
                downloadSevice = myBinder.getService();
                downloadSevice.setDownloadListener(downloadListener);
                mServiceBound = true;
                // Started only once the listener is set, so even a quick download reaches it.
                // Unbinds right after; the service keeps the listener and keeps running because
                // it was started.
                contextWrapper.startService(service);
                contextWrapper.unbindService(this);
            }
        };
        // Binding is asynchronous, so this method returns before the listener is set or the
        // service is started.
        contextWrapper.bindService(service, mServiceConnection, Context.BIND_AUTO_CREATE);

        if (isPrivate)
            return contextWrapper.getFilesDir().toString() + "/" + folderPath + "/" + fileName;
        else
            return Environment.getExternalStorageDirectory() + "/" + folderPath + "/" + fileName;
    }

    /**
     * fileNames must match urlToDownloads index by index. The service saves each URL under the
     * name at the same position, always on external storage.
     */
    public void dowloadFiles(final ArrayList<String> urlToDownloads, final String folderPath,
                             final String themeName, ArrayList<String> fileNames,
                             final DownloadListener downloadListener) {
        final Intent service = new Intent(contextWrapper, DownloadFilesSevice.class);
        service.putExtra(ConstantsVariable.URLS_DOWNLOAD, urlToDownloads);
        service.putExtra(ConstantsVariable.FOLDER_PATH, folderPath);
        service.putExtra(ConstantsVariable.FILE_NAMES, fileNames);
        service.putExtra(ConstantsVariable.THEME_NAME, themeName);
        ServiceConnection mServiceConnection;
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mServiceBound = false;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                DownloadFilesSevice.MyBinder myBinder = (DownloadFilesSevice.MyBinder) binder;
                downloadFilesSevice = myBinder.getService();
                // The listener is a single field on the service instance. A call made while an
                // earlier batch is still running on that instance therefore sends the earlier
                // batch's callbacks to this listener too.
                downloadFilesSevice.setDownloadListener(downloadListener);
                mServiceBound = true;
                contextWrapper.startService(service);
                contextWrapper.unbindService(this);
            }
        };
        contextWrapper.bindService(service, mServiceConnection, Context.BIND_AUTO_CREATE);

    }

    /**
     * Passes the URL and name as extras and the stream listener through DownloadStreamService's
     * binder, in the same bind, set, start, unbind order.
     */
    public void dowloadStream(final String urlToDownload, final String name, final DownloadStreamListener downloadStreamListener) {
        final Intent service = new Intent(contextWrapper, DownloadStreamService.class);
        service.putExtra(ConstantsVariable.URL_DOWNLOAD, urlToDownload);
        service.putExtra(ConstantsVariable.FILE_NAME, name);
        ServiceConnection mServiceConnection;
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                mServiceBound = false;
            }

            @Override
            public void onServiceConnected(ComponentName componentName, IBinder binder) {
                DownloadStreamService.MyBinder myBinder = (DownloadStreamService.MyBinder) binder;
                downloadStreamService = myBinder.getService();
                downloadStreamService.setDownloadListener(downloadStreamListener);
                mServiceBound = true;
                // Started only once the listener is set, so no callbacks go to a missing listener.
                contextWrapper.startService(service);
                contextWrapper.unbindService(this);
            }
        };
        contextWrapper.bindService(service, mServiceConnection, Context.BIND_AUTO_CREATE);

    }

    /**
     * Same sequence for DownloadFirstFileService, which delivers the whole response in memory; the
     * theme name goes into its notification title.
     */
    public void dowloadFirstFileStream(String urlToDownload, String themeName, final DownloadStreamListener downloadStreamListener) {
        final Intent service = new Intent(contextWrapper, DownloadFirstFileService.class);
        service.putExtra(ConstantsVariable.URL_DOWNLOAD, urlToDownload);
        service.putExtra(ConstantsVariable.THEME_NAME, themeName);

        ServiceConnection mServiceConnection;
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mServiceBound = false;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                DownloadFirstFileService.MyBinder myBinder = (DownloadFirstFileService.MyBinder) binder;
                DownloadFirstFileService downloadStreamService = myBinder.getService();
                downloadStreamService.setDownloadListener(downloadStreamListener);
                mServiceBound = true;
                contextWrapper.startService(service);
                contextWrapper.unbindService(this);
            }
        };
        contextWrapper.bindService(service, mServiceConnection, Context.BIND_AUTO_CREATE);
    }
}
