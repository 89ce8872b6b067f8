/*
 * Handles Google Cloud Messaging pushes on the IntentService worker thread. onHandleIntent
 * classifies the received intent by message type. For send-error, deleted and ordinary messages it
 * calls sendNotification, which builds a notification from the extras "gcm_msg", "gcm_link" and
 * "gcm_type". Other types get nothing. In every case the wake lock taken for the intent is
 * released at the end, which is why that call sits outside the extras check.
 */
package com.lorsavex.common.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.lorsavex.dwviewer.common.util.Debug;
import com.lorsavex.multisubscript.dwviewer.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService {
    public static final int NOTIFICATION_ID = 1;
    NotificationCompat.Builder builder;

    public GcmIntentService() {
        super("GcmIntentService");
    }
    String TAG = "TEST";
    private NotificationManager mNotificationManager;

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // With empty extras, nothing happens except the wake-lock release below.
        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            Toast.makeText(getApplicationContext(), extras.toString(), 1000);
			/*
             * Filter messages based on message type. Since it is likely that
			 * GCM will be extended in the future with new message types, just
			 * ignore any message types you're not interested in, or that you
			 * don't recognize.
			 */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
                    .equals(messageType)) {
                // All three handled types go through the same sendNotification, so error and
                // deletion notices show whatever gcm_msg their extras carry.
                sendNotification(extras);
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
                    .equals(messageType)) {
                sendNotification(extras);

            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                    .equals(messageType)) {
                Log.i(TAG, "Completed work @ " + SystemClock.elapsedRealtime());
                // Post notification of received message.
                sendNotification(extras);
                Log.i(TAG, "Received: " + extras.toString());
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    // Put the message into a notification and post it.
    private void sendNotification(Bundle b) {
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);
        Bitmap icon = BitmapFactory.decodeResource(
                getApplicationContext().getResources(),
                R.drawable.globalcomic_icon_72);
        try {
            // Bundle.getString returns null for absent keys, so the ticker and text may be null.
            String pmessage = b.getString("gcm_msg");
            String plink = b.getString("gcm_link");

            Debug.Log(this, "Push ID > " + pmessage + " / " + plink);

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.globalcomic_icon_48)
                            .setLargeIcon(icon)
                            .setTicker(pmessage)
                            .setContentTitle("다국어 만화인")
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(pmessage))
                            .setContentText(pmessage);

            // Only a link of exactly "false" skips this block; a null link enters it. A content
            // intent is attached only when gcm_type is "outlink", and it opens the link with
            // ACTION_VIEW. Otherwise tapping the notification has no action.
            if (!"false".equals(plink)) {
                String ptype = b.getString("gcm_type");
                if ("outlink".equals(ptype)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri u = Uri.parse(plink);
                    intent.setData(u);
                    PendingIntent contentIntent =
                            PendingIntent.getActivity(this, 0, intent, 0);
                    mBuilder.setContentIntent(contentIntent);
                }
            }
            // The current time cast to int serves as the id, so each push gets its own
            // notification instead of replacing the last. Two posts in the same millisecond would
            // share an id.
            mNotificationManager.notify(
                    (int) System.currentTimeMillis(),
                    mBuilder.build());
        } catch (Exception e) {

            // Any failure while building or posting is only logged, and that push shows nothing.
            Debug.Log(this, "Push ID > err : " + e.getMessage());
        }
    }
}
