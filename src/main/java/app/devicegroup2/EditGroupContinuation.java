/*
 * Suspension state for GroupCreationData.createGroup3. On resume it stores the result, sets the
 * sign bit of label while keeping its lower bits, and calls that method again with null arguments
 * and itself as continuation.
 */
package app.devicegroup2;

import coroutines.InterceptedContinuation;

public final class EditGroupContinuation extends InterceptedContinuation {
    public Object result;
    public int label;

    public final GroupCreationData owner;

    public EditGroupContinuation(GroupCreationData owner, InterceptedContinuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.createGroup3(null, null, null, this);
    }
}
