/*
 * Handles a click on the option at index, with kind choosing the target. Kinds 0 and 1 update a
 * CameraTariffAdapter's single selection or per-item checked flags and then run the callback. Any
 * other kind drives an IRAcFragment's temperature choice using the clicked AC button.
 */
package app.dispatch6;

import app.ir.fragments.IRAcFragment;
import org.cyberix.android.app.smart_home.ui.view.CyberixACButtonDefault;

public final class OptionClickAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final int index;
    public final Object target;
    public final Object callback;

    /**
     * Always sets kind to 1, so an action built here toggles checkedStates[index] when invoked.
     */
    public OptionClickAction(int index, CameraTariffAdapter target, ProgressButtonAction callback) {
        this.kind = 1;
        this.index = index;
        this.target = target;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
            {
                CameraTariffAdapter adapter = (CameraTariffAdapter) target;
                kotlin.jvm.functions.Function0 callback = (kotlin.jvm.functions.Function0) this.callback;

                // A selectedPosition of -1 is treated as no earlier selection, so m is called only
                // for a real earlier position before index replaces it.
                if (adapter.selectedPosition != -1) {
                    adapter.notifyItemChanged(adapter.selectedPosition);
                }
                adapter.selectedPosition = index;
                callback.invoke();
                return kotlin.Unit.INSTANCE;
            }
            case 1:
            {
                CameraTariffAdapter adapter2 = (CameraTariffAdapter) target;
                kotlin.jvm.functions.Function0 callback2 = (kotlin.jvm.functions.Function0) callback;

                // m is called only when index lies within checkedStates and that item is currently
                // true. The flag is then inverted either way, so repeated clicks alternate true
                // and false.
                if (index < adapter2.checkedStates.length && index >= 0) {
                    Boolean checked = adapter2.checkedStates[index];
                    if (checked) {
                        adapter2.notifyItemChanged(index);
                    }
                }

                Boolean current = adapter2.checkedStates[index];
                adapter2.checkedStates[index] = !current;
                callback2.invoke();
                return kotlin.Unit.INSTANCE;
            }
            default:
            {
                IRAcFragment fragment = (IRAcFragment) target;
                CyberixACButtonDefault child = (CyberixACButtonDefault) callback;

                // Clicking the temperature already selected only marks the button selected and,
                // outside setup, resends getComboKey through sendCommand. A new temperature is
                // stored, scrolled to and refreshed. It is then saved during setup, or otherwise
                // sent as TEMP with the index as text, e.g. index 22 sends "22".
                if (fragment.selectedTemp == index) {
                    child.setSelected(true);
                    if (!fragment.isSetup) {
                        fragment.sendCommand(fragment.getComboKey());
                    }
                } else {
                    fragment.selectedTemp = index;
                    fragment.scrollToTemp();
                    fragment.refreshButtons();

                    if (fragment.isSetup) {
                        fragment.saveLastState();
                    } else {
                        fragment.sendCommandValue("TEMP", String.valueOf(index));
                    }
                }

                return kotlin.Unit.INSTANCE;
            }
        }
    }

    /**
     * Used for kind 0 and any other kind; target and callback must match the types the chosen
     * branch casts them to, or invoke throws ClassCastException.
     */
    public OptionClickAction(Object target, int index, Object callback, int kind) {
        this.kind = kind;
        this.target = target;
        this.index = index;
        this.callback = callback;
    }
}
