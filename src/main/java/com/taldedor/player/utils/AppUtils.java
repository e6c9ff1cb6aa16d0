/*
 * Collects static app helpers: a one-shot location request that checks permissions and GPS first,
 * byte and hex conversions, MIME lookup by extension, network state queries, and launching
 * content-detail and download tasks through ShopApi and ServerApi. requestLocation keeps its
 * listener in a static field, and onActivityResult reuses that field to repeat the request. Every
 * caller shares that one stored listener.
 */
package com.taldedor.player.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import androidx.core.content.ContextCompat;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.ServerApi;
import com.taldedor.player.activity.dialog.AlertDialog2;
import com.taldedor.player.callback.ShopApi;
import com.taldedor.player.data_access.structure.ContentType;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import ir.mehr.app.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Arrays;

public class AppUtils {

    /**
     * Last listener passed to requestLocation; each call overwrites it, and onActivityResult
     * reuses it.
     */
    static LocationListener gpsCallback;

    /**
     * Fetches details for the content id through ShopApi; the same indicator is shown during the
     * request and is handed to ShopContentHandler for the reply.
     */
    public static void loadWithListener(Context context, int id, ProgressIndicator controller) {
        ShopApi.fetchContentDetails(controller, id, new ShopContentHandler(context, controller));
    }

    /**
     * The outcome depends on two checks. Without both coarse and fine permission, the listener
     * gets null at once. With both permissions and GPS on, one high-accuracy fix is requested.
     * With both permissions but GPS off, a dialog offers to open location settings or to cancel.
     */
    public static void requestLocation(Activity activity, LocationListener gpsCallback) {
        AppUtils.gpsCallback = gpsCallback;
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);

        boolean permitLocation = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        // The else further down pairs with this outer if, so a missing permission yields
        // onLocation(null) whatever the GPS state.
        if (permitLocation)
            if (gpsEnabled) {
                // Zero intervals with a single update ask for one fix as soon as possible; the
                // result is delivered on the main looper.
                LocationRequest locationRequest = new LocationRequest();
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                locationRequest.setInterval(0);
                locationRequest.setFastestInterval(0);
                locationRequest.setNumUpdates(1);

                FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);

