/*
 * A click listener for an CyberixTooltip, tagged with an int kind when it is constructed.
 */
package app.ui.widgets;

import android.view.View;

import org.cyberix.android.designapi.CyberixTooltip;

public final class TooltipClickListener implements View.OnClickListener {

    public final int kind;

    public final CyberixTooltip tooltip;

    public TooltipClickListener(CyberixTooltip tooltip, int kind) {
        this.kind = kind;
        this.tooltip = tooltip;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        CyberixTooltip tooltip = this.tooltip;

        // All four branches (kinds 0, 1, 2 and any other value) run identical code, so kind does
        // not change the behavior. Each branch only calls getClass on the tooltip, which throws
        // NullPointerException when the tooltip is null.
        switch (kind) {
            case 0: {
                tooltip.getClass();
                return;
            }
            case 1: {
                tooltip.getClass();
                return;
            }
            case 2: {
                tooltip.getClass();
                return;
            }
            default: {
                tooltip.getClass();
                return;
            }
        }
    }
}
