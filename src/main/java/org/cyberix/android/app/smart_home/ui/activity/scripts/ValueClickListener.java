/*
 * One listener class serves three views of a ValueInputViewHolder, chosen by clickKind: kind 0
 * focuses the numeric input and opens the keyboard, and kind 1 or any other value selects the
 * holder's row in ScriptIrCommandsAdapter by its layout position.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import android.view.View;

public final class ValueClickListener implements View.OnClickListener {
    /**
     * Fixed at construction; ValueInputViewHolder passes 0 for the input box, 1 for the whole row
     * and 2 for the radio button.
     */
    public final int clickKind;
    public final ValueInputViewHolder holder;

    public ValueClickListener(ValueInputViewHolder valueInputViewHolder, int i2) {
        this.clickKind = i2;
        this.holder = valueInputViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.clickKind) {
            case 0:
                this.holder.focusInput();
                break;
            case 1:
                ValueInputViewHolder valueInputViewHolder2 = this.holder;
                ScriptIrCommandsAdapter.selectIndex(valueInputViewHolder2.adapter, valueInputViewHolder2.getLayoutPosition());
                break;
            default:
                ValueInputViewHolder valueInputViewHolder3 = this.holder;
                ScriptIrCommandsAdapter.selectIndex(valueInputViewHolder3.adapter, valueInputViewHolder3.getLayoutPosition());
                break;
        }
    }
}
