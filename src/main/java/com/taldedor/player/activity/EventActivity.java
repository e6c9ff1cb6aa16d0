/*
 * Full-screen host that puts a new EventListFragment into lytContainer every time the activity is
 * created.
 */
package com.taldedor.player.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.taldedor.player.activity.post.EventListFragment;

import ir.mehr.app.R;

public class EventActivity extends AvaaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_events);
        EventListFragment eventsFragment = new EventListFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.lytContainer, eventsFragment, null);
        fragmentTransaction.commit();
    }
}
