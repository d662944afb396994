/*
 * Binds a script-pattern row whose trailing checkbox both shows and changes the selection. The set
 * of selected pattern ids is passed in and shared with whoever created the holder. bindSelection
 * keeps the checkbox state and that set in step each time a row is bound.
 */
package app.adapter;

import app.helpers.AppHelper;
import app.ui.binding.DeviceUpdateItemBinding;

import java.util.LinkedHashSet;
import java.util.Set;

import app.recycler.BaseViewHolder;

import org.cyberix.android.designapi.CyberixListItem;
import org.cyberix.android.iotapi.entity.script.ScriptPattern;

public final class ScriptPatternHolder extends BaseViewHolder {
    /**
     * Passed in as a LinkedHashSet, so ids keep the order in which they were first selected, and
     * adding an id already present has no effect.
     */
    public final Set selectedIds;
    public final DeviceUpdateItemBinding binding;

    public ScriptPatternHolder(DeviceUpdateItemBinding binding, LinkedHashSet set) {
        super(binding.item);
        selectedIds = set;
        this.binding = binding;
    }

    public final void bindSelection(CyberixListItem item, ScriptPattern scriptPattern, boolean z) {
        // The change listener is removed before the checked state is set, so this programmatic
        // change does not fire the pattern handler as if the user had tapped the box.
        AppHelper.setTrailingCheckboxChangeListener(item, null);
        AppHelper.setTrailingCheckboxChecked(item, z);
        AppHelper.setTrailingCheckboxChangeListener(item, new PatternClickHandler(this, 0, scriptPattern));
        // The shared set is updated to match the state just shown, so a recycled row cannot leave
        // a stale selection behind.
        Set set = this.selectedIds;
        if (z) {
            set.add(scriptPattern.id);
        } else {
            set.remove(scriptPattern.id);
        }
    }
}
