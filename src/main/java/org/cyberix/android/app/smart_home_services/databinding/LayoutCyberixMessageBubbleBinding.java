/*
 * View binding of layout_cyberix_message_bubble: the row of one chat message (avatar, the bubble
 * with its header, text, reactions, media, files and footer, and the error icon beside it).
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.messagebubble.CyberixMediaGroup;
import org.cyberix.android.designapi.messagebubble.CyberixMessageFileGroup;
import org.cyberix.android.designapi.messagebubble.CyberixMessageFooter;
import org.cyberix.android.designapi.messagebubble.CyberixMessageHeader;
import org.cyberix.android.designapi.messagebubble.CyberixReactionBadgeGroup;

/**
 * Binds layout_cyberix_message_bubble by looking up nine child IDs in a fixed order in bind and
 * passing the found views as an array to the private constructor. The constructor casts each slot
 * to its field type by index, so the ids array and the constructor's indices must stay in the same
 * order. inflate feeds bind, and bind also works on a row inflated elsewhere.
 */
public final class LayoutCyberixMessageBubbleBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final LinearLayout root;
    @NonNull
    public final ImageView avatar;
    @NonNull
    public final LinearLayout messageBubble;
    @NonNull
    public final CyberixMessageHeader messageHeader;
    @NonNull
    public final TextView messageText;
    @NonNull
    public final CyberixReactionBadgeGroup reactionsGroup;
    @NonNull
    public final CyberixMediaGroup mediaGroup;
    @NonNull
    public final CyberixMessageFileGroup filesGroup;
    @NonNull
    public final CyberixMessageFooter messageFooter;
    @NonNull
    public final ImageView error;

    private LayoutCyberixMessageBubbleBinding(@NonNull LinearLayout rootView, @NonNull View[] views) {
        this.rootView = rootView;
        // root and rootView are the same object, so both names give the message row.
        this.root = rootView;
        // Index 0 matches R.id.avatar in bind's ids; for example, slot 3 is R.id.messageText and
        // is cast to TextView. Reordering only one side makes a cast throw ClassCastException or
        // puts a view in the wrong field.
        avatar = (ImageView) views[0];
        messageBubble = (LinearLayout) views[1];
        messageHeader = (CyberixMessageHeader) views[2];
        messageText = (TextView) views[3];
        reactionsGroup = (CyberixReactionBadgeGroup) views[4];
        mediaGroup = (CyberixMediaGroup) views[5];
        filesGroup = (CyberixMessageFileGroup) views[6];
        messageFooter = (CyberixMessageFooter) views[7];
        error = (ImageView) views[8];
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /** With attach, the row is added to parent and the binding still wraps the row itself. */
    @NonNull
    public static LayoutCyberixMessageBubbleBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attach) {
        // Inflated unattached, so the returned view is the row's root for bind; parent only
        // supplies layout params here.
        View root = inflater.inflate(R.layout.layout_cyberix_message_bubble, parent, false);
        if (attach) {
            // Needs a non-null parent when attach is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutCyberixMessageBubbleBinding bind(@NonNull View rootView) {
        int[] ids = {R.id.avatar, R.id.messageBubble, R.id.messageHeader, R.id.messageText,
                R.id.reactionsGroup, R.id.mediaGroup, R.id.filesGroup, R.id.messageFooter, R.id.error};
        View[] views = new View[ids.length];
        // Stops at the first ID not found under rootView and names it in the NullPointerException.
        // A row missing several views therefore reports only the first one in ids order.
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: "
                        + rootView.getResources().getResourceName(ids[i]));
            }
        }
        return new LayoutCyberixMessageBubbleBinding((LinearLayout) rootView, views);
    }
}
