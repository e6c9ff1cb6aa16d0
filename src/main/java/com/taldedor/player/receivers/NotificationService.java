/*
 * Builds and posts the ongoing media-playback notification. Each start command carries, as extras,
 * the title, subtitle, play state, background color, content and product ids, and the activity
 * intent to open. The service looks up a cover image, wires the buttons to MediaReceiver broadcast
 * actions, and posts the notification under id 0, which replaces the previous one. A start with a
 * null intent, or destruction of the service, cancels that notification.
 */
package com.taldedor.player.receivers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.taldedor.player.data_access.repository.ProductRepository;
import com.taldedor.player.data_access.structure.Content;
import com.taldedor.player.data_access.structure.LocalProduct;
import com.taldedor.player.utils.ProductImageLoader;

import ir.mehr.app.R;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class NotificationService extends Service {
  /**
   * Static so that onDestroy can cancel the notification even when it has to look the manager up
   * itself.
   */
  private static NotificationManager notificationManager;
  /**
   * Cover for the current notification; it is cleared at the start of every command so an old
   * image is not reused.
   */
  private static Bitmap cover;

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null) {
      final String title = intent.getStringExtra("extranotificationtitle");
      final String subtitle = intent.getStringExtra("extranotificationsubtitle");
      // Missing extras default to playing, color 0 and ids of -1.
      final boolean isPlaying = intent.getBooleanExtra("extranotificationisplaying", true);
      // Treated as a color resource id and resolved through getResources().getColor when the views
      // are colored.
      final int backgroundColor = intent.getIntExtra("extranotificationbackgroundcolor", 0);
      intent.getBooleanExtra("extranotificationislargeview", true);
      int contentId = intent.getIntExtra("extranotificationcontentid",-1);
      long productId = intent.getLongExtra("extranotificationproductid",-1);
      Intent sharedIntent = intent.getParcelableExtra("extranotificationintent");

      cover = null;
      // A cover is looked for only when a content id is given. The stored content image is tried
      // first, then the product's image loader if the product exists.
      if (contentId != -1) {
        if (cover == null)
          cover = Content.loadImage(contentId, true, true);
        LocalProduct product = (new ProductRepository()).getById(productId);
        if (cover == null && product != null) {
          ProductImageLoader loader = new ProductImageLoader(null, product, true, true);
          loader.execute();
          try {
            // Waits on the loader with a bounded timeout. Any interruption, failure or timeout
            // leaves cover null, and the default notification icon is used.
            cover = (Bitmap) loader.get(200, TimeUnit.MICROSECONDS);
          } catch (InterruptedException e) {
            e.printStackTrace();
          } catch (ExecutionException e) {
            e.printStackTrace();
          } catch (TimeoutException e) {
            e.printStackTrace();
          }
        }
      }

      // CLEAR_TOP with SINGLE_TOP means tapping the notification brings back an existing activity
      // instance instead of stacking a new one.
      sharedIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, sharedIntent, 0);

      // One intent per button, all addressed to MediaReceiver. Their action strings must match the
      // cases in MediaReceiver's switch.
      Intent pendingBackwardIntent = new Intent(getApplicationContext(), MediaReceiver.class);
      Intent pendingPlayPauseIntent = new Intent(getApplicationContext(), MediaReceiver.class);
      Intent pendingForwardIntent = new Intent(getApplicationContext(), MediaReceiver.class);
      Intent pendingForwardTrackIntent = new Intent(getApplicationContext(), MediaReceiver.class);
      Intent pendingBackwardTrackIntent = new Intent(getApplicationContext(), MediaReceiver.class);
      Intent pendingCloseIntent = new Intent(getApplicationContext(), MediaReceiver.class);
      Intent pendingExpanderIntent = new Intent(getApplicationContext(), MediaReceiver.class);

      pendingBackwardIntent.setAction("bacward");
      pendingPlayPauseIntent.setAction("playandpause");
      pendingForwardIntent.setAction("forward");
      pendingForwardTrackIntent.setAction("forwardtrack");
      pendingBackwardTrackIntent.setAction("bacwardtrack");
      pendingCloseIntent.setAction("closemedianotification");
      pendingExpanderIntent.setAction("expander");

      // All use request code 0. The PendingIntents still stay distinct because their intents
      // differ in action, which intent equality compares.
      PendingIntent pendingIntentBackward =
          PendingIntent.getBroadcast(getApplicationContext(), 0, pendingBackwardIntent, 0);
      PendingIntent pendingIntentPlayPause =
          PendingIntent.getBroadcast(getApplicationContext(), 0, pendingPlayPauseIntent, 0);
      PendingIntent pendingIntentForward =
          PendingIntent.getBroadcast(getApplicationContext(), 0, pendingForwardIntent, 0);
      PendingIntent pendingIntentForwardTrack =
          PendingIntent.getBroadcast(getApplicationContext(), 0, pendingForwardTrackIntent, 0);
      PendingIntent pendingIntentBackwradTrack =
          PendingIntent.getBroadcast(getApplicationContext(), 0, pendingBackwardTrackIntent, 0);
      PendingIntent pendingIntentClose =
          PendingIntent.getBroadcast(getApplicationContext(), 0, pendingCloseIntent, 0);

      // Three layouts: the mini one is used only on old API levels, the large one as the collapsed
      // view, and the secondly large one as the expanded view.
      RemoteViews remoteViewMiniSize = new RemoteViews(
          this.getApplicationContext().getPackageName(),
          R.layout.mini_size_media_notification_layout);

      RemoteViews remoteViewLargeSize = new RemoteViews(
          this.getApplicationContext().getPackageName(),
          R.layout.large_size_media_notification_layout);

      RemoteViews remoteViewSecondlyLargeSize = new RemoteViews(
          this.getApplicationContext().getPackageName(),
          R.layout.secondly_large_size_media_notification_layout);

      remoteViewMiniSize.setOnClickPendingIntent(R.id.container_view, contentIntent);
      remoteViewMiniSize.setOnClickPendingIntent(R.id.image_button_backward, pendingIntentBackward);
      remoteViewMiniSize.setOnClickPendingIntent(R.id.image_button_pause, pendingIntentPlayPause);
      remoteViewMiniSize.setOnClickPendingIntent(R.id.image_button_forward, pendingIntentForward);
      remoteViewMiniSize.setOnClickPendingIntent(R.id.image_button_forward_track, pendingIntentForwardTrack);
      remoteViewMiniSize.setOnClickPendingIntent(R.id.image_button_backward_track, pendingIntentBackwradTrack);
      remoteViewMiniSize.setOnClickPendingIntent(R.id.image_button_close, pendingIntentClose);

      remoteViewLargeSize.setOnClickPendingIntent(R.id.container_view, contentIntent);
      remoteViewLargeSize.setOnClickPendingIntent(R.id.image_button_backward, pendingIntentBackward);
      remoteViewLargeSize.setOnClickPendingIntent(R.id.image_button_pause, pendingIntentPlayPause);
      remoteViewLargeSize.setOnClickPendingIntent(R.id.image_button_forward, pendingIntentForward);
      // The collapsed large layout gets no track-skip handlers; only the mini and expanded layouts
      // have them.
      remoteViewLargeSize.setOnClickPendingIntent(R.id.image_button_close, pendingIntentClose);

      remoteViewSecondlyLargeSize.setOnClickPendingIntent(R.id.container_view, contentIntent);
      remoteViewSecondlyLargeSize.setOnClickPendingIntent(R.id.image_button_backward, pendingIntentBackward);
      remoteViewSecondlyLargeSize.setOnClickPendingIntent(R.id.image_button_pause, pendingIntentPlayPause);
      remoteViewSecondlyLargeSize.setOnClickPendingIntent(R.id.image_button_forward, pendingIntentForward);
      remoteViewSecondlyLargeSize.setOnClickPendingIntent(R.id.image_button_forward_track, pendingIntentForwardTrack);
      remoteViewSecondlyLargeSize.setOnClickPendingIntent(R.id.image_button_backward_track, pendingIntentBackwradTrack);
      remoteViewSecondlyLargeSize.setOnClickPendingIntent(R.id.image_button_close, pendingIntentClose);

      remoteViewMiniSize.setTextViewText(R.id.title_view, title);
      remoteViewLargeSize.setTextViewText(R.id.title_view, title);
      remoteViewSecondlyLargeSize.setTextViewText(R.id.title_view, title);

      // The same resolved background color is applied to all three layouts.
      remoteViewMiniSize.setInt(R.id.container_view, "setBackgroundColor",
          this.getApplicationContext().getResources().getColor(backgroundColor));
      remoteViewLargeSize.setInt(R.id.container_view, "setBackgroundColor",
          this.getApplicationContext().getResources().getColor(backgroundColor));
      remoteViewSecondlyLargeSize.setInt(R.id.container_view, "setBackgroundColor",
          this.getApplicationContext().getResources().getColor(backgroundColor));

      // Only the mini view receives the cover in its icon view. On newer API levels the cover
      // reaches the notification through setLargeIcon instead.
      if (cover != null)
        remoteViewMiniSize.setImageViewBitmap(R.id.icon_view, cover);
      else remoteViewMiniSize.setImageViewResource(R.id.icon_view, R.drawable.ic_notification);

      // Shows the pause icon while playing and the play icon while paused, so the button shows
      // what a tap will do.
      remoteViewMiniSize.setImageViewResource(R.id.image_button_pause, isPlaying ? R.drawable.pause : R.drawable.play);
      remoteViewLargeSize.setImageViewResource(R.id.image_button_pause, isPlaying ? R.drawable.pause : R.drawable.play);
      remoteViewSecondlyLargeSize.setImageViewResource(R.id.image_button_pause, isPlaying ? R.drawable.pause : R.drawable.play);

      // The subtitle appears only in the expanded layout. A null or empty subtitle leaves the
      // layout's own text.
      if (subtitle != null && !subtitle.isEmpty()) {
        remoteViewSecondlyLargeSize.setTextViewText(R.id.subtitle_view, subtitle);
      }

      notificationManager =
          (NotificationManager) this.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

      // if version is equal to or greater than O
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        String NOTIFICATION_CHANNEL_ID = "player";
        String channelName = "player";

        NotificationChannel notificationChannel = new NotificationChannel(
            NOTIFICATION_CHANNEL_ID,
            channelName,
            NotificationManager.IMPORTANCE_LOW);

        notificationChannel.enableLights(true);
        notificationManager.createNotificationChannel(notificationChannel);
      }

      NotificationCompat.Builder builder;
      if (Build.VERSION.SDK_INT > 17) {
        // API levels above 17 get the collapsed and expanded custom views plus the cover as the
        // large icon. Ongoing keeps the user from swiping it away, which leaves the close button
        // as the way to dismiss it.
        builder = new NotificationCompat.Builder(getApplicationContext(), "player")
            .setSmallIcon(R.drawable.ic_notification)
            .setLargeIcon(cover)
            .setCustomContentView(remoteViewLargeSize)
            .setCustomBigContentView(remoteViewSecondlyLargeSize)
            .setContentIntent(contentIntent)
            .setOngoing(true)
            .setShowWhen(false)
            .setColor(getResources().getColor(android.R.color.holo_red_light));
      } else {
        builder = new NotificationCompat.Builder(getApplicationContext(), "player")
            .setSmallIcon(R.drawable.ic_notification)
            .setCustomContentView(remoteViewMiniSize)
            .setOngoing(true);
      }

      // Priority 2 is the maximum compat priority. It matters only below API 26, where no channel
      // importance applies.
      builder.setPriority(2);
      Notification notification = builder.build();

      // The fixed id 0 makes every command update the same notification, and onDestroy cancels
      // that same id.
      notificationManager.notify(0, notification);
    } else {
      // A null intent arrives when the system restarts the service without a pending command. Here
      // the notification is cancelled by calling onDestroy directly.
      onDestroy();
    }
    // The default return value lets the system restart the service after it is killed, which is
    // what produces the null-intent case above.
    return super.onStartCommand(intent, flags, startId);
  }

  @Override
  public IBinder onBind(Intent intent) {
    // The service can only be started, not bound.
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
  }

  @Override
  public void onDestroy() {
    // The manager is still null if the service is destroyed before any notification was posted.
    if (notificationManager == null) {
      notificationManager =
          (NotificationManager) this.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    notificationManager.cancel(0);
    super.onDestroy();
  }
}
