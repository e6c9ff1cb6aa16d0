/*
 * Shows the download queue as list rows with cover, title, status text, progress bar and a set of
 * action buttons, and sends button taps to the download manager. getView works out which buttons
 * are visible from the download's effective status and from whether a local product with its id
 * exists. Each button carries its Download in its tag, so the single onClick handler knows which
 * item was tapped. Pause and cancel go through PlayerApp.runTask with a wait task from
 * newWaitTask, and cancel then asks for confirmation before the item is removed.
 */
package com.taldedor.player.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.dialog.AlertDialog2;
import com.taldedor.player.download.DownloadManager;
import com.taldedor.player.data_access.repository.ProductRepository;
import com.taldedor.player.data_access.structure.Content;
import com.taldedor.player.data_access.structure.Download;
import com.taldedor.player.data_access.structure.LocalProduct;
import com.taldedor.player.utils.PersianTextUtils;
import com.bumptech.glide.Glide;

import ir.mehr.app.R;

import java.util.List;

public class DownloadAdapter extends ArrayAdapter<Download> implements View.OnClickListener {

    private Activity activity;
    List<Download> downloads;
    /**
     * The holder is a field that every getView call reassigns, so it only refers to the row bound
     * last.
     */
    private DownloadViewHolder holder;

    static class DownloadViewHolder {
        ImageView cover;
        TextView title;
        TextView status;
        TextView downloadButton;
        TextView resumeButton;
        TextView pauseButton;
        ImageView cancelButton;
        TextView readButton;
        ProgressBar progressBar;
        View rtlHideView;
        View ltrHideView;
    }

    public DownloadAdapter(Activity activity, List<Download> list) {
        super(activity, R.layout.row_download, list);
        this.activity = activity;
        this.downloads = list;
    }

    @Override
    @SuppressWarnings("all")
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A fresh holder is created on each call; for a recycled row it is replaced at once by the
        // one stored in the tag.
        holder = new DownloadViewHolder();
        if (view == null)
        {
            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService("layout_inflater");
            view = inflater.inflate(R.layout.row_download, viewGroup, false);
            holder.title = (TextView) view.findViewById(R.id.txtTitle);
            holder.status = (TextView) view.findViewById(R.id.txtStatus);
            holder.cover = (ImageView) view.findViewById(R.id.imgCover);
            holder.downloadButton = (TextView) view.findViewById(R.id.btnDownload);
            holder.resumeButton = (TextView) view.findViewById(R.id.btnResume);
            holder.pauseButton = (TextView) view.findViewById(R.id.btnPause);
            holder.cancelButton = (ImageView) view.findViewById(R.id.btnCancel);
            holder.readButton = (TextView) view.findViewById(R.id.btnRead);
            holder.progressBar = (ProgressBar) view.findViewById(R.id.prgDownload);
            holder.rtlHideView = view.findViewById(R.id.viewHideRtl);
            holder.ltrHideView = view.findViewById(R.id.viewHideLtr);
            (AppSettings.getInstance().isRtl() ? holder.rtlHideView : holder.ltrHideView).setVisibility(View.VISIBLE);
            view.setTag(holder);
        }
        else
            holder = (DownloadViewHolder) view.getTag();

        Download download = this.downloads.get(i);
        int status = download.getEffectiveStatus();
        String statusText = download.getStatusText(status);
        holder.title.setText(download.title);
        holder.status.setText(statusText);

        // A locally stored cover is preferred; Glide loads the remote cover link only when no
        // local image exists, with the default cover as placeholder and as error image.
        Bitmap imageData = Content.loadImage(download.contentId, true, true);
        if(imageData == null)
            Glide.with(activity).load(download.getCoverLink()).asBitmap().placeholder(R.drawable.cover).error(R.drawable.cover).into(holder.cover);
        else
            holder.cover.setImageBitmap(imageData);
        // Maximum and current progress are both in kilobytes, so the bar shows the fraction
        // downloaded.
        holder.progressBar.setMax(download.getSizeKb());
        holder.progressBar.setProgress(download.getDownloadedKb());

        // Indeterminate mode follows the raw status field rather than the effective status, and
        // any other status leaves the flag as a reused row had it.
        if(download.status == 1)
            holder.progressBar.setIndeterminate(false);
        else if(download.status == 8)
            holder.progressBar.setIndeterminate(true);

        // Every button gets the same Download as its tag, and onClick reads it back from there.
        holder.downloadButton.setTag(download);
        holder.pauseButton.setTag(download);
        holder.resumeButton.setTag(download);
        holder.cancelButton.setTag(download);
        holder.readButton.setTag(download);
        holder.downloadButton.setOnClickListener(this);
        holder.pauseButton.setOnClickListener(this);
        holder.resumeButton.setOnClickListener(this);
        holder.cancelButton.setOnClickListener(this);
        holder.readButton.setOnClickListener(this);


