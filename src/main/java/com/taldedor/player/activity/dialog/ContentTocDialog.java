/*
 * Dialog listing a shop item's table of contents. onCreate splits the item's TOC text on newlines
 * into rows, which an inner ViewHolder-based adapter renders, and shows an empty-state view when
 * there is no TOC. The cancel button is the only control and just closes the dialog. show refuses
 * to open when no content was given, because onCreate reads that content.
 */
package com.taldedor.player.activity.dialog;

import app.util.ApiUtils;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldedor.player.data_access.structure.ShopContent;
import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

public class ContentTocDialog extends BaseDialog implements View.OnClickListener
{

    private TextView cancelButton;
    private final ShopContent shopContent;
    private TextView titleText;

    public ContentTocDialog(Context context, ShopContent shopContent)
    {
        super(context);
        this.shopContent = shopContent;
    }

    @Override
    public void onClick(View v)
    {
        if (v == cancelButton) {
            dismiss();
        }
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(1);
        getWindow().setBackgroundDrawableResource(R.drawable.shadow_dialog);
        setContentView(R.layout.dlg_content_toc);
        this.cancelButton = ((TextView)findViewById(R.id.btnCancel));
        this.cancelButton.setOnClickListener(this);
        this.titleText = ((TextView)findViewById(R.id.txtTitle));
        this.titleText.setText(this.shopContent.getName());
        ListView lstContent = (ListView)findViewById(R.id.lstContentOfTable);
        TextView txtEmpty = (TextView)findViewById(R.id.txtEmpty);
        // A cache colour hint of 0 is transparent, so scrolling does not paint a solid background
        // behind the rows.
        lstContent.setCacheColorHint(0);
        lstContent.setEmptyView(txtEmpty);
        // An empty TOC or the literal text "null" leaves the adapter unset, so the empty view
        // shows; otherwise "Intro\nPart 1" yields two rows.
        if ((!shopContent.getToc().equals("")) && (!shopContent.getToc().equals("null"))) {
            String[] TOC = shopContent.getToc().split("\n");
            lstContent.setAdapter(new TocAdapter(getContext(), TOC));
        }
    }

    public void onStart()
    {
        super.onStart();
        getWindow().setLayout((int)(0.9D * ApiUtils.getScreenWidth()), -2);
    }

    public void show()
    {
        // Does nothing for null content, which keeps onCreate from dereferencing it.
        if (this.shopContent != null)
            super.show();
    }

    class TocAdapter extends ArrayAdapter<String>
    {
        private Context context;
        private String[] items;

        /**
         * Keeps its own reference to the array so getView can index rows by position.
         */
        TocAdapter(Context context, String[] strings)
        {
            super(context, R.layout.row_shop_content_toc, strings);
            this.context = context;
            this.items = strings;
        }

        /**
         * Reuses convertView and its tag-held holder, so inflation happens only for new rows; the
         * font is reapplied on every bind.
         */
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View row = convertView;
            ViewHolder holder;

            if (row == null) {
                LayoutInflater inflater = LayoutInflater.from(this.context);
                row = inflater.inflate(R.layout.row_shop_content_toc, parent, false);
                holder = new ViewHolder();
                RelativeLayout lytContainer = (RelativeLayout)row.findViewById(R.id.lytTocItem);
                holder.titleView = ((TextView)row.findViewById(R.id.txtTitle));
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }

            String tmpItem = items[position];
            holder.titleView.setText(tmpItem);
            PersianTextUtils.applyFontRecursive(row, "IRANSansMobile.ttf");
            return row;
        }

        class ViewHolder
        {
            public TextView titleView;
        }
    }
}
