/*
 * Shows notifications in one of two ways, chosen by the launch intent. With an open_notification
 * extra it shows that notification's content. Otherwise it clears the new-messages notification
 * and shows the full list. Either fragment is pushed onto the back stack, and onBackPressed relies
 * on that to finish the activity rather than leave an empty screen.
 */
package com.taldedor.player.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;

import com.taldedor.player.activity.post.NotificationContentFragment;
import com.taldedor.player.activity.post.NotificationListFragment;
import com.taldedor.player.notify.NotificationId;

import ir.mehr.app.R;

public class NotificationActivity extends AvaaActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialogMode extra only needs to be present; its value is not read.
		if (getIntent().hasExtra("dialogMode")) {
			super.setTheme(R.style.Theme_AppCompat_Dialog);
		}
		supportRequestWindowFeature(1);
		setContentView(R.layout.act_notifications);

		Intent intent = getIntent();

		if (intent != null && intent.hasExtra("open_notification")) {
			// A missing value falls back to id 0, which is passed to the fragment as
			// notification_id.
			int notification_id = intent.getIntExtra("open_notification"
					, 0);
			Fragment fragment = new NotificationContentFragment();
			Bundle bundlePost = new Bundle();
			bundlePost.putInt("notification_id", notification_id);
			fragment.setArguments(bundlePost);

			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
			transaction.replace(R.id.lytFragmentContainer, fragment, null);
			transaction.addToBackStack((String) null);
			transaction.commit();
		} else {
			NotificationManager notificationManager = (NotificationManager)
					getSystemService(Context.NOTIFICATION_SERVICE);

			// Opening the list cancels the system notification for new messages.
			notificationManager.cancel(NotificationId.NEW_MESSAGES.getId());

			Fragment fragment = new NotificationListFragment();
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.lytFragmentContainer, fragment);
			transaction.addToBackStack((String) null);
			transaction.commit();

		}

	}

	@Override
	public void onBackPressed() {
		// The first fragment is itself a back stack entry, so popping it would leave the container
		// empty. With one entry or fewer, the activity finishes instead.
		if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
			finish();
		} else {
			getSupportFragmentManager().popBackStack();
		}
	}
}
