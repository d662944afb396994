/*
 * Stateless predicate returning a boxed Boolean, true only for CyberixCheckbox instances and false
 * for all other values, null included.
 */
package feature.settings.group;

import kotlin.jvm.functions.Function1;

import org.cyberix.android.designapi.CyberixCheckbox;

/** Matches the checkboxes among an item's views. */
public final class CheckboxFilter implements Function1 {
    public static final CheckboxFilter INSTANCE = new CheckboxFilter();

    @Override
    public final Object invoke(Object obj) {
        return Boolean.valueOf(obj instanceof CyberixCheckbox);
    }
}
