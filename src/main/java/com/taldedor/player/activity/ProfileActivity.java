/*
 * Opens a user's profile in an OwnerFragment, choosing the user from intent extras. If
 * "extrachatid" is empty, it builds the fragment at once from a numeric user id. If a chat id is
 * present, it asks ApiUtils.loadIdType to resolve it and passes the result to a
 * ProfileUserCallback bound to this activity.
 */
package com.taldedor.player.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.taldedor.player.activity.post.OwnerFragment;
import com.taldedor.player.utils.StringUtils;
import com.taldedor.player.utils.UserSession;

import app.util.ApiUtils;

import ir.mehr.app.R;

public class ProfileActivity extends AvaaActivity implements View.OnClickListener {
    long userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_profile);

        Intent i = this.getIntent();
        String userTypeId = i.getStringExtra("extrachatid");
        FragmentTransaction transaction;
        if (StringUtils.isEmpty(userTypeId)) {
            if (getIntent().hasExtra("user_id")) {
                // user_id arrives as a string and is parsed with Long.valueOf, which throws
                // NumberFormatException if it is not a number.
                userId = Long.valueOf(getIntent().getStringExtra("user_id"));
                transaction = getSupportFragmentManager().beginTransaction();
                OwnerFragment view = OwnerFragment.newInstance(userId, true);
                transaction.replace(R.id.frameLayotut, view, null);
                transaction.commit();
            } else {
                // Without either id extra, the id falls back to the signed-in session user.
                userId = i.getLongExtra("extrauserid", Long.valueOf(UserSession.getUserId()));
                transaction = getSupportFragmentManager().beginTransaction();
                OwnerFragment view = OwnerFragment.newInstance(userId, true);
                transaction.replace(R.id.frameLayotut, view, null);
                transaction.commit();
            }
        } else {
            // No fragment is added on this path, and userId keeps its default of 0.
            ApiUtils.loadIdType(userTypeId, new ProfileUserCallback(this));
        }

    }

}
