/*
 * View binding of fragment_operation_error: the failed device addition: message, content and progress frames, retry, support link and cancel.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;

/**
 * Holds the error screen's views. When built through inflate or bind, every field is non-null,
 * because bind throws rather than store a missing view; the public constructor itself checks
 * nothing.
 */
public final class FragmentOperationErrorBinding implements ViewBinding {
    /**
     * bind casts the given root to ConstraintLayout, so a layout whose top element is another
     * class fails there with ClassCastException.
     */
    public final ConstraintLayout rootView;
    public final TextView messageText;
    public final FrameLayout contentFrame;
    public final FrameLayout progressFrame;
    public final CyberixButton retryButton;
    public final TextView supportLink;
    public final CyberixButton cancelButton;

    public FragmentOperationErrorBinding(ConstraintLayout rootView, TextView messageText, FrameLayout contentFrame, FrameLayout progressFrame, CyberixButton retryButton, TextView supportLink, CyberixButton cancelButton) {
        this.rootView = rootView;
        this.messageText = messageText;
        this.contentFrame = contentFrame;
        this.progressFrame = progressFrame;
        this.retryButton = retryButton;
        this.supportLink = supportLink;
        this.cancelButton = cancelButton;
    }

    /**
     * Returns the root stored at construction; it sits in a parent only if inflate attached it or
     * the caller added it.
     */
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Delegates with attachToParent false, so the returned root is not yet inside parent and the
     * caller must add it.
     */
    public static FragmentOperationErrorBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        return inflate(inflater, parent, false);
    }

    public static FragmentOperationErrorBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent is passed only so the root's layout attributes are resolved against it. Attaching
        // waits for the next step, so bind always receives the layout's own root rather than
        // parent.
        View root = inflater.inflate(R.layout.fragment_operation_error, parent, false);
        // With attachToParent true, parent must be non-null, otherwise addView throws
        // NullPointerException.
        if (attachToParent) {
            // Adding happens before bind, so if a required view is absent the exception is thrown
            // with the root already inside parent.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the six child views in field order and stops at the first absent one, throwing
     * NullPointerException with that view's resource name. For example, a layout lacking
     * retryButton, supportLink and cancelButton reports only retryButton.
     */
    public static FragmentOperationErrorBinding bind(View rootView) {
        TextView messageText = ViewBindings.findChildViewById(rootView, R.id.messageText);
        if (messageText == null) {
            // getResourceName runs only on this failure path, turning the numeric id into a
            // readable name for the message.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.messageText));
        }
        FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, R.id.contentFrame);
        if (contentFrame == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.contentFrame));
        }
        FrameLayout progressFrame = ViewBindings.findChildViewById(rootView, R.id.progressFrame);
        if (progressFrame == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.progressFrame));
        }
        CyberixButton retryButton = ViewBindings.findChildViewById(rootView, R.id.retryButton);
        if (retryButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.retryButton));
        }
        TextView supportLink = ViewBindings.findChildViewById(rootView, R.id.supportLink);
        if (supportLink == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.supportLink));
        }
        CyberixButton cancelButton = ViewBindings.findChildViewById(rootView, R.id.cancelButton);
        if (cancelButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.cancelButton));
        }
        // Reached only when all six lookups found a view; the root cast is the last check.
        return new FragmentOperationErrorBinding((ConstraintLayout) rootView, messageText, contentFrame, progressFrame, retryButton, supportLink, cancelButton);
    }
}
