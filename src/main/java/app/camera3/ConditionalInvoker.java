/*
 * Deferred action on a ControlsBinder. Variant 0 hides the controls and deactivates the binder;
 * any other variant runs onAction and then onAfterAction, in that order.
 */
package app.camera3;

public final class ConditionalInvoker implements kotlin.jvm.functions.Function0 {

    public final int variant;

    public final ControlsBinder binder;

    public ConditionalInvoker(ControlsBinder controlsBinder, int variant) {
        this.variant = variant;
        this.binder = controlsBinder;
    }

    @Override
    public final Object invoke() {
        int variant = this.variant;
        ControlsBinder controlsBinder = this.binder;
        switch (variant) {
            case 0:
                controlsBinder.setControlsVisible(false);
                if (controlsBinder.isActive) {
                    // The flag is cleared only when it is set, so onActiveChanged fires once for
                    // each change from true to false, and repeated calls stay silent.
                    controlsBinder.isActive = false;
                    controlsBinder.onActiveChanged.invoke(Boolean.FALSE);
                }
                return kotlin.Unit.INSTANCE;
            default:
                controlsBinder.onAction.invoke();
                controlsBinder.onAfterAction.invoke();
                return kotlin.Unit.INSTANCE;
        }
    }
}
