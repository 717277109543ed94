/*
 * Downloads the file at the URL given in the start intent, holding the whole body in memory, and
 * shows a notification while it runs. A caller binds to the service to get the instance through
 * MyBinder, registers a DownloadStreamListener, and then starts the service with the URL and
 * file-name extras. IntentService runs onHandleIntent on its worker thread, one intent at a time.
 * The listener is called on that thread, with the bytes on success or with the IOException on
 * failure.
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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class DownloadStreamService extends IntentService {

    /**
     * Every bind returns this one binder. Its getService hands back the enclosing service, so a
     * bound client can call setDownloadListener on it directly.
     */
    private IBinder mBinder = new MyBinder();
    private DownloadStreamListener downloadListener;

    public DownloadStreamService() {
        super("Stream");
    }

    public void setDownloadListener(DownloadStreamListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public class MyBinder extends Binder {
        DownloadStreamService getService() {
            return DownloadStreamService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes the system call onRebind, not onBind, when a client binds again
        // after unbinding.
        return true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, startId, startId);
        // START_NOT_STICKY: if the process is killed, the service is not recreated just to receive
        // a null intent.
        return Service.START_NOT_STICKY;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String downloadLink = intent.getStringExtra(ConstantsVariable.URL_DOWNLOAD);
        String name = intent.getStringExtra(ConstantsVariable.FILE_NAME);

        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContentTitle("Download File: " + name)
                .setContentText("Download in progress")
                .setSmallIcon(R.drawable.ic_arrow_downward_black_24dp);
        // The id is fixed at 1, so every download posts to the same notification slot and replaces
        // the previous one.
        nm.notify(1, mBuilder.build());
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // openStream does the connection and the request together; any network failure from
            // here to the end of the loop lands in the IOException branch below.
            InputStream input = new URL(downloadLink).openStream();
            byte data[] = new byte[1024];
            int count;
            while ((count = input.read(data)) != -1) {
                bos.write(data, 0, count);
            }
            input.close();
            // The notification is removed only on success. On failure the same id is posted again
            // with the failure text, and it stays.
            nm.cancel(1);
            if (downloadListener != null) {
                // The listener gets a new stream over the complete buffered body, which it can
                // read from the start.
                downloadListener.onDownloaded(new ByteArrayInputStream(bos.toByteArray()));
            }
        } catch (IOException e) {
            mBuilder.setContentText("Download failed");
            nm.notify(1, mBuilder.build());
            if (downloadListener != null) {
                downloadListener.onFailed(e);
            }
        }
    }
}
