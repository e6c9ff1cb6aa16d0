package com.taldedor.player.activity;

import android.content.Intent;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taldedor.player.activity.post.ShopFragment;

import backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import ir.mehr.app.R;

import static com.taldedor.player.activity.ShopTests.texts;
import static com.taldedor.player.activity.ShopTests.until;
import static com.taldedor.player.activity.ShopTests.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shop home (job 1): the Home tab's ShopFragment learns its shop from the viewer, a pull to refresh
 * loads the tab's bands from the backend (banners, the featured content, lists, an ad made a nine-patch,
 * an ad page whose links to the official site stay in the app), its subjects show the category button,
 * a content opens its detail screen and the live channels band its channel list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class ShopHomeTest {
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = Backend.start();
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void pullToRefreshShowsTheTabsBands() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ShopFragment.newInstance(0, false)).commitNow();
        View home = host.findViewById(R.id.lstBands).getRootView();
        SwipeRefreshLayout swipe = host.findViewById(R.id.swipe_refresh_layout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        until("the viewer's shop", () -> !com.taldedor.player.AppSettings.getInstance().getShopId().isEmpty());

        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();

        until("the bands", () -> texts(home).contains("Newest"));
        assertTrue(texts(home).containsAll(java.util.Arrays.asList("Books", "The Blind Owl", "Poems of Hafez", "Three Drops of Blood", "People", "Sadegh Hedayat")));
        until("the subjects", () -> host.findViewById(R.id.btnCat).isShown());
        until("the ad made a nine-patch", () -> hasNinePatch(home));
        WebView adPage = host.findViewById(R.id.wvShopAdvertisement);
        assertEquals(backend.baseUrl() + "/ad?id=1", shadowOf(adPage).getLastLoadedUrl());
        assertTrue(shadowOf(adPage).getWebViewClient().shouldOverrideUrlLoading(adPage, "http://mehr.example/content/102"));
        assertEquals(host.getPackageName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getPackage());

        ((View) withText(home, "Poems of Hafez").getParent()).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShopContentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(104, detail.getIntExtra("contentId", 0));

        ((View) withText(home, "Live channels").getParent()).findViewById(R.id.lytHeaderContents).performClick();
        assertEquals("/media/1/channel?include_avatar=true", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("content_list_full_list_uri"));
    }

    @Test
    public void withNoStoredShopTheViewersShopIsShown() {
        assertTrue(com.taldedor.player.AppSettings.getInstance().getShopId().isEmpty());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ShopFragment.newInstance(0, false)).commitNow();

        until("the bands", () -> texts(host).contains("Newest"));
        assertTrue(texts(host).containsAll(java.util.Arrays.asList("The Blind Owl", "Poems of Hafez")));
        until("the ad made a nine-patch", () -> hasNinePatch(host.findViewById(R.id.lstBands)));
    }

    private static boolean hasNinePatch(View v) {
        if (v.getId() == R.id.imgShopAdvertisement && ((ImageView) v).getDrawable() instanceof NinePatchDrawable)
            return true;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
                if (hasNinePatch(((android.view.ViewGroup) v).getChildAt(i)))
                    return true;
        return false;
    }
}
