/*
 * Record of one product file being downloaded, with public fields, numeric status codes and a byte
 * progress count updated under a lock. The effective status checks ProductRepository and reports
 * any product already stored as complete. getDownloadStatus first looks the product up in
 * DownloadRepository, and saveToRepository writes the status back by user and product.
 */
package com.taldedor.player.data_access.structure;

import com.taldedor.player.data_access.repository.DownloadRepository;
import com.taldedor.player.data_access.repository.ProductRepository;
import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

import java.io.File;

public class Download
{
    /**
     * getDownloadStatus falls back to STATUS_START when neither repository knows the product.
     */
    public static final int STATUS_START = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_PAUSED = 2;
    public static final int STATUS_INTERRUPTED = 3;
    public static final int STATUS_CANCELED = 4;
    public static final int STATUS_COMPLETE = 5;
    public static final int STATUS_NOT_FREE_SPACE = 7;
    public static final int STATUS_WAITING = 8;
    public static final int STATUS_NOT_IN_RANGE = 9;

    public int id;
    public String userId;
    public int contentId;
    public long productId;
    public int formatId;
    public String downloadUrl;
    public String coverLink;
    public String attributes;
    public String title;
    public String path;
    public int size;
    private int progress;
    public int status;

    public String getCoverLink()
    {
        return coverLink;
    }
    
    /**
     * Both progress updates lock this instance, so concurrent addProgress calls do not lose
     * increments.
     */
    public void addProgress (int size) {
    	synchronized (this) {
    		progress += size;
    	}
    }
    
    public int getProgress()
    {
        return progress;
    }
    
    public void setProgress (int size) {
    	synchronized (this) {
    		this.progress = size;
    	}
    }

    public File getFile()
    {
                return new File(path);
    }

    /**
     * Uses the status argument, not the field. Example: progress 5,242,880 and size 10,485,760
     * while paused give 5120 / 10240 KB. Start, waiting, no-free-space and not-in-range codes give
     * an empty string.
     */
    public String getStatusText(int status)
    {
        if (status == STATUS_COMPLETE) return PersianTextUtils.prepareResourceText(R.string.player_lbl_status_downloaded);
            else
        if (status == STATUS_CANCELED) return PersianTextUtils.prepareResourceText(R.string.player_lbl_status_canceled);
            else
        if (status == STATUS_PAUSED || status == STATUS_INTERRUPTED || status == STATUS_DOWNLOADING)
            return (getDownloadedKb() + " / " + getSizeKb() + " KB");
            else
        return "";
    }
    
    /**
     * Integer division truncates, so fewer than 1024 bytes show as 0.
     */
    public int getDownloadedKb() 
    {
    	return progress/1024;
    }
    public int getSize() 
	{
		return size;
	}

    /**
     * A stored product overrides the recorded status, so a download whose product exists reports
     * complete.
     */
    public int getEffectiveStatus()
    {
        return new ProductRepository().existsById(productId) ? Download.STATUS_COMPLETE : status;
    }

    public int getSizeKb() 
    {
    	return size/1024;
    }

    public static int getDownloadStatus(long productId) {
        Download download = new DownloadRepository().getDownload(productId);

        if (download != null) {
            return download.getEffectiveStatus();
        }

        ProductRepository repository = new ProductRepository();

        return repository.existsById(productId) ? STATUS_COMPLETE : STATUS_START;
    }
    
    public void saveToRepository() {
    	new DownloadRepository().updateStatus(userId, productId, status);
    }
}
