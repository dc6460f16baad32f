/*
 * Turns incoming FCM data messages into notifications that open a matching screen when tapped.
 * onMessageReceived reads the text, title, ids and message type from the data payload and picks a
 * target activity and extras. generateNotification posts the notification under a rotating id kept
 * in settings, then playNotificationSound plays the default notification sound and vibrates.
 * Message type is checked first, then div, then tid, and a message matching none of them opens
 * MyTeamList with no extras.
 */
package com.dravalix.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dravalix.DravaLix.EventDetails;
import com.dravalix.DravaLix.MyTeamList;
import com.dravalix.usfa.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFMService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from FCM.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.getData() != null) {

            String msg = remoteMessage.getData().get("msg");
            // The title defaults to the "event" value and is replaced only by a non-empty "title".
            String msgTitle = remoteMessage.getData().get("event");
            String title = remoteMessage.getData().get("title");
            if ((title!= null) && (!title.equalsIgnoreCase("")))
                msgTitle=title;

            String tid = remoteMessage.getData().get("tid");
            String s = remoteMessage.getData().get("year");
            String div =remoteMessage.getData().get("div");

            String MsgType = remoteMessage.getData().get("MsgType");
            // Message type wins over div and tid, so a direct message that also carries a tid
            // still opens the team list.
            if ((MsgType!= null) && (MsgType.equalsIgnoreCase("DirectMsg"))) {
                String from = remoteMessage.getData().get("event");
                String teamId = remoteMessage.getData().get("teamId");
                // A direct message's title is always "From: " plus the event value, overriding any
                // "title" set above.
                msgTitle = "From: " + from;
                Intent notifyIntent = new Intent(this, MyTeamList.class);
                Bundle b = new Bundle();
                b.putString("teamId", teamId);
                notifyIntent.putExtras(b);
                generateNotification(getApplicationContext(), msg, msgTitle, notifyIntent);
            }
            else if ((MsgType!= null) && (MsgType.equalsIgnoreCase("Post"))) {
                String postId = remoteMessage.getData().get("postId");
                String teamId = remoteMessage.getData().get("teamId");
                Intent notifyIntent = new Intent(this, MyTeamList.class);
                Bundle b = new Bundle();
                b.putString("teamId", teamId);
                b.putString("postId",postId);
                notifyIntent.putExtras(b);
                generateNotification(getApplicationContext(), msg, msgTitle, notifyIntent);
            }
            else
            if ((div!= null) && (!div.equalsIgnoreCase("")))
            {
                Intent notifyIntent = new Intent(getApplicationContext(), EventDetails.class);
                Bundle b = new Bundle();
                b.putString("tournid", tid);
                notifyIntent.putExtras(b);
                generateNotification(this,msg,msgTitle,notifyIntent);
            }
            else
            if ((tid!= null) && (!tid.equalsIgnoreCase("")))
            {
                Intent notifyIntent = new Intent(getApplicationContext(), EventDetails.class);
                Bundle b = new Bundle();
                b.putString("tournid", tid);
                notifyIntent.putExtras(b);
                generateNotification(getApplicationContext(),msg,msgTitle,notifyIntent);
            }
            else
            {
                // Fallback for a message with no type, div or tid.
                Intent notifyIntent = new Intent(this, MyTeamList.class);
                generateNotification(getApplicationContext(),msg,msgTitle,notifyIntent);
            }


        }


    }

    /**
     * Sound and a 300 ms vibration happen only when both the default notification sound and its
     * Ringtone resolve.
     */
    public static void playNotificationSound( Context context ) {
        Uri alarmSound = RingtoneManager.getDefaultUri( RingtoneManager.TYPE_NOTIFICATION);
        if( alarmSound != null ) {
            Ringtone mRingtone = RingtoneManager.getRingtone( context, alarmSound );
            if( mRingtone != null ) {
                mRingtone.setStreamType(AudioManager.STREAM_NOTIFICATION);
                mRingtone.play();
                Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(300);

            }
        }
    }

    public static void generateNotification(Context context, String message , String msgTitle,Intent intent) {
        // The shared icon is used unless a customer label is set, in which case the drawable named
        // mainBG plus "icon" is looked up; getIdentifier returns 0 when no such drawable exists.
        int icon = R.drawable.sincicon;
        if (!context.getString(R.string.customer).equalsIgnoreCase("")) {
            icon = context.getResources().getIdentifier(context.getString(R.string.mainBG) + "icon", "drawable", context.getPackageName());
        }

        intent.setAction(Intent.ACTION_VIEW);
        // CLEAR_TOP with SINGLE_TOP brings back an existing instance of the target screen, closing
        // screens above it, rather than stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        SharedPreferences settings = context.getSharedPreferences("key", Context.MODE_PRIVATE);
        // The next id is kept in the "key" settings file so it survives between messages, starting
        // at 0.
        int notificationID = settings.getInt("notificationID", 0);
        // Each notification id gets its own PendingIntent, so a newer message doesn't replace
        // the extras of one still shown.
        PendingIntent contentIntent = PendingIntent
                .getActivity(context, notificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(context)
                .setContentTitle(msgTitle)
                .setContentText(message)
                .setSmallIcon(icon)
                .setContentIntent(contentIntent)
                .build();
        // The notification is removed once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(notificationID, notification);
        // The sound plays with each notification posted here, whatever the message type.
        playNotificationSound(context);
        SharedPreferences.Editor editor = settings.edit();
        // Ids cycle through 0 to 31: after id 31, (31 + 1) % 32 gives 0, so the 33rd notification
        // reuses id 0 and replaces the first if it is still shown.
        editor.putInt("notificationID", (notificationID + 1) % 32);
        editor.commit();
    }

}
