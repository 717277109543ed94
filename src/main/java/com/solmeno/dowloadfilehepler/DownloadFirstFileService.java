/*
 * Downloads one URL fully into memory on the IntentService worker thread and passes the bytes to a
 * DownloadStreamListener as a ByteArrayInputStream. As with the other services, DownloadHelper
 * binds, sets the listener through MyBinder, then starts the service with the URL and theme
 * extras. A notification builder is prepared up front. It is posted only from progressChange once
 * a chunk's percent reaches 100, or with a failure text when an IOException occurs, in which case
 * the listener's onFailed gets the exception.
 */
package com.solmeno.dowloadfilehepler;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFirstFileService extends IntentService {

    private IBinder mBinder = new MyBinder();
    public static final String LOG = "kimkaka";

    /**
     * Receives the in-memory result and any failure on the worker thread; when it is null nobody
     * is told.
     */
    private DownloadStreamListener downloadListener;
    private int lastupdate = 0;
    private NotificationManager nm;
    private String folderPath;
    private NotificationCompat.Builder mBuilder;
    /**
     * Holds the bytes of the latest download after onHandleIntent; each new download replaces it.
     */
    private ByteArrayInputStream inputStream;


    public DownloadFirstFileService() {
        super("Temp");
    }

    public void setDownloadListener(DownloadStreamListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Local binder returning this instance, so DownloadHelper can set the listener before starting
     * the service.
     */
    public class MyBinder extends Binder {
        DownloadFirstFileService getService() {
            return DownloadFirstFileService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return true; // Ensures onRebind() is called when a client re-binds.
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, startId, startId);
        return Service.START_NOT_STICKY;

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String downloadLink = intent.getStringExtra(ConstantsVariable.URL_DOWNLOAD);
        String themeName = intent.getStringExtra(ConstantsVariable.THEME_NAME);

        nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        AppPreferences appPreferences = new AppPreferences(this);
        appPreferences.getNotificationId();

        mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContentTitle("Download theme: " + themeName)
                .setContentText("Starting download")
                .setSmallIcon(android.R.drawable.arrow_down_float)
                .setContentInfo("");
        mBuilder.setOngoing(true);

        try {
            // The whole response body is kept in this buffer, so memory use grows with the file
            // size.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            URL url = new URL(downloadLink);
            URLConnection conexion = url.openConnection();
            conexion.connect();

            int lenghtOfFile = conexion.getContentLength();

            InputStream input = new BufferedInputStream(url.openStream());

            byte data[] = new byte[1024];

            long total = 0;
            int count;

            while ((count = input.read(data)) != -1) {
                total += count;
                bos.write(data, 0, count);

                // Divides by the reported length; with none (-1) or zero the file counts as 0%.
                progressChange(lenghtOfFile > 0 ? (int) (total * 100 / lenghtOfFile) : 0);
            }
            // The stream for the listener holds every byte received, whatever length was reported.
            inputStream = new ByteArrayInputStream(bos.toByteArray());
            bos.close();

            if (downloadListener != null) {
                // The stream handed over reads from the copied byte array, not from the network
                // input closed just after.
                downloadListener.onDownloaded(inputStream);
            }

            input.close();
        } catch (IOException e) {
            mBuilder.setContentText("Download failed")
                    .setContentInfo("Check your internet");
            mBuilder.setOngoing(false);
            // The failure notice goes out under id 1 and is left dismissible.
            nm.notify(1, mBuilder.build());
            if (downloadListener != null) {
                downloadListener.onFailed(e);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Values below 100 only update lastupdate. The first distinct value of 100 or more brings the
     * service into the foreground with notification id 1.
     */
    void progressChange(int progress) {
        if (lastupdate != progress) {
            lastupdate = progress;
            if (progress >= 100) {
                mBuilder.setContentText("Download in progress")
                        .setProgress(100, 0, false)
                        .setContentInfo("0%");
                startForeground(1, mBuilder.build());
            }
        }
    }
}
