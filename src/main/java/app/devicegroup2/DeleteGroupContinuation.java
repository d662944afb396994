/*
 * Suspension state for GroupCreationData.loadAvailableDevices. On resume it stores the result,
 * sets the sign bit of label while keeping its lower bits, and calls that method again with a null
 * argument and itself as continuation.
 */
package app.devicegroup2;

import coroutines.InterceptedContinuation;

public final class DeleteGroupContinuation extends InterceptedContinuation {
    public Object result;
    public int label;

    public final GroupCreationData owner;

    public DeleteGroupContinuation(GroupCreationData owner, InterceptedContinuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.loadAvailableDevices(null, this);
    }
}
