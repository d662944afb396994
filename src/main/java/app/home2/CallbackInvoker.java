/*
 * Adapts an ActivityEventCallback, such as LocalCenterListCallback, to the Function0 invoke form:
 * invoke passes an empty-string result to the wrapped callback and returns Unit.
 */
package app.home2;

import app.events.ActivityEventCallback;
import org.cyberix.android.app.smart_home.ui.activity.home.LocalCenterListActivity;

public final class CallbackInvoker implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    // Selects which of the merged callbacks this instance runs.
    public final int kind;
    public final ActivityEventCallback callback;

    public CallbackInvoker(ActivityEventCallback activityEventCallback, int i) {
        this.kind = i;
        this.callback = activityEventCallback;
    }

    @Override
    public final kotlin.Unit invoke() {
        int i = this.kind;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        ActivityEventCallback activityEventCallback = this.callback;
        // Both kinds run the same call, so kind does not change behavior here.
        switch (i) {
            case 0: {
                int i2 = LocalCenterListActivity.REQUEST_FINISHED;
                activityEventCallback.onEvent("");
                return unit;
            }
            default:
                activityEventCallback.onEvent("");
                return unit;
        }
    }
}
