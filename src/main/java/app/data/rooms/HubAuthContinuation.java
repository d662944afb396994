/*
 * Keeps the suspension state of RoomFetcher.fetch between resumptions. invokeSuspend stores
 * the resumed value in result and sets the sign bit of label. It then calls fetch again with
 * this object, so the call continues from the state kept in label.
 */
package app.data.rooms;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class HubAuthContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final RoomFetcher this$0;

    public HubAuthContinuation(RoomFetcher roomFetcher, Continuation continuation) {
        super(continuation);
        this.this$0 = roomFetcher;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.fetch(null, null, this);
    }
}
