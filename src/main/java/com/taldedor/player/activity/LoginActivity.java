/*
 * Hosts the login flow in a container view. On first creation it places a MobileLoginFragment
 * there; after a restore it keeps the fragments already present. Once the session is no longer
 * logged out, onResume starts HomeActivity with clear-top. Back presses set result code 1270
 * before finishing, and request code 123 passes the stored SMS body to the fragment tagged
 * register_activation_fragment.
 */
package com.taldedor.player.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ScrollView;

import androidx.fragment.app.FragmentTransaction;

import com.taldedor.player.activity.post.MobileLoginFragment;
import com.taldedor.player.activity.post.RegisterActivationFragment;
import com.taldedor.player.utils.UserSession;

import ir.mehr.app.R;

public class LoginActivity extends AvaaActivity {

    ScrollView scrollView;

    public void scrollToBottom() {
        // The scroll is posted with a 100 ms delay. onCreate assigns scrollView before it returns
        // early on a restore from saved state.
        scrollView.postDelayed(() -> {
            if (scrollView != null) {
                scrollView.scrollTo(0, scrollView.getHeight());
            }
        }, 100L);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 123) {
            RegisterActivationFragment f = (RegisterActivationFragment) getSupportFragmentManager().findFragmentByTag("register_activation_fragment");
            f.requestActivation(RegisterActivationFragment.smsBody);
        }
    }

    @Override
    public void onBackPressed() {
        setResult(1270);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        // All setup depends on the layout having the container view.
        if (findViewById(R.id.lytContainer) != null) {
            scrollView = findViewById(R.id.scrollView);
            // After a restore, the fragment manager already holds the fragments, so replacing them
            // again would discard the restored state.
            if (savedInstanceState != null) {
                return;
            }
            MobileLoginFragment loginFragment = new MobileLoginFragment();
            FragmentTransaction t = LoginActivity.this.getSupportFragmentManager().beginTransaction();
            t.replace(R.id.lytContainer, loginFragment);
            t.commit();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen uses the opposite slide direction from the one set in onCreate.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!UserSession.isLoggedOut()) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            LoginActivity.this.startActivity(intent);
        }
    }
}
