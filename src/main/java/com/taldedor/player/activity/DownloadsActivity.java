/*
 * Lists stored downloads, reloading them from DownloadRepository on each resume and listening to
 * sync events only while in the foreground. Tapping a download whose effective status is 5 opens
 * the matching local product. A long press offers deletion through an anchored popup, and the
 * remove-all button asks for confirmation first. The downloads list and adapter are
 * package-visible, alongside the helper listeners that receive this activity.
 */
package com.taldedor.player.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taldedor.player.AppSettings;
import com.taldedor.player.activity.dialog.AlertDialog2;
import com.taldedor.player.adapter.DownloadAdapter;
import com.taldedor.player.download.DownloadManager;
import com.taldedor.player.event.EventDispatcher;
import com.taldedor.player.event.EventListener;
import com.taldedor.player.event.SyncEvents;
import com.taldedor.player.data_access.repository.DownloadRepository;
import com.taldedor.player.data_access.repository.ProductRepository;
import com.taldedor.player.data_access.structure.Download;
import com.taldedor.player.data_access.structure.LocalProduct;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.widget.AnchoredPopup;

import ir.mehr.app.R;

import java.util.List;

public class DownloadsActivity extends AvaaActivity
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private ListView listView;
    private ImageView removeAllButton;
    List<Download> downloads;
    DownloadAdapter adapter;
    /**
     * Created by whichever of onPause or onResume runs first, then kept, so removeListener gets
     * the same instance that addListener registered.
     */
    private EventListener downloadListener;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Nothing is cleared until the positive button's ClearDownloadsClickListener runs; both
        // button handlers receive the dialog.
        if (v == this.removeAllButton) {
            AlertDialog2 dlg = new AlertDialog2(this,
                    PersianTextUtils.prepareResourceText(R.string.public_lbl_notice),
                    PersianTextUtils.prepareResourceText(R.string.delete_item_total));
            dlg.setButton(DialogInterface.BUTTON_POSITIVE,
                    PersianTextUtils.prepareResourceText(R.string.public_lbl_yes),
                    new ClearDownloadsClickListener(this, dlg));
            dlg.setButton(DialogInterface.BUTTON_NEGATIVE,
                    PersianTextUtils.prepareResourceText(R.string.public_lbl_no),
                    new DialogDismissListener2(this, dlg));
            dlg.show();
            return;
        }
        if (v.getId() == R.id.btnBack)
            finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_downloads_list);
        PersianTextUtils.applyViewFont(getWindow().getDecorView());
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        ImageView btnBack = (ImageView) findViewById(R.id.btnBack);
        TextView txtEmpty = (TextView) findViewById(R.id.txtEmpty);
        txtEmpty.setText(getResources().getString(R.string.public_msg_list_empty));
        LinearLayout lytEmpty = (LinearLayout) findViewById(R.id.lytEmpty);
        // Hidden at start; setEmptyView below lets the list show it only when the adapter is
        // empty.
        lytEmpty.setVisibility(View.GONE);
        removeAllButton = (ImageView) findViewById(R.id.btnRemoveAll);
        if (AppSettings.getInstance().isRtl())
            btnBack.setRotation(180);
        btnBack.setOnClickListener(this);
        removeAllButton.setOnClickListener(this);

        PersianTextUtils.fixRtlGravity(txtTitle, "IRANYekanMobileRegular.ttf");

        listView = (ListView) findViewById(R.id.lstDownloads);
        // A transparent cache colour hint makes scrolling draw over the list's own background.
        listView.setCacheColorHint(0);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setEmptyView(lytEmpty);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventDispatcher dispatcher = SyncEvents.getInstance();
        if (downloadListener == null)
            downloadListener = new DownloadUpdateListener(this);
        dispatcher.removeListener(downloadListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs before reloadDownloads, so the list is read after unfinished downloads have been
        // paused.
        DownloadManager.getInstance().pauseUnfinished();
        reloadDownloads();
        EventDispatcher dispatcher = SyncEvents.getInstance();
        if (downloadListener == null)
            downloadListener = new DownloadUpdateListener(this);
        // Registered for event ids 1, 3, 2, 4 and 0; onPause removes it again.
        dispatcher.addListener(downloadListener, 1, 3, 2, 4, 0);
    }

    /**
     * Builds a new adapter from a fresh repository query instead of updating in place, then
     * selects the first download whose status is 1. If there is none, no selection is set.
     */
    public void reloadDownloads() {
        downloads = new DownloadRepository().getAllDownloads();
        adapter = new DownloadAdapter(this, downloads);
        listView.setAdapter(adapter);
        for (int index = 0; index < downloads.size(); index++) {
            if (downloads.get(index).status == 1) {
                listView.setSelection(index);
                return;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The item is read from the adapter and type-checked, so rows that are not a Download are
        // ignored.
        Object item = adapterView.getAdapter().getItem(position);
        if ((item instanceof Download)) {
            Download download = (Download) item;
            if (download.getEffectiveStatus() == 5) {
                // Scans every local product and, for each one whose id equals the download's
                // productId, hands it to LocalContentDetailActivity through its static setter
                // before starting that activity; the setter must run first.
                List<LocalProduct> list = new ProductRepository().getAllByCreateDate();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getProductId() == download.productId) {
                        LocalContentDetailActivity.setProduct(list.get(i));
                        startActivity(new Intent(this, LocalContentDetailActivity.class));
                    }
                }
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Popup clicks on either the delete icon or its label go to DownloadDeleteListener with
        // the row position. Returning true consumes the long press, so no item click follows.
        AnchoredPopup popup = new AnchoredPopup(view);
        popup.inflateLayout(R.layout.qa_download_mgr);
        popup.setClickTargets(new int[]{R.id.btnDelete, R.id.txtDelete});
        popup.setClickListener(new DownloadDeleteListener(this, position));
        popup.showBelowAnchor(5, -5);
        return true;
    }
}
