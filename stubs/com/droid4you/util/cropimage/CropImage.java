// Replacement for droid4you's CropImage activity (the library is not served): takes the image given
// as the intent's data Uri or the "image-path" extra, cuts the largest centred part of the
// "outputX":"outputY" aspect out of it and scales that to outputX by outputY pixels (without both,
// the whole image is kept), saves it as JPEG to the "image-uri" extra or else to a file in the cache
// folder, and returns that Uri as the result's data; with "return-data" the file is also returned
// as the "data" extra, an uploadservice UploadFile. An image that can't be read cancels. Own code,
// written from the app's five callers.
package com.droid4you.util.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;

import net.gotev.uploadservice.UploadFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops as soon as it is created and finishes without showing anything, unlike the library's
 * activity, which shows the image and lets the user move and resize the crop frame before saving;
 * here the crop is always the centred part chosen in crop.
 */
public class CropImage extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        int outputX = request.getIntExtra("outputX", 0);
        int outputY = request.getIntExtra("outputY", 0);
        try {
            Bitmap source = decode(request, outputX, outputY);
            if (source == null) {
                throw new IOException("image can't be read");
            }
            Bitmap cropped = crop(source, outputX, outputY);
            Uri output = request.getParcelableExtra("image-uri");
            File file = null;
            if (output == null) {
                file = File.createTempFile("crop_", ".jpg", getCacheDir());
                output = Uri.fromFile(file);
            }
            OutputStream out = file != null ? new FileOutputStream(file) : getContentResolver().openOutputStream(output);
            try {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            Intent result = new Intent();
            result.setData(output);
            if (request.getBooleanExtra("return-data", false)) {
                // The "data" extra here is an UploadFile naming the saved image, while the
                // library's activity puts the cropped Bitmap itself in that extra.
                result.putExtra("data", new UploadFile(file != null ? file.getPath() : output.toString()));
            }
            setResult(RESULT_OK, result);
        } catch (IOException | SecurityException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private InputStream open(Intent request) throws IOException {
        String path = request.getStringExtra("image-path");
        if (path != null) {
            return new FileInputStream(path);
        }
        if (request.getData() == null) {
            throw new IOException("no image given");
        }
        InputStream in = getContentResolver().openInputStream(request.getData());
        if (in == null) {
            throw new IOException("no image at " + request.getData());
        }
        return in;
    }

    /** Decodes the image, halved as often as it stays at least the wanted size. */
    private Bitmap decode(Intent request, int outputX, int outputY) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = open(request);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        int sample = 1;
        if (outputX > 0 && outputY > 0) {
            while (options.outWidth / (sample * 2) >= outputX && options.outHeight / (sample * 2) >= outputY) {
                sample *= 2;
            }
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        in = open(request);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /** The largest centred part of the wanted aspect, scaled to the wanted size. */
    static Bitmap crop(Bitmap source, int outputX, int outputY) {
        if (outputX <= 0 || outputY <= 0) {
            return source;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        Rect part;
        if ((long) width * outputY > (long) height * outputX) {
            int w = (int) ((long) height * outputX / outputY);
            part = new Rect((width - w) / 2, 0, (width - w) / 2 + w, height);
        } else {
            int h = (int) ((long) width * outputY / outputX);
            part = new Rect(0, (height - h) / 2, width, (height - h) / 2 + h);
        }
        Bitmap cut = Bitmap.createBitmap(source, part.left, part.top, Math.max(1, part.width()), Math.max(1, part.height()));
        return Bitmap.createScaledBitmap(cut, outputX, outputY, true);
    }
}
