/*
 * Swallows long clicks: returning true marks the event consumed, so nothing else reacts.
 */
package app.startup2;

import android.view.View;

public final class NoOpLongClickListener implements android.view.View.OnLongClickListener {

    @Override
    public final boolean onLongClick(View view) {
        return true;
    }
}
