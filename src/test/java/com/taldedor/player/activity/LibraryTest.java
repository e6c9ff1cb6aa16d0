/*
 * Exercises the local library end to end: book files are imported into the product repository,
 * shelves are created in the category repository, and the activities and fragments are checked
 * through adapter counts, child views and repository queries. Each test starts on reopened
 * databases, with free space registered for external storage and a plain AppCompatActivity as
 * host, which holds fragments, provides a context and records the activities that get started.
 * Some steps run through AsyncTask or background work, so the tests either switch AsyncTask to
 * inline execution or idle and poll the main looper before asserting.
 */
package com.taldedor.player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.book.format.AvaTestBook;

import backend.ActivationArea;
import backend.Backend;
import backend.CatalogArea;
import backend.Users;

import com.taldedor.player.AppState;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.dialog.FileDialog;
import com.taldedor.player.activity.post.LocalHomeFragment;
import com.taldedor.player.data_access.repository.Databases;
import com.taldedor.player.data_access.repository.LibCategoryRepository;
import com.taldedor.player.data_access.repository.ProductRepository;
import com.taldedor.player.data_access.structure.LocalProduct;
import com.taldedor.player.utils.AppUtils;
import com.taldedor.player.utils.EmbedLoader;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.UserSession;
import com.taldedor.player.widget.LocalLibraryImportTask;

