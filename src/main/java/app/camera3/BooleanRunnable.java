/*
 * Runnable carrying a target and two booleans, which it passes on when run. Kind 0 calls update on
 * a TimelinePanel. The shrinker's other kind, a media player's wake-lock update, is media3's own
 * work (the player keeps its wake lock itself) and nothing here creates it.
 */
package app.camera3;

import panel.TimelinePanel;

public final class BooleanRunnable implements Runnable {
    public final int kind;
    /**
     * Must match kind, since run casts it without checking. A mismatch throws ClassCastException.
     */
    public final Object target;
    public final boolean primary;
    public final boolean secondary;

    public BooleanRunnable(int kind, Object target, boolean primary, boolean secondary) {
        this.kind = kind;
        this.target = target;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                ((TimelinePanel) target).setTimelineCollapsed(this.primary, this.secondary);
                return;
            default:
                return;
        }
    }
}
