/*
 * Builds one local library list from ProductRepository and LibCategoryRepository and shows it
 * through a ProductAdapter. The intent extras fix what the list holds when the screen is created;
 * later, only searchText changes it, through createLabel. loadProducts is the one place that fills
 * the shared products list. It runs on creation, after a search and once the delete dialog closes.
 * The dialogs opened here hand control back through small listener classes that receive this
 * activity.
 */
package com.taldedor.player.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.dialog.AlertDialog2;
import com.taldedor.player.activity.dialog.BaseDialog;
import com.taldedor.player.activity.dialog.FileDeleteDialog;
import com.taldedor.player.activity.dialog.SearchDialog;
import com.taldedor.player.adapter.CategoryAdapter;
import com.taldedor.player.adapter.ProductAdapter;
import com.taldedor.player.data_access.repository.LibCategoryRepository;
import com.taldedor.player.data_access.repository.ProductRepository;
import com.taldedor.player.data_access.structure.ContentType;
import com.taldedor.player.data_access.structure.LibCategory;
import com.taldedor.player.data_access.structure.LocalProduct;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.StringUtils;

import ir.mehr.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One list of the local library, chosen by the "special_type" extra: 6 books, 7 music and 8
 * movies of the whole library, 5 the products in no shelf category, and 0 the products of the
 * category given in "category_id". "list_title" is the title shown. A tap opens a product, a long
 * press offers details, delete and moving it between categories; the search button filters the
 * list by name.
 */
public class LibraryActivity extends AvaaActivity {
    /**
     * Values of the special_type extra; each one selects a branch of loadProducts.
     */
    public static final int TYPE_CATEGORY = 0;
    public static final int TYPE_OUTSIDE_CATEGORIES = 5;
    public static final int TYPE_BOOKS = 6;
    public static final int TYPE_MUSIC = 7;
    public static final int TYPE_MOVIES = 8;

