/*
 * Activity-result callback for LocalCenterListActivity, with kind choosing the accepted result
 * code: kind 0 accepts only 201, and any other kind accepts only 202. A matching result's data
 * goes to handleAuthorizationResult, and every other code is ignored.
 */
package app.home2;

import org.cyberix.android.app.smart_home.ui.activity.home.LocalCenterListActivity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class LocalCenterCallback implements ActivityResultCallback<ActivityResult> {
    public final int kind;
    public final LocalCenterListActivity activity;

    public LocalCenterCallback(LocalCenterListActivity localCenterListActivity, int n) {
        this.kind = n;
        this.activity = localCenterListActivity;
    }

    @Override
    public final void onActivityResult(ActivityResult object) {
        switch (this.kind) {
            default: {
                ActivityResult activityResult = (ActivityResult)object;
                int n = LocalCenterListActivity.REQUEST_FINISHED;
                LocalCenterListActivity localCenterListActivity = this.activity;
                if (activityResult.getResultCode() != 202) return;
                localCenterListActivity.handleAuthorizationResult(activityResult.getData());
                return;
            }
            // Case 0 leaves the switch and reaches the 201 check below.
            case 0:
        }
        ActivityResult activityResult = (ActivityResult)object;
        int n = LocalCenterListActivity.REQUEST_FINISHED;
        LocalCenterListActivity localCenterListActivity = this.activity;
        if (activityResult.getResultCode() != 201) return;
        localCenterListActivity.handleAuthorizationResult(activityResult.getData());
    }
}
