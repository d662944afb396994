/*
 * Runs one of four actions picked by kind, all working on a single CameraDetailsNotifier. Two open
 * a system settings screen: the app details page for this package, or storage settings. The other
 * two clear the pending dialog; one of them also resumes a waiting archive cell download. The
 * settings actions build intents from the notifier's fragment and fall back to a second intent if
 * the first attempt throws. Every branch returns kotlin.Unit.INSTANCE.
 */
package app.camera3;

import android.content.Intent;
import android.net.Uri;

import app.camera2.ArchiveCellUi;
import app.archive.DownloadViewModel;

public final class SettingsNavigator implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final int kind;
    public final CameraDetailsNotifier notifier;

    public SettingsNavigator(CameraDetailsNotifier cameraDetailsNotifier, int kind) {
        this.kind = kind;
        this.notifier = cameraDetailsNotifier;
    }

    @Override
    public final kotlin.Unit invoke() {
        androidx.fragment.app.Fragment fragment;
        switch (this.kind) {
            case 0:
                fragment = this.notifier.getFragment();
                try {
                    // Targets this package's details page. If building the intent or passing it to
                    // startActivity throws, the general settings intent is passed instead.
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", fragment.requireContext().getPackageName(), null));
                    fragment.startActivity(intent);
                } catch (Exception e) {
                    fragment.startActivity(new Intent("android.settings.SETTINGS"));
                }
                return kotlin.Unit.INSTANCE;
            case 1: {
                CameraDetailsNotifier cameraDetailsNotifier = this.notifier;
                // The dialog is cleared first, so it is gone whether or not a cell is waiting.
                cameraDetailsNotifier.setCurrentSnackbar(null);
                ArchiveCellUi archiveCellUi = cameraDetailsNotifier.getPendingCell();
                if (archiveCellUi != null) {
                    // The cell is taken out before resume, so a repeated invoke finds null and
                    // cannot resume the same cell twice.
                    cameraDetailsNotifier.setPendingCell(null);
                    cameraDetailsNotifier.getDownloader().gateBySize(archiveCellUi);
                } else {
                    cameraDetailsNotifier.setPendingCell(null);
                }
                return kotlin.Unit.INSTANCE;
            }
            case 2:
                this.notifier.setCurrentSnackbar(null);
                return kotlin.Unit.INSTANCE;
            default:
                fragment = this.notifier.getFragment();
                try {
                    // Storage settings are tried first. On any exception, the app details page for
                    // this package is used.
                    fragment.startActivity(new Intent("android.settings.INTERNAL_STORAGE_SETTINGS"));
                } catch (Exception e) {
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", fragment.requireContext().getPackageName(), null));
                    fragment.startActivity(intent);
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