    /**
     * The adapter holds this same list, so it is refilled in place, never replaced.
     */
    final ArrayList<LocalProduct> products = new ArrayList<>();
    /**
     * Created in onCreate only after the first load has filled products.
     */
    ProductAdapter adapter;
    /**
     * The category shown, or -1 when the list is not a category.
     */
    int categoryId;
    /**
     * Any value other than 5 to 8 is treated as a category list, through the default branch.
     */
    int specialType;
    /**
     * Never null after onCreate; the search label is built on it.
     */
    String listTitle;
    /**
     * Null until a search is made. It is passed to the repository searches as it is.
     */
    String searchText;
    TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_library);
        // A missing extra falls back to the list of products in no category.
        specialType = getIntent().getIntExtra("special_type", TYPE_OUTSIDE_CATEGORIES);
        categoryId = getIntent().getIntExtra("category_id", -1);
        listTitle = getIntent().getStringExtra("list_title");
        // A null title becomes empty, so neither the title nor the search label can show null.
        if (listTitle == null)
            listTitle = "";

        titleView = findViewById(R.id.txtTitle);
        titleView.setText(listTitle);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnShowSearch).setOnClickListener(this);
        // Only a category's list offers to delete the category.
        if (specialType == TYPE_CATEGORY)
            findViewById(R.id.btnDelete).setVisibility(View.VISIBLE);
        findViewById(R.id.btnDelete).setOnClickListener(this);

        RecyclerView list = findViewById(R.id.lstProducts);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // This runs while adapter is still null, so loadProducts skips the notify. The adapter is
        // then built over the list that is already filled.
        loadProducts();
        adapter = new ProductAdapter(this, products, new LibraryItemClickListener(this), new LibraryItemLongClickListener(this));
        list.setAdapter(adapter);
        PersianTextUtils.applyActivityFontFace(this, "IRANYekanMobileRegular.ttf");
    }

    /**
     * Reads the list again from the repositories, filtered by the search text, and redraws it.
     */
    void loadProducts() {
        // A fresh repository on every load; nothing is cached between loads.
        ProductRepository repository = new ProductRepository();
        List<LocalProduct> found;
        switch (specialType) {
            case TYPE_BOOKS:
                found = repository.searchByTypeAndName(searchText, ContentType.Book);
                break;
            case TYPE_MUSIC:
                found = repository.searchByTypeAndName(searchText, ContentType.Music);
                break;
            case TYPE_MOVIES:
                found = repository.searchByTypeAndName(searchText, ContentType.Movie);
                break;
            case TYPE_OUTSIDE_CATEGORIES:
                found = repository.searchOutsideLibraries(searchText);
                break;
            default:
                LibCategory category = new LibCategoryRepository().getCategory(categoryId);
                // A category id that no longer exists gives an empty list instead of failing.
                // Otherwise the category's id and abn lists drive the search.
                found = category == null ? new ArrayList<>() : repository.searchByIdsAndAbns(category.productIds, category.productAbns, null, searchText);
                break;
        }
        products.clear();
        products.addAll(found);
        // Null only during the first load in onCreate.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    void openProduct(LocalProduct product) {
        product.showDetail(this, 5, false);
    }

    /**
     * The delete dialog does the deleting; the list is read again once it closes.
     */
    void deleteProduct(LocalProduct product) {
        FileDeleteDialog dialog = new FileDeleteDialog(this, product, new LibraryEmptyDialogCallback(this));
        // Set before show, so the reload follows any way the dialog is closed, including cancel.
        dialog.setOnDismissListener(new LibraryDismissListener(this));
        dialog.show();
    }

    /**
     * Lists the shelf categories; picking one moves the product there from the source category
     * (-1 for none).
     */
    void showCategoryPicker(LocalProduct product, int source) {
        ArrayList<LibCategory> items = new LibCategoryRepository().getAllCategories();
        // With no categories, a toast appears instead of an empty picker.
        if (items.size() == 0) {
            PlayerApp.showShortToast(getString(R.string.player_err_no_category));
            return;
        }
        BaseDialog dialog = new BaseDialog(this);
        // requestFeature must come before setContentView; after it, Android throws an
        // AndroidRuntimeException.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shadow_dialog);
        dialog.setContentView(R.layout.dlg_local_category_list);
        dialog.setCanceledOnTouchOutside(true);

        TextView title = dialog.findViewById(R.id.txtTitle);
        title.setText(getString(R.string.player_lbl_category_products));
        PersianTextUtils.fixRtlGravity(title, "IRANYekanMobileRegular.ttf");
        dialog.findViewById(R.id.btnDis).setOnClickListener(new PopupDismissListener(this, dialog));

        // A fresh LayoutParams with WRAP_CONTENT in both directions sizes the dialog window to its
        // content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        ListView categoryList = dialog.findViewById(R.id.lstCategories);
        categoryList.setAdapter(new CategoryAdapter(this, items));
        // The listener gets the same items list that the adapter shows, so a clicked position maps
        // directly to its category.
        categoryList.setOnItemClickListener(new LibraryCategoryItemClickListener(this, items, source, product, dialog));
        dialog.show();
    }

    /**
     * Drops the product's id and abn from the category's lists and stores the category.
     */
    void removeFromCategory(LocalProduct product, int categoryId) {
        LibCategoryRepository repository = new LibCategoryRepository();
        LibCategory category = repository.getCategory(categoryId);
        // An unknown category id changes nothing.
        if (category == null)
            return;
        // Ids are matched on the product id and abns on the local id, both as decimal text.
        category.productIds = removeFromList(category.productIds, String.valueOf(product.getProductId()));
        category.productAbns = removeFromList(category.productAbns, String.valueOf(product.getLocalId()));
        repository.updateCategory(category);
    }

    /**
     * Rebuilds a comma-separated list without the item. Empty entries are dropped and every match
     * is removed: "3,7,,9" with item "7" gives "3,9", and a list holding only the item gives "".
     */
    private static String removeFromList(String list, String item) {
        StringBuilder result = new StringBuilder();
        for (String entry : list.split(",")) {
            if (!entry.equals(item) && entry.length() > 0) {
                if (result.length() > 0)
                    result.append(",");
                result.append(entry);
            }
        }
        return result.toString();
    }

    /**
     * Filters the list by the text typed in the search dialog and shows it after the title.
     */
    void createLabel(String text) {
        searchText = text;
        // Empty text restores the bare title. Otherwise the text follows the title in brackets, as
        // in "Music (rock)".
        titleView.setText(StringUtils.isEmpty(text) ? listTitle : listTitle + " (" + text + ")");
        loadProducts();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnShowSearch) {
            SearchDialog dialog = new SearchDialog(this);
            // Reopening search shows the current filter so it can be edited.
            if (!StringUtils.isEmpty(searchText))
                dialog.setInitialText(searchText);
            dialog.setButtonListener(AlertDialog.BUTTON_NEGATIVE, new LibraryPopupDismissListener(this, dialog));
            dialog.setButtonListener(AlertDialog.BUTTON_POSITIVE, new LibraryDialogConfirmListener(this, dialog));
            dialog.show();
        } else if (v.getId() == R.id.btnDelete) {
            // This only asks for confirmation; nothing is deleted until the Yes button's listener
            // runs.
            AlertDialog2 dialog = new AlertDialog2(this, getString(R.string.delet_post_lbl), getString(R.string.delete_category_lable));
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.public_lbl_yes), new LibrarySaveClickListener(this));
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.public_lbl_no), new LibraryDialogDismissListener(this, dialog));
            dialog.show();
        } else {
            // Other ids, such as the back button, fall through to AvaaActivity's handling.
            super.onClick(v);
        }
    }
}
