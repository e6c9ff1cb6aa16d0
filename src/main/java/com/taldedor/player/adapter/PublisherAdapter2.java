/*
 * Shows publishers as rows with a name and a logo, reusing the shop item row layout. Child views
 * are cached in a PublisherViewHolder kept in each row's tag. Glide loads the logo with the cover
 * drawable as placeholder and error image, and a font is applied to the whole row on every bind.
 */
package com.taldedor.player.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldedor.player.data_access.structure.Publisher;
import com.taldedor.player.utils.PersianTextUtils;
import com.bumptech.glide.Glide;

import ir.mehr.app.R;

import java.util.ArrayList;
import java.util.List;

public class PublisherAdapter2 extends ArrayAdapter<Publisher> {
    public static class PublisherViewHolder {
        public TextView nameView;
        public ImageView coverView;
    }

    private Activity activity;
    /**
     * This is the same list handed to the ArrayAdapter super constructor, and rows are read from
     * it by position.
     */
    private final List<Publisher> publishers;
    /**
     * Holds the holder of the row bound last; getView reassigns it on every call before using it.
     */
    private PublisherViewHolder holder;

    public PublisherAdapter2(Activity activity, ArrayList<Publisher> publishers) {
        super(activity, R.layout.row_shop_item, publishers);
        this.activity = activity;
        this.publishers = publishers;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // reuse views
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.row_shop_item, parent, false);
            // configure view holder
            holder = new PublisherViewHolder();
            holder.nameView = (TextView) rowView.findViewById(R.id.txtName);
            holder.coverView = (ImageView) rowView.findViewById(R.id.imgCover);
            rowView.setTag(holder);
        } else {
            holder = (PublisherViewHolder) rowView.getTag();
        }

        Publisher item = publishers.get(position);
        // The publisher id is stored on the image view's tag for any code that reads it from that
        // view.
        holder.coverView.setTag(item.getId());
        holder.nameView.setText(item.getTitle());
        // The logo is decoded as a bitmap, and the cover drawable shows while loading and on
        // failure, so a recycled row does not keep showing the previous publisher's logo.
        Glide.with(getContext()).load(item.getLogoLink()).asBitmap().placeholder(R.drawable.cover).error(R.drawable.cover).into(holder.coverView);

        // apply font
        PersianTextUtils.applyFontRecursive(rowView, "IRANSansMobile.ttf");
        return rowView;
    }
}
