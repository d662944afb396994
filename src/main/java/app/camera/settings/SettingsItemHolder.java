/*
 * Keeps a ModeItemBinding and passes its root view to the androidx.recyclerview.widget.RecyclerView.ViewHolder base as the row view.
 */
package app.camera.settings;

import app.ui.binding.ModeItemBinding;

// RecyclerView-холдер пункта списка: хранит view binding строки.
public final class SettingsItemHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final ModeItemBinding binding;

    public SettingsItemHolder(ModeItemBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
