/*
 * Keeps a ModeItemBinding and passes its root view to the n4.z1_2 base as the row view.
 */
package app.camera.settings;

import app.ui.binding.ModeItemBinding;

// RecyclerView-холдер пункта списка: хранит view binding строки.
public final class SettingsItemHolder extends n4.z1_2 {
    public final ModeItemBinding binding;

    public SettingsItemHolder(ModeItemBinding binding) {
        super(binding.root);
        this.binding = binding;
    }
}
