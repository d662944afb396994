/*
 * Tells whether a view is one of the kind the implementer looks for.
 */
package matching;

import android.view.View;

public interface ViewMatcher {
    boolean matches(View view);
}
