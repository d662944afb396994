/*
 * Holds one deferred call whose target depends on the constructor. The ContextSwitcher
 * constructor sets kind 0, which dispatches an ApplyContext through a LambdaDispatcher only inside
 * runIfCurrentEpoch. The CameraDetailsViewModel constructor sets kind 1, which calls update with
 * the long and the string.
 */
package app.auth2;

import api.connection.ApplyContext;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import org.cyberix.android.app.smart_home.ui.activity.camera.player.CameraDetailsViewModel;

public final class TunnelDelayedAction implements Function0 {
    public final int kind;
    public final Object owner;
    public final long delay;
    public final Object argument;

    public TunnelDelayedAction(ContextSwitcher owner, long delay, ApplyContext argument) {
        this.kind = 0;
        this.owner = owner;
        this.delay = delay;
        this.argument = argument;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                ContextSwitcher alertActionHandler = (ContextSwitcher) this.owner;
                ApplyContext applyContext = (ApplyContext) this.argument;
                LocalCenterApplyAction dispatcher = new LocalCenterApplyAction(alertActionHandler, applyContext);
                // The stored long is passed as runIfCurrentEpoch's first argument, the same slot
                // TunnelSessionTask fills with its version.
                alertActionHandler.runIfCurrentEpoch(this.delay, dispatcher);
                break;
            }
            default:
                ((CameraDetailsViewModel) this.owner).loadCalendar(this.delay, (String) this.argument);
                break;
        }
        return Unit.INSTANCE;
    }

    /**
     * The owner type and the argument order (string before long) set this constructor apart from
     * the first.
     */
    public TunnelDelayedAction(CameraDetailsViewModel owner, String argument, long delay) {
        this.kind = 1;
        this.owner = owner;
        this.argument = argument;
        this.delay = delay;
    }
}
