/*
 * Error side of a load: the failure goes to the load's ResourceViewModel as an ERROR resource, so
 * the screen observing that state sees the load end. Kind 20 is the gate controller info load of
 * GateInfoViewModel; it is the only kind created.
 */
package app.jank;

import app.ui.ResourceViewModel;

import io.reactivex.functions.Consumer;

public final class ResourceErrorConsumer implements Consumer<Throwable> {
    public final int kind;
    public final ResourceViewModel state;

    public ResourceErrorConsumer(int kind, ResourceViewModel state) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public void accept(Throwable error) {
        state.setError(error);
    }
}
