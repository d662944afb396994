/*
 * Resumes MergeAccountViewModel.requestMerge. invokeSuspend saves the value it is resumed with in
 * result, sets the top bit of label, and calls requestMerge again with this object.
 */
package app.auth.state;

import coroutines.InterceptedContinuation;

public final class ResultContinuation extends InterceptedContinuation {
    public Object result;
    public int label;
    public final MergeAccountViewModel owner;

    public ResultContinuation(MergeAccountViewModel mergeAccountViewModel, InterceptedContinuation continuation) {
        super(continuation);
        this.owner = mergeAccountViewModel;
    }

    @Override // coroutines.InterceptedContinuation
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The OR sets only the sign bit and keeps the rest; for example, label 2 becomes
        // -2147483646.
        this.label |= Integer.MIN_VALUE;
        Object requestMerge = this.owner.requestMerge(null, null, null, this);
        return requestMerge;
    }
}
