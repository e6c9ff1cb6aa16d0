/*
 * Base activity that wraps each subclass layout in a drawer frame with a main menu on one side and
 * a subject category list on the other, where the menu opens on the left, or on the right when
 * AppSettings reports RTL. setContentView(int) builds the frame and assigns the view fields, so
 * the other methods depend on it having run first. Events from UiEvents refresh the avatar, credit
 * and logout button for as long as the activity exists. Event 5 from SessionManager fills the
 * category list and unlocks its drawer, but only while the activity is resumed. Taps on a category
 * open ShopListActivity for that subject.
 */
package com.taldedor.player.activity;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.Tag;
import com.taldedor.player.adapter.SubjectExpandableAdapter;
import com.taldedor.player.data_access.structure.Subject;
import com.taldedor.player.event.EventListener;
import com.taldedor.player.event.SessionManager;
import com.taldedor.player.event.UiEvents;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.UserSession;
import com.taldedor.player.utils.ui.CircleCropTransform;
import app.util.ApiUtils;
import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;

import ir.mehr.app.R;

import java.util.ArrayList;

public abstract class DrawerActivity extends AvaaActivity implements
        ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener, Tag {
    private LinearLayout menuView;
    private DrawerLayout drawerLayout;
    private ExpandableListView categoriesList;
    private RelativeLayout categoriesPanel;
    private SubjectExpandableAdapter categoryAdapter;
    private ArrayList<Subject> subjects;

    /**
     * Passing the same list object again is a no-op; a different list rebuilds the adapter and
     * rebinds both click listeners. categoriesList must already be set by setContentView.
     */
    protected void setSubjects(ArrayList<Subject> newSubjects) {
        if (newSubjects == subjects)
            return;
        subjects = newSubjects;
        categoryAdapter = new SubjectExpandableAdapter(this,
                subjects, new SubjectSelectListener(this));
        categoriesList.setAdapter(categoryAdapter);
        categoriesList.setOnChildClickListener(this);
        categoriesList.setOnGroupClickListener(this);
    }

    /**
     * Logged-out users get the credit row hidden and made unclickable. Otherwise a tap reaches
     * onClick, which opens ProfileActivity, and the credit is fetched in the background, with
     * CreditLoadCallback given both views to update.
     */
    private void updateCredit() {
        final View lytCredit = findViewById(R.id.lytCredit);
        final TextView  txtUserCredit = (TextView) findViewById(R.id.txtUserCredit);
        TextView txtUserName = (TextView)findViewById(R.id.txtUserName);
        txtUserName.setText(UserSession.getDisplayName());
        if (lytCredit != null && txtUserCredit != null)
            if (UserSession.isLoggedOut()) {
                lytCredit.setVisibility(View.GONE);
                lytCredit.setOnClickListener((null));
            }
            else {
                lytCredit.setOnClickListener(this);
                ApiUtils.fetchCredit((ProgressIndicator) null,
                        new CreditLoadCallback(this, lytCredit, txtUserCredit));
            }
    }

    /**
     * ShopListActivity receives the subject id as "subject_index" and its title as
     * "content_list_title".
     */
    void openSubject(Subject subject) {
        Intent intent = new Intent(this, ShopListActivity.class);
        intent.putExtra("subject_index", subject.id);
        intent.putExtra("content_list_title", subject.title);
        startActivity(intent);
    }

    /**
     * Runs after login or logout: the logout button is shown only when a session exists, and the
     * avatar and credit are reloaded.
     */
    public void refreshUserState() {
        View btnLogout = findViewById(R.id.btnLogout);
        if (btnLogout != null)
            btnLogout.setVisibility(UserSession.isLoggedOut() ? View.GONE
                    : View.VISIBLE);
        refreshAvatar();
        updateCredit();
    }

    public void refreshAvatar() {
        ImageView imgAvatar = (ImageView) findViewById(R.id.imgAvatar);
        if (imgAvatar != null) {
            // The vector placeholder is shown when logged out, while Glide loads the avatar, and
            // if the load fails.
            VectorDrawableCompat placeholder = VectorDrawableCompat.create(getResources(),
                    R.drawable.ic_avatar_unknown, getTheme());
            if (UserSession.isLoggedOut())
                imgAvatar.setImageDrawable(placeholder);
            else {
                BitmapRequestBuilder<String, Bitmap> req = Glide
                        .with(PlayerApp.getAppContext()).load(UserSession.getLogoLink())
                        .asBitmap().placeholder(placeholder).error(placeholder)
                        .transform(new CircleCropTransform(this));
                // The avatar's update date becomes the Glide cache signature, so a new date makes
                // Glide fetch the image again instead of reusing the cached bitmap.
                if (UserSession.getAvatarUpdateDate() != null && UserSession.getAvatarUpdateDate() != "")
                    req.signature(new StringSignature(UserSession.getAvatarUpdateDate()));
                req.into(imgAvatar);
            }
        }
    }

    /**
     * Only locks the menu drawer closed; passing false leaves the lock mode as it is.
     */
    protected void lockMenu(boolean lock) {
        if (lock)
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, menuView);
    }

    /**
     * Controls the categories drawer: it uses the side opposite the menu, so in RTL it is LEFT and
     * otherwise RIGHT, matching the gravities set in setContentView.
     */
    public void setDrawerLocked(boolean lock) {
        drawerLayout
                .setDrawerLockMode(lock ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED
                                : DrawerLayout.LOCK_MODE_UNLOCKED,
                        AppSettings.getInstance().isRtl() ? Gravity.LEFT : Gravity.RIGHT);
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open menu; only a later press dismisses any progress
        // dialog and leaves the activity.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(menuView))
            drawerLayout.closeDrawer(menuView);
        else {
            PlayerApp.dismissProgress();
            super.onBackPressed();
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        // Returning true marks the click as handled, and the categories drawer closes after the
        // subject opens.
        openSubject(categoryAdapter.getChild(groupPosition, childPosition));
        if (drawerLayout.isDrawerOpen(categoriesPanel))
            drawerLayout.closeDrawer(categoriesPanel);
        return true;
    }

    @Override
    public void onClick(View v) {
        if (drawerLayout != null) {
            // The menu button opens the menu when it is closed. While the menu is open, a click on
            // any view whose id appears anywhere in the drawer layout closes it, and that layout
            // includes the subclass content too.
            if (v.getId() == R.id.btnMenu && !drawerLayout
                    .isDrawerOpen(menuView))
                drawerLayout.openDrawer(menuView);
            else if (drawerLayout.isDrawerOpen(menuView)
                    && drawerLayout.findViewById(v.getId()) != null)
                drawerLayout.closeDrawer(menuView);

            // The category button and the categories drawer follow the same open and close rule.
            if (v.getId() == R.id.btnCat && !drawerLayout
                    .isDrawerOpen(categoriesPanel))
                drawerLayout.openDrawer(categoriesPanel);
            else if (drawerLayout.isDrawerOpen(categoriesPanel)
                    && drawerLayout.findViewById(v.getId()) != null)
                drawerLayout.closeDrawer(categoriesPanel);
        }

        if (v.getId() == R.id.lytCredit) {
            Intent intent = new Intent(DrawerActivity.this,
                    ProfileActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.btnBasket) {
            Intent intent;
            // A logged-out user is sent to LoginActivity, with extras carrying a description and
            // the text for the submit button, in place of the basket.
            if (UserSession.isLoggedOut()) {
                intent = new Intent(DrawerActivity.this, LoginActivity.class);
                intent.putExtra("description",
                        getString(R.string.player_msg_login_description));
                intent.putExtra("submitText",
                        getString(R.string.player_lbl_login_button));
            } else
                intent = new Intent(DrawerActivity.this, BasketActivity.class);
            startActivity(intent);
        }
        // The click also goes to AvaaActivity's handler, after the drawer checks and navigation
        // here.
        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listens for events 0 to 3 from onCreate until onDestroy, so user-state updates arrive
        // even while the activity is in the background.
        UiEvents.getInstance().addListener(userEventListener, 0, 1, 2, 3);
    }

    @Override
    protected void onDestroy() {
        UiEvents.getInstance().removeListener(userEventListener);
        super.onDestroy();
    }

    EventListener userEventListener = (event, data) -> {
        // Event 2 reloads only the avatar, event 3 only the credit, and events 0 and 1 refresh the
        // whole user state.
        if (event == 2) {
            refreshAvatar();
        }
        if (event == 3) {
            updateCredit();
        }
        else
            if (event == 0 || event == 1) {
                refreshUserState();
            }
        return true;
    };

    /**
     * Event 5 carries the subject list in data. A null or empty list locks the categories side,
     * and setSubjects still receives it.
     */
    EventListener subjectsEventListener = (event, data) -> {
        if (event == 5) {
            // The cast is unchecked; an event 5 whose data is not an ArrayList fails here with
            // ClassCastException.
            ArrayList<Subject> subjects = (ArrayList<Subject>) data;
            setSubjects(subjects);
            setDrawerLocked(subjects == null || subjects.size() <= 0);
        }
        return true;
    };


    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupPosition, long id) {
        // Returning true also stops the group from expanding or collapsing, so tapping a group
        // always opens that group's subject.
        openSubject(categoryAdapter.getGroup(groupPosition));
        if (drawerLayout.isDrawerOpen(categoriesPanel))
            drawerLayout.closeDrawer(categoriesPanel);
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The hardware menu key toggles the menu drawer. Back is consumed here only while the menu
        // is open.
        if (keyCode == KeyEvent.KEYCODE_MENU && drawerLayout != null) {
            if (drawerLayout.isDrawerOpen(menuView))
                drawerLayout.closeDrawer(menuView);
            else
                drawerLayout.openDrawer(menuView);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && drawerLayout != null
                && drawerLayout.isDrawerOpen(menuView)) {
            drawerLayout.closeDrawer(menuView);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        // The subject listener is registered in onResume and removed here, so the category list
        // updates only while the activity is in the foreground.
        SessionManager.getInstance().removeListener(subjectsEventListener);
        super.onPause();
    }

    /**
     * Because this is empty and does not call super, the framework's restore of saved view state
     * is skipped.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        SessionManager.getInstance().addListener(subjectsEventListener, 5);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The drawer frame is inflated first, and the subclass layout is then inflated into
        // lytMainContainer inside it. That is why later findViewById calls reach both the drawer
        // views and the content.
        drawerLayout = (DrawerLayout) getLayoutInflater().inflate(
                R.layout.act_home_menu, null);
        if (drawerLayout == null)
            return;
        // The categories drawer starts locked closed and is unlocked only when event 5 delivers a
        // non-empty subject list.
        setDrawerLocked(true);

        FrameLayout lytContainer = (FrameLayout) drawerLayout
                .findViewById(R.id.lytMainContainer);
        menuView = (LinearLayout) drawerLayout
                .findViewById(R.id.lytMenu);
        ((DrawerLayout.LayoutParams) menuView.getLayoutParams()).gravity = AppSettings
                .getInstance().isRtl() ? Gravity.RIGHT : Gravity.LEFT;
        categoriesPanel = (RelativeLayout)
                drawerLayout.findViewById(R.id.lytCategoriesList);
        ((DrawerLayout.LayoutParams) categoriesPanel.getLayoutParams()).gravity = AppSettings
                .getInstance().isRtl() ? Gravity.LEFT : Gravity.RIGHT;

        getLayoutInflater().inflate(layoutResID, lytContainer, true);

        categoriesList = (ExpandableListView) drawerLayout
                .findViewById(R.id.lstCategories);
        // A cache color hint of 0 is transparent, and txtDrawerError is shown in place of the list
        // whenever the adapter has no items.
        categoriesList.setCacheColorHint(0);
        TextView txtDrawerError = (TextView) drawerLayout
                .findViewById(R.id.txtDrawerError);
        categoriesList.setEmptyView(txtDrawerError);

        super.setContentView(drawerLayout);
    }
}
