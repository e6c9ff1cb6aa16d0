/*
 * Keeps FestivalVoteActivity's votes list in step with check boxes. Checking adds a vote keyed by
 * the button's view id, and unchecking removes the entries with that id.
 */
package com.taldedor.player.activity;

import android.widget.CompoundButton;

import com.taldedor.player.data_access.structure.SendVote;

class VoteCheckListener implements CompoundButton.OnCheckedChangeListener {
    final FestivalVoteActivity activity;

    VoteCheckListener(FestivalVoteActivity festivalVoteActivity) {
        this.activity = festivalVoteActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Every vote carries the fixed value 100; the object is built on uncheck too but is used
        // only when checked.
        SendVote sendVote = new SendVote(compoundButton.getId(), 100);
        if (isChecked) {
            this.activity.votes.add(sendVote);
            return;
        }
        for (int i = 0; i < this.activity.votes.size(); i++) {
            if (this.activity.votes.get(i).getId() == compoundButton.getId()) {
                this.activity.votes.remove(i);
            }
        }
    }
}
