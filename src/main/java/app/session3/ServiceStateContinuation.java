/*
 * Continuation object for fetchResource. i saves the resume value in result and calls
 * fetchResource on the same repository again with three null arguments and this object last, so
 * that call's only input is what is stored here.
 */
package app.session3;

public final class ServiceStateContinuation extends pg.c_2 {

    public final HouseSyncer repository;

    public int label;

    public Object result;

    public ServiceStateContinuation(HouseSyncer houseSyncer, pg.c_2 interceptedContinuation) {
        super(interceptedContinuation);
        this.repository = houseSyncer;
    }

    @Override
    public final Object i(Object object) {
        this.result = object;
        // Sign bit marks the call as resumed for the suspend state machine.
        this.label = Integer.MIN_VALUE | label;
        return this.repository.fetchResource(null, null, null, this);
    }
}
