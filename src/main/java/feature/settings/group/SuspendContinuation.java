/*
 * Continuation for resolveSelectedDevices on a GroupSettingsFragment, holding its result and label
 * between suspensions.
 */
package feature.settings.group;

import coroutines.InterceptedContinuation;

import app.hub.models.GroupSettingsData;

public final class SuspendContinuation extends InterceptedContinuation {
    public GroupSettingsData groupData;
    public Object result;
    public int label;
    public final GroupSettingsFragment owner;

    public SuspendContinuation(GroupSettingsFragment context, InterceptedContinuation $completion) {
        super($completion);
        this.owner = context;
    }

    @Override
    public final Object resume(Object $result) {
        this.result = $result;
        // Setting the sign bit flags the resume and leaves the lower bits of label unchanged;
        // resolveSelectedDevices is then re-entered with the stored result.
        this.label |= Integer.MIN_VALUE;
        return GroupSettingsFragment.resolveSelectedDevices(this.owner, (InterceptedContinuation)this);
    }
}
