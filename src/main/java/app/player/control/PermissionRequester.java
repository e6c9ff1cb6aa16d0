/*
 * Sorts the given permissions into granted, blocked and requestable. It reports the first two
 * through a static callback, and for the rest it shows a dialog whose confirm button starts the
 * system permission request. The dialog message joins a localized name for each known permission
 * with a fixed separator and wraps them in fixed prefix and suffix text. filterMissing separately
 * returns the names from an array that are not yet granted.
 */
package app.player.control;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.taldedor.player.PlayerApp;
import com.taldedor.player.activity.dialog.AlertDialog2;
import com.taldedor.player.utils.StringUtils;

import common.util.text.format.TextFormatter;

import ir.mehr.app.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequester {
    /**
     * Overwritten on every requestPermissions call, even when the input check below then returns
     * early.
     */
    public static PermissionCallback callback;

    public interface PermissionCallback {
        void onPermissionsGranted(List<String> permissions);

        void onPermissionsBlocked(List<String> permissions);
    }

    public static void requestPermissions(final Activity activity, List<PermissionItem> permissionItems, PermissionCallback permissionCallback) {
        callback = permissionCallback;
        final ArrayList<String> permissionsList = new ArrayList<>();

        // With a null or empty list or a null callback, nothing is reported and no dialog appears.
        if (permissionItems == null || permissionItems.size() <= 0 || permissionCallback == null) {
            return;
        }

        String permissionsDialogTitle = activity.getString(R.string.permission_dialog_title);
        String permissionsMessage = "";
        List<String> grantedList = new ArrayList<>();
        List<String> blockedList = new ArrayList<>();
        for (int i = 0; i < permissionItems.size(); i++) {
            if (ContextCompat.checkSelfPermission(PlayerApp.getAppContext(), permissionItems.get(i).getPermissionName()) == PackageManager.PERMISSION_GRANTED) {
                grantedList.add(permissionItems.get(i).getPermissionName());
            } else {
                // A denied permission is blocked only when both the item's flag and the system
                // rationale check are false; if either is true, it goes to the dialog.
                if (!permissionItems.get(i).getShowRationale() && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionItems.get(i).getPermissionName())) {
                    blockedList.add(permissionItems.get(i).getPermissionName());
                } else {
                    permissionsList.add(permissionItems.get(i).getPermissionName());

                    // Puts the fixed separator before every name except the first one in the
                    // message.
                    if (!StringUtils.isEmpty(permissionsMessage)) {
                        permissionsMessage = TextFormatter.concat(permissionsMessage, " \u0648\n");
                    }

                    // Permissions other than these six are still requested but add no name to the
                    // message.
                    switch (permissionItems.get(i).getPermissionName()) {
                        case Manifest.permission.READ_EXTERNAL_STORAGE:
                            permissionsMessage = TextFormatter.newBuilder(permissionsMessage).append(activity.getString(R.string.content_external_storage_read_permission_name)).toString();
                            break;
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            permissionsMessage = TextFormatter.newBuilder(permissionsMessage).append(activity.getString(R.string.content_external_storage_permission_name)).toString();
                            break;
                        case Manifest.permission.READ_PHONE_STATE:
                            permissionsMessage = TextFormatter.newBuilder(permissionsMessage).append(activity.getString(R.string.content_phone_state_permission_name)).toString();
                            break;
                        case Manifest.permission.RECEIVE_SMS:
                            permissionsMessage = TextFormatter.newBuilder(permissionsMessage).append(activity.getString(R.string.content_receive_sms_permission_name)).toString();
                            break;
                        case Manifest.permission.RECORD_AUDIO:
                            permissionsMessage = TextFormatter.newBuilder(permissionsMessage).append(activity.getString(R.string.content_receive_record_voice_permission_name)).toString();
                            break;
                        case Manifest.permission.ACCESS_FINE_LOCATION:
                            permissionsMessage = TextFormatter.newBuilder(permissionsMessage).append(activity.getString(R.string.content_gps_permission_name)).toString();
                            break;
                    }
                }

            }

        }
        // Fires only when every item is already granted, so it never fires together with
        // onPermissionsBlocked; a partial grant reports nothing about the granted ones.
        if (grantedList.size() == permissionItems.size()) {
            callback.onPermissionsGranted(grantedList);
        }

        if (blockedList.size() > 0) {
            callback.onPermissionsBlocked(blockedList);
        }


        // The dialog is shown even when some permissions were reported as blocked.
        if (permissionsList.size() > 0) {

            String permissionsBody = TextFormatter.concat("\u0644\u0637\u0641\u0627 ", permissionsMessage,
                    " \u0631\u0627 \u0628\u0647 \u0628\u0631\u0646\u0627\u0645\u0647 \u0628\u062f\u0647\u06cc\u062f.");

            final AlertDialog2 requestPermissionsDialog = new AlertDialog2(activity, permissionsDialogTitle, permissionsBody);

            requestPermissionsDialog.setButton(DialogInterface.BUTTON_POSITIVE
                    , activity.getResources().getString(R.string.public_lbl_confirm), view -> {
                        String[] permissionsName = new String[permissionsList.size()];
                        permissionsList.toArray(permissionsName);
                        // Uses request code 100; the system delivers the result to the activity.
                        ActivityCompat.requestPermissions(activity, permissionsName, 100);
                        requestPermissionsDialog.dismiss();
                    });


            requestPermissionsDialog.show();

        }

    }

    /**
     * Returns a raw ArrayList of the ungranted names in input order; a null array throws
     * NullPointerException.
     */
    public static ArrayList filterMissing(String[] permissions) {
        ArrayList missingPermissions = new ArrayList();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(PlayerApp.getAppContext(), permissions[i]) != PackageManager.PERMISSION_GRANTED)
                missingPermissions.add(missingPermissions.size(), permissions[i]);
        }
        return missingPermissions;
    }

}
