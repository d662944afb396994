/*
 * Resumes EmailMergeViewModel.requestMerge. invokeSuspend stores the value it is resumed with in
 * result, sets the top bit of label, and re-enters requestMerge with this object.
 */
package app.auth.state;

import coroutines.InterceptedContinuation;

public final class ResultContinuationSecond extends InterceptedContinuation {
    public Object result;
    public int label;
    public final EmailMergeViewModel owner;

    public ResultContinuationSecond(EmailMergeViewModel emailMergeViewModel, InterceptedContinuation continuation) {
        super(continuation);
        this.owner = emailMergeViewModel;
    }

    @Override // coroutines.InterceptedContinuation
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // The three middle arguments are null on this path, so requestMerge gets everything else
        // through this object's fields.
        Object requestMerge = this.owner.requestMerge(null, null, null, this);
        return requestMerge;
    }
}
