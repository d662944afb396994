/*
 * View binding of fragment_ir_custom_container: the blockable root that holds the IR remote child
 * fragment.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import androidx.viewbinding.ViewBinding;

import org.cyberix.android.app.smart_home.ui.activity.devices.card.BlockableContentLayout;

public final class FragmentIrCustomContainerBinding implements ViewBinding {
    public final BlockableContentLayout rootView;

    public FragmentIrCustomContainerBinding(BlockableContentLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public BlockableContentLayout getRoot() {
        return rootView;
    }
}
