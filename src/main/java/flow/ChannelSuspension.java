/*
 * Continuation that saves the result it is resumed with and calls ProgressListener.emit again with
 * itself, so emit continues from the label stored here.
 */
package flow;

import coroutine.Continuation;
import coroutines.InterceptedContinuation;

public final class ChannelSuspension extends InterceptedContinuation {
    public final ProgressListener owner;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label = this.label | Integer.MIN_VALUE;
        return this.owner.emit(null, this);
    }

    public Object result;

    public int label;

    public ChannelSuspension(ProgressListener owner, Continuation $completion) {
        super($completion);
        this.owner = owner;
    }
}
