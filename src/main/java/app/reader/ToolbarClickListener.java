/*
 * Handles taps on the reader's selection toolbar. Highlight, note and comment buttons hand off to
 * the reader, the two search buttons open a web search for the selected text, and copy and share
 * export it. The product and the last copy time are read on every click, before the button is
 * checked. Copy and share use the same gate: a product whose key matches passes at once, and
 * otherwise the click passes only if no copy time is stored or a random wait has gone by.
 */
package app.reader;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.player.control.BookManager;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.data_access.repository.ProductRepository;
import com.taldedor.player.data_access.structure.LocalProduct;
import com.taldedor.player.utils.StringUtils;

import ir.mehr.app.R;

import java.util.Date;
import java.util.Random;

class ToolbarClickListener implements View.OnClickListener {
    final AnnotateView reader;

    ToolbarClickListener(AnnotateView reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View v) {
        String selectedText;
        LocalProduct product = new ProductRepository().getById(BookManager.getInstance().getProductId());
        // A missing value reads as 0, which the gates treat as never copied.
        long lastCopyTime = AppSettings.getInstance().getPreferences().getLong("lastCopyTime", 0);
        Random random = new Random();
        if (v.getId() == R.id.imgHighlight) {
            this.reader.addHighlight();
        } else if (v.getId() == R.id.imgNote) {
            this.reader.openAnnotateDialog();
        } else if (v.getId() == R.id.imgComment) {
            this.reader.openReview();
        } else if (v.getId() == R.id.btnGoogleSearch || v.getId() == R.id.btnWikiSearch) {
            // The text is read before resetSelection because the range comes from the selection's
            // indices, and a search query keeps at most 100 characters.
            selectedText = StringUtils.truncate(this.reader.getPage().getTextRange(this.reader.selection.getStartIndex(), this.reader.selection.getEndIndex()), 100);
            this.reader.resetSelection();
            String link = (v.getId() == R.id.btnGoogleSearch ? "http://www.google.com/#q=" : "http://en.wikipedia.org/w/index.php?search=") + selectedText;
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(link));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            // startActivity throws when no app can handle the intent, so the catch shows a toast
            // instead.
            try {
                this.reader.activity.startActivity(intent);
            } catch (Exception e) {
                PlayerApp.showLongToast("");
            }
        } else if (v.getId() == R.id.btnCopyClipboard) {
            // Without a matching key, copying is limited to one short excerpt every one to two minutes
            boolean canShowTextAndNoFullMessage = lastCopyTime <= 0 || lastCopyTime + ((long) random.nextInt(60000)) + 60000 < new Date().getTime();
            // With a last copy at time 0 and a random draw of 30000 ms, a click is refused until
            // the clock passes 90000 ms.
            if ((product != null && product.isKeyMatch()) || canShowTextAndNoFullMessage) {
                selectedText = this.reader.getPage().getTextRange(this.reader.selection.getStartIndex(), this.reader.selection.getEndIndex());
                // Only an existing product without a matching key is truncated to 300 characters
                // and stamped; a null product can pass only through the time check and is neither
                // truncated nor stamped.
                if (product != null && !product.isKeyMatch()) {
                    AppSettings.getInstance().getPreferences().edit().putLong("lastCopyTime", new Date().getTime()).commit();
                    selectedText = StringUtils.truncate(selectedText, 300);
                }
                this.reader.resetSelection();
                // Copy and share both clear the selection once the text has been read.
                ClipboardManager clipboard = (ClipboardManager) this.reader.activity.getSystemService("clipboard");
                ClipData clip = ClipData.newPlainText(selectedText, selectedText);
                clipboard.setPrimaryClip(clip);
                PlayerApp.showLongToastRes(R.string.player_msg_copy2clipboard);
                return;
            }
            PlayerApp.showLongToastRes(R.string.player_msg_copy2clipboard_limit);
        } else if (v.getId() == R.id.btnShare) {
            // The same gate as copy, written inline; one Random is made per click, so each click
            // draws a new wait.
            if ((product != null && product.isKeyMatch()) || lastCopyTime <= 0 || lastCopyTime + ((long) random.nextInt(60000)) + 60000 < new Date().getTime()) {
                selectedText = this.reader.getPage().getTextRange(this.reader.selection.getStartIndex(), this.reader.selection.getEndIndex());
                // This reads the same as product != null && !product.isKeyMatch().
                if (!(product == null || product.isKeyMatch())) {
                    AppSettings.getInstance().getPreferences().edit().putLong("lastCopyTime", new Date().getTime()).commit();
                    selectedText = StringUtils.truncate(selectedText, 300);
                }
                this.reader.resetSelection();
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("text/plain");
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                shareIntent.putExtra("android.intent.extra.TEXT", selectedText);
                try {
                    // A chooser lets the user pick the receiving app, with its title taken from
                    // resources.
                    this.reader.activity.startActivity(Intent.createChooser(shareIntent, this.reader.activity.getString(R.string.share_with)));
                } catch (Exception e) {
                    PlayerApp.showLongToast("");
                }
            } else {
                PlayerApp.showLongToastRes(R.string.player_msg_copy2clipboard_limit);
            }
        }
    }
}
