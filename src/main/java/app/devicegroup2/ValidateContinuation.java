/*
 * Suspension state for GroupSelectionData.reassignDevice. It carries a saved selection, an int and
 * four strings across suspension points. On resume it stores the result, sets the sign bit of
 * label and calls that method again with null arguments and itself as continuation.
 */
package app.devicegroup2;

import coroutines.InterceptedContinuation;

public final class ValidateContinuation extends InterceptedContinuation {
    public Object result;
    public int label;
    public GroupSelectionData savedSelection;
    public int savedInt;
    public String argA;
    public String argC;
    public String argD;
    public String argB;

    public final GroupSelectionData owner;

    public ValidateContinuation(GroupSelectionData owner, InterceptedContinuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.reassignDevice(null, null, null, null, this);
    }
}
