package com.taldedor.player.activity;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Users;

import ir.mehr.app.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Links on the app's hosts reach URIHandler, which opens the screen each form names with its extras. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest extends ShellScreens {

    /** Opens a link as the system would (the manifest's filter picks the screen) and returns what it starts. */
    private static Intent follow(String url) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(url, URIHandler.class.getName(), handler.activityInfo.name);
        Robolectric.buildActivity(URIHandler.class, view).create();
        return nextScreen();
    }

    private static void opens(String url, Class<?> screen) {
        assertEquals(url, screen.getName(), follow(url).getComponent().getClassName());
    }

    @Test
    public void eachLinkFormOpensItsScreen() {
        Intent list = follow("http://mehr.example/content/index/subject/5/sort/new");
        assertEquals(ShopListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("subject=5&sort=new", list.getStringExtra("query"));
        opens("https://mehr.example/category/3", ShopListActivity.class);
        opens("http://mehr.example/festival/2", FestivalActivity.class);
        opens("http://mehr.example/tag/novel", ShopContentListTagActivity.class);
        opens("http://mehr.example/person/9", ShopContentListPersonActivity.class);
        opens("http://mehr.example/contentGroup/4", ShopContentGroupItemsActivity.class);
        assertEquals(12, follow("http://www.mehr.example/content/view/id/12").getIntExtra("contentId", 0));
        assertEquals(34, follow("http://mehr.example/content/34").getIntExtra("contentId", 0));
        assertEquals(56, follow("http://mehr.example/book?content_id=56").getIntExtra("contentId", 0));
        Intent profile = follow("http://mehr.example/profile/view/id/7");
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(7L, profile.getLongExtra("extrauserid", 0));
        Intent shop = follow("http://mehr.example/shop/tab/2");
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(2, shop.getIntExtra("tabIndex", 0));
        Intent named = follow("http://mehr.example/activity/" + AboutUsActivity.class.getName());
        assertEquals(AboutUsActivity.class.getName(), named.getComponent().getClassName());
        assertTrue((named.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /** A category link that ends at "category", or whose id is not a number, opens the whole list. */
    @Test
    public void categoryLinkWithoutAnIdOpensTheWholeList() {
        for (String link : new String[]{"https://mehr.example/category", "https://mehr.example/category/novels/new-books"}) {
            RecyclerView list = open(follow(link), ShopListActivity.class).findViewById(R.id.lstContents);
            await("the whole list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        }
    }

    @Test
    public void shortAndDownloadLinksAskTheServerWhatTheyName() {
        Users.User reader = backend.users().account("09120001111");
        Intent profile = follow("http://applink.example/" + reader.chatId);
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(reader.id, profile.getLongExtra("extrauserid", 0));

        // Product 1001 of the shop's catalogue belongs to content 101.
        Intent detail = follow("http://mehr.example/download/product/1001");
        assertEquals(ShopContentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101, detail.getIntExtra("contentId", 0));
        assertTrue(detail.getBooleanExtra("readAction", false));
    }
}
