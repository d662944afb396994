/*
 * View binding of fragment_chat_support_image_inspection: the photo to send to support, its load
 * progress and the send button.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.cyberix.android.app.smart_home_services.R;

public final class FragmentChatSupportImageInspectionBinding {
    public final ConstraintLayout rootView;
    public final ImageView photoImage;
    public final ProgressBar progressBar;
    public final Button sendMessage;

    public FragmentChatSupportImageInspectionBinding(ConstraintLayout rootView, ImageView photoImage,
            ProgressBar progressBar, Button sendMessage) {
        this.rootView = rootView;
        this.photoImage = photoImage;
        this.progressBar = progressBar;
        this.sendMessage = sendMessage;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without attaching so the root takes the parent's LayoutParams, then adds it only
     * when attach is true, which then requires a non-null parent.
     */
    public static FragmentChatSupportImageInspectionBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attach) {
        View root = inflater.inflate(R.layout.fragment_chat_support_image_inspection, parent, false);
        if (attach) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Uses plain findViewById without null checks, so a missing id leaves that field null instead
     * of throwing. findViewById also matches the root itself, and the root must be a
     * ConstraintLayout or the cast throws.
     */
    public static FragmentChatSupportImageInspectionBinding bind(View view) {
        return new FragmentChatSupportImageInspectionBinding((ConstraintLayout) view,
                view.findViewById(R.id.photoImage), view.findViewById(R.id.progressBar),
                view.findViewById(R.id.sendMessage));
    }
}
