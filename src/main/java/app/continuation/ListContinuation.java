/*
 * Same shape, for CameraFetcher.fetchCamerasByHouse. Its i method stores the value, sets the sign
 * bit of state and calls the owner again with two nulls and this object.
 */
package app.continuation;

public final class ListContinuation extends pg.c_2 {
    public Object result;
    public int state;
    public final CameraFetcher owner;

    public ListContinuation(CameraFetcher cameraFetcher, ng.e_2 continuation) {
        super(continuation);
        this.owner = cameraFetcher;
    }

    @Override
    public final Object i(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.owner.fetchCamerasByHouse(null, null, this);
    }
}
