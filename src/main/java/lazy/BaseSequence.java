/*
 * Abstract class that adds no members of its own to ViewUtils.
 */
package lazy;

import views.ViewUtils;

public abstract class BaseSequence extends ViewUtils {
}
