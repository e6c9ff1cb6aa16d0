package com.taldedor.player.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ApiUtils;

import common.util.text.format.TextFormatter;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.dialog.BaseDialog;
import com.taldedor.player.activity.dialog.FileDeleteDialog;
import com.taldedor.player.data_access.repository.LibCategoryRepository;
import com.taldedor.player.data_access.structure.Content;
import com.taldedor.player.data_access.structure.LibCategory;
import com.taldedor.player.data_access.structure.LocalProduct;
import com.taldedor.player.utils.FileUtils;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ProductImageLoader;

import ir.mehr.app.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Local products adapter, for binding and handling of product item view
 */
public class LocalProductAdapter extends RecyclerView.Adapter {

    /**
     * Data source
     */
    private final List<LocalProduct> products;

    /**
     * Current host activity
     */
    final Activity activity;

    /**
     * Product item count
     */
    @Override
    public int getItemCount() {
        // The count reads the list passed to the constructor, which is held by reference. Changes
        // to that list show only after the adapter is notified.
        return products.size();
    }

    /**
     * Adapter Actions
     */
    private final int actionMode;

    /**
     * Whether the start and end paddings of items are mirrored
     */
    private final boolean reversed;

    /**
     * Bookshelf adapters default constructor
     * @param activity host context
     * @param products data source
     * @param actionMode adapter actions
     * @param reversed mirror item paddings
     */
    public LocalProductAdapter(Activity activity, List<LocalProduct> products, int actionMode, boolean reversed) {
        this.activity = activity;
        this.products = products;
        this.actionMode = actionMode;
        this.reversed = reversed;
    }

