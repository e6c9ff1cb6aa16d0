/*
 * Builds and drives the buy-and-download panel for one shop product inside a host activity; it is
 * a plain click listener, not an Android Fragment. The caller sets the product, the content and an
 * optional title, then calls createView, which inflates the layout, binds views, works out action
 * flags in updateButtons and styles everything in updateViews. The flags readable, purchasable,
 * downloadable, onlineReadable and skimmable decide which buttons appear, what the options dialog
 * offers, and what performPrimaryAction and getActionLabel do. Download progress reaches the panel
 * through one cached listener that register and unregister remove from and add to SyncEvents.
 */
package com.taldedor.player.activity.post;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import common.util.text.format.TextFormatter;
import app.player.control.PermissionItem;
import app.player.control.PermissionRequester;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.ShopContentDetailActivity;
import com.taldedor.player.activity.dialog.MoreDialog;
import com.taldedor.player.event.EventListener;
import com.taldedor.player.event.SyncEvents;
import com.taldedor.player.data_access.repository.ProductRepository;
import com.taldedor.player.data_access.structure.Attribute;
import com.taldedor.player.data_access.structure.ContentType;
import com.taldedor.player.data_access.structure.Download;
import com.taldedor.player.data_access.structure.LocalProduct;
import com.taldedor.player.data_access.structure.MoreDialogItem;
import com.taldedor.player.data_access.structure.ProductFormatType;
import com.taldedor.player.data_access.structure.ProductState;
import com.taldedor.player.data_access.structure.ShopContent;
import com.taldedor.player.data_access.structure.ShopProduct;
import com.taldedor.player.download.DownloadManager;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.StringUtils;
import com.google.android.exoplayer2.SimpleExoPlayer;

