/*
 * View binding of dialog_new_year_greeting: the root frame and the views looked up by id.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import org.cyberix.android.app.smart_home_services.R;

/**
 * Holds typed references to the greeting dialog: a FrameLayout root with the background image, the
 * close control, the confirm button and the content column. inflate builds the tree from
 * dialog_new_year_greeting, and bind fills the four child fields by id.
 */
public final class DialogNewYearGreetingBinding {
    public final FrameLayout rootView;
    public final ImageView background;
    /**
     * closeButton is typed only as View, so a view of any class with that id fits, and callers get
     * no button-specific methods without a cast.
     */
    public final View closeButton;
    public final AppCompatButton confirmButton;
    public final LinearLayout content;

    public DialogNewYearGreetingBinding(FrameLayout rootView, ImageView background, View closeButton,
            AppCompatButton confirmButton, LinearLayout content) {
        this.rootView = rootView;
        this.background = background;
        this.closeButton = closeButton;
        this.confirmButton = confirmButton;
        this.content = content;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static DialogNewYearGreetingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        View root = inflater.inflate(R.layout.dialog_new_year_greeting, parent, false);
        if (attach) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogNewYearGreetingBinding bind(View view) {
        // findViewById matches the root as well as its descendants, and an absent id leaves the
        // field null.
        return new DialogNewYearGreetingBinding((FrameLayout) view, view.findViewById(R.id.background),
                view.findViewById(R.id.closeButton), view.findViewById(R.id.confirmButton),
                view.findViewById(R.id.content));
    }
}
