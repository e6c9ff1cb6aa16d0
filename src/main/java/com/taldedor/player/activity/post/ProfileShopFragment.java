/*
 * Shows a user's shop layout as a vertical list of bands inside a profile tab. newInstance puts
 * the tab index, user id and a privacy flag into the arguments, and onCreate reads the id and tab
 * back. onCreateView sends one layout request built from those values and the shop id from
 * AppSettings. LayoutLoadCallback2 handles the response, with a progress indicator from
 * createLoadCallback. showBands then shows either the band list, the empty layout or the error
 * layout, using the activity stored by onAttach.
 */
package com.taldedor.player.activity.post;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.ServerApi;
import com.taldedor.player.adapter.ShopBandAdapter;
import com.taldedor.player.data_access.structure.ShopBand;
import com.taldedor.player.data_access.structure.ShopBandEmpty;
import com.taldedor.player.data_access.structure.ShopBandList;
import com.taldedor.player.data_access.structure.ShopLayout;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ProgressIndicator;

import ir.mehr.app.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ProfileShopFragment extends Fragment implements View.OnClickListener {
    /**
     * Read by showBands; while it is null, the error layout is shown instead of the bands.
     */
    public ShopLayout shopLayout;
    /**
     * Static, so one switch covers every instance; when it is false, showBands shows the error
     * layout whatever the layout holds.
     */
    public static boolean bandsEnabled = true;
    private int tabIndex;
    private RecyclerView bandsList;
    private LinearLayout emptyLayout;
    ImageView loadingImage;
    LinearLayout errorLayout;
    private Activity activity;
    long userId;
    /**
     * Guards onCreateView so it does not send a request while an earlier one is pending.
     */
    boolean idle = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_my_media_profile, container, false);
        errorLayout = (LinearLayout) view.findViewById(R.id.lytError);
        // The error and loading views start hidden; showBands reveals the error layout when there
        // is no usable layout.
        errorLayout.setVisibility(View.GONE);
        loadingImage = (ImageView) view.findViewById(R.id.imgPageLoading);
        loadingImage.setVisibility(View.GONE);

        bandsList = (RecyclerView) view.findViewById(R.id.lstBands);
        emptyLayout = (LinearLayout) view.findViewById(R.id.lytEmpty);

        // No second request is sent while one is still out. LayoutLoadCallback2 sets idle back
        // to true after every response, so a view created again later loads the bands again.
        if (idle) {
            idle = false;
            int tabPosition = this.tabIndex;
            long id = this.userId;

            ProgressIndicator progress = createLoadCallback();
            LayoutLoadCallback2 callback = new LayoutLoadCallback2(this);
            List<String> pathSegments = new ArrayList<>();
            pathSegments.add("3");
            // For tabIndex 2 and userId 15, this segment reads
            // user?layout_tab_index=2&id=15&shop_id= followed by the configured shop id, and the
            // segment "3" goes before it.
            pathSegments.add("user?layout_tab_index=" + tabPosition + "&id=" + id + "&shop_id=" + AppSettings.getInstance().getShopId());
            try {
                ServerApi.get(progress, pathSegments, null, callback);
            } catch (RuntimeException e) {
                PlayerApp.reportError(e.getMessage());
                e.getMessage();
                e.fillInStackTrace();
                PlayerApp.reservedNoArg();
            }
        }

        PersianTextUtils.applyViewFont(view);

        return view;
    }

    /**
     * Create the fragment through this method rather than the constructor, because onCreate reads
     * from the arguments bundle and cannot work without it.
     */
    public static ProfileShopFragment newInstance(boolean isPrivateProfile, int tabIndex, long userId) {
        Bundle args = new Bundle();
        args.putInt("tabIndex", tabIndex);
        args.putBoolean("isPrivateProfile", isPrivateProfile);
        args.putLong("userId", userId);
        ProfileShopFragment fragment = new ProfileShopFragment();
        fragment.setArguments(args);
        return fragment;
    }

    final void showBands() {
        if (bandsEnabled && shopLayout != null) {
            ArrayList<ShopBand> bands = shopLayout.getBands();

            // bands are shown only if at least one list band has items
            Boolean showBandItemList = false;
            // A null band list leaves the flag false, so the code falls through to the empty
            // layout without touching the list.
            if (bands != null)
                for (ShopBand band : bands) {
                    if (band instanceof ShopBandList) {
                        if (((ShopBandList) band).getShopItems().size() > 0) {
                            showBandItemList = true;
                            break;
                        }
                    }
                }

            if (showBandItemList) {
                // Puts an empty band at each end of the list before it goes to the adapter; this
                // padding is added only when real items exist.
                bands.add(0, new ShopBandEmpty(0));
                bands.add(new ShopBandEmpty(0));
                ShopBandAdapter mAdapter = new ShopBandAdapter(activity, bands, R.drawable.shadow_blue_button_normal);
                // Uses the activity saved in onAttach, so this must run after the fragment is
                // attached.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity.getBaseContext());
                linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                bandsList.setLayoutManager(linearLayoutManager);
                bandsList.setScrollingTouchSlop(RecyclerView.TOUCH_SLOP_PAGING);
                bandsList.setHasFixedSize(false);
                bandsList.setNestedScrollingEnabled(false);
                bandsList.setAdapter(mAdapter);
            } else {
                // Reached when bands is null, holds no list bands, or every list band has zero
                // items.
                emptyLayout.setVisibility(View.VISIBLE);
                bandsList.setVisibility(View.GONE);
            }
        } else {
            bandsList.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    public ProgressIndicator createLoadCallback() {
        return new ProgressViewAnimationListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for showBands, which builds the adapter and the layout manager from it.
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These values come from the bundle written by newInstance.
        userId = getArguments().getLong("userId");
        tabIndex = getArguments().getInt("tabIndex");
        getArguments().getBoolean("isPrivateProfile");
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
