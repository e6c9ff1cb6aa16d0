/*
 * Listens for app events and updates the festival profile on screen, acting only on follow and
 * unfollow events and only while a festival is loaded.
 */
package com.taldedor.player.activity;

import com.taldedor.player.event.EventListener;

/**
 * Keeps the shown festival's follow state and follower count in step with follow (4) and unfollow (5)
 * events for its public chat id.
 */
class FestivalStatusListener implements EventListener {
    final FestivalProfileActivity activity;

    FestivalStatusListener(FestivalProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEvent(int event, Object data) {
        // If the event data is a different chat id, the counters stay as they are, but the follow
        // button is still refreshed below.
        if (event == 4 && activity.festival != null) {
            if (data != null && ((String) data).equals(activity.festival.getPublicChatId())) {
                activity.festival.setFollowState(1);
                // Example: a matching follow event with 10 members sets follow state 1 and the
                // member count to 11. A matching unfollow sets state 0 and takes 11 back to 10.
                activity.festival.getStat().getPublicStat().setMember(activity.festival.getStat().getPublicStat().getMember() + 1);
            }

        } else if (event == 5 && activity.festival != null) {
            if (data != null && ((String) data).equals(activity.festival.getPublicChatId())) {
                activity.festival.setFollowState(0);
                activity.festival.getStat().getPublicStat().setMember(activity.festival.getStat().getPublicStat().getMember() - 1);
            }
        } else
            return true;

        // Reached only for follow or unfollow events while a festival is set, whether or not the
        // chat id matched.
        activity.updateFollowButton();

        // Every event, handled or not, returns true.
        return true;
    }
}
