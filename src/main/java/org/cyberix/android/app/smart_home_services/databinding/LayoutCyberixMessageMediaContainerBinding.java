/*
 * View binding of layout_cyberix_message_media_container: an image or video of a chat message, its download button and video timer.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import org.cyberix.android.designapi.CyberixIconButton;

import org.cyberix.android.app.smart_home_services.R;

public final class LayoutCyberixMessageMediaContainerBinding {
    public final FrameLayout rootView;
    public final ImageView media;
    public final CyberixIconButton downloadButton;
    public final TextView timer;

    public LayoutCyberixMessageMediaContainerBinding(FrameLayout rootView, ImageView media, CyberixIconButton downloadButton, TextView timer) {
        this.rootView = rootView;
        this.media = media;
        this.downloadButton = downloadButton;
        this.timer = timer;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static LayoutCyberixMessageMediaContainerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return bind(inflater.inflate(R.layout.layout_cyberix_message_media_container, parent, attach));
    }

    public static LayoutCyberixMessageMediaContainerBinding bind(View view) {
        return new LayoutCyberixMessageMediaContainerBinding((FrameLayout) view, view.findViewById(R.id.media), view.findViewById(R.id.downloadButton), view.findViewById(R.id.timer));
    }
}
