/*
 * View binding of layout_cyberix_reaction_badge: a reaction badge, its emoji and its count.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.cyberix.android.app.smart_home_services.R;

/**
 * Each of the three views is stored exactly as passed in. The class holds no state of its own
 * beyond these references.
 */
public final class LayoutCyberixReactionBadgeBinding {
    public final LinearLayout rootView;
    public final TextView emoji;
    public final TextView reactionsCount;

    public LayoutCyberixReactionBadgeBinding(LinearLayout rootView, TextView emoji, TextView reactionsCount) {
        this.rootView = rootView;
        this.emoji = emoji;
        this.reactionsCount = reactionsCount;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Always inflates with attachToRoot false, so the inflater returns the badge's own root rather
     * than parent. The root is then added to parent only when attach is true. Attach true with a
     * null parent throws a NullPointerException at addView.
     */
    public static LayoutCyberixReactionBadgeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        View root = inflater.inflate(R.layout.layout_cyberix_reaction_badge, parent, false);
        if (attach) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LayoutCyberixReactionBadgeBinding bind(View view) {
        // The root is cast to LinearLayout, so another root type throws ClassCastException.
        // findViewById returns null for an id it cannot find, and nothing here checks the result,
        // so emoji or reactionsCount can end up null.
        return new LayoutCyberixReactionBadgeBinding((LinearLayout) view, view.findViewById(R.id.emoji), view.findViewById(R.id.reactionsCount));
    }
}
