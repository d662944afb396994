/*
 * Runnable for a ValueInputViewHolder that does one of two jobs, chosen by taskType.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

public final class ScriptUpdateTask implements Runnable {
    public final int taskType;
    public final ValueInputViewHolder owner;

    public ScriptUpdateTask(ValueInputViewHolder owner, int taskType) {
        this.taskType = taskType;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (taskType) {
            // Type 0 shows the error state exactly when the adapter's selected index equals its
            // footer index; any other type focuses the input.
            case 0: {
                ValueInputViewHolder item = owner;
                ScriptIrCommandsAdapter owner = item.adapter;
                item.updateErrorState(owner.selectedIndex == owner.getFooterIndex());
                return;
            }
            default: {
                owner.focusInput();
            }
        }
    }
}
