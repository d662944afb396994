/*
 * View holder built from a TypedDelegate whose target must be an CyberixButton, used as the item
 * view; any other target makes construction throw.
 */
package feature.settings.group;

import app.dispatch.TypedDelegate;

import org.cyberix.android.designapi.CyberixButton;

import app.recycler.BaseViewHolder;

public final class ButtonHolder extends BaseViewHolder {
    public final TypedDelegate binding;

    public ButtonHolder(TypedDelegate typedDelegate) {
        super((CyberixButton) typedDelegate.target);
        this.binding = typedDelegate;
    }
}
