/*
 * Detail screen for a static current product, with six tabs in a view pager tied to a row of icon
 * buttons. Callers set the product and starting tab through the static setters; onCreate finishes
 * at once when no product is set. onCreate also prepares a static BookContent reader, reusing
 * BookManager's open book when the product ids match, and getReader exposes it. Icon clicks and
 * page swipes both go through selectTab, which keeps the page, icon selection, title and submit
 * button in step.
 */
package com.taldedor.player.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.book.format.BookContent;
import app.book.format.HttpSource;
import app.book.format.LocalFileSource;
import app.player.control.BookManager;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.dialog.CommentDialog;
import com.taldedor.player.activity.post.BookmarkListFragment;
import com.taldedor.player.activity.post.HighlightsFragment;
import com.taldedor.player.activity.post.LocalContentCommentFragment;
import com.taldedor.player.activity.post.LocalProductInfoFragment;
import com.taldedor.player.activity.post.NotesFragment;
import com.taldedor.player.activity.post.TocFragment;
import com.taldedor.player.adapter.TabsPagerAdapter;
import com.taldedor.player.data_access.structure.LocalProduct;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.UserSession;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.mehr.app.R;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

public class LocalContentDetailActivity extends AvaaActivity implements View.OnClickListener {

    private TextView pageTitleView;
    private ViewPager viewPager;
    private ImageView commentButton;
    private ImageView noteButton;
    private ImageView highlightButton;
    private ImageView bookmarkButton;
    private ImageView tocButton;
    private ImageView contentInfoButton;
    /**
     * Tab index opened on create: 5, product info, unless setSelectedTab changed it. Being static,
     * it carries over to later instances.
     */
    private static int selectedTab = 5;
    FloatingActionButton submitButton;
    /**
     * product and reader are static, so every instance shares them and they outlive the activity;
     * getReader returns whatever reader was last set.
     */
    private static LocalProduct product;
    private ImageView backButton;
    private ImageView homeButton;
    private static BookContent reader;

    @Override
    public void onClick(View v) {
        if (v == commentButton) {
            selectTab(0);
        } else if (v == noteButton) {
            selectTab(1);
        } else if (v == highlightButton) {
            selectTab(2);
        } else if (v == bookmarkButton) {
            selectTab(3);
        } else if (v == tocButton) {
            selectTab(4);
        } else if (v == contentInfoButton) {
            selectTab(5);
        } else if (v == submitButton) {
            // Posting a comment requires a login; a logged-out user is sent to openLogin instead.
            if (UserSession.isLoggedOut()) {
                openLogin();
                return;
            }
            // The comment dialog opens only for a product whose activation type is known;
            // otherwise a long toast is shown.
            if (product != null && product.getActivationType() != LocalProduct.ActivationType.UnKnown) {
                CommentDialog alert = new CommentDialog(this, product, 0, null);
                alert.show();
            } else {
                PlayerApp.showLongToast("هنوز اثر را مشاهده نکرده اید!");
            }
        } else {
            // Other views go to the superclass handler, including the back and home buttons, which
            // are registered here but not matched above.
            super.onClick(v);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDelegate().setContentView(R.layout.act_local_content_detail);

        if (LocalContentDetailActivity.product != null) {
            // BookManager's book is reused when it exists and has this product id. Otherwise a new
            // source is built, unless BookManager has no book, the ids match and a reader already
            // exists, in which case the old reader is kept.
            if (BookManager.getInstance().book != null && LocalContentDetailActivity.product.getProductId() == BookManager.getInstance().getProductId()) {
                LocalContentDetailActivity.reader = BookManager.getInstance().book;
            } else if (LocalContentDetailActivity.reader == null || LocalContentDetailActivity.product.getProductId() != BookManager.getInstance().getProductId()) {
                try {
                    // A local file path takes precedence over a download link; the MIME type and
                    // key bytes go to whichever source is built.
                    if (LocalContentDetailActivity.product.getPath() != null)
                        LocalContentDetailActivity.reader = new LocalFileSource(LocalContentDetailActivity.product.getPath(), LocalContentDetailActivity.product.getMimeType(), LocalContentDetailActivity.product.getKeyBytes());
                     else if (LocalContentDetailActivity.product.getDownloadLink() != null)
                        LocalContentDetailActivity.reader = new HttpSource(LocalContentDetailActivity.product.getDownloadLink(), LocalContentDetailActivity.product.getMimeType(), LocalContentDetailActivity.product.getKeyBytes());
                     // Only PDF and EPUB readers are opened, loaded and finalized here. An
                     // IOException in these steps is only logged, and setup continues.
                     if (LocalContentDetailActivity.reader.getViewType() == BookContent.ViewType.Pdf || LocalContentDetailActivity.reader.getViewType() == BookContent.ViewType.Epub) {
                        try {
                            LocalContentDetailActivity.reader.openSource();
                            LocalContentDetailActivity.reader.loadDocument();
                            LocalContentDetailActivity.reader.finalize();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                    // Failing to build the source shows an invalid-format toast and finishes the
                    // activity. An OutOfMemoryError shows the same toast but lets setup continue.
                    PlayerApp.showLongToast(getString(R.string.player_err_invalid_file_format));
                    finish();
                    return;
                } catch (OutOfMemoryError e) {
                    PlayerApp.showLongToast(getString(R.string.player_err_invalid_file_format));
                }
            }

            // Views are looked up only in this product branch. selectTab dereferences all of them,
            // so it must not run before this point.
            viewPager = (ViewPager) getDelegate().findViewById(R.id.vpShopBookPager);
            pageTitleView = (TextView) findViewById(R.id.txtPageTitle);
            submitButton = (FloatingActionButton) findViewById(R.id.btnSubmitComment);
            backButton = (ImageView) findViewById(R.id.btnBack);
            homeButton = (ImageView) findViewById(R.id.btnHome);
            submitButton.setOnClickListener(this);

            PersianTextUtils.applyActivityFontFace(this, "IRANYekanMobileRegular.ttf");

            commentButton = (ImageView) findViewById(R.id.imgComment);
            noteButton = (ImageView) findViewById(R.id.imgNote);
            highlightButton = (ImageView) findViewById(R.id.imgHighlight);
            bookmarkButton = (ImageView) findViewById(R.id.imgBookmark);
            tocButton = (ImageView) findViewById(R.id.imgTOC);
            contentInfoButton = (ImageView) findViewById(R.id.imgContentInfo);

            commentButton.setOnClickListener(this);
            noteButton.setOnClickListener(this);
            highlightButton.setOnClickListener(this);
            bookmarkButton.setOnClickListener(this);
            tocButton.setOnClickListener(this);
            contentInfoButton.setOnClickListener(this);
            backButton.setOnClickListener(this);
            homeButton.setOnClickListener(this);

            if (AppSettings.getInstance().isRtl()) {
                backButton.setRotation(180f);
            }

            // The fragment order must match the indices used by onClick and selectTab: 0 comments,
            // 1 notes, 2 highlights, 3 bookmarks, 4 table of contents and 5 product info.
            List<Fragment> fragments = new Vector<Fragment>();
            fragments.add(Fragment.instantiate(this, LocalContentCommentFragment.class.getName()));
            fragments.add(Fragment.instantiate(this, NotesFragment.class.getName()));
            fragments.add(Fragment.instantiate(this, HighlightsFragment.class.getName()));
            fragments.add(Fragment.instantiate(this, BookmarkListFragment.class.getName()));
            fragments.add(Fragment.instantiate(this, TocFragment.class.getName()));
            fragments.add(Fragment.instantiate(this, LocalProductInfoFragment.class.getName()));
            TabsPagerAdapter adp = new TabsPagerAdapter(super.getSupportFragmentManager(), fragments, new String[]{});
            viewPager.setAdapter(adp);
            selectTab(LocalContentDetailActivity.selectedTab);

            // Swipes route through selectTab so the icons, title and submit button follow the
            // visible page.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                public void onPageSelected(int position) {
                    selectTab(position);
                }

                public void onPageScrollStateChanged(int state) {
                }
            });
        } else {
            finish();
        }
    }

