/*
 * Callback taking a Boolean that, when true, sets the stored additionType on
 * CameraConnectionTypeFragment; a false value changes nothing.
 */
package app.audio;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import org.cyberix.android.feature.camera.ui.onboarding.CameraConnectionTypeFragment;

public final class ConnectionTypeCallback implements Function1<Boolean, Unit> {

    public final int kind;

    public final CameraConnectionTypeFragment fragment;

    public final String additionType;

    public ConnectionTypeCallback(CameraConnectionTypeFragment fragment, String additionType, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.additionType = additionType;
    }

    @Override
    public final Unit invoke(Boolean checked) {

        int kind = this.kind;
        // The argument must be a non-null Boolean, because unboxing null would throw
        // NullPointerException.
        switch (kind) {

            // Both kind branches are identical, so kind only tells instances apart, and each
            // branch returns Unit whatever the input.
            case 0:
                if (checked) {
                    fragment.setAdditionType(additionType);
                }
                return Unit.INSTANCE;
            default:
                if (checked) {
                    fragment.setAdditionType(additionType);
                }
                return Unit.INSTANCE;
        }
    }
}
