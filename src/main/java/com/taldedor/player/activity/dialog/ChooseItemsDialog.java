/*
 * Title-and-list picker dialog: the items are prepared as Persian text and shown in a font-aware
 * list, with the list scrolled to the preselected entry. A tap goes through a wrapper that also
 * holds this dialog.
 */
package com.taldedor.player.activity.dialog;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.taldedor.player.adapter.FontArrayAdapter;
import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

public class ChooseItemsDialog extends BaseDialog
{

    public ChooseItemsDialog(Activity activity, int title, int strArray, int selectedIndex, AdapterView.OnItemClickListener itemListener)
    {
        // Resource-id overload: resolves the title string and the string array, then delegates so
        // both paths share one setup.
        this(activity, activity.getString(title), activity.getResources().getStringArray(strArray), selectedIndex, itemListener);
    }

    public ChooseItemsDialog(Activity activity, String title, String items[], int selectedIndex, AdapterView.OnItemClickListener itemListener)
    {
        super(activity, R.style.dialog);
        getWindow().requestFeature(1);
        setContentView(R.layout.dlg_choose_items);
        setCanceledOnTouchOutside(true);
        ((TextView)findViewById(R.id.txtTitle)).setText(title);
        PersianTextUtils.prepareStrings(items);
        ListView list = (ListView)findViewById(R.id.lstLang);
        list.setAdapter(new FontArrayAdapter(activity, R.layout.row_simple_text, items));
        list.setOnItemClickListener(new ItemClickWrapper(this, itemListener));
        // Positions the list so the entry at the zero-based selectedIndex is shown first.
        list.setSelection(selectedIndex);
    }
}
