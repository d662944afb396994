/*
 * View holder that keeps a FrameImageBinding and uses the binding's root view as its item view.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import app.ui.binding.FrameImageBinding;
import app.recycler.BaseViewHolder;

public final class ListItemHolder extends BaseViewHolder {
    public final FrameImageBinding item;

    public ListItemHolder(FrameImageBinding item) {
        super(item.getRoot());
        this.item = item;
    }

}
