/*
 * Handles both outcomes of a GateControllerInfo request for a GateInfoTarget, chosen by kind. Kind
 * 0 stores the result as given in owner.panel.gateControllerInfo; any other kind stores a new
 * empty info there instead.
 */
package app.account.callbacks;

import timber.log.Timber;

import org.cyberix.android.app.smart_home.ui.activity.GateInfoTarget;
import org.cyberix.android.iotapi.entity.account.GateControllerInfo;

public final class GateInfoCallback implements io.reactivex.functions.Consumer {
    public final int kind;
    public final GateInfoTarget owner;

    public GateInfoCallback(GateInfoTarget owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                GateControllerInfo gateControllerInfo = (GateControllerInfo) obj;
                this.owner.panel.gateControllerInfo = gateControllerInfo;
                return;
            default:
                // Non-zero kinds assume obj is a Throwable, so an object of any other type fails
                // this cast.
                Throwable e = (Throwable) obj;
                Timber.e(e);
                // Fall back to an empty info object when loading fails
                this.owner.panel.gateControllerInfo = new GateControllerInfo();
                return;
        }
    }
}
