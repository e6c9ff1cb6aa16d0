/*
 * Shows the local library home: buttons that open library lists or the shelf, a search dialog, and
 * a list of up to 20 recently read local products filtered by searchQuery. refreshList rebuilds
 * that list from the repository on every resume, after a file-dialog result, after a search, and
 * on event 0 from AppEventBus. The refresh listener is registered in onResume and removed in
 * onPause, so events only refresh the list while the fragment is visible. The add button opens
 * FileDialog and hides while the user scrolls down.
 */
package com.taldedor.player.activity.post;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.LibraryActivity;
import com.taldedor.player.activity.ShelfActivity;
import com.taldedor.player.activity.dialog.BaseDialog;
import com.taldedor.player.activity.dialog.FileDialog;
import com.taldedor.player.activity.dialog.SearchDialog;
import com.taldedor.player.activity.dialog.WindowDialog;
import com.taldedor.player.adapter.RecentItem;
import com.taldedor.player.adapter.RecentViewAdapter;
import com.taldedor.player.data_access.repository.ProductRepository;
import com.taldedor.player.data_access.structure.LocalProduct;
import com.taldedor.player.event.AppEventBus;
import com.taldedor.player.event.EventListener;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.StringUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.mehr.app.R;

import java.util.ArrayList;
import java.util.List;

public class LocalHomeFragment extends Fragment implements View.OnClickListener {
    ImageView searchButton, windowButton;
    RecentViewAdapter adapter;
    LinearLayout bookLibraryButton, musicLibraryButton, movieLibraryButton, shelfButton;
    View rootView;
    NestedScrollView scrollView;
    RecyclerView recentList;
    TextView titleText;
    FloatingActionButton addProductButton;
    String searchQuery;
    /**
     * Rebuilt by loadProducts on every refresh, and handed to a new adapter each time.
     */
    ArrayList<RecentItem> products;

    private AdapterView.OnItemClickListener itemClickListener = new ProductItemClickListener(this);

    private AdapterView.OnItemLongClickListener itemLongClickListener = new ProductLongClickListener(this);

    /**
     * Registered for event 0 in onResume and removed in onPause. It returns true to report the
     * event as handled.
     */
    EventListener refreshListener = (event, data) -> {
        LocalHomeFragment.this.refreshList();
        return true;
    };

