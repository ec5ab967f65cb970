/*
 * Drives one ongoing status-bar notification for a running training, along with
 * NotyficationService, which runs while the notification is shown. createNotyfication builds the
 * notification, sets the tap action to open MainActivity and starts the service. The status
 * methods then swap only the icon and title on the same builder and re-post under the same ID,
 * replacing what is shown. closeNotyfication cancels the notification and stops the service. Call
 * createNotyfication first, since the status methods keep the text, ongoing flag and tap action it
 * sets.
 */
package com.prisavan.ready2run.IOCustomTools;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.prisavan.ready2run.MainActivity;
import com.prisavan.ready2run.R;
import com.prisavan.ready2run.Services.NotyficationService;

public class CNotyficationCenter {

    private Context mContext;

    /**
     * One builder is reused for every update, so settings from earlier calls carry into each
     * rebuilt notification.
     */
    private NotificationCompat.Builder mBuilder;
    /**
     * Every post and the cancel use this ID, so each notify replaces the previous notification
     * rather than adding another.
     */
    private final int NOTYFICATION_ID = 9856735;
    private NotificationManager mNotificationManager;
    private final String TAG = "NotyficationCenter";

    public CNotyficationCenter(Context context){
        mContext = context;
        mBuilder = new NotificationCompat.Builder(mContext);
        mNotificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void closeNotyfication(){
        mNotificationManager.cancel(NOTYFICATION_ID);
        Log.d(TAG,"Notyfication closed");
        stopService();
    }

    public void createNotyfication(){
        mBuilder.setSmallIcon(R.drawable.arrow);
        mBuilder.setContentTitle("Training started!");
        mBuilder.setContentText("Ready 2 Run!");
        mBuilder.setOngoing(true);

        // ACTION_MAIN with CATEGORY_LAUNCHER mirrors a launcher-icon start, so tapping the
        // notification opens MainActivity as the launcher would.
        Intent notificationIntent = new Intent(mContext, MainActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PendingIntent pi = PendingIntent.getActivity(mContext, 0,
                notificationIntent, 0);
        mBuilder.setContentIntent(pi);
        mNotificationManager.notify(NOTYFICATION_ID,mBuilder.build());

        startService();
    }

    private void startService(){
        mContext.startService(new Intent(mContext, NotyficationService.class));
    }

    private void stopService(){
        mContext.stopService(new Intent(mContext, NotyficationService.class));
    }

    public void setNotyficationStatusOk(){
        mBuilder.setSmallIcon(R.drawable.normal_speed_small);
        mBuilder.setContentTitle("Keep going");
        mNotificationManager.notify(NOTYFICATION_ID, mBuilder.build());
    }

    public void setNotyficationStatusSpeedUp(){
        mBuilder.setSmallIcon(R.drawable.slow_speed_small);
        mBuilder.setContentTitle("Speed up!");
        mNotificationManager.notify(NOTYFICATION_ID, mBuilder.build());
    }

    public void setNotyficationStatusOverAvg(){
        mBuilder.setSmallIcon(R.drawable.fast_speed_small);
        mBuilder.setContentTitle("Amazing speed!");
        mNotificationManager.notify(NOTYFICATION_ID, mBuilder.build());
    }

    public void setNotyficationStatusTrainingFinished(){
        mBuilder.setSmallIcon(R.drawable.check_mark_white);
        mBuilder.setContentTitle("Training finished!");
        mNotificationManager.notify(NOTYFICATION_ID, mBuilder.build());
    }
}
