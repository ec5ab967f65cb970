package com.prisavan.ready2run.Services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs while the training notification shows, so that the training process is kept; it does no
 * work of its own and is stopped together with the notification.
 */
public class NotyficationService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
