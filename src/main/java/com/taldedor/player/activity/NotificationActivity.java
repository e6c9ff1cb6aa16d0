package com.taldedor.player.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.C;
import androidx.fragment.app.Fragment;

import com.taldedor.player.activity.post.NotificationContentFragment;
import com.taldedor.player.activity.post.NotificationListFragment;
import com.taldedor.player.notify.NotificationId;

import ir.mehr.app.R;

/**
 * Shows either one notification or the notification list, picked by the "open_notification" extra.
 */
public class NotificationActivity extends AvaaActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog theme must be set before setContentView, or the layout is inflated with the
		// default theme.
		if (getIntent().hasExtra("dialogMode")) {
			super.setTheme(R.style.Theme_AppCompat_Dialog);
		}
		i(1);
		setContentView(R.layout.act_notifications);

		Intent intent = getIntent();

		if (intent != null && intent.hasExtra("open_notification")) {
			// A missing or non-int value gives id 0.
			int notification_id = intent.getIntExtra("open_notification"
					, 0);
			Fragment fragment = new NotificationContentFragment();
			Bundle bundlePost = new Bundle();
			bundlePost.putInt("notification_id", notification_id);
			fragment.setArguments(bundlePost);

			C transaction = p().a();
			transaction.a(R.anim.slide_in_right, R.anim.slide_out_left);
			transaction.a(R.id.lytFragmentContainer, fragment, null);
			transaction.a((String) null);
			transaction.a();
		} else {
			// Opening the list clears the new-messages system notification, because the list now
			// shows those messages.
			NotificationManager notificationManager = (NotificationManager)
					getSystemService(Context.NOTIFICATION_SERVICE);

			notificationManager.cancel(NotificationId.NEW_MESSAGES.getId());

			Fragment fragment = new NotificationListFragment();
			C transaction = p().a();
			transaction.a(R.id.lytFragmentContainer, fragment);
			transaction.a((String) null);
			transaction.a();

		}

	}

	@Override
	public void onBackPressed() {
		if (p().c() <= 1) {
			finish();
		} else {
			p().g();
		}
	}
}
