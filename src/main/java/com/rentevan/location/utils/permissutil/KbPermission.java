/*
 * Builder for runtime permission requests. send checks the permissions first and calls onPermit at
 * once when all are already granted. Otherwise it stores the callback in a static map keyed by
 * request code and asks the system. The static onRequestPermissionResult later looks the callback
 * up by that code, removes it, and reports onPermit or onCancel. The screen must forward its
 * result to that method, or the stored callback never fires.
 */
package com.rentevan.location.utils.permissutil;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

/**
 * 动态权限申请：with(...).requestCode(...).permission(...).callBack(...).send()
 * 页面需在 onRequestPermissionsResult 中调用 onRequestPermissionResult
 */
public class KbPermission {

    /**
     * Static so the result, which the activity receives later, can find its callback. There is one
     * entry per request code, so a second pending request with the same code replaces the first
     * one's callback.
     */
    private static SparseArray<KbPermissionListener> listeners = new SparseArray<>();

    private Activity activity;
    private int requestCode;
    /**
     * Empty by default: with no permissions, send finds nothing missing and calls onPermit without
     * asking.
     */
    private String[] permissions = new String[0];
    private KbPermissionListener listener;

    private KbPermission(Activity activity) {
        this.activity = activity;
    }

    public static KbPermission with(Activity activity) {
        return new KbPermission(activity);
    }

    /**
     * Fragment 通过其所在的 Activity 申请，结果由 Activity 转交
     */
    public static KbPermission with(Fragment fragment) {
        // Call this only while the fragment is attached, since getActivity returns null otherwise.
        return new KbPermission(fragment.getActivity());
    }

    public KbPermission requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public KbPermission permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public KbPermission callBack(KbPermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public void send() {
        boolean allGranted = true;
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        if (allGranted) {
            if (listener != null) {
                // The granted case answers synchronously and never stores the callback.
                listener.onPermit(requestCode, permissions);
            }
            return;
        }
        // A null listener is stored as well; the result handler then finds nothing and returns.
        listeners.put(requestCode, listener);
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        KbPermissionListener listener = listeners.get(requestCode);
        // Codes not sent through this class, or already answered, are ignored.
        if (listener == null) {
            return;
        }
        listeners.remove(requestCode);
        // An empty result array, which Android delivers when a request is interrupted, counts as
        // refused.
        boolean allGranted = grantResults.length > 0;
        for (int r : grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        if (allGranted) {
            // The permissions passed on are the ones the system returned, not the ones given to
            // send.
            listener.onPermit(requestCode, permissions);
        } else {
            listener.onCancel(requestCode, permissions);
        }
    }
}
