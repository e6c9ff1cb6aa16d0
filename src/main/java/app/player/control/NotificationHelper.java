/*
 * Starts and stops a NotificationService through Intents on the app context. startNotification
 * first caches every argument in static fields and then sends them as extras, together with the
 * large-view flag and the intent of AvaaActivity.sharedState. toggleLargeView flips the flag and
 * resends the cached values, so it should follow a startNotification call; otherwise the fields
 * still hold their defaults of null, 0 and false.
 */
package app.player.control;

import android.content.Intent;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.AvaaActivity;
import com.taldedor.player.receivers.NotificationService;

public class NotificationHelper {
    /**
     * Starts true, so the first notification asks for the large view; only toggleLargeView changes
     * it.
     */
    private static boolean largeView = true;
    private static String title;
    private static String subtitle;
    private static int contentId;
    private static long productId;
    private static boolean playing;
    private static int backgroundColor;

    public static void stopNotification() {
        Intent notificationService = new Intent(PlayerApp.getAppContext(), NotificationService.class);
        PlayerApp.getAppContext().stopService(notificationService);
    }

    public static void startNotification(String title, String subtitle, int contentId, long productId, boolean playing, int backgroundColor) {
        NotificationHelper.title = title;
        NotificationHelper.subtitle = subtitle;
        NotificationHelper.contentId = contentId;
        NotificationHelper.productId = productId;
        NotificationHelper.playing = playing;
        NotificationHelper.backgroundColor = backgroundColor;

        Intent notificationIntent = new Intent(PlayerApp.getAppContext(), NotificationService.class);
        notificationIntent.putExtra("extranotificationtitle", title);
        notificationIntent.putExtra("extranotificationsubtitle", subtitle);
        notificationIntent.putExtra("extranotificationisplaying", playing);
        notificationIntent.putExtra("extranotificationbackgroundcolor", backgroundColor);
        // Read from the cached flag rather than a parameter, so later startNotification calls keep
        // whatever toggleLargeView last set.
        notificationIntent.putExtra("extranotificationislargeview", largeView);
        notificationIntent.putExtra("extranotificationcontentid", NotificationHelper.contentId);
        notificationIntent.putExtra("extranotificationproductid", NotificationHelper.productId);
        notificationIntent.putExtra("extranotificationintent", AvaaActivity.sharedState.getIntent());

        // Each call sends a fresh startService with the full set of extras, so the service
        // receives the whole state again.
        PlayerApp.getAppContext().startService(notificationIntent);
    }

    public static void toggleLargeView(){
        largeView = !largeView;
        startNotification(title, subtitle, contentId, productId, playing, backgroundColor);
    }
}
