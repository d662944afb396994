/*
 * Runnable that, by kind, either refreshes a TimelinePanel from its archive fragment's live mode
 * or makes the archive action button clickable again.
 */
package app.camera3;

import org.cyberix.android.designapi.CyberixIconButton;
import org.cyberix.android.feature.camera.ui.CameraArchiveFragment;

import panel.TimelinePanel;
import binding.CameraArchiveBinding;

public final class ArchiveClickRunnable implements Runnable {
    public final int kind;
    public final TimelinePanel holder;

    public ArchiveClickRunnable(TimelinePanel holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        TimelinePanel holder = this.holder;
        // Any nonzero kind takes the button branch. That branch needs the holder's binding to be a
        // CameraArchiveBinding.
        if (kind == 0) {
            // The second argument is always false here. The first is read from the fragment's
            // liveMode at run time, not when the runnable is built.
            holder.setTimelineCollapsed(((CameraArchiveFragment) holder.getFragment()).getLiveMode(), false);
        } else {
            holder.getBinding().timelineToggleButton.setClickable(true);
        }
    }
}
