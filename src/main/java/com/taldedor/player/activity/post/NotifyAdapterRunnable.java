/*
 * A Runnable that tells a NotesFragment's adapter its whole data set has changed.
 */
package com.taldedor.player.activity.post;

class NotifyAdapterRunnable implements Runnable {
    final NotesFragment owner;

    NotifyAdapterRunnable(NotesFragment owner2) {
        owner = owner2;
    }

    @Override
    public void run() {
        owner.adapter.notifyDataSetChanged();
    }
}
