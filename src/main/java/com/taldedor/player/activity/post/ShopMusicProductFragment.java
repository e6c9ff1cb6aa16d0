/*
 * Product page for a music item in the shop, built on the fields of ShopProductFragment.
 * createView inflates the layout and calls bindHeaderViews, which finds the header views and then
 * calls bindViews. bindViews wires the click listeners, pauses unfinished downloads and works out
 * button visibility, after which updateViews fills the title and specs. updateButtons maps the
 * product's activation state and download status code to the buy, read, download, online-read,
 * pause, resume and cancel controls, and onClick sends each control to a purchase, open, download
 * or background task.
 */
package com.taldedor.player.activity.post;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import common.util.text.format.TextFormatter;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.data_access.repository.ProductRepository;
import com.taldedor.player.data_access.structure.Attribute;
import com.taldedor.player.data_access.structure.ContentType;
import com.taldedor.player.data_access.structure.Download;
import com.taldedor.player.data_access.structure.ProductFormatType;
import com.taldedor.player.data_access.structure.ShopProduct;
import com.taldedor.player.download.DownloadManager;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.StringUtils;

import ir.mehr.app.R;

import java.util.ArrayList;

public class ShopMusicProductFragment extends ShopProductFragment implements View.OnClickListener {

    /**
     * These are this layout's own buttons, all TextViews; pause, resume and cancel are inherited
     * image fields bound in bindViews as well.
     */
    private TextView buyButton2;
    private TextView readButton2;
    private TextView downloadButton;
    private TextView onlineReadButton;

    /**
     * The host activity goes to the base class; no views exist until createView runs.
     */
    public ShopMusicProductFragment(Activity hostActivity) {
        super(hostActivity);
    }