    public static BookContent getReader() {
        return reader;
    }

    public static void setProduct(LocalProduct pdt) {
        LocalContentDetailActivity.product = pdt;
    }

    public static LocalProduct getProduct() {
        return LocalContentDetailActivity.product;
    }

    public static void setSelectedTab(int tab) {
        selectedTab = tab;
    }

    /**
     * Every icon is deselected and the submit button hidden first; then only the icon for i is
     * selected. Only tab 0 shows the submit button, and any index other than 0 to 4 takes the
     * product info branch.
     */
    final void selectTab(int i) {
        viewPager.setCurrentItem(i, true);

        commentButton.setSelected(false);
        noteButton.setSelected(false);
        highlightButton.setSelected(false);
        bookmarkButton.setSelected(false);
        tocButton.setSelected(false);
        contentInfoButton.setSelected(false);
        submitButton.setVisibility(View.GONE);

        if (i == 0) {
            commentButton.setSelected(true);
            submitButton.setVisibility(View.VISIBLE);
            pageTitleView.setText(getResources().getString(R.string.product_lbl_reviews));
        } else if (i == 1) {
            noteButton.setSelected(true);
            pageTitleView.setText(getResources().getString(R.string.product_lbl_notes));
        } else if (i == 2) {
            highlightButton.setSelected(true);
            pageTitleView.setText(getResources().getString(R.string.product_lbl_my_highlights));
        } else if (i == 3) {
            bookmarkButton.setSelected(true);
            pageTitleView.setText(getResources().getString(R.string.player_lbl_my_bookmark1));
        } else if (i == 4) {
            tocButton.setSelected(true);
            pageTitleView.setText(getResources().getString(R.string.product_lbl_table_of_contents));
        } else {
            contentInfoButton.setSelected(true);
            pageTitleView.setText(getResources().getString(R.string.player_lbl_product_details));
        }
    }

    /**
     * Shows the submit button only when scrolling has stopped and the last child's bottom is
     * within the list height, so the list end is in view. Any other state hides it. With no
     * children, the button is left unchanged.
     */
    public void attachScrollListener(RecyclerView listView) {
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView listView, int scrollState) {
                if (listView.getChildCount() > 0) {
                    if (scrollState == RecyclerView.SCROLL_STATE_IDLE && listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView.getHeight()) {
                        submitButton.show();
                    } else {
                        submitButton.hide();
                    }
                }
            }
        });
    }
}
