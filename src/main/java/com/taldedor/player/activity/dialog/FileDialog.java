/*
 * Browses folders and lets the user pick media files to import into the local library.
 * loadDirectory fills two parallel lists for a folder, paths for navigation and FileItem rows for
 * the adapter. Both are ordered as the parent link, then subfolders by name, then files by name,
 * so one list position indexes both. onItemClick enters a folder or toggles a file in the static
 * selectedFiles list, the menu popup selects or clears all files, and the select button hands
 * selectedFiles to LocalLibraryImportTask. onCreate must bind the views before any loadDirectory
 * call, because loading writes to them.
 */
package com.taldedor.player.activity.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.book.format.LocalFileSource;
import app.player.control.PermissionItem;
import app.player.control.PermissionRequester;
import app.util.ApiUtils;

import common.util.text.format.TextFormatter;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.adapter.FileExplorerAdapter;
import com.taldedor.player.adapter.FileItem;
import com.taldedor.player.activity.AvaaActivity;
import com.taldedor.player.data_access.structure.ProductFormatType;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.widget.AnchoredPopup;
import com.taldedor.player.widget.LocalLibraryImportTask;

import ir.mehr.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@SuppressWarnings("ConstantConditions")
public class FileDialog extends AvaaActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Static, so the selection is reached through the class; loadDirectory replaces it with a
     * fresh list on each load, so selections never carry across folders.
     */
    public static ArrayList<String> selectedFiles = null;
    /**
     * Activity passed to LocalLibraryImportTask on import; it stays null until setActivity is
     * called.
     */
    private static Activity owner = null;
    ImageView menuButton;
    private FileExplorerAdapter adapter;
    private TextView pathView, selectButton, cancelButton;
    private ListView listView;
    private String countFormat = "";
    private List<String> paths = null;
    private String currentPath = "/";
    private String parentPath;
    private ArrayList<FileItem> items;

    /**
     * Scroll position to restore for each folder path, saved when the user enters one of its
     * subfolders.
     */
    private HashMap<String, Integer> scrollPositions = new HashMap<>();

    void loadDirectory(final String dirPath) {
        // A shorter path means the user moved up, and only then is a saved position restored. The
        // lookup uses parentPath from the previous load, which is the folder being returned to:
        // leaving /a/b from row 3 into /a/b/c and then going up brings /a/b back at row 3.
        final boolean goingUp = dirPath.length() < currentPath.length();
        final Integer position = scrollPositions.get(parentPath);
        currentPath = dirPath;
        final List<String> item = new ArrayList<>();
        paths = new ArrayList<>();
        items = new ArrayList<>();
        File f = new File(currentPath);


        File[] files = f.listFiles(new ProductFileFilter());

        final Comparator<File> fileNameComparator = new FileNameComparator(this);
        // listFiles returns null when the path can't be listed; the browser then falls back to the
        // root, listed without the product filter.
        if (files == null) {
            currentPath = "/";
            f = new File(currentPath);
            files = f.listFiles();
        }

        // A leading /mnt is hidden in the path label, e.g. /mnt/sdcard shows as /sdcard.
        pathView.setText(currentPath.startsWith("/mnt") ? currentPath.substring(4) : currentPath);

        // Every folder except the root gets a ../ row first, mapped to its parent path.
        if (!currentPath.equals("/")) {
            item.add("../");
            addItem(null, "../");
            paths.add(f.getParent());
            parentPath = f.getParent();
        }

        // TreeMaps keyed by name fix the final order: folders first, then files, each group sorted
        // by its String name.
        final TreeMap<String, String> folders = new TreeMap<>();
        final TreeMap<String, String> folder_ids = new TreeMap<>();
        final TreeMap<String, String> files_name = new TreeMap<>();
        final TreeMap<String, String> file_ids = new TreeMap<>();

        Arrays.sort(files, fileNameComparator);
        for (File file : files) {
            if (file.isDirectory()) {
                final String dirName = file.getName();
                folders.put(dirName, dirName);
                folder_ids.put(dirName, file.getPath());
            } else {
                files_name.put(file.getName(), file.getName());
                file_ids.put(file.getName(), file.getPath());
            }
        }
        item.addAll(folders.tailMap("").values());
        item.addAll(files_name.tailMap("").values());
        paths.addAll(folder_ids.tailMap("").values());
        paths.addAll(file_ids.tailMap("").values());

        adapter = new FileExplorerAdapter(this, items);

        // Rows are added in the same key order as the paths entries, which keeps row and path
        // positions aligned; folder rows get no format and so can't be selected.
        for (Map.Entry<String, String> ff : folder_ids.entrySet()) {
            final String name = ff.getKey();
            addItem(null, name);
        }
        for (Map.Entry<String, String> ff : file_ids.entrySet()) {
            final String name = ff.getKey();
            final String file = ff.getValue();
            addItem(ProductFormatType.fromFileName(file), currentPath + "/" + name);
        }
        // With 5 files the pattern is (%s / 5), so the button first reads the add label followed
        // by (0 / 5).
        countFormat = TextFormatter.newBuilder("(%s / ").append(file_ids.size()).append(")").toString();
        selectedFiles = new ArrayList<>();
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
        selectButton.setText(getString(R.string.public_lbl_add_product) + String.format(countFormat, 0));

        if (position != null && goingUp)
            listView.setSelection(position);
    }

    @Override
    public void onClick(View v) {
        if (v == selectButton) {
            // Importing needs at least one selected file; otherwise a toast asks for a selection
            // and the activity stays open.
            if (FileDialog.selectedFiles.size() <= 0) {
                PlayerApp.showLongToast(PersianTextUtils.prepareResourceText(R.string.player_lbl_select_files));
                return;
            } else {
                // The import task gets the activity from setActivity and the whole selection, and
                // then this activity closes.
                LocalLibraryImportTask localLibraryImportTask = new LocalLibraryImportTask(owner);
                localLibraryImportTask.execute(FileDialog.selectedFiles);
            }
            finish();
        } else if (v == menuButton) {
            final AnchoredPopup popup = new AnchoredPopup(v);
            final View layout = popup.inflateLayout(R.layout.qa_select_all);
            final LinearLayout btnSelectAll = (LinearLayout) layout.findViewById(R.id.lytSelectAll);
            final LinearLayout btnDiSelectAll = (LinearLayout) layout.findViewById(R.id.txtDiSelectAll);
            // Clear-all deselects every row that has a format and removes its path from
            // selectedFiles; folder rows are skipped.
            btnDiSelectAll.setOnClickListener(v1 -> {
                for (FileItem file : items){
                    if (file.format != null) {
                        file.selected = false;
                        FileDialog.selectedFiles.remove(file.path);
                        popup.dismiss();
                    }
                    selectButton.setText(getString(R.string.public_lbl_add_product) + String.format(countFormat, FileDialog.selectedFiles.size()));
                    adapter.notifyDataSetChanged();
                }
            });
            // Select-all marks every file row and adds a path only when it is absent, so repeated
            // use adds no duplicates.
            btnSelectAll.setOnClickListener(v12 -> {
                for (FileItem file : items) {
                    if (file.format != null) {
                        file.selected = true;
                        if (!FileDialog.selectedFiles.contains(file.path))
                            FileDialog.selectedFiles.add(file.path);
                        popup.dismiss();
                        selectButton.setText(getString(R.string.public_lbl_add_product) + String.format(countFormat, FileDialog.selectedFiles.size()));
                    }
                    adapter.notifyDataSetChanged();
                }
            });

            // The popup's horizontal offset is -120 dp in right-to-left layouts and 122 dp
            // otherwise, with 5 dp vertically.
            popup.showCentered(ApiUtils.appDpToPixels(AppSettings.getInstance().isRtl() ? -120 : 122), ApiUtils.appDpToPixels(5));
        } else if (v == cancelButton) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final File sel = new File(paths.get(position));
        if (sel.isDirectory()) {
            if (sel.canRead()) {
                // The current folder's scroll position is saved before leaving, so it can be
                // restored on the way back.
                scrollPositions.put(currentPath, position);
                loadDirectory(paths.get(position));
            } else {
                // Unreadable folders aren't entered; instead an error alert names the folder, and
                // its only button dismisses it.
                AlertDialog2 alertDialog = new AlertDialog2(this,
                        getString(R.string.public_lbl_error),
                        "[" + sel.getName() + "] "
                                + getText(R.string.player_err_can_not_read_folder));
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                        R.string.public_lbl_confirm, new DismissClickListener(this, alertDialog));
                alertDialog.show();
            }
        } else {
            final FileItem item = adapter.getItem(position);
            // Only rows with a format toggle, and the row's holder is updated directly instead of
            // reloading the list.
            if (item.format != null) {
                item.selected = !item.selected;
                ((FileExplorerAdapter.FileRowHolder) view.getTag()).setChecked(item.selected);
                if (item.selected)
                    selectedFiles.add(item.path);
                else
                    selectedFiles.remove(item.path);
                selectButton.setText(getString(R.string.public_lbl_add_product) + String.format(countFormat, selectedFiles.size()));
            }
        }
    }

    final String getRootPath() {
        final String path = PlayerApp.getUserDirectory().getPath();
        return path == null ? "/" : path;
    }

    public static void setActivity(Activity activity) {
        owner = activity;
    }

    /**
     * Builds one row and appends it to items. Rows without a format use the given text as their
     * title. PDF, EPUB, MP3, MP4 and MKV files show their file name with those extensions removed,
     * e.g. talk.mp3 becomes talk. Other formats get the title read from the file.
     */
    private void addItem(ProductFormatType productFormat, String filePath) {
        final FileItem item = new FileItem();
        item.format = productFormat;
        item.path = filePath;
        try {
            if (productFormat == null) {
                item.title = filePath;
            } else if(productFormat == ProductFormatType.TEXT_PDF ||  productFormat == ProductFormatType.TEXT_EPUB
            || productFormat == ProductFormatType.AUDIO_MP3 || productFormat == ProductFormatType.VIDEO_MP4 || productFormat == ProductFormatType.VIDEO_MKV){
             final File file = new File(filePath);
                item.title = file.getName().replace(".pdf", "").replace(".epub", "").replace(".mp3", "").replace(".mp4", "").replace(".mkv", "");
            } else {
                item.title = LocalFileSource.readTitle(filePath);
            }
            items.add(item);
        } catch (OutOfMemoryError e) {
            PlayerApp.reservedPair("taldedor_file_dialog", TextFormatter.newBuilder("Error: ").append(e.getMessage()).toString());
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The result defaults to cancelled, so leaving without importing reports RESULT_CANCELED
        // to the caller.
        setResult(RESULT_CANCELED, getIntent());

        setContentView(R.layout.dlg_file_explorer);
        pathView = (TextView) findViewById(R.id.txtPath);
        listView = (ListView) findViewById(R.id.lstFiles);
        selectButton = (TextView) findViewById(R.id.btnSelectProducts);
        cancelButton = (TextView) findViewById(R.id.btnCancel);
        menuButton = (ImageView) findViewById(R.id.btnMenu);

        selectButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);

        // Write access to storage is requested up front, and FileDialogPermissionCallback receives
        // the outcome.
        final List<PermissionItem> permissions = new ArrayList<>();
        permissions.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, true));
        PermissionRequester.requestPermissions(this, permissions, new FileDialogPermissionCallback(this));


        listView.setOnItemClickListener(this);
        listView.setCacheColorHint(0);
        PersianTextUtils.applyActivityFont(this);
    }
}
