/*
 * Permission callback: onPassed must be implemented, and onDenied returns false unless overridden.
 */
package com.torderix.metro.homepage.common.util.permission;

public abstract class PermissionListener {
    /**
     * 已授权
     */
    public abstract void onPassed();

    /**
     * 授权失败
     */
    public boolean onDenied(boolean neverAsk) {
        return false;
    }
}
