/*
 * Suspension state for GroupSettingsRepository.editGroup. On resume it stores the result, sets the
 * sign bit of label while keeping its lower bits, and calls that method again with five null
 * arguments and itself as continuation.
 */
package app.devicegroup2;

import coroutines.InterceptedContinuation;

public final class EditGroupContinuation2 extends InterceptedContinuation {
    public Object result;
    public int label;

    public final GroupSettingsRepository owner;

    public EditGroupContinuation2(GroupSettingsRepository owner, InterceptedContinuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.editGroup(null, null, null, null, null, this);
    }
}