import ir.mehr.app.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ShopProductFragment implements View.OnClickListener {

    protected TextView titleView;
    protected TextView stateView;
    protected TextView priceView;
    protected TextView offPriceView;
    protected TextView specsView;
    protected TextView duplicateBuyView;
    protected TextView newFormatView;
    protected LinearLayout buyButton;
    protected LinearLayout readButton;
    protected LinearLayout optionsButton;
    protected TextView readLabel;
    protected TextView buyLabel;
    protected TextView optionsLabel;
    protected ProgressBar downloadProgressBar;
    protected ImageView pauseButton, resumeButton, cancelButton,roundedRectangleView,loadingImage;
    protected View rootView;
    /**
     * updateViews appends to specsText, which starts empty. It also sets firstActionText and
     * secondActionText for each content type, and these become the labels of the options dialog
     * items.
     */
    protected String specsText = "", firstActionText, secondActionText, title;
    protected ShopProduct shopProduct;
    protected ShopContent content;
    protected ContentType contentType;
    protected Activity activity;
    protected View separatorView;
    /**
     * updateButtons resets all five flags to false and sets them again on every call. onClick,
     * performPrimaryAction and getActionLabel read them.
     */
    protected boolean readable, purchasable, downloadable, onlineReadable, skimmable;

    public ShopProductFragment(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns null when no product is set, so setProduct must be called first. setContent must
     * also come before this, because updateViews reads content. Every view is bound, through
     * bindHeaderViews and its call to bindViews, before updateViews styles them.
     */
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (shopProduct == null) {
            return null;
        }
        rootView = inflater.inflate(R.layout.frg_shop_product, container, false);
        bindHeaderViews();
        updateViews();
        PersianTextUtils.applyFontRecursive(rootView,"IRANYekanMobileRegular.ttf");
        return rootView;
    }

    private String getString2(int id) {
        return activity.getString(id);
    }

    private Resources getResources2() {
        return activity.getResources();
    }

    protected void bindHeaderViews() {
        titleView = (TextView) rootView.findViewById(R.id.txtTitle);
        stateView = (TextView) rootView.findViewById(R.id.txtState);
        priceView = (TextView) rootView.findViewById(R.id.txtPrice);
        offPriceView = (TextView) rootView.findViewById(R.id.txtOffPrice);
        specsView = (TextView) rootView.findViewById(R.id.txtSpecs);
        newFormatView = (TextView) rootView.findViewById(R.id.txtNewFormat);
        LinearLayout lytDownload = (LinearLayout) rootView.findViewById(R.id.lytDownload);
        separatorView = rootView.findViewById(R.id.viewSeprator);
        roundedRectangleView = (ImageView) rootView.findViewById(R.id.imgRoundedRectangle);


        bindViews();

    }

    /**
     * True for exactly three format ids. register releases the player only for these formats.
     */
    public boolean isFarakatabFormat() {
        return shopProduct.getFormatId() == ProductFormatType.VIDEO_FARAKETAB.getId() ||
                shopProduct.getFormatId() == ProductFormatType.AUDIO_FARAKETAB2.getId() ||
                shopProduct.getFormatId() == ProductFormatType.IMAGE_GALLERY_FARAKETAB.getId();
    }

    /**
     * Releases the player for those formats, then removes the cached progress listener from
     * SyncEvents.
     */
    public void register() {

        if (isFarakatabFormat()) {
            releasePlayer();
        }

        SyncEvents.getInstance().removeListener(getPlayerListener());
    }

    public void unregister() {
        // Adds the cached listener for the listed event ids, then refreshes the buttons so they
        // match the current download state.
        SyncEvents.getInstance().addListener(getPlayerListener(), 1, 3, 2, 4, 0);

        updateButtons();
    }

    protected EventListener playerListener;

    /**
     * Created once and cached, so addListener and removeListener always receive the same instance.
     */
    protected EventListener getPlayerListener() {
        if (playerListener == null) {
            playerListener = new DownloadProgressListener(this);
        }
        return playerListener;
    }

    protected void bindViews() {
        duplicateBuyView = (TextView) rootView.findViewById(R.id.txtDuplicateBuy);
        buyButton = (LinearLayout) rootView.findViewById(R.id.btnBuy);
        optionsButton = (LinearLayout) rootView.findViewById(R.id.btnOptions);
        readButton = (LinearLayout) rootView.findViewById(R.id.btnRead);
        pauseButton = (ImageView) rootView.findViewById(R.id.btnPause);
        resumeButton = (ImageView) rootView.findViewById(R.id.btnResume);
        cancelButton = (ImageView) rootView.findViewById(R.id.btnCancel);
        downloadProgressBar = (ProgressBar) rootView.findViewById(R.id.prgDownload);
        loadingImage = (ImageView) rootView.findViewById(R.id.imgProductLoading);


        buyLabel = (TextView) rootView.findViewById(R.id.txtBuy);
        readLabel = (TextView) rootView.findViewById(R.id.txtRead);
        optionsLabel = (TextView) rootView.findViewById(R.id.txtOptions);

        setButtonListeners();
        // Unfinished downloads are paused while the panel is bound, before the first updateButtons
        // call reads the download status.
        DownloadManager.getInstance().pauseUnfinished();
        updateButtons();

    }

    @Override
    public void onClick(View v) {
        // Stays null in the branches that return or do their own work; only pause and cancel reach
        // runTask.
        Runnable runnable = null;
        if (v.getId() == R.id.lytInfo) {
            performPrimaryAction(null);
        } else if (v == optionsButton) {
            ArrayList<MoreDialogItem> items = new ArrayList<>();
            // The dialog is created before its items so that each item's click listener can be
            // given the dialog. The items list is passed in first and filled afterwards.
            MoreDialog optionsDialog = new MoreDialog(getHostActivity(), items);

            MoreDialogItem actionItem;
            // These two cases match the condition that shows the options button in updateButtons.
            // Purchasable and skimmable offers Buy plus firstActionText; onlineReadable and
            // downloadable offers Download plus secondActionText.
            if (purchasable && skimmable) {
                items.add(new MoreDialogItem(getHostActivity().getResources().getString(R.string.shop_lbl_buy),
                        new ShopPurchaseClickListener(this, optionsDialog)));
                actionItem = new MoreDialogItem(firstActionText,
                        new RemoveDownloadClickListener(this, optionsDialog));
                items.add(actionItem);

            } else if (onlineReadable && downloadable) {
                items.add(new MoreDialogItem(getHostActivity().getResources().getString(R.string.shop_lbl_download),
                        new CancelClickListener(this, optionsDialog)));
                actionItem = new MoreDialogItem(secondActionText,
                        new SubjectPickerClickListener(this, optionsDialog));
                items.add(actionItem);
            }

            optionsDialog.show();

        } else if (v == readButton) {
            openProduct();
        } else if (v == resumeButton) {

            requestStoragePermissionAndPlay();
        } else {
            if (v == pauseButton) {
                runnable = new ServiceCallRunnable(this);
            } else if (v == cancelButton) {
                runnable = new PostSyncRunnable(this);

            } else {
                // Buy starts the purchase flow. Any other view returns here without running a
                // task.
                if (v == buyButton) {
                    ShopProduct.startPurchaseFlow(getHostActivity(), createProgressListener(), shopProduct.getProductId());
                }
                return;
            }
            // Runs the pause or cancel runnable with a new animated progress indicator.
            PlayerApp.runTask(runnable, null, createProgressListener());
        }
    }

    protected void setupMarquee(TextView tv) {
        tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tv.setSingleLine(true);
        // A marquee scrolls only on a single-line view that is selected. It repeats five times.
        tv.setMarqueeRepeatLimit(5);
        tv.setSelected(true);
    }

    protected void updateViews() {
        ContentType[] contentTypes = ContentType.values();
        // Maps the content's type id to a ContentType by ordinal. An id at or beyond
        // values().length falls back to Unknown; with ten constants, for example, id 12 becomes
        // Unknown.
        this.contentType = contentTypes.length > content.getTypeId2() ?
                contentTypes[content.getTypeId2()] : ContentType.Unknown;

        // Colors and labels depend on the content type ordinal (7: movie, 8: music, else book)
        switch (contentType.ordinal()) {
            case 7:
                pauseButton.setImageResource(R.drawable.ic_pause_movie_color);
                resumeButton.setImageResource(R.drawable.ic_play_arrow_movie_color);
                cancelButton.setImageResource(R.drawable.ic_stop_square_purple);
                downloadProgressBar.setProgressDrawable(getResources2().getDrawable(R.drawable.download_progress_bar_horizontal_movie));
                roundedRectangleView.setBackground(getResources2().getDrawable(R.drawable.shape_bolet_movie));
                separatorView.setBackgroundColor(getResources2().getColor(R.color.purple_tranc));
                buyLabel.setTextColor(getResources2().getColor(R.color.purple));
                readLabel.setTextColor(getResources2().getColor(R.color.purple));
                readLabel.setText(getHostActivity().getResources().getString(R.string.play_lable));
                optionsLabel.setTextColor(getResources2().getColor(R.color.purple));
                firstActionText = getHostActivity().getResources().getString(R.string.shop_lbl_free_play);
                secondActionText = getHostActivity().getResources().getString(R.string.shop_lbl_online_play);
                break;
            case 8:
                pauseButton.setImageResource(R.drawable.ic_pause_music_color);
                resumeButton.setImageResource(R.drawable.ic_play_arrow_music_color);
                cancelButton.setImageResource(R.drawable.ic_stop_square_music_color);
                downloadProgressBar.setProgressDrawable(getResources2().getDrawable(R.drawable.download_progress_bar_horizontal_music));
                roundedRectangleView.setBackground(getResources2().getDrawable(R.drawable.shape_bolet_music));
                separatorView.setBackgroundColor(getResources2().getColor(R.color.music_color_tranc));
                buyLabel.setTextColor(getResources2().getColor(R.color.music_color));
                readLabel.setTextColor(getResources2().getColor(R.color.music_color));
                readLabel.setText(getHostActivity().getResources().getString(R.string.play_lable));
                optionsLabel.setTextColor(getResources2().getColor(R.color.music_color));
                firstActionText = getHostActivity().getResources().getString(R.string.shop_lbl_free_play);
                secondActionText = getHostActivity().getResources().getString(R.string.shop_lbl_online_play);
                break;
            default:
                resumeButton.setImageResource(R.drawable.ic_play_arrow_book_color);
                cancelButton.setImageResource(R.drawable.ic_stop_square_book_color);
                downloadProgressBar.setProgressDrawable(getResources2().getDrawable(R.drawable.download_progress_bar_horizontal_book));
                roundedRectangleView.setBackground(getResources2().getDrawable(R.drawable.shape_bolet_book));
                separatorView.setBackgroundColor(getResources2().getColor(R.color.book_color_trance));
                buyLabel.setTextColor(getResources2().getColor(R.color.book_color));
                readLabel.setTextColor(getResources2().getColor(R.color.book_color));
                readLabel.setText(getHostActivity().getResources().getString(R.string.player_lbl_read_product));
                optionsLabel.setTextColor(getResources2().getColor(R.color.book_color));
                pauseButton.setImageResource(R.drawable.ic_pause_book_color);
                firstActionText = getHostActivity().getResources().getString(R.string.shop_lbl_skim);
                secondActionText = getHostActivity().getResources().getString(R.string.shop_lbl_online_read);
        }

        // For types before Movie, when the title is empty or equals the content name, the title
        // row shows the format name and the extra label is hidden. INVISIBLE keeps that label's
        // space. Otherwise the title is shown with the format name beside it.
        if(content.getTypeId2() < ContentType.Movie.ordinal() &&
                (StringUtils.isEmpty(title) || title.equals(content.getName()))) {
            titleView.setText(ProductFormatType.getNameById(shopProduct.getFormatId()));
            newFormatView.setVisibility(View.INVISIBLE);
        } else {
            titleView.setText(title);
            newFormatView.setVisibility(View.VISIBLE);
            newFormatView.setText(ProductFormatType.getNameById(shopProduct.getFormatId()));
        }

        setupMarquee(titleView);

        updatePrice();

        // The size text is added only when the file size is positive. After it, each attribute
        // with id 2 is appended, with TextFormatter adding a separator whenever text is already
        // present. specsText is a field, so it builds up across calls.
        if (shopProduct.getFileSize() > 0) {
            specsText += shopProduct.getSize();
        }

        ArrayList<Attribute> attributes = shopProduct.getAttributeList();

        for (int i = 0; i < attributes.size(); i++) {
            Attribute attr = attributes.get(i);
            if (attr.id == 2) {
                if (specsText.length() > 0) {
                    specsText = TextFormatter.joinWithSeparator(new StringBuilder(), specsText, "  ");
                }
                specsText += attr.value;
            }
        }

        if (StringUtils.isEmpty(specsText)) {
            specsView.setVisibility(View.GONE);
        } else {
            specsView.setText(specsText);
            specsView.setVisibility(View.VISIBLE);
        }

        // COMING_SOON, STOP_PRODUCTION and UNAVAILABLE show the state label in its own name and
        // color and hide the buttons and price. The shared hide below then targets offPriceView.
        // Any other state hides stateView instead. The thumbnail row is always hidden.
        ProductState productState = ProductState.fromId(shopProduct.getState());
        TextView v;
        if (productState == ProductState.COMING_SOON || productState == ProductState.STOP_PRODUCTION ||
                productState == ProductState.UNAVAILABLE) {
            v = stateView;
            v.setVisibility(View.VISIBLE);
            v.setText(productState.getName());
            v.setTextColor(productState.getColor());
            rootView.findViewById(R.id.lytButtons).setVisibility(View.GONE);
            priceView.setVisibility(View.GONE);
            v = offPriceView;
        } else {
            v = stateView;
        }
        v.setVisibility(View.GONE);
        rootView.findViewById(R.id.lytThumbnail).setVisibility(View.GONE);
    }

    /**
     * All six buttons and the info row report to onClick. It tells the buttons apart by identity
     * and the info row by id.
     */
    protected void setButtonListeners() {
        buyButton.setOnClickListener(this);
        readButton.setOnClickListener(this);
        optionsButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        resumeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        rootView.findViewById(R.id.lytInfo).setOnClickListener(this);
    }

    protected void updatePrice() {
        // A price of zero hides the whole price row. Each call first hides offPriceView and clears
        // strike-through, so an earlier discount display does not carry over.
        rootView.findViewById(R.id.lytPrice).setVisibility(
                Integer.valueOf(shopProduct.getPrice()) == 0 ? View.GONE : View.VISIBLE);
        priceView.setText(shopProduct.getFormattedPrice());
        offPriceView.setVisibility(View.GONE);
        priceView.setPaintFlags(priceView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));

        // For a discounted product, the original price is struck through in red and the discounted
        // price is shown in green.
        if (shopProduct.isDiscounted()) {
            offPriceView.setText(shopProduct.getFormattedDiscountedPrice());
            offPriceView.setVisibility(View.VISIBLE);
            priceView.setPaintFlags(priceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            priceView.setTextColor(getHostActivity().getResources().getColor(R.color.red));
            offPriceView.setTextColor(getHostActivity().getResources().getColor(R.color.green));
        }
    }

    public void setContent(ShopContent content) {
        this.content = content;
    }

    public void setProduct(ShopProduct shopProduct) {
        this.shopProduct = shopProduct;
    }

    protected void loadThumbnail(ProgressIndicator progressIndicator) {

        try {
            // The task gets this panel, the indicator and the download link. A malformed link is
            // only printed, and no task starts.
            URL url = new URL(shopProduct.getDownloadLink());
            new OnlineReadCheckTask(this, progressIndicator, url).execute();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

    }

    public void setTitle(String title) {
        this.title = title;
    }

    protected Activity getActivity() {
        return activity;
    }

    /**
     * Checks flags in priority order: readable opens the product; onlineReadable or skimmable runs
     * loadThumbnail; purchasable starts a purchase; downloadable or a visible resume button asks
     * for storage permission and downloads; otherwise nothing happens. Example: a downloadable,
     * non-HLS product that is not stored and has status 0 gets onlineReadable set, so it goes to
     * loadThumbnail.
     */
    public void performPrimaryAction(ProgressIndicator progressIndicator) {
        if (readable) {
            openProduct();
        } else {
            if (onlineReadable || skimmable) {
                loadThumbnail(progressIndicator);
            } else {
                if (purchasable) {
                    ShopProduct.startPurchaseFlow(getHostActivity(), createProgressListener(), shopProduct.getProductId());
                } else {
                    if (downloadable || resumeButton.getVisibility() == View.VISIBLE) {
                        requestStoragePermissionAndPlay();
                    }
                }
            }
        }
    }

    /**
     * Each call returns a new indicator tied to this panel's loading animation.
     */
    protected ProgressIndicator createProgressListener() {
        return new AnimationDrawableListener(this);
    }

    protected void openProduct() {
        LocalProduct localProduct = new ProductRepository().getById(shopProduct.getProductId());
        // Does nothing unless a local copy exists and a host activity is set.
        if (localProduct != null && getHostActivity() != null) {
            localProduct.delete2(getHostActivity(), null, new ProductDeleteListener(this, localProduct));
        }
    }

    public Activity getHostActivity() {
        return activity;
    }

    /**
     * Follows the order of performPrimaryAction, but checks onlineReadable before skimmable and
     * falls back to the read label when no flag is set.
     */
    public String getActionLabel() {
        int id;
        if (readable) {
            id = R.string.player_lbl_read_product;
        } else if (onlineReadable) {
            id = R.string.shop_lbl_online_read;
        } else if (skimmable) {
            id = R.string.shop_lbl_skim;
        } else if (purchasable) {
            id = R.string.shop_lbl_buy;
        } else if (downloadable || resumeButton.getVisibility() == View.VISIBLE) {
            id = R.string.shop_lbl_download;
        } else {
            id = R.string.player_lbl_read_product;
        }
        return getString2(id);
    }

    public void releasePlayer() {
        if (player != null) {
            player.stop();
            player.release();
            // Clearing the reference makes repeated calls do nothing.
            player = null;
        }
    }

    protected void updateButtons() {

        int downloadStatus = Download.getDownloadStatus(shopProduct.getProductId());
        // Not stored locally and in a not-yet-downloaded or failed state
        boolean notDownloaded = false;
        boolean waiting = false;
        boolean paused = false;
        boolean downloading = false;
        boolean downloadVisible = false;
        boolean duplicateBuyVisible = false;

        // The button row is hidden first and every flag is cleared, so each call starts from
        // nothing. The row is shown again at the end only if some flag is set.
        rootView.findViewById(R.id.lytButtons).setVisibility(View.GONE);

        readable = purchasable = downloadable = onlineReadable = skimmable = false;

        // Activatable products are purchasable and get download flags only when skimmable.
        // Exhausted activation means purchasable plus the duplicate-buy notice, which shows the
        // server message when one is present. Downloadable products get the download flags alone.
        if (shopProduct.canActivate()) {
            purchasable = true;

            if (shopProduct.isSkimmable()) {
                // notDownloaded requires that the product is not in the local repository and that
                // the status is 0, 3, 4, 5, 7 or 9. Status 8 means waiting, 2 paused and 1
                // downloading. Example: a stored product with status 0 has notDownloaded false, so
                // readable is true.
                notDownloaded = !new ProductRepository().existsById(shopProduct.getProductId())
                        && (downloadStatus == 3
                        || downloadStatus == 0
                        || downloadStatus == 4
                        || downloadStatus == 7
                        || downloadStatus == 9
                        || downloadStatus == 5);

                waiting = downloadStatus == 8;
                paused = downloadStatus == 2;
                downloading = downloadStatus == 1;
                downloadVisible = downloading || paused || waiting;
                readable = !(notDownloaded || paused || downloading || waiting);
            }

        } else if (shopProduct.isActivationExhausted()) {
            purchasable = true;

            if (!StringUtils.isEmpty(shopProduct.getMessage())) {
                duplicateBuyView.setText(shopProduct.getMessage());
            }
            duplicateBuyVisible = true;

        } else if (shopProduct.canDownload()) {
            notDownloaded = !new ProductRepository().existsById(shopProduct.getProductId())
                    && (downloadStatus == 3
                    || downloadStatus == 0
                    || downloadStatus == 4
                    || downloadStatus == 7
                    || downloadStatus == 9
                    || downloadStatus == 5);

            waiting = downloadStatus == 8;
            paused = downloadStatus == 2;
            downloading = downloadStatus == 1;
            downloadVisible = downloading || paused || waiting;
            readable = !(notDownloaded || paused || downloading || waiting);
        }

        duplicateBuyView.setVisibility(duplicateBuyVisible ? View.VISIBLE : View.GONE);
        // Cancel and pause are visible only while the status is 1.
        cancelButton.setVisibility(downloading ? View.VISIBLE : View.GONE);
        pauseButton.setVisibility(downloading ? View.VISIBLE : View.GONE);

        if (paused) {
            // Resume appears only for a paused download.
            resumeButton.setVisibility(View.VISIBLE);

            if (waiting) {
                resumeButton.setEnabled(false);
            } else {
                resumeButton.setEnabled(true);
            }

        } else {
            resumeButton.setVisibility(View.GONE);
        }

        // A product that is not downloaded becomes skimmable if the shop marks it skimmable.
        // Otherwise it becomes onlineReadable, and also downloadable unless its format is HTTP
        // Live Streaming.
        if (notDownloaded) {
            if (shopProduct.isSkimmable()) {
                skimmable = true;
            } else {
                if (shopProduct.getFormatId() != ProductFormatType.HTTP_Live_Streaming.getId()) {
                    downloadable = true;
                }

                onlineReadable = true;
            }
        }

        optionsButton.setVisibility(View.GONE);
        readButton.setVisibility(View.GONE);
        buyButton.setVisibility(View.GONE);

        // Example: a downloadable, non-HLS product that is not stored has downloadable and
        // onlineReadable set, so the options button shows with the download label and "...". An
        // HLS product gets only onlineReadable, so no button is shown here, but the row below
        // stays visible.
        if ((downloadable && onlineReadable) || (purchasable && skimmable)) {
            optionsButton.setVisibility(View.VISIBLE);
            optionsLabel.setText(getString2(downloadable ? R.string.shop_lbl_download : R.string.shop_lbl_buy) + "...");
        } else {
            if (purchasable) {
                buyButton.setVisibility(View.VISIBLE);
            } else {
                if (readable) {
                    readButton.setVisibility(View.VISIBLE);
                }
            }
        }

        // Download bar visibility
        rootView.findViewById(R.id.lytDownload).setVisibility(downloadVisible ?
                View.VISIBLE : View.GONE);
        // The row is visible when at least one action flag is set.
        rootView.findViewById(R.id.lytButtons).setVisibility(downloadable
                || purchasable || readable || onlineReadable || skimmable ?
                View.VISIBLE : View.GONE);
    }

    protected SimpleExoPlayer player;

    protected void requestStoragePermissionAndPlay() {

        // The task disables the options and resume buttons so that another tap cannot queue a
        // second download. It then adds the download from the host's content, so the host must be
        // a ShopContentDetailActivity or the cast throws.
        Runnable task = () -> {

            PlayerApp.reservedPair("TALDEDOR_SHOP_PRODUCT_FRAGMENT", "start clicked");

            if (optionsButton != null) {
                optionsButton.setEnabled(false);
            }

            resumeButton.setEnabled(false);

            if (getActivity() != null) {
                DownloadManager.getInstance().addDownload(((ShopContentDetailActivity) getActivity()).content, shopProduct
                );
            }

        };


        List<PermissionItem> permissionItemList = new ArrayList<>();
        permissionItemList.add(new PermissionItem("android.permission.WRITE_EXTERNAL_STORAGE", true));

        // The task is handed to StoragePermissionCallback together with the write-storage
        // permission item, which is marked true.
        PermissionRequester.requestPermissions(activity, permissionItemList, new StoragePermissionCallback(this, task));
    }
}
