/*
 * Firebase messaging service that turns each received message into a notification on the "social"
 * channel. It takes the title and body from the notification payload and chooses the target
 * activity from the data value "click_action", copying the needed data keys into extras. It plays
 * the default notification sound itself, then posts under an id that grows by one per message
 * within this service instance.
 */
package com.taldedor.player.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.taldedor.player.activity.FestivalProfileActivity;
import com.taldedor.player.activity.FollowRequestActivity;
import com.taldedor.player.activity.NotificationHandler;
import com.taldedor.player.activity.ProfileActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import ir.mehr.app.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Resets to 0 whenever a new service instance is created. It also serves as the PendingIntent
     * request code for post_view messages.
     */
    int nextNotificationId = 0;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        PendingIntent pendingIntent;
        Intent intent;

        String title, body;
        title = remoteMessage.getNotification().getTitle();
        body = remoteMessage.getNotification().getBody();

        // Comparing from the constant side means a missing click_action, which is null, simply
        // falls through to the final else.
        if ("festival_view".equals(remoteMessage.getData().get("click_action"))) {
            intent = new Intent(getApplicationContext(), FestivalProfileActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("festival_id", remoteMessage.getData().get("festival_id"));
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        } else if ("post_view".equals(remoteMessage.getData().get("click_action"))) {
            intent = new Intent(getApplicationContext(), NotificationHandler.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("post_id", remoteMessage.getData().get("post_id"));
            intent.putExtra("chat_id", remoteMessage.getData().get("chat_id"));
            intent.putExtra("post_state", remoteMessage.getData().get("post_state"));
            // A distinct request code per notification keeps each post's extras apart, since
            // otherwise matching PendingIntents would be reused.
            pendingIntent = PendingIntent.getActivity(this, nextNotificationId, intent, PendingIntent.FLAG_ONE_SHOT);
        } else if ("follow_request".equals(remoteMessage.getData().get("click_action"))) {
            intent = new Intent(getApplicationContext(), FollowRequestActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        } else if ("profile_view".equals(remoteMessage.getData().get("click_action"))) {
            intent = new Intent(getApplicationContext(), ProfileActivity.class);
            // ProfileActivity reads the user id from the "user_id" string extra.
            intent.putExtra("user_id", remoteMessage.getData().get("user_id"));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        } else {
            // Any other click_action posts a notification without a tap target.
            pendingIntent = null;
        }

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        final String NOTIFICATION_CHANNEL_ID = "social";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_ID, NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(body);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText((CharSequence) body);
        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setColor(Color.parseColor("#FFD600"));
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
        // -1 is NotificationCompat.PRIORITY_LOW, which applies on versions without channels.
        notificationBuilder.setPriority(-1);

        // Sound errors are only printed, so the notification below is still posted.
        try {
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), soundUri);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Posts first, then increments, so successive messages use ids 0, 1, 2 and so on without
        // replacing each other.
        notificationManager.notify(nextNotificationId, notificationBuilder.build());
        nextNotificationId++;
    }
}
