/*
 * Shows local library products in a recycler list with name, author line and cover, and reports
 * taps and long presses to the two listeners given at construction. Binding greys out the name of
 * a product whose file is not readable and reads the author labels by opening the product's file
 * as a book source. The cover comes from local storage or, if none is stored, from a
 * ProductImageLoader started after the default cover is shown.
 */
package com.taldedor.player.adapter;

import app.util.ApiUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.book.format.BookContent;
import app.book.format.LocalFileSource;
import common.util.text.format.TextFormatter;

import com.taldedor.player.data_access.structure.Content;
import com.taldedor.player.data_access.structure.LocalProduct;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.ProductImageLoader;

import ir.mehr.app.R;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter {

    private final OnItemActionListener clickListener;
    private final OnItemActionListener longClickListener;
    private Context context;
    private List<LocalProduct> products;

    public ProductAdapter(Context context, List<LocalProduct> products, OnItemActionListener selectedListener,
                          OnItemActionListener longClickListener) {
        this.context = context;
        this.products = products;
        this.clickListener = selectedListener;
        this.longClickListener = longClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        LibraryItemViewHolder holder2 = (LibraryItemViewHolder) holder;
        LocalProduct product = products.get(position);

        if (product.isFileReadable())
            holder2.bookName.setTextColor(context.getResources().getColor(R.color.gray_dark));
        else
            holder2.bookName.setTextColor(context.getResources().getColor(R.color.gray_normal));

        // The position is captured when the row is bound, so that value is reported even if items
        // later move without a rebind.
        holder2.itemView.setOnClickListener(view -> {
            // Either listener may be null: taps are then ignored, and a long press returns false
            // so the event is not consumed.
            if (clickListener != null)
                clickListener.onItemSelected(position);
        });

        holder2.itemView.setOnLongClickListener(view -> {
            if (longClickListener != null)
                return longClickListener.onItemClick(view, position);

            return false;
        });

        // Only the first row gets 70 dp of top padding. Every other row is reset to 0, so a
        // recycled first-row view does not keep the gap.
        int idx = position == 0 ? 70 : 0;
        holder2.itemView.setPadding(0, ApiUtils.dpToPixels(context, idx), 0, 0);

        // The content type label is always hidden in this list.
        holder2.contentType.setVisibility(View.GONE);

        // Any failure while opening the file or reading its metadata is printed and skipped, which
        // leaves the author text as the recycled view had it.
        try {
            BookContent bc = new LocalFileSource(product.getPath(), product.getMimeType(), null);
            holder2.author.setText(bc.getBookInfo().joinLabels());

        } catch (Exception e) { e.printStackTrace(); }

        holder2.bookName.setText(TextFormatter.newStringBuilder("").append(product.getName()).toString());

        // Cover
        Bitmap cover = Content.loadImage(product.getContentId(), true, true);

        // With a stored cover the image is set directly; otherwise the default cover shows until
        // the loader replaces it.
        if (cover != null)
            holder2.cover.setImageBitmap(cover);

        else {
            holder2.cover.setImageResource(R.drawable.cover);
            new ProductImageLoader(holder2.cover, product, true, true).execute();
        }

        // The name and the author get different fonts, applied on top of the regular font that
        // onCreateViewHolder set on the whole row.
        PersianTextUtils.applyFontRecursive(holder2.bookName, "IRANYekanMobileRegular.ttf");
        PersianTextUtils.applyFontRecursive(holder2.author, "IRANSansMobile.ttf");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = TextFormatter.inflate(parent, R.layout.new_row_local_library, parent, false);
        LibraryItemViewHolder viewHolder = new LibraryItemViewHolder(v);
        PersianTextUtils.applyFontRecursive(v, "IRANYekanMobileRegular.ttf");
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }
}