        long productId = download.productId;
        status = download.getEffectiveStatus();

        // A repository lookup runs for each bound row.
        LocalProduct product = new ProductRepository().findById(productId, true);
        boolean isFinished = status == 5;
        // The download section stays visible only for statuses 0, 3, 4, 7 and 9. For example,
        // status 3 shows an enabled download button and no progress bar, while status 1 hides the
        // download button and shows the pause button and the progress bar.
        boolean shouldHideDownloadSection = !(status == 3 || status == 0 || status == 4 || status == 7 || status == 9);
        // A finished download whose product exists locally shows the read button instead. With
        // status 5 and no product, both the read and download buttons stay hidden, because 5 is
        // already outside the visible set.
        if (isFinished && product != null)
            shouldHideDownloadSection = true;

        // Status 8 always hides the download section, but it still counts as downloading below, so
        // the progress bar is shown.
        shouldHideDownloadSection = status == 8 ? true : shouldHideDownloadSection;
        boolean shouldShowReadButton = isFinished && product != null;
        boolean shouldShowDownloadButton = shouldHideDownloadSection ? false : true;
        boolean shouldShowResumeButton = status == 2;
        boolean allowToPauseResume = status == 1;
        // The progress bar is shown for statuses 1, 2 and 8, and status 2 also shows an enabled
        // resume button.
        boolean isDownloading = allowToPauseResume || shouldShowResumeButton || status == 8;
        holder.readButton.setVisibility(shouldShowReadButton ? View.VISIBLE : View.GONE);
        holder.pauseButton.setVisibility(allowToPauseResume ? View.VISIBLE : View.GONE);
        if (shouldShowResumeButton) {
            holder.resumeButton.setVisibility(View.VISIBLE);
            if(status == 8)
                holder.resumeButton.setEnabled(false);
            else
                holder.resumeButton.setEnabled(true);
        } else {
            holder.resumeButton.setVisibility(View.GONE);
        }
        if (shouldShowDownloadButton) {
            holder.downloadButton.setVisibility(View.VISIBLE);
            if(status == 8)
                holder.downloadButton.setEnabled(false);
            else
                holder.downloadButton.setEnabled(true);
        } else {
            holder.downloadButton.setVisibility(View.GONE);
        }
        holder.progressBar.setVisibility(isDownloading ? View.VISIBLE : View.GONE);
        PersianTextUtils.applyFontRecursive(view, "IRANYekanMobileRegular.ttf");
        return view;
    }

    @Override
    public void onClick(View v) {
        Download download = (Download) v.getTag();
        // Download and resume both enqueue the item. The tapped button is disabled at once so it
        // cannot be tapped again until the row is rebound.
        if (v.getId() == R.id.btnDownload || v.getId() == R.id.btnResume) {
            v.setEnabled(false);
            DownloadManager.getInstance().enqueue(download);
        } else if (v.getId() == R.id.btnPause) {
            // Pausing is handed to DownloadPauseTask with this adapter, and no second step is
            // passed.
            PlayerApp.runTask(new DownloadPauseTask(this), null, PlayerApp.newWaitTask(activity));

        } else if (v.getId() == R.id.btnCancel) {
            // Stopping the download is the task and building the confirmation dialog is the second
            // step given to runTask. Yes hands the item and dialog to DownloadRemoveClickListener,
            // and No goes to DialogDismissClickListener2.
            PlayerApp.runTask(() -> {
                DownloadManager.getInstance().stop(download.productId);
            }, () -> {
                AlertDialog2 dlg = new AlertDialog2(activity, PersianTextUtils.prepareResourceText(R.string.public_lbl_notice),
                        PersianTextUtils.prepareResourceText(R.string.delete_item));
                dlg.setButton(DialogInterface.BUTTON_POSITIVE, PersianTextUtils.prepareResourceText(R.string.public_lbl_yes),
                        new DownloadRemoveClickListener(this, download, dlg));
                dlg.setButton(DialogInterface.BUTTON_NEGATIVE, PersianTextUtils.prepareResourceText(R.string.public_lbl_no),
                        new DialogDismissClickListener2(this, dlg));
                dlg.show();
            }, PlayerApp.newWaitTask(activity));

        } else if (v.getId() == R.id.btnRead){
            // The read action looks up the local product by id and does nothing if none is found.
            long productId = download.productId;
            LocalProduct product = new ProductRepository().findById(productId, true);
            if (product != null)
                product.delete2(this.activity, null, null);
        }
    }
}
