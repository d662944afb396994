/*
 * Drag callback that never lets the user drag the app bar by its own area.
 */
package app.dashboard;

import com.google.android.material.appbar.AppBarLayout;

public final class AppBarCollapseListener extends AppBarLayout.Behavior.DragCallback {
    @Override
    public boolean canDrag(AppBarLayout appBarLayout) {
        return false;
    }
}
