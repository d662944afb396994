/*
 * Deferred action on a ControlsBinder. Variant 0 hides the controls and deactivates the binder;
 * any other variant runs onAction and then onAfterAction, in that order.
 */
package app.camera3;

public final class ConditionalInvoker implements xg.a_2 {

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
                return jg.o_2.a;
            default:
                controlsBinder.onAction.invoke();
                controlsBinder.onAfterAction.invoke();
                return jg.o_2.a;
        }
    }
}
