/*
 * Shows details for a locally stored product and lets the user delete it, flip its cover, sync it
 * with the server, open it and view its metadata. onCreateView reads the product and reader from
 * static getters of LocalContentDetailActivity. It fills the title, type and read label, starts
 * the cover loader and asks ShopApi.getContent for the shop content through ShopContentCallback.
 * showContent fills the cover, type and description from the content field, which must be set
 * first. onClick branches on which view was clicked, and several branches fall back to the product
 * or the open reader while content is null.
 */
package com.taldedor.player.activity.post;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.book.format.BookContent;
import app.book.format.BookMetadata;
import app.player.control.BookManager;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.LocalContentDetailActivity;
import com.taldedor.player.activity.dialog.DetailDialog;
import com.taldedor.player.activity.dialog.BaseDialog;
import com.taldedor.player.activity.dialog.FileDeleteDialog;
import com.taldedor.player.callback.ShopApi;
import com.taldedor.player.data_access.structure.Attribute;
import com.taldedor.player.data_access.structure.Content;
import com.taldedor.player.data_access.structure.LocalProduct;
import com.taldedor.player.data_access.structure.Product;
import com.taldedor.player.data_access.structure.ProductFormatType;
import com.taldedor.player.net.sync.SyncManager;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ProductImageLoader;
import com.taldedor.player.utils.StringUtils;

import app.util.ApiUtils;

import ir.mehr.app.R;

import java.util.Locale;

public class LocalProductInfoFragment extends Fragment implements View.OnClickListener {

    private TextView titleText;
    TextView typeText, descriptionText, txtSummeryLabel;
    /**
     * Not assigned in this class; while it is null, onClick falls back to the product or the
     * reader.
     */
    Content content;
    ImageView coverImage;
    private ImageView delImage;
    private TextView reverseButton, syncButton, readButton;
    /**
     * Taken from LocalContentDetailActivity in onCreateView; the other methods use it without a
     * null check.
     */
    LocalProduct product;
    View rootView;
    private ImageView metaView;
    private ScrollView scrollView;

    // Shows the cover, type and description of the loaded content.
    static void showContent(LocalProductInfoFragment fragment) {
        // Requires content and product to be set. It replaces the default cover with the content's
        // small thumbnail and makes visible the description and its label, which onCreateView hid.
        fragment.coverImage.setImageBitmap(fragment.content.getSmallThumbnail());
        String type = StringUtils.formatResource(R.string.player_lbl_content_type_label,
                "publish_frame", ProductFormatType.fromId(fragment.product.getFormatId()).getName());
        fragment.typeText.setText(type);
        fragment.descriptionText.setText(fragment.content.getDescription());
        // The link movement method, together with the clickable and focusable flags, lets links
        // inside the description respond to taps.
        fragment.descriptionText.setMovementMethod(LinkMovementMethod.getInstance());
        fragment.descriptionText.setClickable(true);
        fragment.descriptionText.setFocusable(true);
        fragment.descriptionText.setFocusableInTouchMode(true);
        fragment.descriptionText.setVisibility(View.VISIBLE);
        fragment.txtSummeryLabel.setVisibility(View.VISIBLE);
        PersianTextUtils.applyFontRecursive(fragment.descriptionText, "IRANYekanMobileRegular.ttf");
    }

