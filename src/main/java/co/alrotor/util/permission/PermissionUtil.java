/*
 * Sorts a list of wanted runtime permissions into granted and missing ones. Each granted
 * permission is reported at once, and the missing ones are reported together through a single
 * listener callback. That callback is chosen from the first missing permission alone: it decides
 * whether the set counts as new, denied before, or blocked. The decision uses the system rationale
 * flag plus a per-permission flag kept in private SharedPreferences.
 */
package co.alrotor.util.permission;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

//Utility class for permission stuff
public class PermissionUtil {
    private static final String PREFS_FILE_NAME = "permissionPreferences";

    private static boolean shouldAskPermission() {
        // Below Android 6.0 permissions are granted at install, so every permission is reported as
        // granted.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }

    private static boolean shouldAskPermission(Activity activity, String permission) {
        return shouldAskPermission() && (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED);
    }

    public static void checkPermission(Activity activity, List<String> wantedPermissions, PermissionAskListener listener) {
        List<String> permissionsToAsk = new ArrayList<>();
        for (String permission : wantedPermissions) {
            if (shouldAskPermission(activity, permission)) {
                permissionsToAsk.add(permission);
            } else listener.onPermissionGranted(permission);
        }

        String[] permissionsToAskArray = permissionsToAsk.toArray(new String[permissionsToAsk.size()]);

        // Only the first missing permission decides which callback is reported
        if (!permissionsToAsk.isEmpty()) {
            String permission = permissionsToAsk.get(0);
            // True after an earlier denial where the system still allows asking again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                listener.onPermissionPreviouslyDenied(permissionsToAskArray);
            } else {
                // No rationale and never asked yet. The flag is cleared before onPermissionAsk, so
                // a later call in the same state reports onPermissionDisabled instead. Only the
                // first permission's flag is written.
                if (isFirstTimeAskingPermission(activity, permission)) {
                    firstTimeAskingPermission(activity, permission, false);
                    listener.onPermissionAsk(permissionsToAskArray);
                } else {
                    listener.onPermissionDisabled(permissionsToAskArray);
                }
            }
        }
    }

    private static void firstTimeAskingPermission(Context context, String permission, boolean isFirstTime) {
        SharedPreferences sharedPreference = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        // apply() writes asynchronously, and the value is keyed by the permission string itself.
        sharedPreference.edit().putBoolean(permission, isFirstTime).apply();
    }

    private static boolean isFirstTimeAskingPermission(Context context, String permission) {
        // Defaults to true for a permission that was never recorded.
        return context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).getBoolean(permission, true);
    }
}
