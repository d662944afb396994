/*
 * Reacts to a dialog being shown. Kind 0 casts its target to TwoButtonDialog and does nothing
 * more. Any other kind treats the target as a DeviceSettingsActivity and sets up its
 * device-removal progress dialog. It picks title and summary text from the device's capabilities
 * and status, and hides the cancel button on the removal paths. It then starts a two-stage pulse
 * animation plus an icon rotation, subscribes to device updates through the activity's view model,
 * and wires the cancel button.
 */
package app.ui.widgets;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import app.common.ui.ProgressAnimatorListener;
import app.common.ui.ProgressUpdateListener;
import app.device.ui.CompositeCallback;
import strings.StringFormatter;
import app.logging.Logger3;
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceSettingsActivity;
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceSettingsActivityClickListener;
import org.cyberix.android.app.smart_home.ui.view.AnimateProgressView;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.iotapi.entity.device.DeviceStatus;

public final class DeviceSettingsShowListener implements DialogInterface.OnShowListener {
    public final int kind;
    public final Object target;

    public DeviceSettingsShowListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        switch (this.kind) {
            case 0:
                ((TwoButtonDialog) this.target).getClass();
                break;
            default:
                // The activity's progressDialog must already contain pageTitle, summaryView,
                // cancelButton and progress_view; a missing view makes findViewById return null
                // and the calls that follow throw.
                DeviceSettingsActivity activity = (DeviceSettingsActivity) this.target;
                TextView title = (TextView) activity.progressDialog.findViewById(R.id.pageTitle);
                TextView summary = (TextView) activity.progressDialog.findViewById(R.id.summaryView);
                // Dead-removal mode needs a device that supports dead removal or is Zigbee, and a
                // status of OFFLINE, NOT_WORKING, UNKNOWN or INITIALIZING. For example, an OFFLINE
                // Zigbee device gets the dead-removal title, the generic wait summary and no
                // cancel button.
                if ((activity.device.supportsDeadRemoval() || activity.device.isZigbee())
                        && (activity.device.status == DeviceStatus.OFFLINE
                        || activity.device.status == DeviceStatus.NOT_WORKING
                        || activity.device.status == DeviceStatus.UNKNOWN
                        || activity.device.status == DeviceStatus.INITIALIZING)) {
                    title.setText(R.string.delete_dead_mode);
                    summary.setText(R.string.please_wait_device_removing);
                    activity.progressDialog.findViewById(R.id.cancelButton).setVisibility(View.GONE);
                } else if (activity.device.removesViaHub()
                        || activity.device.removesViaCloud()
                        || activity.device.isZigbee()
                        || activity.device.removesViaGateway()
                        || activity.device.removesViaServer()) {
                    title.setText(R.string.delete_mode);
                    if (activity.device.isZigbee()) {
                        summary.setText(R.string.please_wait_device_removing_zigbee);
                    } else {
                        summary.setText(R.string.please_wait_device_removing);
                    }
                    activity.progressDialog.findViewById(R.id.cancelButton).setVisibility(View.GONE);
                } else {
                    title.setText(R.string.delete_mode);
                    summary.setText(R.string.three_times_click);
                }
                AnimateProgressView progressView = (AnimateProgressView) activity.progressDialog.findViewById(R.id.progress_view);
                AnimatorSet animatorSet = progressView.animatorSet;
                // Both sizes are pixel values read from dimension resources, and they are logged
                // before use.
                int startSize = progressView.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.guard_button_background_size);
                int endSize = progressView.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.guard_button_size);
                String message = StringFormatter.format(startSize, "guardAnimationProcess ", endSize, " ");
                Object[] logArgs = new Object[0];
                Logger3 logger = Logger3.instance;
                logger.log(message, logArgs);
                // When the two dimensions resolve to the same pixel size there is nothing to
                // animate, so neither the pulse nor the wait-icon rotation starts.
                if (startSize == endSize) {
                    logger.log("guardAnimationProcess: already normalized");
                } else {
                    progressView.startLightAnimationEnd();
                    // The main animator runs from start size to end size and the light animator
                    // back again, 700 ms each; played in sequence they take 1400 ms under one
                    // accelerate-decelerate interpolator.
                    progressView.mainAnimator = ValueAnimator.ofInt(startSize, endSize).setDuration(700L);
                    progressView.lightAnimator = ValueAnimator.ofInt(endSize, startSize).setDuration(700L);
                    progressView.mainAnimator.addUpdateListener(new ProgressUpdateListener(progressView, 0));
                    // The 0 and 1 passed to ProgressUpdateListener tell the two update listeners
                    // apart.
                    progressView.lightAnimator.addUpdateListener(new ProgressUpdateListener(progressView, 1));
                    animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                    animatorSet.playSequentially(new Animator[]{progressView.mainAnimator, progressView.lightAnimator});
                    // The AnimatorSet belongs to the reused progress view, so clearing its
                    // listeners before adding a fresh one keeps repeated shows from stacking
                    // ProgressAnimatorListener instances.
                    animatorSet.removeAllListeners();
                    animatorSet.addListener(new ProgressAnimatorListener());
                    animatorSet.start();
                    Animation rotation = AnimationUtils.loadAnimation(progressView.getContext(), R.anim.rotation);
                    // setFillAfter keeps the icon at the rotation's final transform after it
                    // finishes, instead of snapping back.
                    rotation.setFillAfter(true);
                    progressView.waitIcon.startAnimation(rotation);
                }
                // The removal request starts on every show, whether or not the animation ran. The
                // activity is passed both as an argument and inside the CompositeCallback.
                activity.viewModel.startRemoveDevice(
                        activity.device,
                        activity,
                        new CompositeCallback(21, activity)
                );
                // The listener is attached on every path, but the button is hidden on the two
                // removal paths, so it only takes clicks in the three_times_click case.
                activity.progressDialog.findViewById(R.id.cancelButton)
                        .setOnClickListener(new DeviceSettingsActivityClickListener(activity, 12));
                break;
        }
    }
}
