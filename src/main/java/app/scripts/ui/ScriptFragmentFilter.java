/*
 * A stateless predicate, shared through INSTANCE, that returns a boxed true only for a
 * ScriptFragment argument; null gives false.
 */
package app.scripts.ui;

import kotlin.jvm.functions.Function1;
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.ScriptFragment;

public final class ScriptFragmentFilter implements Function1 {
    public static final ScriptFragmentFilter INSTANCE = new ScriptFragmentFilter();

    @Override
    public final Object invoke(Object object) {
        return object instanceof ScriptFragment;
    }
}
