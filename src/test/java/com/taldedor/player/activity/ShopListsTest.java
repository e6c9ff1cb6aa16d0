package com.taldedor.player.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;

import com.taldedor.player.activity.post.ShopFragment;
import com.taldedor.player.data_access.structure.ContentType;
import com.taldedor.player.utils.LabelledText;

import backend.Backend;
import backend.CatalogArea;
import backend.ShopArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import ir.mehr.app.R;

import static com.taldedor.player.activity.ShopTests.texts;
import static com.taldedor.player.activity.ShopTests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shop lists (job 2): ShopListActivity by type and search text, paged until an empty page, then
 * narrowed by the advanced filter; the tag, person and group lists as the detail screen opens them;
 * and a user's favourites, recently viewed and bought contents.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ShopListsTest {
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = Backend.start();
    }

    @After
    public void stop() {
        backend.stop();
    }

    /** Books found by "hedayat", in the shop the app's start attached this install to (ViewerArea: the default shop). */
    private ActivityController<ShopListActivity> openBookSearch() {
        com.taldedor.player.AppSettings.getInstance().setShopId(backend.area(ShopArea.class).defaultShop().id);
        Intent search = new Intent(RuntimeEnvironment.getApplication(), ShopListActivity.class)
                .putExtra("content_type", ContentType.Book).putExtra("search_text", "hedayat");
        return Robolectric.buildActivity(ShopListActivity.class, search).setup();
    }

    @Test
    public void searchPagesToTheEndAndTheFilterNarrowsIt() {
        ActivityController<ShopListActivity> controller = openBookSearch();
        ShopListActivity list = controller.get();
        until("the last page", () -> list.endReached && list.loadFinished);
        assertEquals(2, list.pageNumber);
        assertTrue(texts(list).containsAll(Arrays.asList("The Blind Owl", "Three Drops of Blood")));
        assertFalse(texts(list).contains("Avaz"));

        list.findViewById(R.id.btnShowSearch).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        until("the filters", () -> filter.findViewById(R.id.txtAdvacneSearch).isShown());
        filter.findViewById(R.id.txtAdvacneSearch).performClick();
        Spinner format = filter.findViewById(R.id.spinAdvanceSearchValue);
        for (int i = 0; i < format.getCount(); i++)
            if (((LabelledText) format.getItemAtPosition(i)).text.equals("EPUB file"))
                format.setSelection(i);
        filter.findViewById(R.id.btnConfirm).performClick();
        controller.newIntent(shadowOf(list).getNextStartedActivity());

        until("the filtered list", () -> list.loadFinished && texts(list).contains("Three Drops of Blood") && !texts(list).contains("The Blind Owl"));
    }

    @Test
    public void theShopTabsSearchReplacesTheOpenList() {
        ActivityController<ShopListActivity> controller = openBookSearch();
        ShopListActivity list = controller.get();
        until("the first search", () -> list.loadFinished && texts(list).contains("The Blind Owl"));

        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ShopFragment.newInstance(0, false)).commitNow();
        until("the shop", () -> texts(home).contains("Newest"));
        home.findViewById(R.id.imgSearchGlassBookTab).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtSearch)).setText("hafez");
        dialog.findViewById(R.id.btnConfirm).performClick();
        controller.newIntent(shadowOf(home).getNextStartedActivity());

        until("the new search", () -> list.loadFinished && texts(list).contains("Poems of Hafez"));
        assertFalse(texts(list).contains("The Blind Owl"));
    }

    @Test
    public void aNewSearchInTheListShowsEachResultOnce() {
        ActivityController<ShopListActivity> controller = openBookSearch();
        ShopListActivity list = controller.get();
        until("the first search", () -> list.endReached && list.loadFinished);

        list.findViewById(R.id.btnShowSearch).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtSearch)).setText("owl");
        dialog.findViewById(R.id.btnConfirm).performClick();
        // As Android delivers it to the shown list: paused, the new intent, resumed.
        controller.pause().newIntent(shadowOf(list).getNextStartedActivity()).resume();

        until("the new search", () -> list.endReached && list.loadFinished);
        assertEquals(1, Collections.frequency(texts(list), "The Blind Owl"));
        assertEquals(2, list.pageNumber);
    }

    @Test
    public void tagPersonAndGroupListsShowTheirContents() {
        Intent tag = new Intent(RuntimeEnvironment.getApplication(), ShopContentListTagActivity.class).putExtra("tag_id", "2");
        ShopListActivity tagged = Robolectric.buildActivity(ShopContentListTagActivity.class, tag).setup().get();
        until("the tag's contents", () -> texts(tagged).containsAll(Arrays.asList("The Blind Owl", "Poems of Hafez", "Avaz", "Where Is the Friend's Home?")));

        Intent person = new Intent(RuntimeEnvironment.getApplication(), ShopContentListPersonActivity.class).putExtra("person_id", "5");
        ShopListActivity persons = Robolectric.buildActivity(ShopContentListPersonActivity.class, person).setup().get();
        until("the person's contents", () -> persons.endReached && texts(persons).contains("Avaz"));
        assertFalse(texts(persons).contains("The Blind Owl"));

        Intent group = new Intent(RuntimeEnvironment.getApplication(), ShopContentGroupItemsActivity.class).putExtra("content_group_id", "1");
        ShopListActivity grouped = Robolectric.buildActivity(ShopContentGroupItemsActivity.class, group).setup().get();
        until("the group's contents", () -> grouped.endReached && texts(grouped).containsAll(Arrays.asList("The Blind Owl", "Three Drops of Blood")));
        assertFalse(texts(grouped).contains("Poems of Hafez"));
    }

    @Test
    public void favouritesRecentlyViewedAndBoughtAreTheUsersOwn() throws Exception {
        ShopTests.login(backend, "09120000001");
        Intent detailOf101 = new Intent(RuntimeEnvironment.getApplication(), ShopContentDetailActivity.class).putExtra("contentId", 101);
        ShopContentDetailActivity detail = Robolectric.buildActivity(ShopContentDetailActivity.class, detailOf101).setup().get();
        until("the content", () -> texts(detail).contains("The Blind Owl"));
        detail.findViewById(R.id.txtFavorite).performClick();
        long userId = Long.parseLong(com.taldedor.player.utils.UserSession.getUserId());
        until("the favourite saved", () -> backend.area(CatalogArea.class).favoritesOf(userId).equals(Collections.singleton(101)));
        backend.area(CatalogArea.class).grant(userId, 2001);

        ShopListActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        until("the favourites", () -> favorites.endReached && texts(favorites).contains("The Blind Owl"));
        ShopListActivity recent = Robolectric.buildActivity(RecentViewedActivity.class).setup().get();
        until("the recently viewed", () -> recent.endReached && texts(recent).contains("The Blind Owl"));
        ShopListActivity cloud = Robolectric.buildActivity(CloudLibraryActivity.class).setup().get();
        until("the bought contents", () -> cloud.endReached && texts(cloud).contains("Avaz"));
        assertFalse(texts(cloud).contains("The Blind Owl"));
    }
}