    @Override
    public void onClick(View v) {
        if (v.equals(delImage)) {
            // Delete opens a FileDeleteDialog for the product, with a HomeNavigationListener
            // passed in.
            FileDeleteDialog deleteDialog = new FileDeleteDialog(getActivity(), product, new HomeNavigationListener(this));
            deleteDialog.show();
        } else if (v.equals(reverseButton)) {
            // The button's own text records which side is shown. When it reads the back-cover
            // label, a tap relabels it front and shows the content's full thumbnail, or runs the
            // loader with false. Otherwise it shows the small thumbnail, or runs the loader with
            // true. Without content, the ProductImageLoader reloads from the product on each tap.
            if (reverseButton.getText().equals(getString(R.string.product_lbl_back_cover))) {
                reverseButton.setText(getString(R.string.product_lbl_front_cover));
                if (content == null)
                    new ProductImageLoader(coverImage, product, false, false).execute();
                else coverImage.setImageBitmap(content.getThumbnail());
            } else {
                reverseButton.setText(R.string.product_lbl_back_cover);
                if (content == null)
                    new ProductImageLoader(coverImage, product, true, false).execute();
                else coverImage.setImageBitmap(content.getSmallThumbnail());
            }
        } else if (v.equals(syncButton)) {
            // The dialog is 300 dp wide and wraps its height; each branch below replaces the
            // initial message.
            final BaseDialog dialog = new BaseDialog(getActivity());
            dialog.getWindow().requestFeature(1);
            dialog.setContentView(R.layout.skim_dilog);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.shadow_dialog);
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.width = ApiUtils.dpToPixels(getActivity(), 300);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(layoutParams);
            ((TextView) dialog.findViewById(R.id.txtTitle)).setText(getString(R.string.public_lbl_notice));
            TextView textView = (TextView) dialog.findViewById(R.id.txtDescription);
            textView.setText("\u0622\u06cc\u0627 \u0645\u0627\u06cc\u0644 \u0628\u0647 \u0647\u0645\u06af\u0627\u0645 \u06a9\u0631\u062f\u0646 \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u06a9\u062a\u0627\u0628 \u0628\u0627 \u0633\u0631\u0648\u0631 \u0647\u0633\u062a\u06cc\u062f\u061f");
            View submit = dialog.findViewById(R.id.btnSubmit);
            TextView cancel = dialog.findViewById(R.id.btnCancel);
            // With no local path only a notice is shown: cancel is hidden and submit just
            // dismisses.
            if (product.getPath() == null) {
                textView.setText("\u0628\u0631\u0627\u06cc \u0647\u0645\u06af\u0627\u0645 \u0633\u0627\u0632\u06cc \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0628\u0627 \u0633\u0631\u0648\u0631 \u0627\u0628\u062a\u062f\u0627 \u0641\u0627\u06cc\u0644 \u0631\u0627 \u062f\u0627\u0646\u0644\u0648\u062f \u06a9\u0646\u06cc\u062f ");
                cancel.setVisibility(View.GONE);
                submit.setOnClickListener(v15 -> dialog.dismiss());
            } else {
                textView.setText("\u0622\u06cc\u0627 \u0645\u0627\u06cc\u0644 \u0628\u0647 \u0647\u0645\u06af\u0627\u0645 \u06a9\u0631\u062f\u0646 \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u06a9\u062a\u0627\u0628 \u0628\u0627 \u0633\u0631\u0648\u0631 \u0647\u0633\u062a\u06cc\u062f\u061f");
                cancel.setVisibility(View.VISIBLE);
                cancel.setOnClickListener(v14 -> dialog.dismiss());
                // Confirming calls sync on a SyncManager for the product, with RestartCallback and
                // a PlayerApp wait task, and then dismisses the dialog.
                submit.setOnClickListener(v1 -> {
                    SyncManager syncer = new SyncManager(product, new RestartCallback(LocalProductInfoFragment.this));
                    syncer.sync(PlayerApp.newWaitTask(getActivity()));
                    dialog.dismiss();
                });
            }
            dialog.show();
        } else if (v.equals(readButton)) {
            // When the activity was started with the isDialog extra set, this button only finishes
            // the activity; otherwise it calls product.delete2 with the activity and two null
            // arguments.
            if (getActivity().getIntent().getBooleanExtra("isDialog", false))
                getActivity().finish();
            else
                product.delete2(getActivity(), null, null);
        } else if (v.equals(metaView)) {
            // Builds the details text line by line: people and attributes from content when it is
            // present, otherwise book metadata from the reader, and then the product's attributes
            // and local path in either case.
            StringBuilder builder = new StringBuilder();
            if (content != null) {
                // Role names are appended in this fixed order as label-and-names lines; only an
                // exact empty string is skipped.
                if (content.getPeople() != null) {
                    String name;
                    if (!"".equals((name = content.getRole1Names())))
                        builder.append(formatLine(name, R.string.product_lbl_publisher));
                    if (!"".equals((name = content.getRole2Names())))
                        builder.append(formatLine(name, R.string.product_lbl_writer));
                    if (!"".equals((name = content.getRole4Names())))
                        builder.append(formatLine(name, R.string.product_lbl_translator));
                    if (!"".equals((name = content.getRole8Names())))
                        builder.append(formatLine(name, R.string.product_lbl_editor));
                    if (!"".equals((name = content.getRole16Names())))
                        builder.append(formatLine(name, R.string.product_lbl_provider));
                    if (!"".equals((name = content.getRole32Names())))
                        builder.append(formatLine(name, R.string.product_lbl_lecturer));
                    if (!"".equals((name = content.getRole64Names())))
                        builder.append(formatLine(name, R.string.product_lbl_narrator));
                    if (!"".equals((name = content.getRole16384Names())))
                        builder.append(formatLine(name, R.string.product_lbl_director));
                    if (!"".equals((name = content.getRole8192Names())))
                        builder.append(formatLine(name, R.string.product_lbl_concessioner));
                    if (!"".equals((name = content.getRole2048Names())))
                        builder.append(formatLine(name, R.string.product_lbl_creator));
                }
                for (Attribute attribute : content.getAttributes()) {
                    builder.append(attribute.name);
                    builder.append(": ");
                    builder.append(attribute.value);
                    builder.append("\n");
                }
            } else {
                String authorName;
                // With no content and no open reader, only the product lines below are shown.
                if (LocalContentDetailActivity.getReader() != null) {
                    BookMetadata infoo = LocalContentDetailActivity.getReader().getBookInfo();

                    // Labels go through formatLine. The other lists are joined with a fixed
                    // separator into temp, and each later entry starts with a newline, so when
                    // contents is empty temp begins with a newline.
                    if (infoo.labels.size() > 0) {
                        authorName = infoo.joinLabels();
                        builder.append(formatLine(authorName, R.string.product_lbl_writer));
                    }
                    StringBuilder temp = new StringBuilder();
                    if (infoo.contents.size() > 0) {
                        temp.append(PlayerApp.getAppContext().getString(R.string.product_lbl_narrator));
                        temp.append(" :");
                        temp.append(TextUtils.join("\u060c ", infoo.contents));
                    }

                    if (infoo.notes.size() > 0) {
                        temp.append("\n");
                        temp.append(PlayerApp.getAppContext().getString(R.string.product_lbl_translator));
                        temp.append(" :");
                        temp.append(TextUtils.join("\u060c ", infoo.notes));
                    }

                    // The title is included only when it is longer than one character.
                    if (infoo.title.toString().length() > 1) {
                        temp.append("\n");
                        temp.append(PlayerApp.getAppContext().getString(R.string.product_lbl_production_manager));
                        temp.append(" :");
                        temp.append(infoo.title.toString());
                    }


                    if (infoo.fileNames.size() > 0) {
                        temp.append("\n");
                        temp.append(PlayerApp.getAppContext().getString(R.string.product_lbl_studios));
                        temp.append(" :");
                        temp.append(TextUtils.join("\u060c ", infoo.fileNames));
                    }


                    if (infoo.paths.size() > 0) {
                        temp.append("\n");
                        temp.append(PlayerApp.getAppContext().getString(R.string.product_lbl_publisher));
                        temp.append(" :");
                        temp.append(TextUtils.join(" \u060c", infoo.paths));
                    }

                    authorName = temp.toString();


                    // temp is added only when at least one entry was written to it.
                    if (!"".equals(authorName)) {
                        builder.append(authorName);
                        builder.append("\n");
                    }
                }
            }

            // Reached in both branches, so whenever the product is set its attribute lines and
            // local path end the text.
            Product product = this.product;
            if (product != null) {


                for (Attribute attribute : product.getAttributeList()) {
                    builder.append(attribute.name);
                    builder.append(": ");
                    builder.append(attribute.value);
                    builder.append("\n");
                }
                builder.append(getString(R.string.product_lbl_local_path));
                builder.append(": ");
                builder.append(this.product.getPath());
                builder.append("\n");

            }

            // The dialog hides its buttons and then sets a close label as the neutral text.
            DetailDialog dialog = new DetailDialog(getActivity());
            dialog.setTitle(getString(R.string.product_lbl_content_details));
            dialog.setIconResource(R.drawable.ic_info_about);
            dialog.setMessage(builder.toString());
            dialog.hideButtons();
            dialog.setNeutralText(getString(R.string.public_lbl_close));
            dialog.show();

        }
    }

    /**
     * Returns one line of label, colon and name; for example, label Writer and name A give
     * "Writer: A" followed by a newline.
     */
    private String formatLine(String  name, int labelRes){
        StringBuilder builder = new StringBuilder();
        builder.append(getString(labelRes));
        builder.append(": ");
        builder.append(name);
        builder.append("\n");
        return builder.toString();
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        BookContent reader;
        // Without a container or a product no view is created, and the method returns null.
        this.product = LocalContentDetailActivity.getProduct();
        if (container == null || product == null) return null;

        rootView = inflater.inflate(R.layout.new_frg_local_product_info, container, false);
        scrollView = rootView.findViewById(R.id.scrollView);
        // The scroll to the top is posted with a 100 ms delay, so it runs after this method has
        // returned the view.
        scrollView.postDelayed(() -> scrollView.scrollTo(0, 0), 100);
        PersianTextUtils.applyFontRecursive(rootView, "IRANYekanMobileRegular.ttf");
        PersianTextUtils.applyFontRecursive(descriptionText, "IRANYekanMobileLight.ttf");

        coverImage = (ImageView) rootView.findViewById(R.id.imgContentCover);
        delImage = (ImageView) rootView.findViewById(R.id.imgDelete);
        reverseButton = (TextView) rootView.findViewById(R.id.btnReversCover);
        syncButton = (TextView) rootView.findViewById(R.id.btnSync);
        readButton = (TextView) rootView.findViewById(R.id.btnRead);
        titleText = (TextView) rootView.findViewById(R.id.txtContentName);
        typeText = (TextView) rootView.findViewById(R.id.txtContentType);
        metaView = (ImageView) rootView.findViewById(R.id.txtMeta);
        descriptionText = (TextView) rootView.findViewById(R.id.txtDescription);
        TextView txtContentName = (TextView) rootView.findViewById(R.id.txtRateCount);
        RatingBar ratingBar = (RatingBar) rootView.findViewById(R.id.ratingBar);
        txtSummeryLabel = (TextView) rootView.findViewById(R.id.txtSummeryLabel);

        // All five interactive views share onClick, which tells them apart by identity.
        delImage.setOnClickListener(this);
        reverseButton.setOnClickListener(this);
        syncButton.setOnClickListener(this);
        readButton.setOnClickListener(this);
        metaView.setOnClickListener(this);


        reader = LocalContentDetailActivity.getReader();
        String label;
        if (product != null && reader != null) {

            // For Pdf and Epub readers the page count comes from BookManager's open book, but only
            // when that book holds this same product; otherwise the reader is dropped and no total
            // is shown.
            if (reader.getViewType() == BookContent.ViewType.Pdf ||
                    reader.getViewType() == BookContent.ViewType.Epub) {
                if (product.getProductId() == BookManager.getInstance().getProductId())
                    reader = BookManager.getInstance().book;
                else
                    reader = null;
            }

            // One is added to the last-read page, so a stored 4 reads as page 5; with a 120-page
            // reader the label reads page 5 of 120. Locale.US keeps the digits in ASCII form.
            if (reader == null) {
                label = String.format(Locale.US, "%s (%s %d)",
                        getString(R.string.player_lbl_read_product),
                        getString(R.string.player_lbl_page),
                        product.getLastReadPage() + 1
                );

            } else {
                label = String.format(Locale.US, "%s (%s %d %s %d)",
                        getString(R.string.public_lbl_view),
                        getString(R.string.player_lbl_page),
                        product.getLastReadPage() + 1,
                        getString(R.string.player_lbl_page_of),
                        reader.getPageCount()
                );

            }

            // A reader with zero or one page gets the plain view label, without page numbers.
            if (reader != null && reader.getPageCount() <= 1) {
                label = getString(R.string.public_lbl_view);
            }
        } else {
            label = getString(R.string.public_lbl_view);

        }

        readButton.setText(label);


        // The bundled default cover is shown at once, and ProductImageLoader then replaces it with
        // the product's cover.
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.cover);
        coverImage.setImageBitmap(bitmap);
        new ProductImageLoader(coverImage, product, true, true).execute();

        titleText.setText(product.getName());
        // Products with a negative id hide the cover flip, the sync button and the type text.
        if (product.getProductId() < 0) {
            reverseButton.setVisibility(View.INVISIBLE);
            syncButton.setVisibility(View.INVISIBLE);
            typeText.setVisibility(View.GONE);
        }


        // The type shows the TEXT_FARAKETAB format name until showContent replaces it with the
        // product's own format; the description and its label stay hidden until then.
        typeText.setText(StringUtils.formatResource(R.string.player_lbl_content_type_label, "publish_frame",
                PersianTextUtils.prepareText(ProductFormatType.TEXT_FARAKETAB.getName())));
        descriptionText.setVisibility(View.GONE);
        txtSummeryLabel.setVisibility(View.GONE);
        // Requests the shop content for this product; ImageLoadingIndicator is passed as the
        // progress indicator and ShopContentCallback receives the result.
        ShopApi.getContent(
                getActivity(),
                product,
                new ImageLoadingIndicator(this),
                true,
                new ShopContentCallback(this)
        );

        return rootView;
    }
}
