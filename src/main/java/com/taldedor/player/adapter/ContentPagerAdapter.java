/*
 * Builds a tabbed pager of image, movie, music and document post fragments, and picks which tabs
 * exist from a bit mask or a show-all switch. The constructor fills contentTypes in a fixed order
 * and counts the entries in tabCount. Every later lookup (title, fragment, both icons) maps the
 * pager position back to an index in that list, and reverses the mapping when AppSettings reports
 * right-to-left. Each fragment is created with the same query, module type and intent. The
 * Festival module gets its own selected icons, and the News module gets its own music title.
 */
package com.taldedor.player.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.post.AudioPostFragment;
import com.taldedor.player.activity.post.CreateDocumentPostFragment;
import com.taldedor.player.activity.post.CreateImagePostFragment;
import com.taldedor.player.activity.post.CreateVideoPostFragment;
import com.taldedor.player.data_access.ModuleType;
import com.taldedor.player.data_access.structure.ContentType;

import ir.mehr.app.R;

import java.util.ArrayList;

public class ContentPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Tab order for left-to-right layout; it is filled only by the constructor.
     */
    ArrayList<ContentType> contentTypes = new ArrayList<>();
    private Intent intent;
    private ModuleType moduleType;
    private String query;
    /**
     * Bit mask that selects tabs: 16 image, 8 movie, 4 music, 2097152 document; it is read only in
     * the constructor.
     */
    private long flags;
    /**
     * When true, every tab is added whatever the flags or module type.
     */
    private boolean showAll;
    /**
     * Number of entries in contentTypes, which is also the page count.
     */
    private int tabCount = 0;

    public ContentPagerAdapter(FragmentManager fm, Context context, ModuleType moduleType, Intent intent, String query, long flags, boolean showAll) {
        super(fm);
        this.moduleType = moduleType;
        this.intent = intent;
        this.query = query;
        this.flags = flags;
        this.showAll = showAll;
        this.tabCount = 0;
        // Each enabled type is appended in turn. With flags 20 (16|4) and showAll false, the list
        // is [Image, Music] and tabCount is 2.
        if (showAll || (flags & 16) > 0) {
            this.contentTypes.add(this.tabCount++, ContentType.Image);
        }
        if (showAll || (flags & 8) > 0) {
            this.contentTypes.add(this.tabCount++, ContentType.Movie);
        }
        if (showAll || (flags & 4) > 0) {
            this.contentTypes.add(this.tabCount++, ContentType.Music);
        }
        // Document is added only outside the News module, unless showAll forces it.
        if (showAll || ((2097152 & flags) > 0 && moduleType != ModuleType.News)) {
            this.contentTypes.add(this.tabCount++, ContentType.Document);
        }
    }

    // Page title; tabs are laid out in reverse order for right-to-left
    @Override
    public CharSequence getPageTitle(int pos) {
        int i;
        // With 3 tabs in right-to-left layout, pos 0 reads index 2 and pos 2 reads index 0.
        if (AppSettings.getInstance().isRtl()) {
            i = (this.tabCount - 1) - pos;
        } else {
            i = pos;
        }
        switch (this.contentTypes.get(i)) {
            case Document:
                return PlayerApp.getAppContext().getString(R.string.document_lbl);
            case Movie:
                return PlayerApp.getAppContext().getString(R.string.movie_lbl);
            case Music:
                // In the News module the music tab uses a different string resource.
                if (this.moduleType == ModuleType.News) {
                    return PlayerApp.getAppContext().getString(R.string.shop_lbl_sound_title);
                }
                return PlayerApp.getAppContext().getString(R.string.music_lbl);
            case Image:
                return PlayerApp.getAppContext().getString(R.string.db_format_tasvir);
            default:
                return null;
        }
    }

    // Page fragment
    @Override
    public Fragment getItem(int pos) {
        int i;
        // Same position mapping as getPageTitle, so a tab's title and fragment always refer to the
        // same type.
        if (AppSettings.getInstance().isRtl()) {
            i = (this.tabCount - 1) - pos;
        } else {
            i = pos;
        }
        switch (this.contentTypes.get(i)) {
            case Document:
                // The first argument is always null here; query, module type and intent pass
                // through unchanged.
                return CreateDocumentPostFragment.newInstance(null, this.query, this.moduleType, this.intent);
            case Movie:
                return CreateVideoPostFragment.newInstance(null, this.query, this.moduleType, this.intent);
            case Music:
                return AudioPostFragment.newInstance(null, this.query, this.moduleType, this.intent);
            case Image:
                return CreateImagePostFragment.newInstance(null, this.query, this.moduleType, this.intent);
            default:
                return null;
        }
    }

    /**
     * Drawable for an inactive tab, found through the same right-to-left mapping; a type without a
     * case gives 0.
     */
    public int getUnselectedIcon(int pos) {
        int i;
        if (AppSettings.getInstance().isRtl()) {
            i = (this.tabCount - 1) - pos;
        } else {
            i = pos;
        }
        switch (this.contentTypes.get(i)) {
            case Document:
                return R.drawable.ic_document_create_post_tab_unselectad;
            case Movie:
                return R.drawable.ic_new_movie_tab_unselected;
            case Music:
                return R.drawable.ic_new_music_tab_unselected;
            case Image:
                return R.drawable.ic_photo_camera_tab_unselected;
            default:
                return 0;
        }
    }

    /**
     * Drawable for the active tab; each type has a Festival variant and a default one.
     */
    public int getSelectedIcon(int pos) {
        int i;
        if (AppSettings.getInstance().isRtl()) {
            i = (this.tabCount - 1) - pos;
        } else {
            i = pos;
        }
        switch (this.contentTypes.get(i)) {
            case Document:
                if (this.moduleType == ModuleType.Festival) {
                    return R.drawable.ic_document_create_post_tab_festival_color;
                }
                return R.drawable.ic_document_create_post_tab_selected;
            case Movie:
                if (this.moduleType == ModuleType.Festival) {
                    return R.drawable.ic_new_movie_festival;
                }
                return R.drawable.ic_new_movie_tab_selected;
            case Music:
                if (this.moduleType == ModuleType.Festival) {
                    return R.drawable.ic_new_music_festival_color;
                }
                return R.drawable.ic_new_music_tab_selected;
            case Image:
                if (this.moduleType == ModuleType.Festival) {
                    return R.drawable.ic_photo_camera_festival_color;
                }
                return R.drawable.ic_photo_camera_tab_selected;
            default:
                return 0;
        }
    }

    // Page count
    @Override
    public int getCount() {
        return this.tabCount;
    }

    // Item position is never known, so pages are always recreated
    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE, so after notifyDataSetChanged every existing page is
        // dropped and rebuilt through getItem.
        return -2;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
