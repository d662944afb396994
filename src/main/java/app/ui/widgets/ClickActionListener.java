/*
 * A click listener whose int action picks the branch. Action 1 passes the clicked view to
 * DeletableChip.handleClick and returns. Action 0, actions 2 through 5 and any other value read a
 * static stable field and then throw NullPointerException, so only action 1 completes normally.
 */
package app.ui.widgets;

import android.view.View;

import org.cyberix.android.designapi.CyberixBanner;
import org.cyberix.android.designapi.CyberixEditTextInput;

public final class ClickActionListener implements View.OnClickListener {

    public final int action;

    public ClickActionListener(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        // Action 0 reads CyberixBanner.stable, and actions 2 and above read
        // CyberixEditTextInput.stable before throwing.
        switch (action) {
            case 0: {
                int bannerStable = CyberixBanner.stable;
                throw null;
            }
            case 1: {
                DeletableChip.handleClick(view);
                return;
            }
            case 2: {
                int i = CyberixEditTextInput.stable;
                throw null;
            }
            case 3: {
                int i2 = CyberixEditTextInput.stable;
                throw null;
            }
            case 4: {
                int i3 = CyberixEditTextInput.stable;
                throw null;
            }
            case 5: {
                int i4 = CyberixEditTextInput.stable;
                throw null;
            }
            default: {
                int i5 = CyberixEditTextInput.stable;
                throw null;
            }
        }
    }

    /*
     * The design views were built with the Compose compiler, which gives each class a static
     * stability marker ($stable, 0 for these); here they are plain views without it. These two
     * holders stand for that marker, so the reads above resolve to the same 0.
     */
    private static final class CyberixBanner {
        static final int stable = 0;
    }

    private static final class CyberixEditTextInput {
        static final int stable = 0;
    }
}
