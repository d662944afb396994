/*
 * A callback whose int kind decides what an incoming value does to an CyberixShadowLayout. Kind 0
 * applies the value as the shadow radius and kind 1 as the shadow offset. Every other kind treats
 * it as a Boolean and refreshes the padding and shadow.
 */
package app.ui.widgets;

import org.cyberix.android.designapi.CyberixShadowLayout;

public final class ShadowLayoutCallback implements kotlin.jvm.functions.Function1 {

    public final int kind;

    public final CyberixShadowLayout layout;

    public ShadowLayoutCallback(CyberixShadowLayout layout, int kind) {
        this.kind = kind;
        this.layout = layout;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        jg.o_2 value = jg.o_2.a;
        CyberixShadowLayout layout = this.layout;

        switch (kind) {
            case 0: {
                // The argument must be a Float here; any other type throws ClassCastException.
                CyberixShadowLayout.applyShadowRadius(layout, (Float) obj);
                return value;
            }
            case 1: {
                CyberixShadowLayout.applyShadowOffset(layout, (Float) obj);
                return value;
            }
            case 2: {
                Boolean isChecked = (Boolean) obj;
                // Unboxing throws NullPointerException when the argument is null, but the
                // Boolean's value is otherwise unused, so true and false trigger the same refresh.
                isChecked.booleanValue();

                dh.h[] properties = CyberixShadowLayout.delegatedProperties;
                layout.updatePadding();
                layout.updateShadow();
                return value;
            }
            case 3: {
                Boolean isChecked = (Boolean) obj;
                isChecked.booleanValue();

                dh.h[] properties = CyberixShadowLayout.delegatedProperties;
                layout.updatePadding();
                layout.updateShadow();
                return value;
            }
            // Kinds 2, 3 and any other value all run identical code.
            default: {
                Boolean isChecked = (Boolean) obj;
                isChecked.booleanValue();

                dh.h[] properties = CyberixShadowLayout.delegatedProperties;
                layout.updatePadding();
                layout.updateShadow();
                return value;
            }
        }
    }
}
