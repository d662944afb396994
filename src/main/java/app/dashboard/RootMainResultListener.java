/*
 * Reacts to an outcome object for RootMainFragment by mode. Mode 0 shows a device-added message,
 * mode 1 resyncs stateHolder, mode 2 schedules a reload after a house removal, and modes 3 and
 * higher finish a local center login. Each mode compares the result code with its own fixed code,
 * and mode 3 and the default differ only in the code they accept.
 */
package app.dashboard;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import timber.log.Timber;
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.RootMainFragment;

public final class RootMainResultListener implements ActivityResultCallback<ActivityResult> {
    public final int mode;
    public final RootMainFragment fragment;

    public RootMainResultListener(RootMainFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onActivityResult(ActivityResult activityResult) {
        switch (mode) {
            case 0: {
                RootMainFragment host = fragment;
                // The message needs both code 4165465 and result data; the keyDeviceAddedTitle
                // extra of the data becomes its title.
                if (activityResult.getResultCode() == 4165465
                        && activityResult.getData() != null) {
                    host.onDeviceAdded(activityResult.getData().getStringExtra(
                            "keyDeviceAddedTitle"));
                }
                break;
            }
            case 1: {
                RootMainFragment host = fragment;
                host.getEventsViewModel().loadHouse(host.getHomeViewModel().getCurrentHouseId());
                break;
            }
            case 2: {
                RootMainFragment host = fragment;
                if (activityResult.getResultCode() == 452) {
                    Timber.d("house removed. needReload");
                    host.needsReload = true;
                    // needReload is set in every case, but the reload call is skipped when the
                    // view model holds no houses.
                    if (!host.getHomeViewModel().getHouseInfos().isEmpty()) host.getHomeViewModel().loadHouseInfo();
                    break;
                }
                break;
            }
            case 3: {
                RootMainFragment host = fragment;
                // loginStarted is cleared for every outcome. On any other code another house is
                // picked only if RootMainHouseCallback set loginRecoveryPending, and the flag is
                // reset so later results do not pick again.
                host.loginStarted = false;
                if (activityResult.getResultCode() == 201) {
                    host.onLocalCenterLoginResult(activityResult.getData());
                } else {
                    if (host.loginRecoveryPending) {
                        host.loginRecoveryPending = false;
                        host.startCloudHouseCreation();
                    }
                }
                break;
            }
            default: {
                RootMainFragment host = fragment;
                host.loginStarted = false;
                if (activityResult.getResultCode() == 202) {
                    host.onLocalCenterLoginResult(activityResult.getData());
                } else {
                    if (host.loginRecoveryPending) {
                        host.loginRecoveryPending = false;
                        host.startCloudHouseCreation();
                    }
                }
                break;
            }
        }
    }
}
