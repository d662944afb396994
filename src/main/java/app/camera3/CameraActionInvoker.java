/*
 * Deferred action on a CameraPatrolSetup: variant 0 calls bindStubView and any other variant calls
 * togglePatrol(true); both return kotlin.Unit.INSTANCE. CameraDetailsBackClickListener passes variant 0 as the
 * quit-patrol dialog callback.
 */
package app.camera3;

import app.state.CameraPatrolSetup;

public final class CameraActionInvoker implements kotlin.jvm.functions.Function0 {

    public final int variant;

    public final CameraPatrolSetup stateHolder;

    public CameraActionInvoker(CameraPatrolSetup stateHolder, int variant) {
        this.variant = variant;
        this.stateHolder = stateHolder;
    }

    @Override
    public final Object invoke() {
        int variant = this.variant;
        CameraPatrolSetup stateHolder = this.stateHolder;
        switch (variant) {
            case 0:
                stateHolder.bindStubView();
                return kotlin.Unit.INSTANCE;
            default:
                stateHolder.togglePatrol(true);
                return kotlin.Unit.INSTANCE;
        }
    }
}
