/*
 * Fills list rows of notifications for an ArrayAdapter. Each row shows a subject, a date line, a
 * time line and a badge, with a text style chosen by the item's status. A row is inflated once,
 * and its child views are cached in a NotificationViewHolder stored as the row's tag, so recycled
 * rows skip the findViewById lookups. Dates written with dashes are reformatted first, then split
 * at spaces into date and time.
 */
package com.taldedor.player.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldedor.player.data_access.structure.Notification;
import com.taldedor.player.utils.PersianTextUtils;

import common.util.text.format.TextFormatter;

import ir.mehr.app.R;

import java.util.List;

public class NotificationAdapter extends ArrayAdapter<Notification> {

    private Context context;
    /**
     * This is the same list given to the super constructor, so the adapter's count and this lookup
     * read the same entries by position.
     */
    private List<Notification> items;

    public NotificationAdapter(Context context, List<Notification> items) {
        super(context, R.layout.row_notification, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        NotificationViewHolder holder;
        // reuse views
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.row_notification, parent, false);
            // configure view holder
            holder = new NotificationViewHolder();
            holder.subjectView = (TextView) row.findViewById(R.id.txtSubject);
            holder.dateView = (TextView) row.findViewById(R.id.txtDate);
            holder.timeView = (TextView) row.findViewById(R.id.txtTime);
            holder.badgeView = (ImageView) row.findViewById(R.id.imgBadge);
            row.setTag(holder);
        } else {
            holder = (NotificationViewHolder) row.getTag();
        }

        Notification item = items.get(position);

        holder.subjectView.setText(item.getSubject());
        holder.subjectView.setSelected(true);

        //process datetime
        String time = item.getDisplayDate();
        //reformat dashed dates
        if (time != null && time.contains("-")) time = PersianTextUtils.parseAndFormatDate(time);
        // A null date becomes empty, and each space becomes a line break for the split below. For
        // example "A B" shows A on the date line and B on the time line. An empty string still
        // splits into one element, so index 0 always exists.
        time = time == null ? "" : time.replace(" ", "\n");
        String[] dateTimeSplit = time.split("\n");
        holder.dateView.setText(dateTimeSplit[0]);
        // Only a value that contained a space has a time part to show.
        if (dateTimeSplit.length > 1)
            holder.timeView.setText(dateTimeSplit[1]);

        // Status 0 gets black bold subject text and the orange badge, and any other status gets
        // gray normal text and the plain badge. Both branches set color, typeface and badge, so a
        // recycled row never keeps the other style.
        if (item.getStatus() == 0) {
            TextFormatter.setTextColor(context, R.color.Black, holder.subjectView);
            holder.subjectView.setTypeface(null, Typeface.BOLD);
            holder.badgeView.setImageResource(R.drawable.ic_news_orang);
        } else {
            TextFormatter.setTextColor(context, R.color.gray_normal, holder.subjectView);
            holder.subjectView.setTypeface(null, Typeface.NORMAL);
            holder.badgeView.setImageResource(R.drawable.ic_news);
        }

        holder.subjectView.invalidate();

        // apply fonts
        PersianTextUtils.applyFontRecursive(row, "IRANSansMobile.ttf");
        // This runs after the row-wide font, so the subject ends up with its own font instead of
        // the general one.
        PersianTextUtils.applyFontRecursive(holder.subjectView, "IRANYekanMobileRegular.ttf");
        return row;
    }

    /**
     * Cached child views of one notification row, held in the row's tag.
     */
    static class NotificationViewHolder {
        TextView subjectView;
        TextView dateView;
        TextView timeView;
        ImageView badgeView;
    }

}
