/*
 * Downloads one URL to a file on the IntentService worker thread, either under the app's private
 * files directory or under external storage. DownloadHelper binds, sets a DownloadListener through
 * MyBinder, then starts the service with the URL, folder, file name and isPrivate extras. Each
 * download takes a fresh notification id from AppPreferences, so finished notifications from
 * earlier files stay visible. onHandleIntent streams the body in 1 KB chunks and feeds each
 * percent to progressChange, which drives the foreground notification and finishes it at 100%.
 */
package com.solmeno.dowloadfilehepler;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.support.v7.app.NotificationCompat;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadSevice extends IntentService {

    private IBinder mBinder = new MyBinder();
    public static final String LOG = "kimkaka";

    private DownloadListener downloadListener;
    private int lastupdate = 0;
    private NotificationManager nm;
    private String folderPath;
    private NotificationCompat.Builder mBuilder;

    public DownloadSevice() {
        super("Temp");
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Local binder handing this instance to DownloadHelper, so it can set the listener before the
     * start request.
     */
    public class MyBinder extends Binder {
        DownloadSevice getService() {
            return DownloadSevice.this;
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
        // Starting at -1 makes the first chunk's percent, even 0, differ, so the notification is
        // posted.
        lastupdate = -1;
        final String downloadLink = intent.getStringExtra(ConstantsVariable.URL_DOWNLOAD);
        folderPath = intent.getStringExtra(ConstantsVariable.FOLDER_PATH);
        final String fileName = intent.getStringExtra(ConstantsVariable.FILE_NAME);
        boolean isPrivate = intent.getBooleanExtra(ConstantsVariable.IS_PRIVATE, false);

        String filePath;

        // Must match the path DownloadHelper.dowloadFile returns to its caller.
        if (isPrivate) {
            filePath = getFilesDir().toString() + "/" + folderPath + "/" + fileName;
        } else
            filePath = Environment.getExternalStorageDirectory() + "/" + folderPath + "/" + fileName;

        nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        AppPreferences appPreferences = new AppPreferences(this);
        // Ids cycle from 0 to 51, so a new download reuses an old notification only after 52
        // others.
        int mNotificationId = appPreferences.getNotificationId();

        mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContentTitle("Download File: " + fileName)
                .setContentText("Download in progress")
                .setSmallIcon(R.drawable.ic_arrow_downward_black_24dp)
                .setContentInfo("0%");
        mBuilder.setOngoing(true);

        try {
            URL url = new URL(downloadLink);
            URLConnection conexion = url.openConnection();
            conexion.connect();
            File file = new File(filePath);
            // Creates missing parent folders so the FileOutputStream can open the file.
            file.getParentFile().mkdirs();

            int lenghtOfFile = conexion.getContentLength();

            InputStream input = new BufferedInputStream(url.openStream());
            OutputStream output = new FileOutputStream(file);

            byte data[] = new byte[1024];

            long total = 0;

            int count;
            while ((count = input.read(data)) != -1) {
                total += count;
                // Divides by the reported length; with none (-1) or zero the file counts as 0%
                // until it has all arrived.
                progressChange(lenghtOfFile > 0 ? (int) (total * 100 / lenghtOfFile) : 0, mNotificationId, isPrivate);
                output.write(data, 0, count);
            }

            output.flush();

            output.close();
            input.close();
            // Forces completion when the length was unknown and the loop only reported 0%. If the
            // loop already reached 100, lastupdate makes this call a no-op.
            progressChange(100, mNotificationId, isPrivate);

            if (downloadListener != null) {
                // Called once the output is flushed and closed, so the file is complete on disk.
                downloadListener.onDownloaded();
            }

        } catch (IOException e) {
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
     * Posts only when the percent changes. Below 100 the bar updates under this download's own id
     * and keeps the service in the foreground. At 100 the notification turns dismissible, and for
     * public files tapping it opens the folder.
     */
    void progressChange(int progress, int notificationId, boolean isPrivate) {
        if (lastupdate != progress) {
            lastupdate = progress;
            if (progress < 100) {
                mBuilder.setProgress(100, progress, false)
                        .setContentInfo(progress + "%");
                startForeground(notificationId, mBuilder.build());
            } else {
                // Only public downloads get a tap action, which views the external-storage folder
                // with any type.
                if (!isPrivate) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri =
                            Uri.parse(Environment.getExternalStorageDirectory()
                                    .getAbsolutePath() + "/" + folderPath);
                    intent.setDataAndType(uri, "*/*");

                    PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);
                    mBuilder.setContentIntent(pIntent);
                }

                mBuilder.setContentText("Download complete")
                        .setProgress(0, 0, false)
                        .setOngoing(false)
                        .setContentInfo("");
                // stopForeground(true) removes the foreground notification, so notify posts the
                // finished one again under the same id.
                stopForeground(true);
                nm.notify(notificationId, mBuilder.build());
            }
        }
    }
}
