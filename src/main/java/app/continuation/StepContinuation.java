/*
 * Resumption object for CameraRepository.hasCamera. Its invokeSuspend method stores the incoming value in
 * result and sets the sign bit of state while keeping the lower bits. It then calls hasCamera
 * again, with nulls for the other arguments and itself last.
 */
package app.continuation;

public final class StepContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public String key;
    public Object result;
    public int state;
    public final CameraRepository owner;

    public StepContinuation(CameraRepository cameraRepository, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.owner = cameraRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.owner.hasCamera(null, null, null, this);
    }
}
