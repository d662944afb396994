/*
 * View binding of fragment_auth_server_pick: the default, local and custom server rows, the add and
 * save buttons, the list container and the toolbar.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixListItem;

/**
 * Only a holder: the constructor receives views found elsewhere, and the fields never change
 * afterwards.
 */
public final class FragmentAuthServerPickBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final CyberixButton addServerButton;
    @NonNull
    public final LinearLayout customServersContainer;
    @NonNull
    public final CyberixListItem defaultServerItem;
    @NonNull
    public final CyberixListItem localServerItem;
    @NonNull
    public final CyberixButton saveServerButton;
    @NonNull
    public final LinearLayout serverListContainer;
    /**
     * Nested binding of the included toolbar; its views are read through this object's fields.
     */
    @NonNull
    public final ToolbarBinding toolbar;

    public FragmentAuthServerPickBinding(@NonNull LinearLayout rootView, @NonNull CyberixButton addServerButton,
            @NonNull LinearLayout customServersContainer, @NonNull CyberixListItem defaultServerItem,
            @NonNull CyberixListItem localServerItem, @NonNull CyberixButton saveServerButton,
            @NonNull LinearLayout serverListContainer, @NonNull ToolbarBinding toolbar) {
        this.rootView = rootView;
        this.addServerButton = addServerButton;
        this.customServersContainer = customServersContainer;
        this.defaultServerItem = defaultServerItem;
        this.localServerItem = localServerItem;
        this.saveServerButton = saveServerButton;
        this.serverListContainer = serverListContainer;
        this.toolbar = toolbar;
    }

    /**
     * Returns the stored root, the same instance on every call.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
