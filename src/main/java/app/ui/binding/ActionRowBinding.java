/*
 * Holds a row's root layout, a content layout and an action button as public fields for
 * view-binding callers; getRoot returns the same root whichever constructor filled the fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.designapi.CyberixButton;

public final class ActionRowBinding implements ViewBinding {

    public final int kind;
    public final LinearLayout root;

    public final CyberixButton actionButton;

    public final LinearLayout content;

    public ActionRowBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout content,
            @NonNull CyberixButton actionButton) {
        this.kind = 0;
        this.root = rootView;
        this.content = content;
        this.actionButton = actionButton;
    }

    /**
     * Takes the same three views as the constructor above with the last two parameters swapped.
     * Only kind records which order was used, and getRoot ignores it.
     */
    public ActionRowBinding(@NonNull LinearLayout rootView, @NonNull CyberixButton actionButton,
            @NonNull LinearLayout content) {
        this.kind = 1;
        this.root = rootView;
        this.actionButton = actionButton;
        this.content = content;
    }

    @Override
    @NonNull
    public final View getRoot() {
        switch (this.kind) {
            case 0: return this.root;
            default: return this.root;
        }
    }

}
