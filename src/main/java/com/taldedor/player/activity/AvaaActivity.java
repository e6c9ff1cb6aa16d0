package com.taldedor.player.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import app.player.control.BookManager;
import app.player.control.PermissionRequester;
import app.player.control.ReaderScreen;
import app.player.control.ReaderView;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.dialog.AlertDialog2;
import com.taldedor.player.data_access.repository.ProductRepository;
import com.taldedor.player.data_access.structure.LocalProduct;
import com.taldedor.player.utils.UserSession;

import ir.mehr.app.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * AvaaActivity is class implemented inside by application main activities. An AvaaActivity object represent an activity
 * that create by Android with full implementation. You can use AvaaActivity instead Activity.
 */
public class AvaaActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so one value is shared by every activity instance.
     */
    public static ReaderScreen sharedState;
    AlertDialog2 connectionDialog;

    // Permission request result
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> deniedPermissions = new ArrayList<String>();
        List<String> grantedPermissions = new ArrayList<String>();
        for (int index = 0; index < permissions.length; index++) {
            if (grantResults[index] == PackageManager.PERMISSION_DENIED)
                deniedPermissions.add(permissions[index]);
            if (grantResults[index] == PackageManager.PERMISSION_GRANTED)
                grantedPermissions.add(permissions[index]);
        }

        if (grantedPermissions.size() == permissions.length) {
            List<String> finalList = new ArrayList<String>();
            for (int index = 0; index < permissions.length; index++) {
                finalList.add(permissions[index]);
            }
            PermissionRequester.callback.onPermissionsGranted(finalList);
        }

        if (deniedPermissions.size() == permissions.length) {
            List<String> finalList = new ArrayList<String>();
            for (int index = 0; index < permissions.length; index++) {
                finalList.add(permissions[index]);
            }
            PermissionRequester.callback.onPermissionsBlocked(finalList);
        }
    }

    /**
     * updateLocale method update language of current application when language change by user in order to refresh the
     * screen for reflecting the language in use.
     */
    public void updateLocale() {
        // The enum constant's name is used directly as the locale language.
        String lang = AppSettings.getInstance().getLanguage().name(); // your language
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        // The application context is updated as well, so strings loaded through it follow the same
        // language.
        PlayerApp.getAppContext().getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    /**
     * is an image scaling tool that can convert big size of image to lower size or vise versa, depend on you demand of
     * target width and height.
     *
     * @param source the bitmap for scaling. it should be valid image bitmap.
     * @param width  final image width after scaling.
     * @param height final image height after scaling.
     * @return new bitmap created from source object.
     */
    public Bitmap scaleBitmap(Bitmap source, int width, int height) {
        // Each axis is scaled on its own, so the aspect ratio is not kept. For example, 200x100
        // scaled to 100x100 uses factors 0.5 and 1.0.
        int _w = source.getWidth(), _h = source.getHeight();
        Matrix m = new Matrix();
        m.postScale((float) width / _w, (float) height / _h);
        return Bitmap.createBitmap(source, 0, 0, _w, _h, m, false);
    }

    public void onProductChanged(LocalProduct product) {
        tryCopyToClipboard();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack)
            finish();
        else if (v.getId() == R.id.btnHome) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (v.getId() == R.id.btnProfile) {
            Intent intent = UserSession.isLoggedOut() ? new Intent(this, LoginActivity.class) : new Intent(this, ProfileActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLocale();
    }

    @Override
    protected void onCreate(Bundle studentInstate) {
        super.onCreate(studentInstate);
        // This must run before any setContentView call, which subclasses make after super.onCreate
        // returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        updateLocale();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied again on each resume so a language changed on another screen shows up here.
        updateLocale();
    }

    /**
     * setSecureWindow() marks the current window as secure, which prevents screenshots of its content and showing it
     * on non-secure displays.
     */
    public void setSecureWindow() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * tryCopyToClipboard() is a method that handles the user logic of the copy to clipboard facility.
     */
    public void tryCopyToClipboard() {
        if (this instanceof ReaderView && ((ReaderView) this).isPlaying())
            ((ReaderView) this).showPrevious();

        LocalProduct currentProduct = new ProductRepository().getById(BookManager.getInstance().getProductId());
        long lastFreemiumCopyTime = AppSettings.getInstance().getPreferences().getLong("lastCopyTime", 0);
        Random generator = new Random();
        // Without a product or a key match, copying is blocked for 60 to just under 120 seconds
        // after the last copy. The extra wait is drawn again on every call. A stored time of 0
        // means no earlier copy, so there is no limit.
        if (currentProduct == null || !currentProduct.isKeyMatch())
            if (lastFreemiumCopyTime > 0
                    && (lastFreemiumCopyTime + generator.nextInt(60000) + 60000) >= new Date().getTime()) {
                PlayerApp.showLongToastRes(R.string.player_msg_copy2clipboard_limit);
                return;
            }
        // The screenshot task runs 500 ms later on the calling thread's looper.
        new Handler().postDelayed(new AvaaScreenshotTask(this), 500);
    }

    /**
     * showConnectionError() is a popup that shows some connection related menus in order to provide facility to change
     * that at the first
     */
    public void showConnectionError() {
        // A dialog that is already showing is reused instead of building a second one.
        if (connectionDialog == null || !connectionDialog.isShowing()) {
            connectionDialog = new AlertDialog2(this,
                    getString(R.string.public_err_connection),
                    getString(R.string.public_connection_error_information));
            connectionDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                    R.string.player_lbl_enabale_gprs, new AvaaWirelessSettingsListener(this));
            connectionDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                    R.string.player_lbl_wifi, new AvaaWifiSettingsListener(this));
        }
        connectionDialog.show();
    }

    /**
     * openLogin method redirect users to login activity whenever or wherever user fire it.
     */
    public void openLogin() {
        startActivity(new Intent(this, LoginActivity.class));
    }
}
