/*
 * Lists the MoreDialogItem entries given at construction in a vertical RecyclerView, and hides the
 * list when there are none. onCreate builds the list once. onStart then sizes the window to 90% of
 * the screen width, which overrides the wrap-content width set in onCreate.
 */
package com.taldedor.player.activity.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ApiUtils;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.adapter.MoreDialogAdapter;
import com.taldedor.player.data_access.structure.MoreDialogItem;
import com.taldedor.player.utils.PersianTextUtils;

import ir.mehr.app.R;

import java.util.ArrayList;

public class MoreDialog extends BaseDialog implements View.OnClickListener {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private Context context;
    private MoreDialogAdapter adapter;
    ArrayList<MoreDialogItem> items;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_more);

        getWindow().setBackgroundDrawableResource(R.drawable.shadow_dialog);
        // Both sides wrap content here, but onStart later replaces the width, so only the height
        // setting lasts.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);

        recyclerView = (RecyclerView)findViewById(R.id.rcyMore);

        // A null or empty list hides the RecyclerView instead of building an adapter.
        if(items != null && items.size() > 0){
            recyclerView.setVisibility(View.VISIBLE);
            // The adapter is made only once; if one already exists, it is told that the data
            // changed.
            if(adapter == null){
                layoutManager = new LinearLayoutManager(PlayerApp.getAppContext(), LinearLayoutManager.VERTICAL, false);
                recyclerView.setHasFixedSize(false);
                recyclerView.setLayoutManager(layoutManager);

                // The adapter gets the constructor's context, while the layout manager uses the
                // application context.
                adapter = new MoreDialogAdapter(context, items);
                recyclerView.setAdapter(adapter);

            } else adapter.notifyDataSetChanged();
        } else {
            recyclerView.setVisibility(View.GONE);
        }

        PersianTextUtils.applyDialogFontFace(MoreDialog.this, "IRANYekanMobileLight.ttf");

    }

    /**
     * Keeps the caller's list itself, so entries changed before onCreate runs are what the dialog
     * shows.
     */
    public MoreDialog(Context activity, ArrayList<MoreDialogItem> items){
        super(activity);
        context = activity;
        this.items = items;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onStart() {
        super.onStart();
        final Window window = getWindow();
        double width =
                ApiUtils.getScreenWidth() * 0.9;
        window.setLayout((int) width, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
