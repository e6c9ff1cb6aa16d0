/*
 * Binds FileItem entries into rows of a file-explorer dialog, each row with an icon, a title and a
 * checkbox. Each row view keeps a FileRowHolder in its tag, so inflation and view lookups happen
 * once per row view and recycled rows reuse them. On every bind the checkbox is tagged with its
 * current item and given that item's selection state. Folders get no checkbox, and files get an
 * icon chosen by their format.
 */
package com.taldedor.player.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldedor.player.data_access.structure.ProductFormatType;
import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

import java.util.List;

public class FileExplorerAdapter extends ArrayAdapter<FileItem> {

    private Context context;
    /**
     * The same list that is handed to ArrayAdapter, so positions read here match the ones the base
     * class counts.
     */
    private List<FileItem> items;

    public FileExplorerAdapter(Context context, List<FileItem> items) {
        super(context, R.layout.row_file_explorer_dialog, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FileRowHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_file_explorer_dialog, parent, false);

            holder = new FileRowHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.imgFileDraw);
            holder.title = (TextView) convertView.findViewById(R.id.txtFileDraw);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.chkFileDraw);

            convertView.setTag(holder);
        } else
            holder = (FileRowHolder) convertView.getTag();

        // Retagged on every bind because a recycled row may have shown a different item before.
        holder.checkBox.setTag(items.get(position));
        FileItem FileItem = items.get(position);
        // Always set, not only when selected, so a recycled checkbox does not keep the tick of its
        // previous item.
        holder.checkBox.setChecked(FileItem.selected);
        holder.title.setText(FileItem.title);
        // Items without a format are folders
        if (FileItem.format == null){
            holder.icon.setImageResource(R.drawable.folder);
            holder.checkBox.setVisibility(View.GONE);
        } else {
            // The four video formats share the movie icon, MP3 gets the music icon, and any other
            // format falls back to the book icon.
            if (FileItem.format == ProductFormatType.VIDEO_FARAKETAB || FileItem.format == ProductFormatType.VIDEO_MKV || FileItem.format == ProductFormatType.HTTP_Live_Streaming || FileItem.format == ProductFormatType.VIDEO_MP4)
                holder.icon.setImageResource(R.drawable.ic_new_movie_selected);
            else if (FileItem.format == ProductFormatType.AUDIO_MP3)
                holder.icon.setImageResource(R.drawable.ic_new_music_music_color);
            else
                holder.icon.setImageResource(R.drawable.ic_new_book_book_color);
            // Needed because a recycled row that last showed a folder still has its checkbox
            // hidden.
            holder.checkBox.setVisibility(View.VISIBLE);
        }

        // Runs on every bind, recycled rows included, and walks the whole row view.
        PersianTextUtils.applyFontRecursive(convertView, "IRANSansMobile.ttf");
        return convertView;
    }


    /**
     * Caches the three child views of a row so that reused rows skip findViewById.
     */
    public static class FileRowHolder {
        ImageView icon;
        TextView title;
        CheckBox checkBox;

        public void setChecked(boolean b) {
            checkBox.setChecked(b);
        }
    }
}
