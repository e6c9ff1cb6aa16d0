/*
 * Downloads and installs a new app build in the background, or hands off to a store app when the
 * configured store name is one of the two checked here. startDownload reads the update URL from
 * settings and runs at most one task at a time through ServerApi.executeTask, and isRunning
 * reports on that single static instance. doInBackground streams the file into a temp file,
 * resuming when it already holds bytes, then renames it to the APK file and starts the system
 * installer. Progress codes 0, 1, 2 and 4 pass through onProgressUpdate, which shows toasts and
 * dispatches the same codes to ReaderEvents.
 */
package com.taldedor.player.download;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.ServerApi;
import com.taldedor.player.event.ReaderEvents;

import ir.mehr.app.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Date;

public class AppUpdateTask
        extends AsyncTask<Void, Integer, Integer> {

    /**
     * Expected full APK size in bytes, counting bytes already in the temp file when resuming;
     * doInBackground writes it on each successful reply.
     */
    public static long        totalBytes = 0;

    /**
     * The one task started by startDownload, which isRunning also reads.
     */
    private static AppUpdateTask instance;
    /**
     * Set from settings on every startDownload call, even one that finds a task still running;
     * doInBackground reads it once to build the first URL.
     */
    private static String downloadUrl;


    /**
     * Returns 2 after handing off to the store and -1 on every other path, whether the installer
     * was started or the download failed; failures are reported through progress code 2 instead.
     */
    @Override
    protected Integer doInBackground(Void... v) {
        HttpURLConnection con;
        try {

            // Code 0 reaches ReaderEvents before any network or store work starts.
            publishProgress(0);
            // Store builds are updated through the store app
            if ("Cafebazaar.ir".equals(AppSettings.getInstance().getStoreName()) || "Myket.ir".equals(AppSettings.getInstance().getStoreName())) {
                openStore(PlayerApp.getAppContext());
                return 2;
            } else {
                File tmpFile = getTempFile();
                URL url = new URL(downloadUrl);
                // Loops only to follow 301 and 302 redirects; each pass opens a fresh connection
                // and sets the Range header again, and every other reply returns.
                while (true) {
                    con = (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("GET");
                    con.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 6.0; en-US; rv:1.9.1.2) Gecko/20090729 Firefox/3.5.2 (.NET CLR 3.5.30729)");
                    // Resume a partial download
                    if (tmpFile.length() > 0)
                        con.setRequestProperty("Range", "bytes=" + tmpFile.length() + "-");
                    con.connect();
                    if (con.getResponseCode() == 301 || con.getResponseCode() == 302) {
                        String newUrl = con.getHeaderField("Location");
                        // Resolving against the current URL lets a relative Location header work
                        // as well as an absolute one.
                        url = new URL(url, newUrl);
                        continue;
                    } else if (con.getResponseCode() >= 200 && con.getResponseCode() <= 299) {
                        // A 206 reply continues the temp file; any other 2xx reply, such as a 200
                        // from a server that ignores Range, overwrites it from the start.
                        boolean append = con.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
                        // Example: 1000 bytes already saved and a 206 with Content-Length 4000
                        // gives 5000; a 200 with length 5000 also gives 5000 because nothing is
                        // appended. An unknown length makes getContentLength return -1.
                        totalBytes = con.getContentLength() + (append ? tmpFile.length() : 0);
                        InputStream is = con.getInputStream();
                        BufferedInputStream bis = new BufferedInputStream(is);
                        FileOutputStream os = new FileOutputStream(tmpFile, append);
                        byte[] buffer = new byte[512];
                        int bufferLength;
                        // Code 1 is published only after a read that lands more than 1000 ms after
                        // the last publish, not once per 512-byte chunk.
                        long lastCall = new Date().getTime();
                        while ((bufferLength = bis.read(buffer)) != -1) {
                            os.write(buffer, 0, bufferLength);
                            long currentTimeStamp = new Date().getTime();
                            if (currentTimeStamp - lastCall > 1000) {
                                lastCall = currentTimeStamp;
                                publishProgress(1);
                            }
                        }
                        // Code 4 is published once every byte is read, before the streams close
                        // and the file is moved.
                        publishProgress(4);
                        os.flush();
                        os.close();
                        is.close();

                        // The old APK is deleted so the temp file can be renamed onto its name;
                        // after the move, the next getTempFile call creates a fresh empty temp
                        // file, so a later download starts from zero.
                        File apkFile = getApkFile();
                        if (apkFile.exists())
                            apkFile.delete();
                        getTempFile().renameTo(apkFile);

                        Uri apkUri;
                        Intent intent;
                        final Context context = PlayerApp.getAppContext();
                        // From API 24 the file goes out as a FileProvider content URI with read
                        // permission granted, because file URIs can't be handed to another app
                        // there; older versions pass a plain file URI with the package MIME type.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", apkFile);
                            intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                            intent.setData(apkUri);
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                        } else {
                            apkUri = Uri.fromFile(apkFile);
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        // NEW_TASK is needed because this starts an activity from the application
                        // context rather than from an Activity.
                        PlayerApp.getAppContext().startActivity(intent);

                        return -1;
                    } else {
                        // Any non-2xx reply that is not a redirect, such as a 404, ends the task
                        // with the error toast through code 2; the temp file keeps its earlier
                        // bytes.
                        publishProgress(2);
                        return -1;
                    }
                }
            }

        } catch (IOException e) {
            e.getMessage();
            e.fillInStackTrace();
            // Any I/O failure, including a dropped connection mid-stream, ends here; the partial
            // temp file stays, so the next run resumes from its length.
            PlayerApp.reservedNoArg();
            publishProgress(2);
            return -1;
        }
    }
    /**
     * Maps each published code to a ReaderEvents event of the same number; codes other than 0, 1,
     * 2 and 4 return early and dispatch nothing.
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        int depth = 0;
        switch (values[0]) {
            case 0:
                depth = 0;
                break;
            case 1:
                depth = 1;
                break;
            case 2:
                PlayerApp.showLongToastRes(R.string.public_err_application_general_exception);
                depth = 2;
                break;
            case 4:
                depth = 4;
                // Store builds get no completion toast, because openStore also publishes 4 after
                // only opening the store.
                if (!"Cafebazaar.ir".equals(AppSettings.getInstance().getStoreName()) && !"Myket.ir".equals(AppSettings.getInstance().getStoreName())) {
                    PlayerApp.showLongToastRes(R.string.shop_msg_download_complete);
                }
                break;
            default:
                return;
        }
        ReaderEvents.getInstance().dispatch(depth);
    }

    public static File getApkFile() {
        // The directory matches the install branch: internal from API 24, where a FileProvider URI
        // is used, and external before that, where a plain file URI is passed.
        return new File(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? PlayerApp.getInternalDir() : PlayerApp.getExternalDir(), "app_new_ver.apk");
    }

    public static File getTempFile() {
        // Follows the same directory rule as getApkFile; a missing file is created empty, and a
        // failed create is swallowed, so the returned path may not exist.
        File tmpFile = new File(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? PlayerApp.getInternalDir() : PlayerApp.getExternalDir(), "app_new_ver.tmp");
        if (!tmpFile.exists()) {
            try {
                tmpFile.createNewFile();
            } catch (IOException e) {
                e.getMessage();
                e.fillInStackTrace();
                PlayerApp.reservedNoArg();
            }
        }
        return tmpFile;
    }

    public static boolean isRunning() {
        // The static field is read once into a local, so the null check and the status call see
        // the same object.
        AsyncTask task = instance;
        return task != null && task.getStatus() == AsyncTask.Status.RUNNING;
    }

    public static void startDownload() {
        downloadUrl = AppSettings.getInstance().getUpdateUrl();
        AsyncTask task = instance;
        // A new task starts only when none exists or the last one has finished; while a task is
        // PENDING or RUNNING this call only updates downloadUrl.
        if (task == null || task.getStatus() == AsyncTask.Status.FINISHED) {
            instance = new AppUpdateTask();
            ServerApi.executeTask(instance, new Void[0]);
        }
    }

    /**
     * Tries the store's app-scheme details link first, then its web page if no activity handles
     * that scheme; any other failure is only printed.
     */
    public void openStore(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            intent.setData(Uri.parse("bazaar://details?id=" + context.getPackageName()));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The store app is not installed, open its web page instead
            intent.setData(Uri.parse("http://cafebazaar.ir/app/?id=" + context.getPackageName()));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs inside doInBackground, so code 4 and the completion event go out even when
        // both launches failed.
        publishProgress(4);
    }

}