                mFusedLocationClient.requestLocationUpdates(locationRequest, new LocationUpdateCallback(mFusedLocationClient, gpsCallback), Looper.getMainLooper());

            } else {
                AlertDialog2 dialog = new AlertDialog2(activity, activity.getString(R.string.gps_status_lbl),
                        activity.getResources().getString(R.string.create_news_post_gps_alert));
                // Touches outside the dialog do not close it; a cancel by other means goes to
                // CancelListener.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnCancelListener(new CancelListener());
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getResources().getString
                        (R.string.gps_status_on_lbl), new LocationSettingsClickListener(activity, dialog));
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getResources().getString
                        (R.string.public_lbl_cancel), new DismissClickListener(dialog));
                dialog.show();
            }
        else
            gpsCallback.onLocation(null);
    }


    /**
     * XORs two arrays byte by byte after zero-padding the shorter one to the longer length, so the
     * result has the longer length; for {1,2,3} and {0xFF} the padded second array is {0xFF,0,0}
     * and the result is {0xFE,2,3}.
     */
    public static byte[] xorBytes(byte[] data1, byte[] data2) {

        int dataLegth = 0;
        if (data1.length > data2.length)
            dataLegth = data1.length;
        else
            dataLegth = data2.length;

        byte[] temp;
        // Zero padding leaves the tail bytes of the longer array unchanged, since x ^ 0 == x.
        if (data1.length < dataLegth) {
            temp = new byte[dataLegth];
            Arrays.fill(temp, (byte) 0);
            System.arraycopy(data1, 0, temp, 0, data1.length);
            data1 = temp;
        }

        if (data2.length < dataLegth) {
            temp = new byte[dataLegth];
            Arrays.fill(temp, (byte) 0);
            System.arraycopy(data2, 0, temp, 0, data2.length);
            data2 = temp;
        }

        byte[] result = new byte[data1.length];
        for (int i = 0, j = 0; i < data1.length; ++i, ++j)
            result[j] = (byte) (data1[i] ^ data2[j]);

        return result;
    }

    /**
     * Looks up the text after the last dot, so "photo.jpg" looks up "jpg" and "dir.v2/file" looks
     * up "v2/file". It returns an empty string for empty input, input with no dot, or an extension
     * MimeTypeMap does not know.
     */
    public static String getMimeType(String fileUri) {
        String type = "";
        if (StringUtils.isEmpty(fileUri) || !fileUri.contains("."))
            return type;
        String extension = fileUri.substring(fileUri.lastIndexOf(".") + 1);
        if (extension != null)
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type == null ? "" : type;
    }

    /**
     * Writes two lowercase hex digits per byte, high nibble first; masking with 0xFF turns a byte
     * of -1 into 255, giving "ff" instead of a negative array index.
     */
    public static String toHex(byte[] digest) {
        final char[] hexArray = "0123456789abcdef".toCharArray();
        char[] hexChars = new char[digest.length * 2];
        int v;
        for (int j = 0; j < digest.length; j++) {
            v = digest[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Acts only on RESULT_OK with request code 1598. It re-runs requestLocation with the listener
     * stored by the previous call, so the permission and GPS checks happen again.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode) {
        if (resultCode == Activity.RESULT_OK)
            if (requestCode == 1598)
                requestLocation(activity, gpsCallback);
    }

    /**
     * Passes its arguments straight to startDownload, which reorders them for OnlineReadTask.
     */
    public static void downloadFile(final Context context, URL fileUrl, String fileName, int contentId, ProgressIndicator controller, String uniqueId, ContentType contentType) {
        startDownload(context, fileUrl, controller, fileName, contentId, uniqueId, contentType);
    }

    /**
     * Set mobile data enable or disable.
     *
     * @param enabled enabled status for mobile data.
     * @return {@code true} if operation is done correctly, {@code false} otherwise
     */
    public static boolean setMobileDataEnabled(boolean enabled) {

        try {

            ConnectivityManager dataManager = (ConnectivityManager) PlayerApp.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (dataManager == null)
                return false;

            // Reads the private mService field of this ConnectivityManager instance by reflection.
            // A missing field or method, denied access, or a failed invocation lands in the catch
            // and returns false.
            Field dataMtfield = Class.forName(dataManager.getClass().getName()).getDeclaredField("mService");
            dataMtfield.setAccessible(true);

            Object dataManager1 = dataMtfield.get(dataManager); // Get the internal IConnectivityManager object

            // Get the setMobileDataEnabled method from IConnectivityManager class
            Method dataMtd = Class.forName(dataManager1.getClass().getName()).getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
            dataMtd.setAccessible(true);

            // Call the method on IConnectivityManager object
            dataMtd.invoke(dataManager1, enabled);
            return true;

        } catch (final Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Convert bytes to unsigned integer.
     *
     * @param data bytes to create integer.
     * @return {@link Long} contains unsigned integer.
     */
    public static long readUnsignedInt(byte[] data) {
        // Reads the first four bytes as big-endian. Each byte is widened to long before shifting,
        // so values of 2^31 and above stay positive: {0xFF,0,0,0} gives 4278190080. Arrays shorter
        // than four bytes throw.
        return ((long) (data[0] & 0xff) << 24)
                | ((long) (data[1] & 0xff) << 16)
                | ((long) (data[2] & 0xff) << 8)
                | ((long) (data[3] & 0xff) << 0);
    }

    /**
     * get type of active network.
     *
     * @return {@link String} type of active network. If there isn't any active network
     * return "dc"
     */
    public static String getActiveNetworkType() {

        ConnectivityManager connectivityManager = (ConnectivityManager) PlayerApp.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // Returns "dc" when the connectivity service is missing or no network is active; otherwise
        // returns the platform's type name for the active network.
        if (connectivityManager == null || connectivityManager.getActiveNetworkInfo() == null)
            return "dc";
        else
            return connectivityManager.getActiveNetworkInfo().getTypeName();
    }

    /**
     * Builds an OnlineReadTask for the file and runs it through ServerApi with an empty argument
     * array; the task receives the same indicator.
     */
    static void startDownload(Context context, URL url, ProgressIndicator controller, String fileName, int contentId, String uniqueId, ContentType contentType) {
        OnlineReadTask task = new OnlineReadTask(controller, url, fileName, contentId, contentType, uniqueId, context);
        ServerApi.executeTask(task, new Void[0]);
    }

    /**
     * Parses each pair of characters as one base-16 byte, so "0aff" gives {10, -1}. An odd length
     * drops the last character because the array holds length / 2 bytes, and a non-hex pair throws
     * NumberFormatException.
     */
    public static byte[] hexToBytes(String hex) {
        byte[] bts = new byte[hex.length() / 2];
        for (int i = 0; i < bts.length; ++i)
            bts[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);

        return bts;

    }

    /**
     * True when the platform reports an active network; false when the connectivity service is
     * unavailable or no network is active.
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) PlayerApp.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm == null)
            return false;
        else
            return cm.getActiveNetworkInfo() != null;
    }
}
