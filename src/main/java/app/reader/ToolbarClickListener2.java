/*
 * Dispatches toolbar taps on a PageView selection by button id. Highlight, note and review go
 * straight to the view, the two search buttons open a browser on the selected text, and copy and
 * share send it to the clipboard or a share chooser. Copy and share are throttled through a
 * lastCopyTime preference unless the current product's key matches, and a throttled action shows a
 * limit message instead. The product lookup and the stored time are read on every click, before
 * the id is checked.
 */
package app.reader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.data_access.repository.ProductRepository;
import com.taldedor.player.data_access.structure.LocalProduct;
import com.taldedor.player.utils.StringUtils;

import app.player.control.BookManager;

import ir.mehr.app.R;

import java.util.Date;
import java.util.Random;

class ToolbarClickListener2 implements View.OnClickListener {
    final PageView view;
    ToolbarClickListener2(PageView pageView) {
        this.view = pageView;
    }

    @Override
    public void onClick(View btnClipboard) {
        LocalProduct pobj = new ProductRepository().getById(BookManager.getInstance().getProductId());
        long lastCopyTime = AppSettings.getInstance().getPreferences().getLong("lastCopyTime", (long) 0);
        // Adds 0 to 59,999 ms of jitter to the copy gate below.
        Random ran = new Random();
        if (btnClipboard.getId() == R.id.imgHighlight) {
            view.addHighlight();
        } else if (btnClipboard.getId() == R.id.imgNote) {
            view.addNewNote();
        } else if (btnClipboard.getId() == R.id.imgComment) {
            view.addReview();
        } else if (btnClipboard.getId() == R.id.btnGoogleSearch || btnClipboard.getId() == R.id.btnWikiSearch) {
            // The query is read and capped at 100 by StringUtils.truncate before resetSelection
            // runs.
            String q = view.getSelectedText();
            q = StringUtils.truncate(q, 100);
            view.resetSelection();
            String url = btnClipboard.getId() == R.id.btnGoogleSearch ? "http://www.google.com/#q=" : "http://en.wikipedia.org/w/index.php?search=";
            url = url + q;
            Uri uriUrl = Uri.parse(url);
            Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
            launchBrowser.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

            // A failure to start the activity, such as no app for the intent, is caught and shown
            // as a toast.
            try {
                view.activity.startActivity(launchBrowser);
            } catch (Exception ex) {
                PlayerApp.showLongToast("");
            }
        } else if (btnClipboard.getId() == R.id.btnCopyClipboard) {
            // Allowed with a matching key, with no stored time, or once 60 s plus jitter has
            // passed: a last copy at 1,000,000 ms with jitter 20,000 opens again at 1,080,001 ms.
            if ((pobj != null && pobj.isKeyMatch()) || (lastCopyTime <= 0) || (lastCopyTime + (long) ran.nextInt(60000) + 60000 < new Date().getTime())) {
                String text = view.getSelectedText();

                // Only a found product without a matching key stamps the time and truncates the
                // text to 300.
                if (pobj != null && !pobj.isKeyMatch()) {
                    AppSettings.getInstance().getPreferences().edit().putLong("lastCopyTime", new Date().getTime()).commit();
                    text = StringUtils.truncate(text, 300);
                }

                view.resetSelection();
                // Before API 11 only the older text clipboard class exists; the plain-text clip
                // uses the text as its own label.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) view.activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    android.content.ClipData clip =
                            android.content.ClipData.newPlainText(text, text);
                    clipboard.setPrimaryClip(clip);
                } else {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager)
                            view.activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(text);
                }

                PlayerApp.showLongToastRes(R.string.player_msg_copy2clipboard);
            } else {
                PlayerApp.showLongToastRes(R.string.player_msg_copy2clipboard_limit);
            }
        } else if (btnClipboard.getId() == R.id.btnShare) {
            // Same gate and stamping as copy.
            if ((pobj != null && pobj.isKeyMatch()) || (lastCopyTime <= 0) || (lastCopyTime + (long) ran.nextInt(60000) + 60000 < new Date().getTime())) {
                String sharedText = view.getSelectedText();

                if (pobj != null && !pobj.isKeyMatch()) {
                    AppSettings.getInstance().getPreferences().edit().putLong("lastCopyTime", new Date().getTime()).commit();
                    sharedText = StringUtils.truncate(sharedText, 300);
                }

                view.resetSelection();

                // Sent as plain text through a chooser titled by the share_with string.
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, sharedText);

                try {
                    view.activity.startActivity(Intent.createChooser(sharingIntent, view.activity.getString(R.string.share_with)));
                } catch (Exception ex) {
                    PlayerApp.showLongToast("");
                }
            } else {
                PlayerApp.showLongToastRes(R.string.player_msg_copy2clipboard_limit);
            }
        }
    }
}
