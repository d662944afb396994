/*
 * A Runnable that runs one deferred action chosen by kind on its target. Kind 10 is the run-script
 * step's selection listener: the save button is enabled while the selected index names a listed
 * script, the same check setupViews ends with. Other kinds belong to their callers' parts.
 */
package app.dispatch;

import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.RunScriptStepFragment;

public final class DeferredAction implements Runnable {
    public final int kind;
    public final Object target;

    public DeferredAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 10 -> {
                RunScriptStepFragment fragment = (RunScriptStepFragment) target;
                int position = fragment.adapter.selectedIndex;
                fragment.binding.saveAction.setEnabled(position >= 0 && position < fragment.adapter.items.size());
            }
            default -> {
            }
        }
    }
}
