/*
 * Keeps the hashtag screen's follow data in step with follow events. When the event's chat id
 * matches the loaded hashtagInfo, or subjectInfo when hashtagInfo is null, it sets the follow
 * state to 1 or 0, moves the follower count by one and refreshes the follow button.
 */
package com.taldedor.player.activity;

import com.taldedor.player.event.EventListener;
import java.util.Objects;

class HashTagFollowListener implements EventListener {
    final HashTagActivity activity;

    HashTagFollowListener(HashTagActivity hashTagActivity) {
        this.activity = hashTagActivity;
    }

    // Event 4 marks a follow of chatId, event 5 an unfollow.
    @Override
    public boolean onEvent(int i, Object chatId) {
        // hashtagInfo takes priority, so subjectInfo is updated only while no hashtagInfo is
        // loaded. With neither loaded, the event is consumed without changes.
        if (this.activity.hashtagInfo != null) {
            if (i == 5) {
                // A chat id that does not match skips the count change but still reaches
                // updateFollowButton. Example: a count of 10 and event 5 for the matching id give
                // state 0 and count 9.
                if (Objects.equals((String) chatId, this.activity.hashtagInfo.getChatId())) {
                    this.activity.hashtagInfo.setFollowState(0);
                    this.activity.hashtagInfo.setFollowerCount(this.activity.hashtagInfo.getFollowerCount() - 1);
                }
            } else if (i != 4 || this.activity.hashtagInfo == null) {
                return true;
            } else {
                if (Objects.equals((String) chatId, this.activity.hashtagInfo.getChatId())) {
                    this.activity.hashtagInfo.setFollowState(1);
                    this.activity.hashtagInfo.setFollowerCount(this.activity.hashtagInfo.getFollowerCount() + 1);
                }
            }
        } else if (this.activity.subjectInfo == null) {
            return true;
        } else {
            if (i == 5) {
                if (Objects.equals((String) chatId, this.activity.subjectInfo.getChatId())) {
                    this.activity.subjectInfo.setFollowState(0);
                    this.activity.subjectInfo.setFollowerCount(this.activity.subjectInfo.getFollowerCount() - 1);
                }
            } else if (i != 4 || this.activity.subjectInfo == null) {
                return true;
            } else {
                if (Objects.equals((String) chatId, this.activity.subjectInfo.getChatId())) {
                    this.activity.subjectInfo.setFollowState(1);
                    this.activity.subjectInfo.setFollowerCount(this.activity.subjectInfo.getFollowerCount() + 1);
                }
            }
        }
        this.activity.updateFollowButton();
        // true is returned for every event, whether or not anything changed.
        return true;
    }
}
