/*
 * Receives the outcome of a permission request by its code: onPermit when all permissions are
 * granted, onCancel otherwise.
 */
package com.rentevan.location.utils.permissutil;

/**
 * 权限申请结果
 */
public interface KbPermissionListener {
    String onPermit(int requestCode, String... permission);

    void onCancel(int requestCode, String... permission);
}
