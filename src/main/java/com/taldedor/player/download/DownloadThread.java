/*
 * Downloads one byte range of a Download into that segment's own temp file, as one of
 * DownloadManager.connectionCount threads that share the file. run works out the range from the
 * segment index, resumes after the bytes already on disk, and appends the response body while
 * adding each chunk to the shared download progress and calling the optional callback. The outcome
 * is left in result, and in error for I/O failures, for the owner to read once the thread ends.
 */
package com.taldedor.player.download;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.data_access.structure.Download;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadThread extends Thread {

    /**
     * Stays -1 until run sets it: 5 on completion, 3 on a connection or HTTP failure, 9 when the
     * range can't be served. An interrupted thread keeps -1.
     */
    private int result = -1;
    /**
     * Only the IOException path sets this; every other outcome leaves it null.
     */
    private Exception error;

    private int segmentIndex;
    private Runnable progressCallback;
    private Download download;

    DownloadThread(Download download, int segmentIndex, Runnable progressCallback) {
        this.download = download;
        this.segmentIndex = segmentIndex;
        this.progressCallback = progressCallback;
    }

    public Exception getError() {
        return error;
    }

    public int getResult() {
        return result;
    }

    @Override
    public void run() {
        InputStream is = null;
        FileOutputStream os = null;
        HttpURLConnection con = null;

        // Example with size 1000 and 3 connections: partialSize is 333, so segment 0 asks for
        // 0-332, segment 1 for 333-665, and the last segment for 666-1000. The last segment's end
        // is the full size rather than the last index, and it also takes the remainder of the
        // division.
        int partialSize = download.getSize() / DownloadManager.connectionCount;
        int startPos = segmentIndex * partialSize;
        int endPos = (segmentIndex < DownloadManager.connectionCount - 1) ? (segmentIndex + 1) * partialSize - 1 : download.getSize();
        try {
            File tmpFile = DownloadManager.tempFile(download, segmentIndex);
            boolean stopped = false;
            URL url = new URL(download.downloadUrl);
            con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            con.setRequestProperty("User-Agent", AppSettings.getInstance().getUserAgent());
            con.setConnectTimeout(60000);
            con.setReadTimeout(60000);
            int currentPos = startPos;
            // Resume after the bytes already saved for this segment
            if (tmpFile.exists())
                currentPos = (int) (startPos + tmpFile.length());
            // When the saved bytes already reach endPos, no request is sent and the segment counts
            // as done, falling through to result 5.
            if (currentPos < endPos) {
                con.setRequestProperty("Range", "bytes=" + currentPos + "-" + endPos);
                con.setDoInput(true);
                con.connect();
                int responseCode = con.getResponseCode();
                // 416 means the closed range was refused; one retry asks for an open-ended range
                // from the same position with shorter 20-second timeouts, and a second 416 gives
                // up with 9.
                if (responseCode == 416) {
                    con.disconnect();
                    con = (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("GET");
                    con.setRequestProperty("User-Agent", AppSettings.getInstance().getUserAgent());
                    con.setConnectTimeout(20000);
                    con.setReadTimeout(20000);

                    con.setRequestProperty("Range", "bytes=" + currentPos + "-");
                    con.setDoInput(true);
                    con.connect();
                    responseCode = con.getResponseCode();
                    if (responseCode == 416) {
                        result = 9;
                        return;
                    }
                }
                // Any other non-2xx reply ends the segment with 3, the same result as a network
                // error.
                if (responseCode < 200 || responseCode > 299) {
                    result = 3;
                    return;
                }
                // A body longer than the requested range means the server ignored Range, for
                // example a 200 carrying the whole file. Only segment 0 starts at byte 0, so it
                // resets the shared progress and deletes its temp file to rewrite it, while other
                // segments stop with 9. The open-ended retry also ends up here for every segment
                // but the last.
                if (con.getContentLength() > (endPos - currentPos + 1)) {
                    if (segmentIndex != 0) {
                        result = 9;
                        con.disconnect();
                        return;
                    } else {
                        download.setProgress(0);
                        tmpFile.delete();
                    }
                }
            } else
                stopped = true;
            if (!stopped) {
                is = con.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);
                // Append mode puts resumed bytes after the saved ones; after the delete above it
                // simply starts a new file.
                os = new FileOutputStream(tmpFile, true);
                byte[] buffer = new byte[1024];
                int bufferLength;
                // The interrupt flag is checked before each read, so stopping the thread ends the
                // loop between 1 KB chunks; a read blocked on the network waits for data or for
                // the read timeout.
                while (!this.isInterrupted() && (bufferLength = bis.read(buffer)) != -1) {
                    os.write(buffer, 0, bufferLength);
                    // Progress is added to the shared Download and the callback runs after every
                    // chunk; any throttling is left to the callback.
                    download.addProgress(bufferLength);
                    if (progressCallback != null)
                        progressCallback.run();
                }
                os.flush();
                try {
                    os.close();
                } catch (IOException ignored) {
                }
                is.close();
            }

        } catch (MalformedURLException e) {
            PlayerApp.reservedPair("DownloadThread", "MalformedURLException: " + e.getMessage() + " url: " + download.downloadUrl);
            result = 3;
            return;
        } catch (IOException e) {
            if (con != null)
                con.disconnect();
            PlayerApp.reservedPair("DownloadThread", "IOException: " + e.getMessage());
            error = e;
            result = 3;
            return;
        }
        // An interrupted thread leaves result at -1 even though its streams closed normally.
        if (!this.isInterrupted())
            result = 5;
    }

}
