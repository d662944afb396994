/*
 * Result side of GateInfoViewModel.loadGateInfo (kind 1, the only kind created): the loaded gate
 * controller info is kept in the model, where the wizard and the more screen read it, and published
 * as SUCCESS on loadingSubject, which the wizard observes.
 */
package app.account.callbacks;

import org.cyberix.android.iotapi.entity.account.GateControllerInfo;

import io.reactivex.functions.Consumer;

public final class GateInfoLoadCallback implements Consumer<Object> {
    public final GateInfoViewModel model;
    public final int kind;

    public GateInfoLoadCallback(GateInfoViewModel model, int kind) {
        this.model = model;
        this.kind = kind;
    }

    @Override
    public void accept(Object info) {
        model.gateInfo = (GateControllerInfo) info;
        model.loadingSubject.setSuccess(info);
    }
}