    /**
     * Returns null when no product is set, so callers must handle a missing view. The header
     * binding also binds the buttons, and it must run before updateViews, which writes into
     * titleView and specsView.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (shopProduct == null) {
            return null;
        }
        // attachToRoot is false, so the container only supplies layout parameters and the caller
        // adds the returned view.
        rootView = inflater.inflate(R.layout.frg_shop_music_product, container, false);
        bindHeaderViews();
        updateViews();
        // The font is applied over the whole tree after the title and specs text are set.
        PersianTextUtils.applyFontRecursive(rootView, "IRANYekanMobileRegular.ttf");
        return rootView;
    }

    @Override
    protected void bindViews() {
        // Every lookup must finish before setButtonListeners, which calls setOnClickListener on
        // each of these fields.
        duplicateBuyView = (TextView) rootView.findViewById(R.id.txtDuplicateBuy);
        buyButton2 = (TextView) rootView.findViewById(R.id.btnBuy);
        downloadButton = (TextView) rootView.findViewById(R.id.btnDownload);
        readButton2 = (TextView) rootView.findViewById(R.id.btnRead);
        pauseButton = (ImageView) rootView.findViewById(R.id.btnPause);
        resumeButton = (ImageView) rootView.findViewById(R.id.btnResume);
        cancelButton = (ImageView) rootView.findViewById(R.id.btnCancel);
        downloadProgressBar = (ProgressBar) rootView.findViewById(R.id.prgDownload);
        loadingImage = (ImageView) rootView.findViewById(R.id.imgProductLoading);
        onlineReadButton = (TextView) rootView.findViewById(R.id.btnOnLineRead);
        setButtonListeners();
        // This runs before updateButtons reads this product's download status.
        DownloadManager.getInstance().pauseUnfinished();
        updateButtons();
    }

    @Override
    protected void bindHeaderViews() {
        titleView = (TextView) rootView.findViewById(R.id.txtTitle);
        specsView = (TextView) rootView.findViewById(R.id.txtSpecs);
        final LinearLayout downloadPart = (LinearLayout) rootView.findViewById(R.id.lytDownload);
        separatorView = rootView.findViewById(R.id.viewSeprator);
        roundedRectangleView = (ImageView) rootView.findViewById(R.id.imgRoundedRectangle);
        // The rest of the page, its listeners and its buttons are set up only after the title and
        // specs views are found, and updateViews relies on both.
        bindViews();
    }

    @Override
    protected void updateButtons() {
        // Status codes as this method treats them: 1 shows pause and cancel, 2 shows resume, 8
        // shows only the download frame, and 0, 3, 4, 5, 7 and 9 count as missing unless the
        // repository already holds the product.
        int downloadStatus = Download.getDownloadStatus(shopProduct.getProductId());
        // The button row is hidden first and shown again at the end only if some action is
        // available.
        rootView.findViewById(R.id.lytButtons).setVisibility(View.GONE);
        // Every action flag is reset, so nothing carries over from an earlier call.
        purchasable = false;
        readable = false;
        downloadable = false;
        onlineReadable = false;
        skimmable = false;
        boolean notExists = false;
        boolean disableResume = false;
        boolean resumeVis = false;
        boolean pauseVis = false;
        boolean showDownloadFrame = false;
        boolean showDuplicateWarning = false;
        // There are three exclusive states. Can-activate always shows buy and runs the download
        // logic only for skimmable products. Activation-exhausted shows buy plus the duplicate-buy
        // warning. Can-download runs the download logic without buy. In any other state every flag
        // stays false and the row stays hidden.
        if (shopProduct.canActivate()) {
            purchasable = true;
            if (shopProduct.isSkimmable()) {
                // Example: status 3 with no stored copy makes notExists true, so read stays hidden
                // and the skim button appears.
                notExists = (!new ProductRepository().existsById(shopProduct.getProductId()) && (downloadStatus == 3 || downloadStatus == 0 || downloadStatus == 4 || downloadStatus == 7 || downloadStatus == 9 || downloadStatus == 5));
                disableResume = (downloadStatus == 8);
                resumeVis = (downloadStatus == 2);
                pauseVis = (downloadStatus == 1);
                showDownloadFrame = pauseVis || resumeVis || disableResume;
                // Read is offered only when the product is not missing and no download is running,
                // paused or at status 8.
                readable = !notExists && !resumeVis && !pauseVis && !disableResume;
            }
        } else if (shopProduct.isActivationExhausted()) {
            purchasable = true;
            // Without a message, the warning keeps whatever text it already had.
            if (!StringUtils.isEmpty(shopProduct.getMessage()))
                duplicateBuyView.setText(shopProduct.getMessage());
            showDuplicateWarning = true;
        } else if (shopProduct.canDownload()) {
            notExists = (!new ProductRepository().existsById(shopProduct.getProductId()) && (downloadStatus == 3 || downloadStatus == 0 || downloadStatus == 4 || downloadStatus == 7 || downloadStatus == 9 || downloadStatus == 5));
            disableResume = (downloadStatus == 8);
            resumeVis = (downloadStatus == 2);
            pauseVis = (downloadStatus == 1);
            showDownloadFrame = pauseVis || resumeVis || disableResume;
            readable = !notExists && !resumeVis && !pauseVis && !disableResume;
        }
        duplicateBuyView.setVisibility(showDuplicateWarning ? View.VISIBLE : View.GONE);
        cancelButton.setVisibility(pauseVis ? View.VISIBLE : View.GONE);
        pauseButton.setVisibility(pauseVis ? View.VISIBLE : View.GONE);
        // Resume is shown only for status 2; pause and cancel are shown only for status 1.
        if (resumeVis) {
            resumeButton.setVisibility(View.VISIBLE);
            if (disableResume) resumeButton.setEnabled(false);
            else resumeButton.setEnabled(true);
        } else resumeButton.setVisibility(View.GONE);

        // A missing product gets a fetch option: a skimmable one gets skim, and any other gets
        // online read plus download, unless its format is HTTP Live Streaming.
        if (notExists) {
            if (shopProduct.isSkimmable())
                skimmable = true;
            else {
                if (shopProduct.getFormatId() != ProductFormatType.HTTP_Live_Streaming.getId()) {
                    downloadable = true;
                }
                onlineReadable = true;
            }
        }

        // Skim and online read share the same button.
        onlineReadButton.setVisibility(onlineReadable || skimmable ? View.VISIBLE : View.GONE);
        downloadButton.setVisibility(downloadable ? View.VISIBLE : View.GONE);
        readButton2.setVisibility(readable ? View.VISIBLE : View.GONE);
        buyButton2.setVisibility(purchasable ? View.VISIBLE : View.GONE);

        // The download frame with its progress bar appears only for statuses 1, 2 and 8.
        rootView.findViewById(R.id.lytDownload).setVisibility(showDownloadFrame ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.lytButtons).setVisibility(
                downloadable || purchasable || readable || onlineReadable || skimmable ?
                        View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        Runnable target;
        // The info layout is matched by id because no field holds it; the other views are matched
        // by reference. Resume takes the same path as download, asking for storage permission and
        // then playing.
        if (view.getId() == R.id.lytInfo) {
            performPrimaryAction(null);
        } else if (view == downloadButton || view == resumeButton)
            requestStoragePermissionAndPlay();
        else if (view == readButton2) {
            openProduct();
        } else if (view == pauseButton) {
            getHostActivity();
            // Pause runs SyncRunnable as a task through PlayerApp.runTask, reporting to a new
            // progress listener.
            target = new SyncRunnable(this);
            PlayerApp.runTask(target, null, createProgressListener());
        } else if (view == cancelButton) {
            getHostActivity();
            // Cancel runs CacheRefreshRunnable the same way, with its own new progress listener.
            target = new CacheRefreshRunnable(this);
            PlayerApp.runTask(target, null, createProgressListener());
        } else if (view == buyButton2)
            ShopProduct.startPurchaseFlow(getHostActivity(), createProgressListener(), shopProduct.getProductId());
        else if (view == onlineReadButton) {
            // The shared online-read and skim button loads through loadThumbnail with no progress
            // indicator.
            loadThumbnail((ProgressIndicator) null);
        }
    }

    @Override
    protected void updateViews() {
        // The numeric type id is mapped to a ContentType by ordinal; for example, with five
        // constants an id of 7 falls back to Unknown.
        ContentType[] allowedTypes = ContentType.values();
        contentType = allowedTypes.length > content.getTypeId2() ? allowedTypes[content.getTypeId2()] : ContentType.Unknown;

        // Movie and later content types always use title, even when it is empty. Other
        // types use it only when it is non-empty and differs from the content title; otherwise
        // they show the format name.
        titleView.setText(
                (content.getTypeId2() >= ContentType.Movie.ordinal() ||
                        (!StringUtils.isEmpty(title) && !title.equals(content.getName())) ?
                        title : ProductFormatType.getNameById(shopProduct.getFormatId())));
        setupMarquee(titleView);
        // Appends onto any text specsText already holds. The size is added only for a positive
        // file size.
        if (shopProduct.getFileSize() > 0) {
            specsText += shopProduct.getSize();
        }

        ArrayList<Attribute> attrList = shopProduct.getAttributeList();
        // Only attributes with id 2 are added. Each value is joined after any existing text
        // through TextFormatter.append with a two-space separator argument.
        for (int j = 0; j < attrList.size(); j++) {
            Attribute attr = attrList.get(j);
            if (attr.id == 2) {
                if (specsText.length() > 0) specsText = TextFormatter.append(new StringBuilder(), specsText, "  ");
                specsText += attr.value;
            }
        }
        // Empty specs hide the view rather than leave a blank line.
        if (StringUtils.isEmpty(specsText)) {
            specsView.setVisibility(View.GONE);
        } else {
            specsView.setText(specsText);
            specsView.setVisibility(View.VISIBLE);
        }
        // The thumbnail area is hidden on the music page whatever the product holds.
        rootView.findViewById(R.id.lytThumbnail).setVisibility(View.GONE);
    }

    @Override
    protected void setButtonListeners() {
        // Every control shares this fragment as its listener, and onClick tells them apart. This
        // must run after bindViews finds each view, or setOnClickListener is called on null.
        buyButton2.setOnClickListener(this);
        readButton2.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        resumeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        onlineReadButton.setOnClickListener(this);
        rootView.findViewById(R.id.lytInfo).setOnClickListener(this);
    }
}
