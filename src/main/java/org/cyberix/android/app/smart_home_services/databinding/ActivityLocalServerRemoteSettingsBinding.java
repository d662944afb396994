/*
 * View binding of activity_local_server_remote_settings: the remote access row with its hint,
 * loader and settings block, the remote support row and the toolbar.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import org.cyberix.android.designapi.CyberixListItem;
import org.cyberix.android.designapi.CyberixSpinner;

public final class ActivityLocalServerRemoteSettingsBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final CyberixListItem remoteAccess;
    @NonNull
    public final LinearLayout remoteAccessHint;
    @NonNull
    public final CyberixSpinner remoteAccessLoader;
    @NonNull
    public final LinearLayout remoteAccessSettings;
    @NonNull
    public final CyberixListItem remoteSupport;
    /**
     * The toolbar is a nested binding, so its views are reached through ToolbarBinding's own
     * fields.
     */
    @NonNull
    public final ToolbarBinding toolbar;

    /**
     * remoteAccess and remoteSupport are both CyberixListItem, and rootView, remoteAccessHint and
     * remoteAccessSettings are all LinearLayout. Swapping arguments of the same type still
     * compiles but wires the wrong views to the fields.
     */
    public ActivityLocalServerRemoteSettingsBinding(@NonNull LinearLayout rootView, @NonNull CyberixListItem remoteAccess,
            @NonNull LinearLayout remoteAccessHint, @NonNull CyberixSpinner remoteAccessLoader,
            @NonNull LinearLayout remoteAccessSettings, @NonNull CyberixListItem remoteSupport, @NonNull ToolbarBinding toolbar) {
        this.rootView = rootView;
        this.remoteAccess = remoteAccess;
        this.remoteAccessHint = remoteAccessHint;
        this.remoteAccessLoader = remoteAccessLoader;
        this.remoteAccessSettings = remoteAccessSettings;
        this.remoteSupport = remoteSupport;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the rootView given to the constructor, unchanged.
        return rootView;
    }
}
