/*
 * Home screen that chooses between an offline notice, a login prompt and a tabbed pager.
 * checkConnection picks the state from network availability and UserSession, and setupPager and
 * releasePager switch the pager on and off. Listeners registered in onAttach on UiEvents (types 0
 * and 1) and EventManager (type 0) call back into these methods when the login state or pager
 * content changes, and onDetach removes them. onClick sends each toolbar button to its screen or
 * dialog.
 */
package com.taldedor.player.activity.post;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.taldedor.player.AppSettings;
import com.taldedor.player.activity.EventActivity;
import com.taldedor.player.activity.LoginActivity;
import com.taldedor.player.activity.SocialSearchActivity;
import com.taldedor.player.activity.dialog.WindowDialog;
import com.taldedor.player.adapter.HomePagerAdapter;
import com.taldedor.player.event.EventListener;
import com.taldedor.player.event.EventManager;
import com.taldedor.player.event.UiEvents;
import com.taldedor.player.utils.AppUtils;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.UserSession;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import ir.mehr.app.R;

import java.io.Serializable;

public class HomeFragment extends Fragment implements View.OnClickListener, Serializable {

    FloatingActionButton registerButton;
    LinearLayout loginProfileLayout;
    RelativeLayout charsooghConnectionLayout;
    HomePagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LinearLayout connectionLayout;
    private Button buttonRetry;
    private ImageView windowButton;
    /**
     * Reacts to UiEvents types 0 and 1 by building or tearing down the pager; package-visible
     * fields let it reach this fragment's views.
     */
    EventListener pagerListener = new HomeVisibilityListener(this);
    /**
     * Reacts to EventManager type 0 by refreshing the pager adapter.
     */
    private EventListener adapterListener = new HomePagerListener(this);

    public HomeFragment() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSearch) {
            Intent intent = new Intent(getActivity(), SocialSearchActivity.class);
            getActivity().startActivity(intent);
        } else if (v.getId() == R.id.btnEvent) {
            Intent intent = new Intent(getActivity(), EventActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.btnRegister) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            // Started through the host activity with request code 7777, so the login result
            // reaches that activity's onActivityResult and not this fragment's.
            getActivity().startActivityForResult(intent, 7777);
        } else if (v.getId() == R.id.btnRetry) {
            // Retry re-runs the same state check; its listener is set only while offline.
            checkConnection();
        } else if (v.getId() == R.id.btnWindow) {
            WindowDialog dlg = new WindowDialog(getContext());
            dlg.show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frg_home, container, false);

        TextView titleText = rootView.findViewById(R.id.txtTitle);

        viewPager = rootView.findViewById(R.id.vpCharsoogh);
        tabLayout = rootView.findViewById(R.id.tabCharsoogh);

        ImageView filterButton = rootView.findViewById(R.id.btnFilter);
        registerButton = rootView.findViewById(R.id.btnRegister);
        buttonRetry = rootView.findViewById(R.id.btnRetry);
        loginProfileLayout = rootView.findViewById(R.id.lytLoginProfile);
        charsooghConnectionLayout = rootView.findViewById(R.id.lytConnectionCharsoogh);
        windowButton = rootView.findViewById(R.id.btnWindow);
        connectionLayout = rootView.findViewById(R.id.lytConnection);

        registerButton.setOnClickListener(this);
        windowButton.setOnClickListener(this);
        rootView.findViewById(R.id.btnSearch).setOnClickListener(this);
        rootView.findViewById(R.id.btnEvent).setOnClickListener(this);

        checkConnection();

        rootView.findViewById(R.id.btnBack).requestFocus();
        PersianTextUtils.applyFontRecursive(rootView, "IRANYekanMobileRegular.ttf");

        return rootView;
    }

    private void checkConnection() {
        // Three states: offline shows both connection layouts and arms retry; online and logged
        // out shows the login prompt and hides the tabs; online and logged in builds the pager.
        if (!AppUtils.isNetworkConnected()) {
            connectionLayout.setVisibility(View.VISIBLE);
            charsooghConnectionLayout.setVisibility(View.VISIBLE);
            buttonRetry.setOnClickListener(this);
        } else {
            connectionLayout.setVisibility(View.GONE);
            charsooghConnectionLayout.setVisibility(View.GONE);
            buttonRetry.setOnClickListener(null);
            if (UserSession.isLoggedOut()) {
                // charsooghConnectionLayout was hidden just above and is shown again here, so it
                // stays visible only when offline or logged out.
                charsooghConnectionLayout.setVisibility(View.VISIBLE);
                loginProfileLayout.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.GONE);
            } else {
                setupPager();
            }
        }
    }

    /**
     * Each call creates a fresh HomePagerAdapter on the child fragment manager, replacing any
     * earlier one.
     */
    final void setupPager() {
        loginProfileLayout.setVisibility(View.GONE);
        charsooghConnectionLayout.setVisibility(View.GONE);
        tabLayout.setVisibility(View.VISIBLE);
        pagerAdapter = new HomePagerAdapter(getChildFragmentManager(), this);
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(pagerAdapter);
        // RTL starts on page index 3 and LTR on index 0.
        viewPager.setCurrentItem(AppSettings.getInstance().isRtl() ? 3 : 0);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.app_color));
        // 2 dp converted to pixels by the screen density, e.g. density 3 gives a 6 px indicator.
        tabLayout.setSelectedTabIndicatorHeight((int) (2 * getResources().getDisplayMetrics().density));
        tabLayout.setTabTextColors(getResources().getColor(R.color.color_text_lite),
                getResources().getColor(R.color.app_color));
        // The tabs take their titles from the adapter set just above, so this has to run after
        // setAdapter.
        tabLayout.setupWithViewPager(viewPager);
        PersianTextUtils.applyFontRecursive(tabLayout, "IRANYekanMobileRegular.ttf");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering here and removing in onDetach keeps both listeners active only while the
        // fragment is attached.
        UiEvents.getInstance().addListener(pagerListener, new Integer[]{0, 1});
        EventManager.getInstance().addListener(adapterListener, new Integer[]{0});
    }

    @Override
    public void onDestroy() {
        releasePager();
        super.onDestroy();
    }

    final void releasePager() {
        if (viewPager != null) {
            viewPager.setAdapter((androidx.viewpager.widget.PagerAdapter) null);
        }
        if (pagerAdapter != null) {
            pagerAdapter = null;
        }
        // Hides the tabs; tabLayout has to be set already by onCreateView.
        tabLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        UiEvents.getInstance().removeListener(pagerListener);
        EventManager.getInstance().removeListener(adapterListener);
    }
}
