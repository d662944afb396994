/*
 * A runtime permission request through the TedPermission library: the builder's settings, then
 * check() opens its permission screen, which reports to the listener (the library's own builder
 * class, TedPermission.Builder, ships in a module the registry doesn't serve; this is the same
 * one-method subclass).
 */
package org.cyberix.android.app.smart_home.ui.activity;

import com.gun0912.tedpermission.PermissionBuilder;

public final class PermissionRequest extends PermissionBuilder<PermissionRequest> {

    public void check() {
        checkPermissions();
    }
}
