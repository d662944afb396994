/*
 * Continuation object for HouseSyncer.collectStatus. i keeps the resume value in result and calls
 * the static collectStatus again with the stored repository, two nulls and this object, so any
 * other state it needs must come from here.
 */
package app.session3;

public final class ServiceRefreshContinuation extends pg.c_2 {

    public final HouseSyncer repository;

    public int label;

    public Object result;

    public ServiceRefreshContinuation(HouseSyncer houseSyncer, pg.c_2 interceptedContinuation) {
        super(interceptedContinuation);
        this.repository = houseSyncer;
    }

    @Override
    public final Object i(Object object) {
        this.result = object;
        // Sign bit marks the call as resumed for the suspend state machine.
        this.label = Integer.MIN_VALUE | label;
        return HouseSyncer.collectStatus(this.repository, null, null, this);
    }
}
