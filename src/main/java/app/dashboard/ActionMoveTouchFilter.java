/*
 * Consumes only move events (masked action 2, ACTION_MOVE); down, up and all other actions return
 * false and pass on.
 */
package app.dashboard;

import android.view.MotionEvent;
import android.view.View;

public final class ActionMoveTouchFilter implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return event.getActionMasked() == 2;
    }
}
