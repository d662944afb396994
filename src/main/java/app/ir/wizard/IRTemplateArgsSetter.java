/*
 * One-argument callback that writes a string into an IRTemplateTypeFragment's argument Bundle
 * under a key chosen by index, and always returns Unit. Index 0 writes chosen_icon_name and 2
 * writes device_group. Index 1 uses its own fixed key, and any other index writes previous_type.
 */
package app.ir.wizard;

import android.os.Bundle;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.setup.IRTemplateTypeFragment;

public final class IRTemplateArgsSetter implements Function1 {
    public final IRTemplateTypeFragment fragment;
    public final int index;

    public IRTemplateArgsSetter(IRTemplateTypeFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    /**
     * The argument is cast to String, so any other non-null type throws ClassCastException; null
     * passes the cast and is stored as a null value.
     */
    @Override
    public final Object invoke(Object object) {
        String str;
        Bundle arguments;
        switch (index) {
            case 0:
                str = (String) object;
                int k = IRTemplateTypeFragment.initialValue;
                arguments = fragment.getArguments();
                // When the fragment has no arguments yet, a new Bundle is attached first, so the
                // written value is visible through the fragment's arguments afterwards. An
                // existing Bundle is reused, and its other keys are kept.
                if (arguments == null) {
                    arguments = new Bundle();
                    fragment.setArguments(arguments);
                }
                arguments.putString("chosen_icon_name", str);
                break;
            case 1:
                str = (String) object;
                int k2 = IRTemplateTypeFragment.initialValue;
                arguments = fragment.getArguments();
                if (arguments == null) {
                    arguments = new Bundle();
                    fragment.setArguments(arguments);
                }
                arguments.putString("", str);
                break;
            case 2:
                str = (String) object;
                int k3 = IRTemplateTypeFragment.initialValue;
                arguments = fragment.getArguments();
                if (arguments == null) {
                    arguments = new Bundle();
                    fragment.setArguments(arguments);
                }
                arguments.putString("device_group", str);
                break;
            default:
                str = (String) object;
                int k4 = IRTemplateTypeFragment.initialValue;
                arguments = fragment.getArguments();
                if (arguments == null) {
                    arguments = new Bundle();
                    fragment.setArguments(arguments);
                }
                arguments.putString("previous_type", str);
                break;
        }
        return Unit.INSTANCE;
    }
}