    /**
     * Create view holder of local product item
     * @param parent the local product parent view
     * @param viewType the type of product item
     * @return created view holder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProductViewHolder();
    }

    /**
     * Bind values to local products view
     * @param holder currently binding view holder
     * @param position currently binding product item
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder only ever creates ProductViewHolder.
        ProductViewHolder viewHolder = (ProductViewHolder) holder;
        LocalProduct product = products.get(position);
        if (product.isFileReadable()) // If product is available and can be read from storage
        {
            viewHolder.title.setTextColor(activity.getResources().getColor(R.color.gray_dark));
            if (product.getContentId() != 0) // Product has a content id, so it can have a cover image
            {
                Bitmap bm = Content.loadImage(product.getContentId(), true, true);

                // Try loading stored cover image from file
                if (bm != null) {
                    viewHolder.cover.setImageBitmap(bm);
                }
                // Cover image not stored yet
                else {
                    // So we load it from ava file asynchronously
                    viewHolder.cover.setImageResource(R.drawable.cover);
                    // The placeholder is set before the asynchronous load starts, so a recycled
                    // holder does not keep showing another product's cover while the loader runs.
                    ProductImageLoader imageLoader = new ProductImageLoader(viewHolder.cover, product, true, true);
                    imageLoader.execute();
                }
            }
            // There is no product cover image yet
            else {
                viewHolder.cover.setImageResource(R.drawable.add_product);
            }
        } else // Product is inaccessible, so mark it
        {
            viewHolder.title.setTextColor(activity.getResources().getColor(R.color.color_text_lite));
            viewHolder.cover.setImageResource(R.drawable.cover);
        }

        // Configure view actions
        viewHolder.itemView.setOnClickListener(new ProductClickListener(this, products, position));
        // Both listeners capture the list and the bind-time position. After the list changes, the
        // items must be rebound, or clicks act on whatever product is now at that index.
        viewHolder.itemView.setOnLongClickListener(new ProductLongClickListener(this, products, position, actionMode));

        // Configure views size properties
        int fp = 0;
        int ep = 0;
        // Only the outer ends of the row get 5 dp, so gaps between items are not doubled. A
        // single-item list gets 5 dp on both sides.
        if (position == 0) {
            fp = 5;
        }
        if (position == products.size() - 1) {
            ep = 5;
        }
        // setPadding takes left before right. Unreversed, the first item gets 5 dp on its left.
        // Reversed, it gets 5 dp on its right instead.
        if (reversed) {
            int temp = fp;
            fp = ep;
            ep = temp;
        }
        viewHolder.itemView.setPadding(ApiUtils.dpToPixels(activity, fp), 0, ApiUtils.dpToPixels(activity, ep), 0);
        {
            viewHolder.title.setText(product.getName());
        }
        PersianTextUtils.applyViewFont(viewHolder.itemView); // apply font

    }

    /**
     * Configure and create product view holder
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView cover;

        /**
         * The row is inflated with a null parent, so the inflater applies no layout params from
         * the root of row_shop_item.
         */
        public ProductViewHolder() {
            super(LayoutInflater.from(activity).inflate(R.layout.row_shop_item, null));
            title = (TextView) itemView.findViewById(R.id.txtName);
            cover = (ImageView) itemView.findViewById(R.id.imgCover);
            ImageView offLabel = (ImageView) itemView.findViewById(R.id.imgOffLabel);
            ImageView freeLabel = (ImageView) itemView.findViewById(R.id.imgFreeLabel);
            ImageView audioLabel = (ImageView) itemView.findViewById(R.id.imgAudioLabel);
        }
    }

    /**
     * Show category picker dialog
     * @param product current product action applied to
     * @param source source category id, to remove product when adding product to different category
     */
    public void showCategoryPicker(final LocalProduct product, final int source) {
        LibCategoryRepository repo = new LibCategoryRepository();
        final ArrayList<LibCategory> items = repo.getAllCategories();
        // No categories found
        if (items.size() == 0) {
            PlayerApp.showShortToast(activity.getString(R.string.player_err_no_category));
        }
        // Categories found, show them
        else {
            final BaseDialog dialog = new BaseDialog(activity);
            // requestFeature must run before setContentView. A window feature cannot be requested
            // once content has been added.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.shadow_dialog);
            dialog.setContentView(R.layout.dlg_local_category_list);
            dialog.setCanceledOnTouchOutside(true);

            final TextView title = (TextView) dialog.findViewById(R.id.txtTitle);
            TextView closeBtn = (TextView) dialog.findViewById(R.id.btnDis);
            closeBtn.setOnClickListener(new DismissClickListener3(this, dialog));
            title.setText(activity.getString(R.string.player_lbl_category_products));
            ListView categoryList = (ListView) dialog.findViewById(R.id.lstCategories);
            PersianTextUtils.fixRtlGravity(title, "IRANYekanMobileRegular.ttf");

            // Both dimensions are set to WRAP_CONTENT, so the dialog is sized to its content.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);

            categoryList.setAdapter(new CategoryAdapter(activity, items));
            // The listener receives the source category id so the product can be taken out of the
            // category it came from.
            categoryList.setOnItemClickListener(new CategoryItemClickListener(this, items, source, product, dialog));
            dialog.show();
        }
    }

    /**
     * Show product options dialog
     * @param product the clicked product item
     */
    final void showProductDialog(final LocalProduct product) {
        FileDeleteDialog delete = new FileDeleteDialog(activity, product, new EmptyDialogListener(this));
        delete.setOnDismissListener(new ShelfDismissListener(this));
        delete.show();
    }

    /**
     * Removes selected product from category when product moved to another category
     * @param product selected product to remove from category
     * @param cat id of category
     */
    void removeFromCategory(LocalProduct product, int cat) {
        LibCategoryRepository repo = new LibCategoryRepository();
        // The category is used without a check, so cat must name an existing category.
        LibCategory category = repo.getCategory(cat);
        // productIds is a comma-separated list. Every entry equal to the product id is dropped,
        // duplicates included. Each kept entry is prefixed with a comma, and substring(1) strips
        // the leading one. For example, "3,7,9" without 7 builds ",3,9" and stores "3,9". An empty
        // list splits to one empty entry, which builds "," and is stored as "" again.
        String[] temp = category.productIds.split(",");
        String result = "";
        for (String holder : temp) {
            if (!holder.equals(String.valueOf(product.getProductId())))
                result = TextFormatter.concatAll(result, ",", holder);
        }
        category.productIds = result.length() > 0 ? result.substring(1) : result;

        // productAbns is rebuilt the same way, but it is matched against the local id rather than
        // the product id.
        temp = category.productAbns.split(",");
        result = "";
        for (String holder : temp) {
            if (!holder.equals(String.valueOf(product.getLocalId())))
                result = TextFormatter.concatAll(result, ",", holder);
        }
        category.productAbns = result.length() > 0 ? result.substring(1) : result;
        repo.updateCategory(category);
    }

    /**
     * Unzip apk file from storage
     * @param zipFile apk file
     * @param targetDirectory temp dir
     * @throws FileNotFoundException
     */
    private void unzip(File zipFile, File targetDirectory) throws FileNotFoundException {
        // Each entry is extracted under targetDirectory, and missing parent folders are created. A
        // file that already exists is truncated and overwritten.
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile), 256 * 1024));
        byte[] buffer = new byte[16 * 1024];
        try {
            ZipEntry ze;
            int count;
            while ((ze = zis.getNextEntry()) != null) {
                File file = new File(targetDirectory, ze.getName());
                if (ze.isDirectory()) {
                    file.mkdir();
                    continue;
                }
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                file.createNewFile();
                FileOutputStream fout = new FileOutputStream(file);
                BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fout, 256 * 1024);

                while ((count = zis.read(buffer)) > 0)
                    bufferedOutputStream.write(buffer, 0, count);
                bufferedOutputStream.close();
                fout.close();

            }
            zis.close();
        } catch (Exception e) {
        }
    }

    /**
     * Add files to unzipped apk file
     * @param output output zip file
     * @param file file to be placed inside zip
     * @param prefix index to remove from filepath
     * @throws IOException
     */
    private void addFileToZip(ZipOutputStream output, File file, int prefix) throws IOException {
        byte data[] = new byte[2048];
        // prefix is the base path length plus one for the separator. For example, base "/a/tmp" (6
        // chars) gives 7, so "/a/tmp/assets/x" becomes the entry "assets/x".
        final String relativePath = file.getPath().substring(prefix);

        Log.i("ZIP SUBFOLDER", "Relative path : " + relativePath);
        FileInputStream fi = new FileInputStream(file);
        BufferedInputStream origin = new BufferedInputStream(fi, 2048);
        ZipEntry entry = new ZipEntry(relativePath);
        output.putNextEntry(entry);
        int count;

        while ((count = origin.read(data, 0, 2048)) != -1) {
            output.write(data, 0, count);
        }
        // The entry is left open here. The next putNextEntry or closing the stream closes it.
        origin.close();
    }

    /**
     * Add folder to unzipped apk file
     * @param output output zip file
     * @param file folder to be placed inside zip
     * @param prefix index to remove from filepath
     * @throws IOException
     */
    private void addFolderToZip(ZipOutputStream output, File file, int prefix) throws IOException {
        // Each folder gets its own entry ending in "/", written before its contents, so empty
        // folders are kept too. Recursion passes the same prefix, so all paths stay relative to
        // the root.
        for (File child : file.listFiles()) {
            if (child.isDirectory()) {
                String relativePath = child.getPath().substring(prefix);
                ZipEntry entry = new ZipEntry(TextFormatter.concat(relativePath, "/"));
                output.putNextEntry(entry);
                addFolderToZip(output, child, prefix);
            } else
                addFileToZip(output, child, prefix);
        }
    }

    /**
     * Creates zip file from directory
     * @param targetDirectory input directory
     * @param zipPath output file
     * @return successfull zipping
     */
    public boolean zipFiles(File targetDirectory, File zipPath) {
        try {
            FileOutputStream outputStream = new FileOutputStream(zipPath);
            ZipOutputStream output = new ZipOutputStream(new BufferedOutputStream(outputStream));
            // This is deflate level 8 on the 0 to 9 scale.
            output.setLevel(8);
            output.setMethod(ZipOutputStream.DEFLATED);
            // A directory's contents are stored without the directory's own name. A single file is
            // stored under its bare name.
            if (targetDirectory.isDirectory()) {
                addFolderToZip(output, targetDirectory, targetDirectory.toString().length() + 1);
            } else {
                File parent = targetDirectory.getParentFile();
                addFileToZip(output, targetDirectory, parent.toString().length() + 1);
            }

            output.close();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Share a local product as an apk
     * @param localProduct product to share
     */
    final void shareProduct(LocalProduct localProduct) {
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("application/zip");
            // This is this app's installed APK. Its extracted tree is the base for the shared
            // package.
            File topApk = new File(activity.getPackageCodePath());
            File myCacheDir = PlayerApp.getMediaDirectory();
            File fanCacheDir = new File(myCacheDir, "shareTmp");
            if (!fanCacheDir.exists())
                fanCacheDir.mkdirs();
            unzip(topApk, fanCacheDir);
            File actualAvaFile = new File(localProduct.getPath()); // copy local file to test.ava

            // avaName names the asset and both signature sections below. All three must stay the
            // same name.
            String avaName = "test.ava";
            // copy actual file to empty file
            File fanFile = new File(fanCacheDir, "assets/" + avaName);

            RandomAccessFile srcFile = new RandomAccessFile(actualAvaFile, "r");
            FileChannel src = srcFile.getChannel();
            RandomAccessFile destFile = new RandomAccessFile(fanFile, "rw");
            destFile.setLength(0);
            FileChannel dest = destFile.getChannel();
            src.transferTo(0, src.size(), dest);
            src.close();
            srcFile.close();
            dest.close();
            destFile.close();

            // append signature in manifest
            File manifest = new File(fanCacheDir, "META-INF/MANIFEST.MF");
            FileOutputStream os = new FileOutputStream(manifest, true);
            // The section ends with a blank line ("\r\n\r\n"), which separates manifest sections.
            // This exact text is hashed again for CERT.SF, so the two must stay byte-identical.
            String signatureC = "Name: assets/"+avaName+"\r\nSHA1-Digest: "+ FileUtils.getFileSha1(actualAvaFile)+"\r\n\r\n";

            os.write(signatureC.getBytes("utf-8"));
            os.close();

            // replace signature in cert from manifest
            RandomAccessFile certSrc = new RandomAccessFile(new File(fanCacheDir, "META-INF/CERT.SF"), "rw");
            // The manifest must be final before this point, because its digest goes into CERT.SF.
            // write overwrites bytes in place rather than inserting them, so the digest text must
            // be exactly as long as the bytes it covers.
            certSrc.seek(0x49);
            certSrc.write(FileUtils.getFileSha1(manifest).getBytes("utf-8"));
            // append signature in cert from manifest
            certSrc.seek(certSrc.length());
            // The CERT.SF section holds the digest of the manifest section text, not of the asset
            // file itself.
            certSrc.write(("Name: assets/"+avaName+"\r\nSHA1-Digest: "+FileUtils.getStringSha1(signatureC)+"\r\n\r\n").getBytes("utf-8"));
            certSrc.close();

            fanFile = new File(PlayerApp.getMediaDirectory(), "sharedbook-" + localProduct.getName() + ".apk");
            zipFiles(fanCacheDir, fanFile);
            // The authority must match a FileProvider declared as "<package>.provider". The file
            // must also sit under a path that provider exposes, or getUriForFile throws.
            Uri fileUri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", fanFile);
            sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            activity.startActivity(Intent.createChooser(sendIntent, PersianTextUtils.prepareText("ارسال برنامه با", new int[0])));
        } catch (Exception ex) {
            PersianTextUtils.makeToast(activity, TextFormatter.builderOf("خطا:\n").append(ex.getMessage()).toString(), 5);
        }
    }

}
