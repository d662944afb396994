/*
 * Checks the camera permission for a screen and, when it is missing, offers a two-button dialog
 * whose lifetime follows the lifecycle owner. The constructor hands itself to
 * lifecycleOwner.getLifecycle().addObserver. The onStop override only hides a visible dialog. The onDestroy override
 * dismisses the dialog and clears the context and owner. After that, hasCameraPermission returns
 * false and showPermissionDialog does nothing.
 */
package app.form.state;

import android.Manifest;
import android.content.Context;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import app.ir.manual.CallbackDispatcher;
import app.ui.widgets.TwoButtonDialog;

import org.cyberix.android.app.smart_home_services.R;

public final class CameraPermissionObserver implements DefaultLifecycleObserver {
    public Context context;
    public LifecycleOwner lifecycleOwner;
    public TwoButtonDialog permissionDialog;

    public CameraPermissionObserver(Context context, LifecycleOwner lifecycleOwner) {
        this.context = context;
        this.lifecycleOwner = lifecycleOwner;
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    public final boolean hasCameraPermission() {
        Context context = this.context;
        // A result of 0 is PackageManager.PERMISSION_GRANTED; a cleared context reports the
        // permission as missing.
        return context != null && context.checkSelfPermission(Manifest.permission.CAMERA) == 0;
    }

    public final void showPermissionDialog() {
        if (context != null) {
            TwoButtonDialog dialog = this.permissionDialog;
            // A new dialog is built only when none exists or the previous one is hidden, so
            // repeated calls never stack dialogs.
            if (dialog == null || !dialog.isShowing()) {
                this.permissionDialog = new TwoButtonDialog(
                        context,
                        context.getString(R.string.no_camera_permission_title),
                        context.getString(R.string.no_permission_text),
                        context.getString(R.string.cancel),
                        context.getString(R.string.go_to_settings)
                );
                this.permissionDialog.rightClickAction = new CallbackDispatcher(15,this);
                // Only show while the owner is at least started
                if (lifecycleOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    this.permissionDialog.showDualButtons();
                }
            }
        }
    }


    @Override
    public void onDestroy(LifecycleOwner owner) {
        TwoButtonDialog dialog = this.permissionDialog;
        if (dialog != null) {
            dialog.dismiss();
            this.permissionDialog = null;
        }
        // Dropping both references keeps this observer from holding the screen's context after
        // destroy.
        this.context = null;
        this.lifecycleOwner = null;
    }


    @Override
    public void onStop(LifecycleOwner owner) {
        TwoButtonDialog dialog = this.permissionDialog;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
