/*
 * Copies the book assets bundled with the app into an Embeds folder under the media directory and
 * imports them into the local library. The constructor collects the asset names. startIfMissing
 * checks each copy on disk against ProductRepository and runs CopyTask if any copy is missing or
 * unknown. CopyTask checks free space before it starts the listener, then copies and imports each
 * asset in the background while building a JSON list of product ids. Finally it opens
 * ShelfActivity on the first asset and stops the listener.
 */
package com.taldedor.player.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;

import app.book.format.BookContent;
import app.book.format.LocalFileSource;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.ShelfActivity;
import com.taldedor.player.data_access.repository.ProductRepository;
import com.taldedor.player.data_access.structure.LocalProduct;
import com.taldedor.player.data_access.structure.Product;
import com.taldedor.player.widget.LocalLibraryImportTask;

import ir.mehr.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class EmbedLoader {

    private final ProgressIndicator listener;
    private Context context;
    private ArrayList<String> assetNames;

    // copies the bundled books when one is missing on disk or unknown to the library
    public void startIfMissing() {

        ProductRepository repo = new ProductRepository();

        // The loop stops at the first missing file or unknown product, since one is enough to
        // trigger a copy.
        boolean shouldCopyAssets = false;

        for (String assetName : assetNames) {
            File file = getEmbedFile(assetName);
            if (!file.exists()) {
                shouldCopyAssets = true;
                break;
            }
            try {
                RandomAccessFile raf = new RandomAccessFile(file, "r");
                // Reads the first 9 bytes as a signature. A file shorter than that throws
                // EOFException, which is only logged, so such a file does not trigger a copy.
                byte temp[] = new byte[9];
                String siganture;
                raf.readFully(temp);
                siganture = new String(temp);
                raf.close();
                LocalProduct product;
                // Supported signatures look the product up with getById and others with findByAbn,
                // both keyed on LocalFileSource.readSize of the file.
                if (BookContent.isSupportedVersion(siganture)) {
                    product = repo.getById(LocalFileSource.readSize(file));
                } else {
                    product = repo.findByAbn(LocalFileSource.readSize(file));
                }
                if (product == null) {
                    shouldCopyAssets = true;
                    break;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (shouldCopyAssets)
            new CopyTask().execute(new Void[0]);
    }

    /**
     * Raw AsyncTask: the Void[] from startIfMissing and the Integer[] arrays from publishProgress
     * are cast back in doInBackground and onProgressUpdate.
     */
    private class CopyTask extends AsyncTask {
        @Override
        protected void onCancelled() {
            super.onCancelled();
            try {
                listener.stop();
            } catch (Exception ignored) {
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            buildEmbedList((Void[]) params);
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
                // application context, not from an activity.
                Intent viewIntent = new Intent(PlayerApp.getAppContext(), ShelfActivity.class);
                viewIntent.setAction(Intent.ACTION_VIEW);
                // Only the copy of the first asset is opened, as a file Uri with ACTION_VIEW.
                String assetName = assetNames.get(0);
                File targetFile = getEmbedFile(assetName);
                viewIntent.setData(Uri.fromFile(targetFile));
                viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PlayerApp.getAppContext().startActivity(viewIntent);
                listener.stop();
            } catch (Exception ignored) {
            }
        }

        @Override
        protected void onPreExecute() {

            int totalSize = 0;
            for (String assetName : assetNames) {
                try {
                    // Sums available() of each asset stream as the byte estimate for the copy.
                    totalSize += context.getAssets().open(assetName).available();
                } catch (IOException e) {
                    e.getMessage();
                    e.fillInStackTrace();
                    PlayerApp.reservedNoArg();
                }
            }
            StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());

            // Whole MB in integer math: a 4096-byte block size with 262144 free blocks gives 4 *
            // 262144 / 1024 = 1024.
            long sdFreeSize = (long) (fs.getBlockSize() / 1024 * fs.getAvailableBlocks() / 1024); // in MB
            // The check is strictly greater, and totalSize is cut to whole MB: 5,500,000 bytes
            // counts as 5 MB, so at least 6 MB must be free.
            boolean hasEnoughSpace = sdFreeSize > (totalSize / (1024 * 1024));

            if (hasEnoughSpace) {
                try {
                    listener.start();
                } catch (Exception ignored) {
                }
            } else {
                PlayerApp.showLongToastRes(R.string.shop_err_not_free_space_for_download);
                // Cancelling here makes AsyncTask call onCancelled instead of onPostExecute, so
                // the shelf is not opened.
                cancel(true);
            }
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            super.onProgressUpdate((Integer[]) values);
        }

        protected Void buildEmbedList(Void... params) {

            // Progress is 0 at the start, 50 whenever an asset fails with IOException, and 100 at
            // the end.
            publishProgress(new Integer[]{0});

            // Builds text of the form {"Embeds":[12,34]} from the ids of the imported products.
            StringBuilder json = new StringBuilder("{\"Embeds\":[");

            for (int currentIndex = 0; currentIndex < assetNames.size(); ++currentIndex) {
                String assetName = assetNames.get(currentIndex);
                try {
                    File targetFile = getEmbedFile(assetName);
                    // copy the asset only once
                    if (!targetFile.exists()) {
                        FileOutputStream out = new FileOutputStream(targetFile);
                        InputStream in = null;
                        boolean copied = false;
                        try {
                            in = context.getAssets().open(assetName);
                            byte[] buffer = new byte[4096];
                            int len;
                            while ((len = in.read(buffer)) != -1)
                                out.write(buffer, 0, len);
                            out.close();
                            copied = true;
                        } finally {
                            try {
                                out.close();
                            } catch (IOException ignored) {
                            }
                            if (in != null) {
                                try {
                                    in.close();
                                } catch (IOException ignored) {
                                }
                            }
                            // A failed copy deletes the partial file; otherwise the exists check
                            // would skip that file on every later run.
                            if (!copied)
                                targetFile.delete();
                        }
                    }
                    // Runs for existing and freshly copied files alike. A null product adds
                    // nothing to the list.
                    Product product = LocalLibraryImportTask.importById(targetFile.getAbsolutePath());
                    if (product != null) {
                        if (currentIndex > 0) {
                            json.append(",");
                        }
                        json.append(product.getProductId());
                    }
                } catch (IOException e) {
                    publishProgress(new Integer[]{50});
                }
            }
            json.append("]}");

            // Saved only while the stored summary is still the empty string, so later runs never
            // overwrite the first list.
            if ("".equals(AppSettings.getInstance().getEmbedsSummary()))
                AppSettings.getInstance().setEmbedsSummary(json.toString());
            publishProgress(new Integer[]{100});

            return null;
        }
    }

    public EmbedLoader(Context context, ProgressIndicator listener) {
        this.context = context;
        this.listener = listener;
        assetNames = new ArrayList<>();
        try {
            // Lists the root of the assets folder and keeps every name that contains ".ava"
            // anywhere in it. An IOException leaves the list as collected so far.
            for (String fileName : context.getResources().getAssets().list("")) {
                if (fileName.contains(".ava"))
                    assetNames.add(fileName);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private File getEmbedFile(String assetName) {
        StringBuilder stringBuilder = new StringBuilder();
        File directory = PlayerApp.getMediaDirectory();
        // Every asset maps to <media directory>/Embeds/<asset name>, and the folder is created on
        // first use.
        String dirName = directory.getPath().concat("/Embeds");
        File dir = new File(dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        stringBuilder.append(dir.getPath()).append("/").append(assetName);
        return new File(stringBuilder.toString());
    }
}
