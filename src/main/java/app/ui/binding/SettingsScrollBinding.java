/*
 * Holds the thirteen views and nested bindings of a scrolling settings screen, with a
 * NestedScrollView as root. Everything is passed in already found, stored unchanged, and getRoot
 * hands back the scroll view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.firebase.messaging.ThreeViewBinding;

import org.cyberix.android.core.ui.CyberixSettingsButton;
import org.cyberix.android.core.ui.ShadowLayout;

import layouts.ToolbarBinding;

import androidx.viewbinding.ViewBinding;

/**
 * Has no variant field: this binding has one fixed root, unlike most classes alongside it.
 */
public final class SettingsScrollBinding implements ViewBinding {
    public final NestedScrollView rootView;

    public final ThreeViewBinding firstCard;

    public final Button button;

    public final ShadowLayout shadowCard;

    public final View divider;

    public final ThreeViewBinding secondCard;

    public final FrameLayout frame;

    public final ProgressBar progress;

    public final AlertState firstItems;

    /**
     * A nested binding object rather than a view, so it is reached through its own fields.
     */
    public final ToolbarBinding badge;

    public final AlertState secondItems;

    public final TextView title;

    public final CyberixSettingsButton settingsButton;

    /**
     * Takes its views by position. firstCard and secondCard share type ThreeViewBinding, and firstItems and
     * secondItems share AlertState, so swapped arguments of the same type still compile.
     */
    public SettingsScrollBinding(NestedScrollView rootView, ThreeViewBinding firstCard, Button button, ShadowLayout shadowCard, View divider, ThreeViewBinding secondCard, FrameLayout frame, ProgressBar progress, AlertState firstItems, ToolbarBinding badge, AlertState secondItems, TextView title, CyberixSettingsButton settingsButton) {
        this.rootView = rootView;
        this.firstCard = firstCard;
        this.button = button;
        this.shadowCard = shadowCard;
        this.divider = divider;
        this.secondCard = secondCard;
        this.frame = frame;
        this.progress = progress;
        this.firstItems = firstItems;
        this.badge = badge;
        this.secondItems = secondItems;
        this.title = title;
        this.settingsButton = settingsButton;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
