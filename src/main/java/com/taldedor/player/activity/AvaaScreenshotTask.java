/*
 * Captures the screen, stamps a centered watermark on it, saves it as a JPEG in the app cache
 * directory and opens a share dialog for the file. The view with id mainLayout is read through its
 * drawing cache and drawn onto a white ARGB_8888 canvas of the same size. The watermark is scaled
 * to 430x380 and placed at the center. If the file cannot be written, the exception is printed and
 * no dialog is shown.
 */
package com.taldedor.player.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.dialog.ShareImageDialog;

import ir.mehr.app.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Random;

class AvaaScreenshotTask implements Runnable {

    final AvaaActivity activity;

    AvaaScreenshotTask(AvaaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Random random = new Random();
        // The number is from 0 to 9998, e.g. "book_shot_42.jpg", so names can repeat;
        // FileOutputStream then truncates and overwrites the earlier shot.
        String picName = String.format(Locale.US, "book_shot_%d.%s", random.nextInt(9999), "jpg");
        View screenView = activity.getWindow().getDecorView().findViewById(R.id.mainLayout);
        // The cache is built and copied with createBitmap before it is turned off, because
        // disabling the drawing cache destroys the cached bitmap.
        screenView.setDrawingCacheEnabled(true);
        screenView.buildDrawingCache(true);
        Bitmap screenBitmap = Bitmap.createBitmap(screenView.getDrawingCache());
        screenView.setDrawingCacheEnabled(false);

        int watermarkWidth = 430;
        int watermarkHeight = 380;
        Bitmap watermarkBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bookshot_watermark);
        watermarkBitmap = Bitmap.createScaledBitmap(watermarkBitmap, watermarkWidth, watermarkHeight, false);

        int bitmapWidth = screenBitmap.getWidth();
        int bitmapHeight = screenBitmap.getHeight();

        Bitmap bmpWithBorder = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmpWithBorder);
        canvas.drawColor(activity.getResources().getColor(R.color.White));
        Paint paint = new Paint();

        Bitmap scaledScreenBitmap = activity.scaleBitmap(screenBitmap, bitmapWidth, bitmapHeight);

        canvas.drawBitmap(scaledScreenBitmap, 0, 0, paint);

        // Centering example: a 1080x1920 view gives left (1080-430)/2=325 and top
        // (1920-380)/2=770. A view narrower than 430 gives a negative offset, and the watermark is
        // clipped on both sides.
        int watermarkLeft = (bitmapWidth - watermarkWidth) / 2;
        int watermarkTop = (bitmapHeight - watermarkHeight) / 2;
        canvas.drawBitmap(watermarkBitmap, watermarkLeft, watermarkTop, paint);

        File picFile = new File(PlayerApp.getCacheDirectory(), picName);
        FileOutputStream fileOutputStream;

        try {
            fileOutputStream = new FileOutputStream(picFile);
            // Quality 100 is the highest JPEG quality, which gives the largest file.
            bmpWithBorder.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();

            ShareImageDialog shareImageD = new ShareImageDialog(activity, picFile);
            shareImageD.show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
