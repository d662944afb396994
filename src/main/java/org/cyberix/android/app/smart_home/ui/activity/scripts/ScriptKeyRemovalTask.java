/*
 * Removes one key from a ScriptViewModel collection when run. Mode 0 targets localHubs and every
 * other mode targets localScripts. Key and mode are fixed at construction, so one instance always
 * removes the same entry.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

public final class ScriptKeyRemovalTask implements Runnable {
    public final int mode;
    public final String key;
    public final ScriptViewModel viewModel;

    public ScriptKeyRemovalTask(ScriptViewModel viewModel, String key, int mode) {
        this.mode = mode;
        this.viewModel = viewModel;
        this.key = key;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0: {
                String key = this.key;
                this.viewModel.localHubs.remove(key);
                return;
            }
            default: {
                String key = this.key;
                this.viewModel.localScripts.remove(key);
                return;
            }
        }
    }
}
