/*
 * Builds the local library screen as a vertical stack of horizontal bands: first the products
 * outside any library category, then one band per stored LibCategory, each filtered by the current
 * search text in currentCategory. reloadShelves rebuilds every band from the repositories. It runs
 * on create, after a configuration change, after results for request codes 1 and 2, when back
 * clears a search, and whenever the event bus calls refreshListener. onCreate also handles a VIEW
 * intent in one of three ways: it imports a local file path, downloads an http URI, or copies or
 * links a content URI. Band headers and dialog buttons are wired to listener classes that are
 * given this activity.
 */
package com.taldedor.player.activity;

import android.content.DialogInterface;
import app.common.text.format.TextFormatter;
import app.util.ApiUtils;
import androidx.core.view.ViewCompat;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.dialog.AlertDialog2;
import com.taldedor.player.activity.dialog.BaseDialog;
import com.taldedor.player.activity.dialog.FileDialog;
import com.taldedor.player.activity.dialog.ProductFileFilter;
import com.taldedor.player.activity.dialog.SearchDialog;
import com.taldedor.player.adapter.LocalProductAdapter;
import com.taldedor.player.adapter.ShopItemAdapter;
import com.taldedor.player.download.DownloadManager;
import com.taldedor.player.event.AppEventBus;
import com.taldedor.player.event.EventListener;
import com.taldedor.player.utils.AppUtils;
import com.taldedor.player.utils.FileUtils;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.ProgressUtils;
import com.taldedor.player.utils.StringUtils;
import com.taldedor.player.utils.UserSession;
import com.taldedor.player.widget.BandListHolder;
import com.taldedor.player.widget.LocalLibraryImportTask;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.TaskStackBuilder;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.data_access.repository.LibCategoryRepository;
import com.taldedor.player.data_access.repository.ProductRepository;
import com.taldedor.player.data_access.structure.ContentType;
import com.taldedor.player.data_access.structure.LibCategory;
import com.taldedor.player.data_access.structure.LocalProduct;
import com.taldedor.player.data_access.structure.ProductFormatType;
import com.taldedor.player.data_access.structure.ShopItem;
import androidx.core.widget.NestedScrollView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ir.mehr.app.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ShelfActivity extends AvaaActivity implements ProgressIndicator {
    private ImageView backButton;
    private ImageView searchButton;
    private FloatingActionButton addShelfButton;
    private LinearLayout contentLayout;
    /**
     * Search text applied to every band; null means no filter. onBackPressed clears it before it
     * lets the screen close.
     */
    String currentCategory;
    String searchText;
    String label;
    TextView titleView;
    NestedScrollView scrollView;
    /**
     * Set in onCreate to whether a VIEW intent carried data. When true, onBackPressed starts the
     * parent activity before the default back handling.
     */
    Boolean hasUri;
    private RecyclerView recyclerView;
    private ArrayList<ShopItem> shopItems;

    /**
     * hasUri starts as false rather than null, so onBackPressed can unbox it even when no VIEW
     * intent was handled.
     */
    public ShelfActivity() {
        this.hasUri = false;
    }

    /**
     * Inflates one band row and appends it to contentLayout, so bands appear in call order. A
     * categoryId of -1 marks a band that has no stored category: its delete and edit icons keep
     * their layout visibility. A real category id makes both icons visible.
     */
    private void addShelfBand(List<LocalProduct> list, String name, int contentType, int categoryId) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.row_shop_band_list, this.contentLayout, false);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.imgDeletetHeaderContents);
        ImageView imageView2 = (ImageView) inflate.findViewById(R.id.imgEditHeaderContents);
        if (categoryId != -1) {
            imageView.setVisibility(View.VISIBLE);
            imageView2.setVisibility(View.VISIBLE);
        }
        // Title, content type and category id are stored as view tags on the header, so the shared
        // click and long-click listeners can tell the bands apart.
        View findViewById = inflate.findViewById(R.id.lytHeaderContents);
        findViewById.setTag(R.id.list_header_title_tag_key,PersianTextUtils.prepareText(name));
        findViewById.setTag(R.id.local_category_type_tag_key,contentType);
        findViewById.setTag(R.id.local_category_id_tag_key,categoryId);
        findViewById.setOnClickListener(new ShelfCategoryClickListener(this));
        findViewById.setOnLongClickListener(new ShelfCategoryLongClickListener(this));
        imageView.setOnClickListener(new ShelfItemClickListener(this,categoryId));
        imageView2.setOnClickListener(new ShelfOptionClickListener(this,categoryId,name));

        TextView textViewTitle= (TextView) inflate.findViewById(R.id.txtGridTitle);
        // The count is taken before any placeholder is added below, so an empty downloads band is
        // titled with "(0)".
        textViewTitle.setText(PersianTextUtils.prepareText(name + " (" + list.size() + ")"));
        PersianTextUtils.applyFontRecursive(inflate, "IRANYekanMobileRegular.ttf");
        textViewTitle.setTypeface(PersianTextUtils.getTypeface("IRANYekanMobileRegular.ttf"));
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.lstContents);
        // A non-empty list gets a horizontal list. An empty list gets one only for content type 5,
        // the downloads band, which receives a placeholder product with an empty name and content
        // id 0 so its list has one entry. An empty category band shows only its header.
        if (list.size() > 0) {
            setupContentList(recyclerView,list,categoryId);
        } else if (list.size() == 0 && contentType == 5) {
            LocalProduct localProduct = new LocalProduct();
            localProduct.setName("");
            localProduct.setContentId(0);
            list.add(localProduct);
            setupContentList(recyclerView,list,categoryId);
        }
        this.contentLayout.addView(inflate);
    }

    /**
     * Looks up lytContent again and removes its views. It then adds the downloads band (type 5, id
     * -1), followed by one band per category in the order getAllCategories returns them.
     */
    public void reloadShelves() {
        this.contentLayout = (LinearLayout) findViewById(R.id.lytContent);
        this.contentLayout.removeAllViewsInLayout();
        ProductRepository productRepository = new ProductRepository();
        List<LocalProduct> downloads = productRepository.searchOutsideLibraries(this.currentCategory);
        addShelfBand(downloads, getString(R.string.player_lbl_category_all_downloads), 5, -1);
        // Number of products outside libraries, compared below with the number of product files
        // found in the user directory.
        int size = downloads.size();
        // The welcome flag is cleared before the checks, so the auto-import prompt is considered
        // only on the first reload after the flag is set, even if the checks below fail.
        if (AppSettings.getInstance().isShowWelcome()) {
            AppSettings.getInstance().setShowWelcome(false);
            if (new ProductRepository().getAll().size() == 0) {
                File[] listFiles = new File(PlayerApp.getUserDirectory().getPath()).listFiles(new ProductFileFilter());
                // The prompt appears only when the repository holds no products and the user
                // directory has more matching files than the downloads band. For example, 0
                // products and 3 files gives 3 > 0. listFiles returns null when the directory
                // cannot be listed, which skips the prompt.
                if (listFiles != null && listFiles.length > size) {
                    AlertDialog2 alertDialog2 = new AlertDialog2(this, "", PersianTextUtils.prepareResourceText(R.string.player_cfm_add_local_book_automatically));
                    alertDialog2.setButton(DialogInterface.BUTTON_POSITIVE, PersianTextUtils.prepareResourceText(R.string.public_lbl_yes), new ShelfDialogDismissListener2(this,alertDialog2));
                    alertDialog2.setButton(DialogInterface.BUTTON_NEGATIVE, PersianTextUtils.prepareResourceText(R.string.public_lbl_no), new ShelfDismissClickListener(this,alertDialog2));
                    alertDialog2.show();
                }
            }
        }
        for (LibCategory libCategory : new LibCategoryRepository().getAllCategories()) {
            // Category bands use content type 0 and the category's own id, so their edit and
            // delete icons are shown.
            addShelfBand(productRepository.searchByIdsAndAbns(libCategory.productIds, libCategory.productAbns, null, this.currentCategory), libCategory.name, 0, libCategory.id);
        }
    }

    @Override
    public void onBackPressed() {
        // With an active search, back only clears the filter, rebuilds the bands unfiltered and
        // resets the title. The screen stays open.
        if (this.currentCategory != null) {
            this.currentCategory = null;
            reloadShelves();
            TextFormatter.b((Context) this, R.string.shelf_lbl, this.titleView);
            return;
        }
        // When the screen was opened from a VIEW intent, the parent activity is started first. The
        // task stack is rebuilt when needsTaskRecreate says so; otherwise navigateUpTo is used on
        // API 16 and above, and a CLEAR_TOP start plus finish on older versions. The default back
        // handling still runs afterwards.
        if (this.hasUri) {
            Intent intent = ApiUtils.getParentIntent(this);
            if (ApiUtils.needsTaskRecreate(this, intent)) {
                TaskStackBuilder a2 = TaskStackBuilder.create((Context) this);
                a2.addNextIntentWithParentStack(intent);
                a2.startActivities();
            } else if (Build.VERSION.SDK_INT >= 16) {
                navigateUpTo(intent);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }
        super.onBackPressed();
    }

    @Override // com.taldedor.player.utils.ProgressIndicator
    public void setProgress(double progress) {
        ProgressUtils.updateProgress(this, progress);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so a cancelled FileDialog (request code 1) still rebuilds the
        // bands.
        if (requestCode == 1 || requestCode == 2) {
            reloadShelves();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The band rows are re-inflated for the new configuration.
        reloadShelves();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_shelf_view);
        // refreshListener is registered here and removed in onDestroy; the two calls must stay
        // paired.
        AppEventBus.getInstance().addListener(this.refreshListener,Integer.valueOf(0));


        PersianTextUtils.applyActivityFontFace(this, "IRANYekanMobileRegular.ttf");
        this.scrollView = findViewById(R.id.lytScroll);
        // Scrolling down by more than 5 pixels in one event hides the add-shelf button, and
        // scrolling up by more than 5 shows it. For example, scrollY 120 after 110 hides it, while
        // a move of 5 or less leaves it as it is.
        this.scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (scrollY - 5 > oldScrollY && addShelfButton.isShown()) {
                addShelfButton.hide();
            } else if (scrollY + 5 < oldScrollY && !addShelfButton.isShown()) {
                addShelfButton.show();
            }
        });

        this.addShelfButton = findViewById(R.id.btnCreatShelfe);
        this.searchButton = findViewById(R.id.btnShowSearch);
        this.titleView = findViewById(R.id.txtTitle);
        this.backButton = findViewById(R.id.btnBack);
        // In right-to-left mode the back arrow is rotated 180 degrees so it points the other way.
        if (!AppSettings.getInstance().isLeftToRight()) {
            this.backButton.setRotation(180.0f);
        }
        // All three buttons go to onClick, which dispatches on the view id.
        this.addShelfButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.searchButton.setOnClickListener(this);
        // The bands are built before the intent is handled, so the screen has content even when
        // the import below returns early.
        reloadShelves();
        if ("android.intent.action.VIEW".equals(getIntent().getAction())) {
            // The action and data are cleared after they are read, so the same intent is not
            // handled a second time.
            getIntent().setAction(null);
            Uri data = getIntent().getData();
            this.hasUri = Boolean.valueOf(data != null);
            // A non-null path means the URI resolves to a local file, which is imported directly.
            // Otherwise the URI is treated as web or content-provider data.
            String filePath = FileUtils.getPath(this, data);
            getIntent().setData(null);
            if (filePath != null) {
                try {
                    // A non-null import result is passed to delete2 together with this activity,
                    // and the method returns. Only OutOfMemoryError or IOException lead to the
                    // toast that names the path.
                    LocalProduct imported = LocalLibraryImportTask.importById(filePath);
                    if (imported != null) {
                        imported.delete2(this, null, null);
                    }
                    return;
                } catch (OutOfMemoryError unused) {
                    PlayerApp.showLongToast(PersianTextUtils.prepareResourceText(R.string.player_err_invalid_file_format) + " " + filePath);
                } catch (IOException unused2) {
                    PlayerApp.showLongToast(PersianTextUtils.prepareResourceText(R.string.player_err_invalid_file_format) + " " + filePath);
                }
            } else {
                try {
                    String fileName = FileUtils.getDisplayName(this, data);
                    // A display name with no dot gets an extension derived from the content type.
                    // For example, "book" with type "application/pdf" becomes "book.pdf".
                    if (!fileName.contains(".")) {
                        fileName = fileName + "." + MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(data));
                    }
                    // http and https URIs are handed to AppUtils.downloadFile with the built file
                    // name. Schemes that start with neither http nor content end the method
                    // without a message.
                    if (data.getScheme().startsWith("http")) {
                        AppUtils.downloadFile(this, new URL(data.toString()), fileName, -1, this, null, ContentType.Unknown);
                        return;
                    } else if (!data.getScheme().startsWith("content")) {
                        return;
                    }
                    long fileSize = FileUtils.getFileSize(this, data);
                    // Content of 20,000,000 bytes or more, or rejected by DownloadManager.hasEnoughSpace, is
                    // opened straight from the URI. Smaller content is copied to the cache and
                    // imported.
                    if (fileSize >= 20000000 || !DownloadManager.hasEnoughSpace(fileSize)) {
                        // The descriptor is only used to check that the content is non-empty. A
                        // size of 0, or -1 when the size is unknown, ends the method with nothing
                        // added.
                        ParcelFileDescriptor openFileDescriptor = getContentResolver().openFileDescriptor(data, "r");
                        if (openFileDescriptor.getStatSize() > 0) {
                            openFileDescriptor.close();
                            // Such content is recorded as a product whose download link is the URI
                            // itself, so the content is not copied. The product and local ids are
                            // negated values from ApiUtils.randomInt, and the format id comes from
                            // the file name's extension.
                            LocalProduct localProduct = new LocalProduct();
                            localProduct.setProductId((long) -ApiUtils.randomInt(Integer.MAX_VALUE));
                            localProduct.setName(FileUtils.getDisplayName(this, data));
                            localProduct.setContentId(-1);
                            localProduct.setMimeType(getContentResolver().getType(data));
                            localProduct.setFormatId(ProductFormatType.fromFileName(fileName).getId());
                            localProduct.setUserId(UserSession.getUserId());
                            localProduct.setLocalId((long) -ApiUtils.randomInt(Integer.MAX_VALUE));
                            localProduct.setDownloadLink(data.toString());
                            localProduct.setKey("");
                            localProduct.setActivationType(LocalProduct.ActivationType.UnKnown);
                            // The creation date is the current time in milliseconds, stored as a
                            // string.
                            localProduct.setCreateDate(String.valueOf(Calendar.getInstance().getTimeInMillis()));
                            localProduct.setLastReadDate("");
                            localProduct.delete2(this, null, null);
                            return;
                        }
                        return;
                    }
                    // Content below the limit is streamed into a cache file named after the
                    // display name.
                    InputStream openInputStream = getContentResolver().openInputStream(data);
                    File file = null;
                    try {
                        File cacheDir = getCacheDir();
                        File candidate = new File(cacheDir, fileName);
                        // The canonical path must lie inside the cache directory. A name that
                        // resolves outside it, such as "../x", leaves file null, so nothing is
                        // copied.
                        if (candidate.getCanonicalPath().startsWith(cacheDir.getCanonicalPath() + File.separator)) {
                            file = candidate;
                            // An earlier copy with the same name is replaced, and deleteOnExit
                            // requests removal when the VM exits.
                            if (file.exists()) {
                                file.delete();
                            }
                            file.createNewFile();
                            file.deleteOnExit();
                        }
                    } catch (IOException unused3) {
                    }
                    // With no input stream or no accepted file, the method ends without a message.
                    if (openInputStream != null && file != null) {
                        try {
                            FileOutputStream fileOutputStream = new FileOutputStream(file);
                            // Copies in 4096-byte chunks until read returns 0 or -1. It then
                            // closes both streams and imports the copy the same way as a local
                            // path.
                            byte[] buffer = new byte[4096];
                            while (true) {
                                int read = openInputStream.read(buffer);
                                if (read <= 0) {
                                    break;
                                }
                                fileOutputStream.write(buffer, 0, read);
                            }
                            fileOutputStream.close();
                            openInputStream.close();
                            LocalProduct imported = LocalLibraryImportTask.importById(file.getAbsolutePath());
                            if (imported != null) {
                                imported.delete2(this, null, null);
                            }
                            return;
                        } catch (FileNotFoundException unused4) {
                            PlayerApp.showLongToast(PersianTextUtils.prepareResourceText(R.string.player_err_invalid_file_format) + " " + data.toString());
                        } catch (IOException unused5) {
                            PlayerApp.showLongToast(PersianTextUtils.prepareResourceText(R.string.player_err_invalid_file_format) + " " + data.toString());
                        }
                    }
                } catch (FileNotFoundException unused6) {
                    PlayerApp.showLongToast(PersianTextUtils.prepareResourceText(R.string.player_err_invalid_file_format) + " " + data.toString());
                } catch (IOException unused7) {
                    PlayerApp.showLongToast(PersianTextUtils.prepareResourceText(R.string.player_err_invalid_file_format) + " " + data.toString());
                }
            }
        }
    }

    @Override
    public void onClick(View v)  {
        // Ids other than the three buttons wired in onCreate fall through to the superclass
        // onClick.
        if (v.getId() == R.id.btnBack) {
            onBackPressed();
        } else if (v.getId() == R.id.btnCreatShelfe) {
            // The add-shelf dialog uses the same layout as the rename dialog, with the layout's
            // default title. Its submit listener receives the name field and the dialog.
            BaseDialog baseDialog = new BaseDialog(this);
            baseDialog.getWindow().setBackgroundDrawableResource(R.drawable.shadow_dialog);
            // Feature 1 is Window.FEATURE_NO_TITLE, which has to be requested before
            // setContentView, because the window throws if it is requested afterwards.
            baseDialog.getWindow().requestFeature(1);
            baseDialog.setContentView(R.layout.dlg_add_local_category);
            baseDialog.setCanceledOnTouchOutside(true);

            EditText editText = (EditText) baseDialog.findViewById(R.id.edtCategoryName);
            TextView textView = (TextView) baseDialog.findViewById(R.id.btnSubmit);
            TextView textView2 = (TextView) baseDialog.findViewById(R.id.btnCancel);
            textView.setOnClickListener(new ShelfNewCategoryClickListener(this,editText,baseDialog));
            textView2.setOnClickListener(new DialogDismissClickListener3(this,baseDialog));

            baseDialog.show();
            // Mode 5 is SOFT_INPUT_STATE_ALWAYS_VISIBLE, so the keyboard opens together with the
            // dialog for the name field.
            baseDialog.getWindow().setSoftInputMode(5);
        } else if (v.getId() == R.id.btnShowSearch) {
            SearchDialog baseDialog2 = new SearchDialog(this);
            // The search dialog starts with the current filter text when a filter is active.
            if (!StringUtils.isEmpty(this.currentCategory)) {
                baseDialog2.setInitialText(this.currentCategory);
            }
            // -2 and -1 are DialogInterface.BUTTON_NEGATIVE and BUTTON_POSITIVE.
            baseDialog2.setButtonListener(-2, new ShelfCategoryDialogDismissListener(this,baseDialog2));
            baseDialog2.setButtonListener(-1, new ShelfLabelClickListener(this,baseDialog2));
            baseDialog2.show();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the library menu after the superclass entries and returns true so the menu is
        // shown.
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.library, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        AppEventBus.getInstance().removeListener(this.refreshListener);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Intent intent;
        switch (menuItem.getItemId()) {
            // Opens FileDialog with request code 1; onActivityResult rebuilds the shelves when it
            // returns. Every branch of this switch returns false.
            case R.id.mnuAddProduct:
                FileDialog.setActivity(this);
                Intent intent2 = new Intent(getBaseContext(), FileDialog.class);
                startActivityForResult(intent2,1);
                return false;
            case R.id.mnuComment:
                intent = new Intent(this, ContactUsActivity.class);
                break;
            case R.id.mnuSetting:
                intent = new Intent(this, PreferencesActivity.class);
                break;
            default:
                return false;
        }
        startActivity(intent);
        return false;
    }

    /**
     * Sets recyclerView up as a horizontal list of shopItems that reverses in right-to-left mode
     * and shares BandListHolder.sharedPool. Nested scrolling is turned off both through ViewCompat
     * and directly.
     */
    @Override
    public void start() {
        RecyclerView recyclerView = this.recyclerView;
        ArrayList<ShopItem> arrayList = this.shopItems;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, 0, !AppSettings.getInstance().isLeftToRight());
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setRecycledViewPool(BandListHolder.sharedPool);
        recyclerView.setAdapter(new ShopItemAdapter(this,arrayList, linearLayoutManager.getReverseLayout()));
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public void stop() {
    }

    /**
     * Horizontal layout, reversed when the app is right-to-left; the same reverse flag is passed
     * to LocalProductAdapter. i is the band's category id, which is -1 for the downloads band.
     */
    private void setupContentList(RecyclerView recyclerView, List<LocalProduct> list, int i) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, 0, !AppSettings.getInstance().isLeftToRight());
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(new LocalProductAdapter(this,list, i, linearLayoutManager.getReverseLayout()));
    }

    /**
     * Reuses the add-shelf layout with an edit title and pre-fills the current name fully
     * selected, so typing replaces it. Submit hands the field and category id i to
     * ShelfCategoryCreateListener.
     */
    final void showEditShelfDialog(int i,String name) {
        BaseDialog baseDialog = new BaseDialog(this);
        baseDialog.getWindow().setBackgroundDrawableResource(R.drawable.shadow_dialog);
        baseDialog.getWindow().requestFeature(1);
        baseDialog.setContentView(R.layout.dlg_add_local_category);
        baseDialog.setCanceledOnTouchOutside(true);
        EditText editText = (EditText) baseDialog.findViewById(R.id.edtCategoryName);
        ((TextView) baseDialog.findViewById(R.id.txtTitle)).setText(getResources().getString(R.string.edit_shelf_name));
        editText.setText(name);
        editText.setSelectAllOnFocus(true);
        editText.setSelection(0, name.length());
        TextView textView = (TextView) baseDialog.findViewById(R.id.btnSubmit);
        TextView textView2 = (TextView) baseDialog.findViewById(R.id.btnCancel);
        textView.setOnClickListener(new ShelfCategoryCreateListener(this,editText,i,baseDialog));
        textView2.setOnClickListener(new ShelfDialogCancelListener(this,baseDialog));
        baseDialog.show();
        baseDialog.getWindow().setSoftInputMode(5);
    }

    /**
     * Asks before deleting category i. Only the positive button's listener receives the id.
     */
    final void confirmDeleteShelf(int i) {
        AlertDialog2 alertDialog2 = new AlertDialog2(this, getResources().getString(R.string.delet_post_lbl), getResources().getString(R.string.delete_category_lable));
        alertDialog2.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.public_lbl_yes), new ShelfCategoryRemoveListener(this,i,alertDialog2));
        alertDialog2.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.public_lbl_no), new ShelfDialogDismissListener(this,alertDialog2));
        alertDialog2.show();
    }

    /**
     * Ignores the event number and payload, rebuilds the shelves and returns true.
     */
    EventListener refreshListener = (num, obj) -> {
        reloadShelves();
        return true;
    };

    /**
     * Same FileDialog launch as the add-product menu item, also with request code 1, so the
     * shelves are rebuilt on return.
     */
    public void openFileDialog() {
        FileDialog.setActivity(this);
        Intent intent_open = new Intent(getBaseContext(), FileDialog.class);
        startActivityForResult(intent_open, 1);
    }
}
