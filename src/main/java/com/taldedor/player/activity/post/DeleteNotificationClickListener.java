/*
 * Deletes the notification at a fixed list position when the delete item of the long-click popup
 * is tapped.
 */
package com.taldedor.player.activity.post;

import android.view.View;

import com.taldedor.player.data_access.repository.NotificationRepository;
import com.taldedor.player.data_access.structure.Notification;

import ir.mehr.app.R;

class DeleteNotificationClickListener implements View.OnClickListener
{
	final NotificationListFragment owner;
	final int position;
	DeleteNotificationClickListener( NotificationListFragment owner, int position )
	{
		this.owner = owner;
		this.position = position;
	}

	@Override public void onClick(View v)
	{
		// position was captured at long-click time. The item is dropped from the shown list and
		// from NotificationRepository, and a successful delete reloads the list from storage.
		if ((v.getId() == R.id.btnDelete || v.getId() == R.id.txtDelete))
		{
			Notification notification = owner.notifications.get( position );
			owner.notifications.remove( notification );
			NotificationRepository repo = new NotificationRepository();
			boolean deleted = repo.deleteNotification( notification );
			owner.adapter.notifyDataSetChanged();
			if( deleted )
			{
				owner.loadNotifications();
			}
		}
	}
}