import ir.mehr.app.R;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The local library: home tab, library lists, shelf categories, imports, bundled books, detail. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryTest {
    /**
     * A plain activity used as host for fragments and as the source of started intents; it is
     * rebuilt before each test.
     */
    private AppCompatActivity host;

    @Before
    public void setUp() {
        // The counts asserted below, such as two imported books or zero categories, assume that
        // the databases were reopened and hold nothing from an earlier test.
        Databases.reopen();
        // Registers 1000 total, free and available blocks for the external storage directory, so
        // code that reads StatFs there sees free space.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        host = Robolectric.setupActivity(AppCompatActivity.class);
    }

    /**
     * Builds the list for the given intent and idles the main looper, so any loading the activity
     * posts has finished before adapter counts are read.
     */
    private static LibraryActivity library(Intent intent) {
        LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void homeBookLibraryListsBooksAndOneMovesToAShelf() throws Exception {
        // Two distinct books are imported directly, so both the recent list and the "my files"
        // list are expected to show exactly two.
        LocalLibraryImportTask.importById(Books.copy(900001).getPath());
        LocalLibraryImportTask.importById(Books.copy(900002).getPath());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LocalHomeFragment()).commitNow();
        assertEquals(2, ((RecyclerView) host.findViewById(R.id.rvRecentView)).getAdapter().getItemCount());

        host.findViewById(R.id.lytBookMyfile).performClick();
        Intent books = shadowOf(host).getNextStartedActivity();
        LibraryActivity library = library(books);
        // The "my files" entry opens the library with special_type 6, and the library lists both
        // imported books.
        assertEquals(6, books.getIntExtra("special_type", 0));
        assertEquals(2, library.adapter.getItemCount());

        // a shelf with an empty name is refused, a named one is added
        ShelfActivity shelf = Robolectric.buildActivity(ShelfActivity.class).setup().get();
        shelf.findViewById(R.id.btnCreatShelfe).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Submitting with an empty name must add no category; the assert that follows runs on a
        // fresh repository query.
        dialog.findViewById(R.id.btnSubmit).performClick();
        assertEquals(0, new LibCategoryRepository().getAllCategories().size());
        ((EditText) dialog.findViewById(R.id.edtCategoryName)).setText("Poetry");
        dialog.findViewById(R.id.btnSubmit).performClick();
        // Only one category exists, so it sits at index 0, and its id is used below to open the
        // shelf's own list.
        int poetry = new LibCategoryRepository().getAllCategories().get(0).id;
        // The shelf screen adds the new shelf as a row of lytContent at once, which makes two
        // children.
        assertEquals(2, ((ViewGroup) shelf.findViewById(R.id.lytContent)).getChildCount());

        RecyclerView list = library.findViewById(R.id.lstProducts);
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        // The long-click menu is a popup on the application, so it is found through the
        // application's shadow; btnJoinToCat then opens the category picker.
        shadowOf((android.app.Application) PlayerApp.getAppContext()).getLatestPopupWindow().getContentView().findViewById(R.id.btnJoinToCat).performClick();
        // Item 0 is the only category, Poetry, so the first book joins that shelf.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lstCategories)).performItemClick(0);

        Intent inShelf = new Intent(shelf, LibraryActivity.class).putExtra("special_type", 0).putExtra("category_id", poetry);
        // The category list holds only the book that joined it, although two were imported.
        assertEquals(1, library(inShelf).adapter.getItemCount());
        // The list opened with special_type 5 also holds just one book after that join.
        assertEquals(1, library(new Intent(shelf, LibraryActivity.class).putExtra("special_type", 5)).adapter.getItemCount());

        // the library's search keeps the books whose name has the text
        library.findViewById(R.id.btnShowSearch).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.edtSearch)).setText("nothing like it");
        // A search text that matches no book name leaves the library adapter empty.
        search.findViewById(R.id.btnConfirm).performClick();
        assertEquals(0, library.adapter.getItemCount());

        // a category's list deletes its category, once confirmed, and closes
        LibraryActivity poetryList = library(inShelf);
        poetryList.findViewById(R.id.btnDelete).performClick();
        // The delete is confirmed with the positive button; after that the category is gone and
        // its list closes itself.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        assertNull(new LibCategoryRepository().getCategory(poetry));
        assertTrue(poetryList.isFinishing());
    }

    /** The copied book (abn 900003) is the backend's product 1001, bought by the user: activated, it opens in the reader. */
    @Test
    public void viewIntentCopiesTheFileAndShowsItOnTheShelf() throws Exception {
        // The backend is started here and stopped in finally, because this test logs a user in and
        // activates the book against it.
        Backend backend = Backend.start();
        try {
            Users.User user = backend.users().account("09121234568");
            // The user must own product 1001, and the activation key stored for product 1001 with
            // abn 900003 is the test book's key in hex, so activation can succeed.
            backend.area(CatalogArea.class).grant(user.id, 1001);
            backend.area(ActivationArea.class).key(1001, 900003, AppUtils.toHex(AvaTestBook.KEY));
            UserSession.getPrefs().edit().putBoolean("loggedIn", true).putString("userId", String.valueOf(user.id))
                    .putString("ticket", backend.users().newTicket(user)).commit();
            // A content URI, not a file path, so ShelfActivity has to copy the stream itself; the
            // resolver serves the copied book file for it.
            Uri uri = Uri.parse("content://downloads.test/book.ava");
            shadowOf(host.getContentResolver()).registerInputStream(uri, new FileInputStream(Books.copy(900003)));
            Intent view = new Intent(Intent.ACTION_VIEW, uri).setClass(host, ShelfActivity.class);
            ShelfActivity shelf = Robolectric.buildActivity(ShelfActivity.class, view).setup().get();
            Intent reader = null;
            // Polls up to 500 times, idling the main looper and sleeping 10 ms each time, about
            // five seconds, because copy and activation do not finish within one idle; if the
            // reader never starts, reader stays null and the next line fails.
            for (int i = 0; i < 500 && (reader = shadowOf((android.app.Application) PlayerApp.getAppContext()).getNextStartedActivity()) == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(ReadActivity.class.getName(), reader.getComponent().getClassName());

            // The imported book is stored under the backend's product id 1001, not under its abn.
            LocalProduct imported = new ProductRepository().getById(1001);
            assertEquals("Sample book", imported.getName());
            // The file copied from the content URI lands directly in the app's cache directory.
            assertEquals(host.getCacheDir(), new File(imported.getPath()).getParentFile());
            RecyclerView band = ((ViewGroup) shelf.findViewById(R.id.lytContent)).getChildAt(0).findViewById(R.id.lstContents);
            assertEquals("Sample book", ((TextView) band.getChildAt(0).findViewById(R.id.txtName)).getText().toString());
            // the activated book stays in the home tab's recently read list
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LocalHomeFragment()).commitNow();
            assertEquals(1, ((RecyclerView) host.findViewById(R.id.rvRecentView)).getAdapter().getItemCount());
        } finally {
            backend.stop();
            // AppState is cleared after the backend stops, so the login written into UserSession
            // does not carry over to later tests.
            AppState.forget();
        }
    }

    @Test
    public void bundledBookIsCopiedAndOpenedOnTheShelf() {
        // AsyncTask work runs inline on the calling thread, so the embedded copy ends inside
        // startIfMissing and the main-looper idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The progress indicator does nothing here; only the stored product and the started
        // activity are checked.
        new EmbedLoader(host, new ProgressIndicator() {
            public void setProgress(double p) {}
            public void start() {}
            public void stop() {}
        }).startIfMissing();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(new ProductRepository().getById(900001));
        // The bundled book is also entered as recently read, so the recent search returns exactly
        // it.
        assertEquals(1, new ProductRepository().searchRecentlyRead("20", null).size());
        // After the copy, the loader opens the book through a view intent to ShelfActivity.
        Intent opened = shadowOf((android.app.Application) PlayerApp.getAppContext()).getNextStartedActivity();
        assertEquals(ShelfActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
    }

    @Test
    public void detailInfoTabShowsTheProductAndDeletesIt() throws Exception {
        Backend.start();
        LocalProduct product = LocalLibraryImportTask.importById(Books.copy(900004).getPath());
        // showDetail starts the detail screen for a result, so the intent is taken from the
        // started-for-result record.
        product.showDetail(host, 5, false);
        Intent detail = shadowOf(host).getNextStartedActivityForResult().intent;
        LocalContentDetailActivity screen = Robolectric.buildActivity(LocalContentDetailActivity.class, detail).setup().get();
        assertEquals("Sample book", ((TextView) screen.findViewById(R.id.txtContentName)).getText().toString());

        screen.findViewById(R.id.imgDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        // findById with the second argument true still finds nothing, so the product row is
        // deleted and not just hidden.
        assertNull(new ProductRepository().findById(900004, true));
    }

    @Test
    public void fileDialogListsBookFilesAndImportsThePicked() throws Exception {
        // Inline AsyncTask execution makes the import triggered by the dialog finish before the
        // main looper is idled at the end.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The storage permission is granted up front, so the dialog lists the user directory
        // without asking for it.
        shadowOf((android.app.Application) PlayerApp.getAppContext()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File book = Books.copy(900005);
        File folder = PlayerApp.getUserDirectory();
        folder.mkdirs();
        // The book is renamed into the user directory as .ava next to a .txt file, so the test
        // checks that only book files are listed.
        book.renameTo(new File(folder, "book.ava"));
        new File(folder, "notes.txt").createNewFile();
        FileDialog.setActivity(host);
        FileDialog dialog = Robolectric.buildActivity(FileDialog.class).setup().get();
        ListView files = dialog.findViewById(R.id.lstFiles);
        assertEquals(2, files.getAdapter().getCount()); // "../" and the book

        dialog.findViewById(R.id.btnSelectProducts).performClick();
        // With nothing selected, the button only shows a toast and imports nothing.
        assertEquals(dialog.getString(R.string.player_lbl_select_files), ShadowToast.getTextOfLatestToast());
        assertNull(new ProductRepository().getById(900005));

        // Position 1 is the book, because position 0 is the parent-folder entry.
        shadowOf(files).performItemClick(1);
        dialog.findViewById(R.id.btnSelectProducts).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sample book", new ProductRepository().getById(900005).getName());
    }
}
