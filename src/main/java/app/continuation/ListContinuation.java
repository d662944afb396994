/*
 * Same shape, for CameraFetcher.fetch. Its invokeSuspend method stores the value, sets the sign
 * bit of state and calls the owner again with two nulls and this object.
 */
package app.continuation;

public final class ListContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int state;
    public final CameraFetcher owner;

    public ListContinuation(CameraFetcher cameraFetcher, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.owner = cameraFetcher;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.owner.fetch(null, null, this);
    }
}
