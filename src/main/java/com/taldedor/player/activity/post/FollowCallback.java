/*
 * Reacts to app events for a profile screen by updating the host OwnerFragment's user id, follow
 * counters and follow state, then redrawing it. For the viewer's own profile only the following
 * count moves. For another user's profile the follow state and followers count change, and only
 * when the event data equals that user's chat id. Types 4 and 5 are skipped while the host has no
 * user. Every event type, handled or not, returns true.
 */
package com.taldedor.player.activity.post;

import com.taldedor.player.data_access.structure.User;
import com.taldedor.player.event.EventListener;
import com.taldedor.player.utils.UserSession;

/**
 * Event types handled here: 0 loads the profile, 1 releases an own profile's pager, 2 reloads the avatar, 4
 * and 5 change follow counts.
 */
class FollowCallback implements EventListener {
    final OwnerFragment host;

    FollowCallback(OwnerFragment host) {
        this.host = host;
    }

    @Override
    public boolean onEvent(int type, Object data) {
        if (type == 0) {
            // A missing or zero "extrauserid" argument falls back to the signed-in user's id from
            // the session.
            this.host.userId = this.host.getArguments().getLong("extrauserid", 0);
            if (this.host.userId == 0) {
                this.host.userId = Long.valueOf(UserSession.getUserId());
            }
            this.host.setupViews();
        } else if (type != 1) {
            User u;
            if (type == 2 && this.host.isOwnProfile) {
                this.host.loadAvatar(UserSession.getLogoLink());
            } else if (type == 4 && this.host.user != null) {
                if (this.host.isOwnProfile) {
                    u = this.host.user;
                    u.followingCount++;
                } else if (this.host.user.userCahtId.equals(data)) {
                    if (this.host.user.isPrivateProfile) {
                        this.host.user.followState = 2;
                    } else {
                        this.host.user.followState = 1;
                        u = this.host.user;
                        u.followersCount++;
                    }
                }
                this.host.updateFollowState();
            } else if (type == 5 && this.host.user != null) {
                if (this.host.isOwnProfile) {
                    u = this.host.user;
                    u.followingCount--;
                } else if (this.host.user.userCahtId.equals(data)) {
                    this.host.user.followState = 0;
                    u = this.host.user;
                    u.followersCount--;
                }
                this.host.updateFollowState();
            }
        } else {
            // For the viewer's own profile the id and the argument are reset to 0 before the pager
            // is released, so a later type 0 event falls back to the session id.
            if (this.host.isOwnProfile) {
                this.host.userId = 0;
                this.host.getArguments().putLong("extrauserid", 0);
                OwnerFragment.releasePager(this.host);
            }
            this.host.setupViews();
        }
        return true;
    }
}
