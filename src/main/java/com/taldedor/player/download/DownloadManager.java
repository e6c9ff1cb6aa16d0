/*
 * Runs product downloads one at a time from a FIFO queue held by one shared instance. enqueue adds
 * a DownloadTask, and startNext launches the queue head when nothing is running. Each task checks
 * free space and probes the server with a one-byte range request to choose one or five parallel
 * DownloadThreads, each writing its own temp file. It then joins the threads, merges the temp
 * files into the download file and imports the result. Integer status codes flow through
 * publishProgress into the Download record, sync events and notifications, and onPostExecute frees
 * the slot and starts the next task.
 */
package com.taldedor.player.download;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.ServerApi;
import com.taldedor.player.data_access.repository.DownloadRepository;
import com.taldedor.player.data_access.repository.ProductRepository;
import com.taldedor.player.data_access.structure.BasketProduct;
import com.taldedor.player.data_access.structure.Download;
import com.taldedor.player.data_access.structure.ProductFormatType;
import com.taldedor.player.data_access.structure.ShopContent;
import com.taldedor.player.data_access.structure.ShopProduct;
import com.taldedor.player.event.SyncEvents;
import com.taldedor.player.notify.AppNotifications;
import com.taldedor.player.utils.AppUtils;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.UserSession;
import com.taldedor.player.widget.LocalLibraryImportTask;

import ir.mehr.app.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.Date;
import java.util.LinkedList;

public class DownloadManager {
    /**
     * Eagerly created singleton, also used as the lock that guards queue and currentTask.
     */
    private static final DownloadManager instance = new DownloadManager();
    /**
     * Number of part threads and temp files. It is static and rewritten by each task's probe to 1
     * or 5, so every temp-file loop here uses whatever the latest probe chose.
     */
    public static int connectionCount = 5;
    /**
     * The running task, always the head of queue; null when idle.
     */
    private DownloadTask currentTask;
    /**
     * Waiting tasks, with the head kept in the list while it runs; onPostExecute removes it.
     */
    private LinkedList<DownloadTask> queue = new LinkedList<>();

    /**
     * set the paused result and interrupt the multiple threads of currentTask, but this not leads
     * to change the currentTask object.
     */
    public void pause() {
        PlayerApp.reservedPair("TALDEDOR_BOOK_DOWNLOADER", "pause for: " + currentTask.download.productId);
        // paused
        currentTask.result = 2;
        // The task keeps its slot until its doInBackground ends and onPostExecute frees it. Status
        // 2 makes it skip the merge, and the temp files are left in place.
        if (currentTask.parts != null) {
            for (int i = 0; i < connectionCount; i++) {
                currentTask.parts[i].interrupt();
            }
        }
    }

    /**
     * Part i lives beside the download file: productId 42 and i 2 give "42_temp2.tmp" in that
     * directory.
     */
    public static File tempFile(Download download, int i) {
        final String downloadDir = download.getFile().getParent();
        return new File(downloadDir + "/" +
                download.productId + "_temp" + i + ".tmp");
    }

    /**
     * Deletes temp files for indices below the current connectionCount, then the download file
     * itself; the delete results are ignored.
     */
    public static void deleteDownloadFiles(Download download) {
        for (int i = 0; i < connectionCount; i++) {
            tempFile(download, i).delete();
        }
        download.getFile().delete();
    }

    /**
     * Example: a 4096-byte block size gives 4, times 262144 available blocks gives 1048576, and
     * /1024 gives 1024 MB free. A need of 10485760 bytes is 10 MB, so the result is true.
     */
    public static boolean hasEnoughSpace(long sizeInByte) {
        StatFs stats = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        // both sides are compared in whole megabytes
        @SuppressWarnings("deprecation") int freeSpace = stats.getBlockSize() / 1024 * stats.getAvailableBlocks() / 1024;
        long neededSpace = sizeInByte / (1024 * 1024);
        // The comparison is strict, so equal megabyte counts report not enough space.
        return freeSpace > neededSpace;
    }

    /**
     * Sums the lengths of temp files 0 to connectionCount-1, counting a missing file as zero.
     */
    public static int tempFilesSize(Download download) {
        int totalDownloaded = 0;
        for (int i = 0; i < connectionCount; i++) {
            totalDownloaded += tempFile(download, i).exists() ? tempFile(download, i).length() : 0;
        }
        return totalDownloaded;
    }

    public static DownloadManager getInstance() {
        return instance;
    }

    /**
     * Starts the head only when no task is running, handing it to ServerApi.executeTask. Because
     * this runs under the lock, two callers cannot both start a task.
     */
    private void startNext() {
        synchronized (instance) {
            if (currentTask == null && !queue.isEmpty()) {
                currentTask = queue.getFirst();
                ServerApi.executeTask(currentTask, null);
            }
        }
    }

