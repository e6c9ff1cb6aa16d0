package com.taldedor.player.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import com.taldedor.player.activity.dialog.CommentDialog;
import com.taldedor.player.data_access.structure.LocalProduct;

import backend.Backend;
import backend.CatalogArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import ir.mehr.app.R;

import static com.taldedor.player.activity.ShopTests.texts;
import static com.taldedor.player.activity.ShopTests.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Reviews (job 4): CommentActivity posts a review that the next visit lists, and sends nothing for an
 * empty one; it shows its empty message only while there are no reviews; CommentDialog refuses an empty review without a rating, and sends a rating and review.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopReviewsTest {
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = Backend.start();
        ShopTests.login(backend, "09120000003");
    }

    @After
    public void stop() {
        backend.stop();
    }

    private static CommentActivity reviewsOf101() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra("content_id", 101).putExtra("content_name", "The Blind Owl");
        CommentActivity reviews = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        until("the reviews", () -> reviews.canLoadMore);
        return reviews;
    }

    @Test
    public void aPostedReviewIsListedAndAnEmptyOneIsNotSent() {
        CommentActivity reviews = reviewsOf101();
        String empty = reviews.getString(R.string.product_msg_review_list_empty);
        assertTrue(texts(reviews).contains(empty));
        EditText input = reviews.findViewById(R.id.edtComment);
        input.setText("   ");
        reviews.findViewById(R.id.imgSubmitComment).performClick();
        assertEquals("   ", input.getText().toString());

        input.setText("A dark and beautiful book");
        reviews.findViewById(R.id.imgSubmitComment).performClick();
        until("the review sent", () -> backend.area(CatalogArea.class).reviewsOf(101).equals(Collections.singletonList("A dark and beautiful book")));

        CommentActivity again = reviewsOf101();
        until("the listed review", () -> texts(again).contains("A dark and beautiful book"));
        assertTrue(texts(again).contains("09120000003"));
        assertFalse(texts(again).contains(empty));
    }

    @Test
    public void commentDialogRefusesAnEmptyReviewAndSendsARating() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LocalProduct product = new LocalProduct();
        product.setContentId(101);
        Dialog dialog = new CommentDialog(host, product, 0, null);
        dialog.show();
        RatingBar rating = dialog.findViewById(R.id.ratingBar);
        until("the content", () -> rating.getRating() == 5);

        rating.setRating(0);
        dialog.findViewById(R.id.btnConfirm).performClick();
        assertEquals(host.getString(R.string.product_lbl_fill_review_required), ShadowToast.getTextOfLatestToast());

        Dialog second = new CommentDialog(host, product, 0, null);
        second.show();
        until("the content", () -> ((RatingBar) second.findViewById(R.id.ratingBar)).getRating() == 5);
        ((RatingBar) second.findViewById(R.id.ratingBar)).setRating(3);
        ((EditText) second.findViewById(R.id.edtText)).setText("Short and dark");
        second.findViewById(R.id.btnConfirm).performClick();
        assertFalse(second.isShowing());
        until("the review sent", () -> backend.area(CatalogArea.class).reviewsOf(101).equals(Collections.singletonList("Short and dark")));
        CommentActivity reviews = reviewsOf101();
        until("the dialog's review", () -> texts(reviews).contains("Short and dark"));
    }
}
