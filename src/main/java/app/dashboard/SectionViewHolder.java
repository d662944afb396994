/*
 * View holder that keeps its binding, its owning ServicePreviewAdapter and the Section currently
 * assigned to it.
 */
package app.dashboard;

import android.widget.LinearLayout;

import app.ui.binding.StepCameraAbilityBinding;
import app.recycler.BaseViewHolder;

import org.cyberix.android.iotapi.entity.dashboards.Section;

public final class SectionViewHolder extends BaseViewHolder {
    public final StepCameraAbilityBinding binding;
    public Section section;
    public final ServicePreviewAdapter owner;

    public SectionViewHolder(ServicePreviewAdapter adapter, StepCameraAbilityBinding binding) {
        // The binding's owner must be a LinearLayout; otherwise the cast throws ClassCastException
        // before the holder exists.
        super((LinearLayout)binding.owner);
        this.owner = adapter;
        this.binding = binding;
    }
}
