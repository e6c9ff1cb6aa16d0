/*
 * Applies a successful notification toggle for UserAvatarDialog by flipping owner.muted and
 * updating the user's notificationState, label text, colour and icon to match. On error it only
 * shows the message, leaving all state as it was.
 */
package com.taldedor.player.activity.dialog;

import common.util.text.format.TextFormatter;

import com.taldedor.player.PlayerApp;

import ir.mehr.app.R;

import org.json.JSONObject;

class NotificationToggleCallback implements com.taldedor.player.callback.ResponseCallback
{
    final UserAvatarDialog owner;

    NotificationToggleCallback( UserAvatarDialog owner )
    {
        this.owner = owner;
    }

    @Override
    public void onError( int code, String msg )
    {
        PlayerApp.showLongToast( msg );
    }

    @Override
    public void onSuccess( JSONObject object )
    {

        // muted still holds the state from before the request, so true becomes false, with
        // notificationState 0 and the gray look.
        if( owner.muted )
        {
            owner.user.notificationState = 0;
            owner.muted = false;
            TextFormatter.setText( owner.context, R.string.un_mute_notification_lbl, owner.muteText );
            TextFormatter.setTextColor( owner.context, R.color.Gray, owner.muteText );
            owner.muteIcon.setImageResource( R.drawable.ic_event_gray_lite );
        }
        else
        {
            owner.muted = true;
            owner.user.notificationState = 1;
            TextFormatter.setText( owner.context, R.string.mute_notification_lbl, owner.muteText );
            TextFormatter.setTextColor( owner.context, R.color.green, owner.muteText );
            owner.muteIcon.setImageResource( R.drawable.ic_event_green );
        }
    }
}
