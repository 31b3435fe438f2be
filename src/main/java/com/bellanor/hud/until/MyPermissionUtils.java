/*
 * Asks for a fixed set of dangerous permissions in one request code. requestMultiPermissions asks
 * only for those not yet held and calls back at once if none are missing; the activity must pass
 * its permission result to requestPermissionsResult, which calls back only when every requested
 * one was granted. A refusal produces no callback at all.
 */
package com.bellanor.hud.until;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次申请应用用到的全部危险权限，请求码 100；全部授予后回调 PermissionGrant
 */
public class MyPermissionUtils {

    private static final int CODE_MULTI_PERMISSION = 100;

    private static final String[] PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_SMS,
            Manifest.permission.SEND_SMS,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);
    }

    /**
     * 已全部授予时直接回调，否则申请还没有的权限，结果由 requestPermissionsResult 处理
     */
    public static void requestMultiPermissions(Activity activity, PermissionGrant grant) {
        List<String> denied = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // Example: if six of the eight are held, only the remaining two are requested, and
                // grantResults later holds two entries.
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            grant.onPermissionGranted(CODE_MULTI_PERMISSION);
        } else {
            // The result arrives asynchronously in the activity's onRequestPermissionsResult, not
            // here.
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), CODE_MULTI_PERMISSION);
        }
    }

    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                int[] grantResults, PermissionGrant grant) {
        // 请求被打断时结果为空，不算授予
        if (requestCode != CODE_MULTI_PERMISSION || grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                // A single refusal ends the check; the caller stays without a callback rather than
                // receiving partial success.
                return;
            }
        }
        grant.onPermissionGranted(requestCode);
    }
}
