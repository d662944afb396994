/*
 * Writes a Boolean from a callback into the script held by the fragment's view model: kind 0 sets
 * enabled, and any other kind sets voiceActivation. Unit is always returned.
 */
package app.scripts.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.ScriptFragment;

public final class ScriptSettingSetter implements Function1 {
    // 0 toggles whether the script is enabled, otherwise its voice activation.
    public final int kind;
    public final ScriptFragment fragment;

    public ScriptSettingSetter(ScriptFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        ScriptFragment scriptFragment = this.fragment;
        Boolean bool = (Boolean) obj;
        switch (i) {
            case 0:
                scriptFragment.viewModel.script.enabled = bool.booleanValue();
                return Unit.INSTANCE;
            default:
                bool.booleanValue();
                // voiceActivation receives the Boolean object itself, while enabled receives the
                // unboxed value.
                scriptFragment.viewModel.script.voiceActivation = bool;
                return Unit.INSTANCE;
        }
    }
}
