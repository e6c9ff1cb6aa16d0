/*
 * Tests push handling from onMessageReceived to the intent that a notification's tap fires. The
 * tap helper builds a notification bundle whose body repeats the click_action, delivers it, and
 * finds the notification it posted through the service's nextNotificationId. It then returns the
 * intent saved in that notification's content PendingIntent. A post goes through
 * NotificationHandler, which this test starts so that it can follow the hop to OnePostActivity.
 */
package com.taldedor.player.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taldedor.player.activity.FestivalProfileActivity;
import com.taldedor.player.activity.FollowRequestActivity;
import com.taldedor.player.activity.NotificationHandler;
import com.taldedor.player.activity.OnePostActivity;
import com.taldedor.player.activity.ProfileActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push from the point the app's code takes over (MyFirebaseMessagingService.onMessageReceived):
 * for each click_action the notification's tap opens its screen with the extras that screen reads;
 * a post goes through NotificationHandler on to OnePostActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void eachClickActionOpensItsScreenWithItsExtras() {
        // Each test sets up its own service, so its notification counter starts fresh.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);

        Intent festival = tap(service, "festival_view", "festival_id", "31");
        assertEquals(FestivalProfileActivity.class.getName(), festival.getComponent().getClassName());
        assertEquals("31", festival.getStringExtra("festival_id"));

        Intent follow = tap(service, "follow_request");
        assertEquals(FollowRequestActivity.class.getName(), follow.getComponent().getClassName());

        Intent profile = tap(service, "profile_view", "user_id", "8");
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("8", profile.getStringExtra("user_id"));

        Intent post = tap(service, "post_view", "post_id", "501", "chat_id", "1002", "post_state", "3");
        assertEquals(NotificationHandler.class.getName(), post.getComponent().getClassName());
        // The handler is run through setup, whose lifecycle calls make it start OnePostActivity
        // and finish.
        NotificationHandler handler = Robolectric.buildActivity(NotificationHandler.class, post).setup().get();
        Intent opened = shadowOf(handler).getNextStartedActivity();
        assertEquals(OnePostActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("501", opened.getStringExtra("post_id"));
        // The push's chat_id reaches OnePostActivity as post_chat_id.
        assertEquals("1002", opened.getStringExtra("post_chat_id"));
        assertEquals("3", opened.getStringExtra("post_state"));
        assertTrue(opened.getBooleanExtra("is_notification", false));
        assertTrue(handler.isFinishing());
    }

    @Test
    public void aSecondPostOpensItsOwnPost() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The first push is only delivered, so the second one's tap must carry 502 and not the
        // extras of the earlier post.
        tap(service, "post_view", "post_id", "501");
        assertEquals("502", tap(service, "post_view", "post_id", "502").getStringExtra("post_id"));
    }

    @Test
    public void aPushWithoutClickActionIsStillShown() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Bundle bundle = new Bundle();
        // The gcm.n keys are where RemoteMessage reads a notification's flag, title and body from
        // a bundle.
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "Mehr");
        bundle.putString("gcm.n.body", "news");
        service.onMessageReceived(new RemoteMessage(bundle));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The test reads notification id 0, the id it expects for the first notification this
        // fresh service posts.
        assertEquals("news", shadowOf(shadowOf(manager).getNotification(0)).getContentText().toString());
    }

    /** Delivers a push and returns the intent its notification opens when tapped. */
    private static Intent tap(MyFirebaseMessagingService service, String clickAction, String... data) {
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "Mehr");
        // The body repeats the click action, so the content text check below confirms that the
        // notification read is this push's own.
        bundle.putString("gcm.n.body", clickAction);
        bundle.putString("click_action", clickAction);
        // The extras come in key and value pairs; an odd count would throw on the last key.
        for (int i = 0; i < data.length; i += 2)
            bundle.putString(data[i], data[i + 1]);
        service.onMessageReceived(new RemoteMessage(bundle));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by nextNotificationId minus one, which the test takes as
        // the id of the notification just posted.
        Notification last = shadowOf(manager).getNotification(service.nextNotificationId - 1);
        assertEquals(clickAction, shadowOf(last).getContentText().toString());
        // The saved intent is the intent the PendingIntent would start when the notification is
        // tapped.
        return shadowOf(last.contentIntent).getSavedIntent();
    }
}
