/*
 * Previews an image file and offers to share or delete it. The constructor inflates and wires
 * every view, so the dialog is ready before show, and each click dismisses it first. Sharing
 * builds a FileProvider content URI under the package name plus .provider. It then opens a chooser
 * for an image/jpeg send intent and asks the media scanner to index the file.
 */
package com.taldedor.player.activity.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.data_access.repository.ProductRepository;
import com.taldedor.player.data_access.structure.LocalProduct;
import com.taldedor.player.widget.ColorButtonLayout;

import app.player.control.BookManager;

import ir.mehr.app.R;

import java.io.File;
import java.util.Date;

public class ShareImageDialog extends BaseDialog implements View.OnClickListener {

    private final ColorButtonLayout shareButton, deleteButton;
    private final ImageView previewView;
    private final Context context;
    private File imageFile;

    @Override
    public void onClick(View view) {
        dismiss();
        // Any view other than share: the delete button removes the file and shows a toast only if
        // deletion succeeded, and any other view just closes the dialog.
        if (!view.equals(shareButton)) {
            if (view.equals(deleteButton))
                if (imageFile.delete())
                    PlayerApp.showShortToastRes(R.string.player_msg_bookshut_deleted);
            return;
        }
        // When BookManager's current product is found locally and isKeyMatch is false, the current
        // time in milliseconds is saved under lastCopyTime before sharing.
        LocalProduct localProduct = (new ProductRepository()).getById(BookManager.getInstance().getProductId());
        if (localProduct != null && !localProduct.isKeyMatch())
            AppSettings.getInstance().getPreferences().edit().putLong("lastCopyTime", (new Date()).getTime()).commit();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        Uri imageUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", imageFile);
        // Grants the receiving app read access to the content URI; without it the target could not
        // open the file.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.putExtra(Intent.EXTRA_STREAM, imageUri);
        context.startActivity(Intent.createChooser(share, context.getString(R.string.share_with)));
        // Scanning starts right after the chooser is launched, with no completion callback.
        MediaScannerConnection.scanFile(context, new String[]{imageFile.getPath()}, new String[]{"image/jpeg"}, null);
    }

    public ShareImageDialog(Context context, File file) {
        super(context, R.style.dialog);
        this.context = context;
        this.imageFile = file;
        // requestFeature comes before setContentView, as Android requires; here both happen in the
        // constructor.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_bookshot_preview);
        setCanceledOnTouchOutside(true);
        shareButton = findViewById(R.id.btnConfirm);
        deleteButton = findViewById(R.id.btnCancel);
        previewView = findViewById(R.id.imgPreview);
        Bitmap previewImage = BitmapFactory.decodeFile(file.getAbsolutePath());
        // decodeFile returns null for a missing or undecodable file, and createBitmap then throws,
        // so the file must be a readable image; the view shows a copy of the decoded bitmap.
        previewView.setImageBitmap(Bitmap.createBitmap(previewImage));
        shareButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }
}
