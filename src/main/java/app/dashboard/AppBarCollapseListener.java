/*
 * Subclass of f_2 whose override of a ignores its AppBarLayout argument and does nothing.
 */
package app.dashboard;

import com.google.android.material.appbar.AppBarLayout;

public final class AppBarCollapseListener extends com.google.android.material.appbar.f_2 {
    @Override // com.google.android.material.appbar.f_2
    public void a(AppBarLayout appBarLayout) {
    }
}