    /**
     * Each library button opens LibraryActivity with its own special_type (6, 8 or 7) and a
     * matching title. The checks are separate ifs, but each view has one id, so only one branch
     * runs.
     */
    public void onClick(View view) {

        if (view.getId() == R.id.lytBookMyfile) {
            Intent intent = new Intent(getActivity(), LibraryActivity.class);
            intent.putExtra("special_type", 6);
            intent.putExtra("list_title", getString(R.string.public_lbl_cloud_library));
            startActivity(intent);
        }

        if (view.getId() == R.id.lytMovieMyfile) {
            Intent intent = new Intent(getActivity(), LibraryActivity.class);
            intent.putExtra("special_type", 8);
            intent.putExtra("list_title", getString(R.string.public_lbl_cloud_movies));
            startActivity(intent);
        }

        if (view.getId() == R.id.lytMusicMyfile) {
            Intent intent = new Intent(getActivity(), LibraryActivity.class);
            intent.putExtra("special_type", 7);
            intent.putExtra("list_title", getString(R.string.public_lbl_cloud_musics));
            startActivity(intent);
        }

        if (view.getId() == R.id.lytShelfMyfile) {
            Intent intent = new Intent(getActivity(), ShelfActivity.class);
            startActivity(intent);
        }

        if (view.getId() == R.id.btnSearch) {
            InputMethodManager imm;
            imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Forces the keyboard open before the search dialog appears, so the user can type at
            // once.
            imm.toggleSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);

            final SearchDialog dialog = new SearchDialog(getActivity());
            if (!StringUtils.isEmpty(searchQuery))
                dialog.setInitialText(searchQuery);

            dialog.setButtonListener(AlertDialog.BUTTON_NEGATIVE, view1 -> {
                hideKeyboard(dialog);
                dialog.dismiss();
            });

            // Stores the query and rebuilds the list with it. The title shows the query in
            // parentheses, or a single space when it is empty, which clears the search.
            dialog.setButtonListener(AlertDialog.BUTTON_POSITIVE, view12 -> {
                hideKeyboard(dialog);

                searchQuery = dialog.getSearchText();
                refreshList();
                adapter.notifyDataSetChanged();
                if (!StringUtils.isEmpty(searchQuery))
                    titleText.setText("(" + searchQuery + ")");
                else
                    titleText.setText(" ");
                dialog.dismiss();
            });

            dialog.show();

        }
        if (view.getId() == R.id.btnWindow) {
            (new WindowDialog(getContext())).show();
        }
    }

    public LocalHomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.frg_home_local_tab, container, false);
        recentList =  rootView.findViewById(R.id.rvRecentView);

        // hide the add button while scrolling down and show it again while scrolling up
        addProductButton =  rootView.findViewById(R.id.btnAddProductLib);
        PlayerApp.hideKeyboard(getActivity());
        scrollView =  rootView.findViewById(R.id.scroll);

        // Scrolls back to the top 100 ms after creation, once the layout has been laid out.
        scrollView.postDelayed(() -> {
            scrollView.scrollTo(0, 0);
        }, 100);

        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (view, px, py, pox, poy) -> {
            // A 5-pixel margin in each direction stops small scroll jitter from toggling the
            // button, e.g. moving from 100 to 106 hides it and moving from 100 to 94 shows it.
            if (py - 5 > poy && addProductButton.isShown())
                addProductButton.hide();

            else if (py + 5 < poy && !addProductButton.isShown())
                addProductButton.show();

        });

        addProductButton.setOnClickListener(new HomeFabClickListener(LocalHomeFragment.this));
        titleText = rootView.findViewById(R.id.txtTitle);

        bookLibraryButton = rootView.findViewById(R.id.lytBookMyfile);
        movieLibraryButton =  rootView.findViewById(R.id.lytMovieMyfile);
        musicLibraryButton =  rootView.findViewById(R.id.lytMusicMyfile);
        shelfButton =  rootView.findViewById(R.id.lytShelfMyfile);

        searchButton =  rootView.findViewById(R.id.btnSearch);
        windowButton =  rootView.findViewById(R.id.btnWindow);

        searchButton.setOnClickListener(this);
        musicLibraryButton.setOnClickListener(this);
        movieLibraryButton.setOnClickListener(this);
        bookLibraryButton.setOnClickListener(this);
        shelfButton.setOnClickListener(this);
        windowButton.setOnClickListener(this);

        // set arrow direction
        ImageView arrowMusic =  (ImageView) rootView.findViewById(R.id.arrowMusic);
        ImageView arrowBook =  (ImageView) rootView.findViewById(R.id.arrowBook);
        ImageView arrowMovie =  (ImageView) rootView.findViewById(R.id.arrowMovie);
        ImageView arrowShelf =  (ImageView) rootView.findViewById(R.id.arrowShelf);

        // Arrows face right in LTR and are turned 180 degrees for RTL layouts.
        float rotationDirection = (AppSettings.getInstance().isLeftToRight() ? 0f : 180f);

        arrowMusic.setRotation(rotationDirection);
        arrowBook.setRotation(rotationDirection);
        arrowMovie.setRotation(rotationDirection);
        arrowShelf.setRotation(rotationDirection);

        PersianTextUtils.applyFontRecursive(rootView, "IRANYekanMobileRegular.ttf");
        return rootView;
    }


    /**
     * With no focused view in the dialog, it sets the window's soft input mode to hidden;
     * otherwise it hides the keyboard from the focused view's window.
     */
    public void hideKeyboard(BaseDialog dialog) {
        if (dialog.getCurrentFocus() == null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } else {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(dialog.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Creates a new layout manager and adapter on every call instead of updating the old ones.
     * Nested scrolling is off so the list scrolls with the enclosing NestedScrollView.
     */
    public void refreshList() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        recentList.setHasFixedSize(false);
        recentList.setNestedScrollingEnabled(false);
        recentList.setLayoutManager(layoutManager);
        recentList.setFocusable(false);

        products = loadProducts();

        adapter = new RecentViewAdapter(getActivity(), products, itemClickListener, itemLongClickListener);

        recentList.setAdapter(adapter);
    }

    public ArrayList<RecentItem> loadProducts() {
        ProductRepository productRepository = new ProductRepository();
        // Asks for at most 20 items, with the limit passed as a string. searchQuery stays null
        // until the first search.
        List<LocalProduct> recentList = productRepository.searchRecentlyRead(String.valueOf(20), searchQuery);
        ArrayList<RecentItem> recentItems = new ArrayList<>();
        for (LocalProduct product : recentList) {
            recentItems.add(new RecentItem(product, product.getContentId()));
        }
        return recentItems;
    }

    public void openFileDialog() {
        FileDialog.setActivity(getActivity());
        Intent intent= new Intent(getActivity().getBaseContext(), FileDialog.class);
        // Request code 1 ties this launch to the refresh in onActivityResult.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The list refreshes on any result for code 1, including a cancelled dialog.
        if(requestCode == 1) {
            refreshList();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        AppEventBus.getInstance().removeListener(refreshListener);

    }

    @Override
    public void onResume() {
        super.onResume();
        refreshList();
        AppEventBus.getInstance().addListener(refreshListener, new Integer[]{Integer.valueOf(0)});
    }

}
