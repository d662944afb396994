/*
 * Suspension state for GroupSettingsRepository.loadGroup. On resume it stores the result, sets the
 * sign bit of label while keeping its lower bits, and calls that method again with null arguments
 * and itself as continuation.
 */
package app.devicegroup2;

import coroutines.InterceptedContinuation;

public final class LoadGroupContinuation extends InterceptedContinuation {
    public Object result;
    public int label;

    public final GroupSettingsRepository owner;

    public LoadGroupContinuation(GroupSettingsRepository owner, InterceptedContinuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.loadGroup(null, null, this);
    }
}
