/*
 * When resumed through i, stores the incoming result and sets the top bit of label. It then
 * re-enters owner.updateDevice with null arguments and this object, so that call can read result,
 * flowState and label back.
 */
package app.home;

import app.hub.models.GroupOption;

// Continuation of DeviceFragment.updateDevice
public final class ResultContinuation extends pg.c_2 {

    public GroupOption flowState;
    public Object result;
    public final DeviceFragment owner;
    public int label;

    public ResultContinuation(DeviceFragment owner, pg.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object i(Object result) {
        this.result = result;
        label |= Integer.MIN_VALUE;
        return owner.updateDevice(null, null, this);
    }
}
