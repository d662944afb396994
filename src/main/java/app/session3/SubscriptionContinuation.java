/*
 * Continuation object for HouseSyncer.syncHouse. i stores the resume value in result and calls
 * syncHouse again, passing the stored repository, null, and this object. That call therefore gets
 * result, label, tag and channel only through this object.
 */
package app.session3;

import api.connection.Route;

public final class SubscriptionContinuation extends pg.c_2 {
    public final HouseSyncer repository;

    public String tag;

    public Route channel;

    public int label;

    public Object result;

    public SubscriptionContinuation(HouseSyncer houseSyncer, ng.e_2 continuation) {
        super(continuation);
        this.repository = houseSyncer;
    }

    @Override
    public final Object i(Object object) {
        this.result = object;
        // Sign bit marks the call as resumed for the suspend state machine.
        this.label = Integer.MIN_VALUE | label;
        return HouseSyncer.syncHouse(this.repository, null, this);
    }
}
