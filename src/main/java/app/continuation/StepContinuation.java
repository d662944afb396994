/*
 * Resumption object for CameraRepository.hasCamera. Its i method stores the incoming value in
 * result and sets the sign bit of state while keeping the lower bits. It then calls hasCamera
 * again, with nulls for the other arguments and itself last.
 */
package app.continuation;

public final class StepContinuation extends pg.c_2 {
    public String key;
    public Object result;
    public int state;
    public final CameraRepository owner;

    public StepContinuation(CameraRepository cameraRepository, pg.c_2 continuation) {
        super(continuation);
        this.owner = cameraRepository;
    }

    @Override
    public final Object i(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.owner.hasCamera(null, null, null, this);
    }
}
