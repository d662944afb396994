/*
 * Carries CameraCatalog.loadHouseCameras state between runs. i saves the incoming value in result,
 * sets the sign bit of label, and re-enters loadHouseCameras with null and this object.
 */
package app.archive;

public final class CameraMapContinuation extends pg.c_2 {
    public int label;
    public Object result;
    public final CameraCatalog this$0;
    public String url;

    public CameraMapContinuation(CameraCatalog cameraCatalog, pg.c_2 continuation) {
        super(continuation);
        this.this$0 = cameraCatalog;
    }

    @Override
    public final Object i(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.loadHouseCameras(null, this);
    }
}
