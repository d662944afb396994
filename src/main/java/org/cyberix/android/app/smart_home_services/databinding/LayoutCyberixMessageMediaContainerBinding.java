/*
 * View binding of layout_cyberix_message_media_container: an image or video of a chat message, its download button and video timer.
 * The message bubble reaches the image as image and the timer overlay as infoContainer.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import org.cyberix.android.designapi.CyberixIconButton;
import org.cyberix.android.designapi.messagebubble.CustomRoundedImageView;

import org.cyberix.android.app.smart_home_services.R;

public final class LayoutCyberixMessageMediaContainerBinding {
    public final FrameLayout rootView;
    public final CustomRoundedImageView media;
    public final CustomRoundedImageView image;
    public final CyberixIconButton downloadButton;
    public final TextView timer;
    public final TextView infoContainer;

    public LayoutCyberixMessageMediaContainerBinding(FrameLayout rootView, CustomRoundedImageView media, CyberixIconButton downloadButton, TextView timer) {
        this.rootView = rootView;
        this.media = media;
        this.image = media;
        this.downloadButton = downloadButton;
        this.timer = timer;
        this.infoContainer = timer;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    /** With attach, the tile is added to parent and the binding still wraps the tile itself. */
    public static LayoutCyberixMessageMediaContainerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        View root = inflater.inflate(R.layout.layout_cyberix_message_media_container, parent, false);
        if (attach) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LayoutCyberixMessageMediaContainerBinding bind(View view) {
        return new LayoutCyberixMessageMediaContainerBinding((FrameLayout) view, view.findViewById(R.id.media), view.findViewById(R.id.downloadButton), view.findViewById(R.id.timer));
    }
}