    /**
     * Stores a Download record for a basket product with target "<user dir>/<productId>.tmp" but
     * does not enqueue it.
     */
    public Download newDownload(BasketProduct product) {
        String downloadPath = PlayerApp.getUserDirectory() + "/" + product.getProductId() + ".tmp";
        DownloadRepository repository = new DownloadRepository();
        return repository.addBasketDownload(UserSession.getUserId(), product, downloadPath);
    }

    /**
     * Uses the same path scheme as newDownload, but enqueues the new record at once.
     */
    public void addDownload(ShopContent content, ShopProduct product) {
        String downloadPath = PlayerApp.getUserDirectory() + "/" + product.getProductId() + ".tmp";
        DownloadRepository repository = new DownloadRepository();
        Download download = repository.addDownload(UserSession.getUserId(), content.getId(), product, content.getName(), downloadPath, content.getSmallCoverLink());
        enqueue(download);
    }

    /**
     * When idle, reloads the record by id and enqueues it. Otherwise it cancels whichever task is
     * current, whatever its productId.
     */
    public void stop(long productId) {
        PlayerApp.reservedPair("TALDEDOR_BOOK_DOWNLOADER", "stop for: " + productId);
        if (currentTask == null) {
            DownloadRepository repository = new DownloadRepository();
            Download download = repository.getDownload(productId);
            enqueue(download);
        } else
            currentTask.cancel();
    }

    public void enqueue(Download download) {
        // matches tests the whole string, so only a null link, exactly "#" or an empty link is
        // rejected with a toast.
        if (download.downloadUrl == null || (download.downloadUrl.matches("#") || download.downloadUrl.matches(""))) {
            PlayerApp.showLongToastRes(R.string.shop_err_link_not_exist);
        } else {
            synchronized (instance) {
                // A product already in the queue, running or waiting, is ignored without any
                // message.
                for (int i = 0; i < queue.size(); i++)
                    if (queue.get(i).download.productId == download.productId) return;
                DownloadTask task = new DownloadTask(download);
                queue.add(task);
                startNext();
                // If startNext kept another task running, this one waits and is saved with status
                // 8.
                if (task != currentTask) {
                    // queued
                    task.download.status = 8;
                    task.download.saveToRepository();
                    PlayerApp.showLongToast(PlayerApp.getAppContext().getString(R.string.shop_msg_download_status_queue));
                }
            }
        }
    }

    public void pauseUnfinished() {
        if (currentTask != null) return;
        DownloadRepository repository = new DownloadRepository();
        // no task is running, so downloads still marked as active are reset
        for (Download download : repository.getAllDownloads()) {
            // Statuses 0 and 1 become 3, the error status; all other statuses stay as they are.
            switch (download.status) {
                case 0:
                case 1:
                    download.status = 3;
                    download.saveToRepository();
                    break;
            }
        }
    }

    @SuppressWarnings("FieldCanBeLocal")
    class DownloadTask extends AsyncTask<Void, Integer, Void> {
        private Download download;
        /**
         * The last non-null part error collected; onProgressUpdate case 3 reads it to choose the
         * message.
         */
        private Exception error;
        /**
         * -1 means undecided. pause (2) and cancel (4) set it from another thread, and
         * doInBackground only fills it in while it is still -1.
         */
        int result = -1;
        long startTime = new Date().getTime();
        /**
         * Null before the threads start and after the merge, so pause and cancel only interrupt
         * live parts.
         */
        DownloadThread[] parts;
        Runnable timeoutRunnable = new ProgressPublisher(this);

        public DownloadTask(Download download) {
            this.download = download;
        }

        // publishProgress is protected in AsyncTask; ProgressPublisher reaches it through here.
        void publish(Integer... values) {
            publishProgress(values);
        }

