package com.aldenor.ogplay.utility.msupport;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/**
 * Runtime-permission helper.
 */
public class MSupport {

    /**
     * Returns true when the permission is already granted. Otherwise it asks for it (through the
     * fragment when one is given, else through the activity) and returns false; the answer comes
     * to onRequestPermissionsResult with the given request code.
     */
    public static boolean checkPermissionWithRationale(Activity activity, Fragment fragment, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (fragment != null) {
            fragment.requestPermissions(new String[]{permission}, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
        return false;
    }
}
