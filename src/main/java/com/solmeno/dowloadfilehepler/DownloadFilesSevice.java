/*
 * Downloads a list of URLs one after another into a folder under external storage on the
 * IntentService worker thread, and shows their combined progress in one notification with id 1.
 * DownloadHelper binds first, hands over a DownloadListener through MyBinder, then starts the
 * service with the URL list, file names, folder and theme extras. onHandleIntent streams each file
 * in 1 KB chunks and calls progressChange after every chunk. progressChange scales the per-file
 * percent to an overall one and finishes the notification and the listener on the last file. The
 * first IOException ends the whole batch.
 */
package com.solmeno.dowloadfilehepler;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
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
import java.util.List;

public class DownloadFilesSevice extends IntentService {

    private IBinder mBinder = new MyBinder();
    public static final String LOG = "kimkaka";

    /**
     * Set through the binder before the start request is sent. Its callbacks run on the worker
     * thread, and when it is null only the notification reports.
     */
    private DownloadListener downloadListener;
    private int lastupdate = 0;
    private NotificationManager nm;
    private List<String> downloadLinks;
    private List<String> fileNames;
    private String folderPath;
    private NotificationCompat.Builder mBuilder;

    public DownloadFilesSevice() {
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
     * Local binder: the client receives this very instance, which is how DownloadHelper sets the
     * listener.
     */
    public class MyBinder extends Binder {
        DownloadFilesSevice getService() {
            return DownloadFilesSevice.this;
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
        // A null URL list makes the call do nothing. fileNames must hold a name at every index of
        // the URL list, since the loop reads both in step.
        downloadLinks = intent.getStringArrayListExtra(ConstantsVariable.URLS_DOWNLOAD);
        fileNames = intent.getStringArrayListExtra(ConstantsVariable.FILE_NAMES);
        folderPath = intent.getStringExtra(ConstantsVariable.FOLDER_PATH);
        final String themeName = intent.getStringExtra(ConstantsVariable.THEME_NAME);

        if (downloadLinks != null) {
            nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            mBuilder = new NotificationCompat.Builder(this);
            mBuilder.setContentTitle("Download Theme: " + themeName)
                    .setContentText("Downloading in progress")
                    .setSmallIcon(R.drawable.ic_arrow_downward_black_24dp)
                    .setContentInfo("0%");
            mBuilder.setOngoing(true);
            // Posted as ongoing at 0% before any connection is opened; progressChange later takes
            // it over with startForeground under the same id 1.
            nm.notify(1, mBuilder.build());

            for (int i = 0; i < downloadLinks.size(); i++) {
                String downloadLink = downloadLinks.get(i);
                String fileName = fileNames.get(i);
                String filePath = Environment.getExternalStorageDirectory() + "/" + folderPath + "/" +
                        fileName;
                // Each file counts its progress from the start again.
                lastupdate = -1;

                try {
                    URL url = new URL(downloadLink);
                    URLConnection conexion = url.openConnection();
                    conexion.connect();
                    File file = new File(filePath);
                    file.getParentFile().mkdirs();

                    // The server-reported length; with none (-1) or zero the file counts as 0% until
                    // it has all arrived.
                    int lenghtOfFile = conexion.getContentLength();

                    InputStream input = new BufferedInputStream(url.openStream());
                    OutputStream output = new FileOutputStream(file);

                    byte data[] = new byte[1024];

                    long total = 0;

                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        output.write(data, 0, count);
                        // The listener gets the overall value on every chunk, while progressChange
                        // filters only the notification updates.
                        progressChange(lenghtOfFile > 0 ? (int) (total * 100 / lenghtOfFile) : 0, i + 1);
                    }
                    // Forces 100% for a file whose length was unknown. If the last chunk already
                    // reached 100, lastupdate holds 100 and this call changes nothing.
                    progressChange(100, i + 1);

                    output.flush();

                    output.close();
                    input.close();
                } catch (IOException e) {
                    mBuilder.setContentText("Download failed")
                            .setContentInfo("Check your internet");
                    mBuilder.setOngoing(false);
                    mBuilder.setProgress(0, 0, false);
                    stopForeground(true);
                    nm.notify(1, mBuilder.build());
                    if (downloadListener != null) {
                        downloadListener.onFailed(e);
                    }
                    return;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Maps one file's percent to an overall one, giving each of the size files 100/size points.
     * For example, with 3 files and the second at 50%: 33 * 1 + 50 / 3 = 33 + 16 = 49. Because of
     * integer division, the last of 3 files at 100% gives 66 + 33 = 99, so completion is sent as
     * an explicit 100.
     */
    void progressChange(int progress, int i) {
        int size = downloadLinks.size();
        int max = 100;
        int subProgress = max / size;
        int relProgress = subProgress * (i - 1);
        int number = progress / size;
        number = number + relProgress;
        if (downloadListener != null) {
            downloadListener.onDownloadingProgress(number);
        }
        // Only a change in the per-file percent touches the notification. Files before the last
        // just update the bar and stay in the foreground.
        if (lastupdate != progress) {
            lastupdate = progress;
            if (i < downloadLinks.size()) {
                mBuilder.setProgress(100, number, false)
                        .setContentInfo(number + "%");
                startForeground(1, mBuilder.build());
                return;
            }
            if (progress < 100) {
                mBuilder.setProgress(100, number, false)
                        .setContentInfo(number + "%");
                startForeground(1, mBuilder.build());
            } else {
                // Completion of the whole batch, reached only on the last file at 100%.
                if (downloadListener != null) {
                    downloadListener.onDownloadingProgress(100);
                    downloadListener.onDownloaded();
                }

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setType("*/*");

                PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);
                mBuilder.setContentIntent(pIntent);
                mBuilder.setContentText("Download complete")
                        .setProgress(0, 0, false)
                        .setOngoing(false)
                        .setContentInfo("");
                stopForeground(true);
                nm.notify(1, mBuilder.build());
            }
        }
    }
}