        /**
         * Unlike pause, this deletes the temp files and download file at once, so no partial data
         * survives.
         */
        public void cancel() {
            // canceled
            result = 4;
            if (parts != null) {
                for (int i = 0; i < connectionCount; i++)
                    parts[i].interrupt();
            }
            deleteDownloadFiles(download);
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (download == null) return null;

            // Bytes already in temp files from an earlier run become the starting progress.
            final int totalDownloaded = tempFilesSize(download);
            download.setProgress(totalDownloaded);

            // With nothing downloaded yet, any leftover download file is removed before starting.
            if (totalDownloaded == 0) deleteDownloadFiles(download);

            // Room is needed for the parts plus the merged copy: a 100 MB file with 30 MB done
            // asks for 170 MB.
            if (!hasEnoughSpace(download.getSize() * 2 - totalDownloaded)) {
                // not enough free space
                result = 7;
                publishProgress(result);
                return null;
            }

            // connecting
            publishProgress(0);

            // Defaults to one connection, which stays in force if the probe throws.
            connectionCount = 1;
            try {
                URL url = new URL(download.downloadUrl);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("HEAD");
                urlConnection.setRequestProperty("User-Agent", AppSettings.getInstance().getUserAgent());
                urlConnection.setConnectTimeout(60000);
                urlConnection.setReadTimeout(60000);
                // Asks for byte 0 only; a 206 reply with length 1 shows the server honours ranges.
                urlConnection.setRequestProperty("Range", "bytes=0-0");
                urlConnection.setDoInput(true);
                urlConnection.connect();
                // parallel parts only when the server answers a one byte range request
                if (urlConnection.getResponseCode() == 206 &&
                        urlConnection.getContentLength() == 1)
                    connectionCount = 5;
                else
                    connectionCount = 1;
                urlConnection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A pause or cancel during the probe ends the task with that status before any thread
            // starts.
            if (result != -1) {
                publishProgress(result);
                return null;
            }

            // Thread i writes temp file i, so its index fixes its place in the merge.
            parts = new DownloadThread[connectionCount];
            for (int i = 0; i < connectionCount; i++) {
                parts[i] = new DownloadThread(download, i, new ThrottledProgressRunnable(this));
                parts[i].start();
            }

            // Waits for every part. An interrupt of this thread stops the waiting, and the code
            // goes on to read the results.
            try {
                for (int i = 0; i < connectionCount; i++) {
                    if (parts[i].getState() != Thread.State.TERMINATED) {
                        parts[i].join();
                    }
                }
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }

            // Keeps the last part error. The first part reporting 3 makes the task 3. A part past
            // index 0 reporting 9 while the result is still undecided makes it 5 and stops the
            // scan.
            for (int i = 0; i < connectionCount; i++) {
                DownloadThread t = parts[i];
                if (t.getError() != null) {
                    this.error = t.getError();
                }
                if (result == -1) {
                    if (t.getResult() == 3) result = 3;
                    if (i > 0 && t.getResult() == 9) {
                        result = 5;
                        break;
                    }
                }
            }
            // finished
            if (result == -1) result = 5;
            // Published before merging; a failed merge publishes 7 afterwards.
            publishProgress(result);

            try {
                // On success, the old file is replaced and the parts are appended in index order,
                // each deleted once copied.
                if (result == 5) {
                    if (download.getFile().exists())
                        //noinspection ResultOfMethodCallIgnored
                        download.getFile().delete();
                    //noinspection IOResourceOpenedButNotSafelyClosed
                    FileOutputStream fout = new FileOutputStream(download.getFile());
                    final FileChannel out = fout.getChannel();
                    FileInputStream in;
                    FileChannel ins;
                    File from;
                    for (int i = 0; i < connectionCount; i++) {
                        from = tempFile(download, i);
                        if (from.exists()) {
                            //noinspection IOResourceOpenedButNotSafelyClosed
                            in = new FileInputStream(from);
                            ins = in.getChannel();
                            // Writing at out.size() appends: after a 40-byte part 0, part 1 starts
                            // at position 40.
                            out.transferFrom(ins, out.size(), ins.size());
                            ins.close();
                            //noinspection ResultOfMethodCallIgnored
                            from.delete();
                        }
                    }
                    out.close();
                }
            } catch (IOException ignored) {
                // A failed merge reuses status 7, so onPostExecute shows the free-space message.
                result = 7;
                publishProgress(result);
                ignored.printStackTrace();
            }

            parts = null;
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... statuses) {
            // Every status is saved to the record before events fire, so onPostExecute later reads
            // the last published one from download.status.
            int status = statuses[0];
            download.status = status;
            download.saveToRepository();
            switch (status) {
                case 0:
                    SyncEvents.getInstance().dispatch(0, download);
                    AppNotifications.showDownloadNotification(download);
                    break;
                case 1:
                    SyncEvents.getInstance().dispatch(1, download);
                    AppNotifications.refreshDownloadProgress();
                    break;
                case 2:
                    // A pause is reported as sync event 3.
                    SyncEvents.getInstance().dispatch(3, download);
                    AppNotifications.refreshDownloadProgress();
                    break;
                case 3:
                    // Picks the toast: offline; an IOException from a part, which also deletes the
                    // record; or an incorrect download. It then falls into case 4 to dispatch
                    // event 2 and cancel the notification.
                    if (!AppUtils.isNetworkConnected())
                        PlayerApp.showLongToast(PersianTextUtils.prepareResourceText(R.string.public_err_connection));
                    else if (error instanceof IOException) {
                        PlayerApp.showLongToast(PersianTextUtils.prepareResourceText(R.string.shop_err_link_not_exist));
                        DownloadRepository repository = new DownloadRepository();
                        repository.deleteDownloads(download.productId);
                    } else
                        PlayerApp.showLongToast(PersianTextUtils.prepareResourceText(R.string.shop_err_incorrect_downloaded));
                case 4:
                    SyncEvents.getInstance().dispatch(2, download);
                    AppNotifications.cancelDownloadNotification();
                    break;
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            AppNotifications.cancelDownloadNotification();

            DownloadRepository repository = new DownloadRepository();

            // Switches on the last published status, not the result parameter, which is always
            // null here.
            switch (download.status) {
                case 5:
                    // Target name is "<title><productId>.<ext>". If the rename fails, it falls
                    // back to "<productId>.<ext>".
                    String path = PlayerApp.getUserDirectory() + "/" +
                            download.title + download.productId + "." +
                            ProductFormatType.getExtension(download.formatId);
                    File file = new File(path);
                    if (!download.getFile().renameTo(file)) {
                        path = PlayerApp.getUserDirectory() + "/" +
                                download.productId + "." +
                                ProductFormatType.getExtension(download.formatId);
                        file = new File(path);
                        download.getFile().renameTo(file);
                    }
                    download.path = path;
                    try {
                        // A null import for a product missing from ProductRepository triggers a
                        // second rename, using the name from the URL, and a second import.
                        if (LocalLibraryImportTask.importDownload(download) == null) {
                            ProductRepository productRepository = new ProductRepository();
                            boolean exist = productRepository.existsById(download.productId);
                            if (!exist) {
                                // Takes the text between the last '/' and the last '.', e.g.
                                // ".../files/abc.zip" gives "abc". A URL without a dot after the
                                // last slash gives the text up to the end.
                                int nameStart = download.downloadUrl.lastIndexOf('/') + 1;
                                int nameEnd = download.downloadUrl.lastIndexOf('.');
                                path = download.downloadUrl.substring(nameStart,
                                        nameEnd < nameStart ? download.downloadUrl.length() : nameEnd);
                                path = PlayerApp.getUserDirectory() + "/" +
                                        path + "." +
                                        ProductFormatType.getExtension(download.formatId);
                                file = new File(path);
                                if (!download.getFile().renameTo(file)) {
                                    path = PlayerApp.getUserDirectory() + "/" +
                                            download.productId + "." +
                                            ProductFormatType.getExtension(download.formatId);
                                    file = new File(path);
                                    download.getFile().renameTo(file);
                                }
                                download.path = path;
                                LocalLibraryImportTask.importDownload(download);
                            }
                        }
                        // When no listener handles event 4, a cover notification is shown instead.
                        if (!SyncEvents.getInstance().dispatch(4, download))
                            AppNotifications.showDownloadCover(download);
                    } catch (IOException e) {
                        PlayerApp.showLongToast(PersianTextUtils.prepareResourceText(R.string.player_err_invalid_downloaded_file_format));
                        SyncEvents.getInstance().dispatch(2, download);
                        repository.deleteDownloads(download.productId);
                        deleteDownloadFiles(download);
                    } catch (OutOfMemoryError e){
                        PlayerApp.showLongToast(PersianTextUtils.prepareResourceText(R.string.player_err_invalid_downloaded_file_format));
                        repository.deleteDownloads(download.productId);
                        deleteDownloadFiles(download);
                    } catch (Exception e) {
                        break;
                    }
                    break;

                case 7:
                    PlayerApp.showLongToast(PersianTextUtils.prepareResourceText(R.string.shop_err_not_free_space_for_download));
                    SyncEvents.getInstance().dispatch(2, download);
                    break;

                case 9:
                    PlayerApp.showLongToast(PersianTextUtils.prepareResourceText(R.string.shop_err_incorrect_downloaded));
                    SyncEvents.getInstance().dispatch(2, download);
                    repository.deleteDownloads(download.productId);
                    deleteDownloadFiles(download);
                    break;

                case 4:
                    // A canceled task deletes its files here, then falls into default.
                    deleteDownloadFiles(download);
                default:
                    break;
            }

            // The finished task is the queue head. Removing it and clearing currentTask under the
            // lock lets startNext launch the next one.
            synchronized (instance) {
                queue.removeFirst();
                currentTask = null;
            }
            startNext();
        }
    }
}
