/*
 * Handles the forced-update screen's two actions, chosen by index. Index 0 builds a store dialog
 * and keeps it in the activity's dialog field. The dialog receives a second instance with index 1,
 * whose only job is to finish the activity. The store package comes from the installer source when
 * that is known, otherwise from the list of available stores, with a fixed package name as the
 * last fallback.
 */
package app.devices.ui;

import app.form.state.AppStoreInfo;
import app.form.state.InstallerStores;
import app.helpers.AppHelper;
import app.ui.widgets.TwoButtonDialog;

import org.cyberix.android.app.smart_home.ui.activity.update.ForcedUpdateActivity;

public final class ForcedUpdateAction implements kotlin.jvm.functions.Function0 {
    public final int index;
    public final ForcedUpdateActivity activity;

    public ForcedUpdateAction(ForcedUpdateActivity forcedUpdateActivity, int i) {
        this.index = i;
        this.activity = forcedUpdateActivity;
    }

    @Override
    public final Object invoke() {
        int i = this.index;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        ForcedUpdateActivity forcedUpdateActivity = this.activity;
        switch (i) {
            case 0:
                Object installerStores = InstallerStores.installerStores;
                String installerSource = AppHelper.getInstallerSource(forcedUpdateActivity);
                // Index 1 routes to the default branch, so this action finishes the activity when
                // the dialog invokes it.
                ForcedUpdateAction forcedUpdateAction = new ForcedUpdateAction(forcedUpdateActivity, 1);
                TwoButtonDialog dialog;
                if (installerSource != null) {
                    dialog = AppHelper.openStoreOrFallback(installerSource, forcedUpdateActivity, forcedUpdateAction);
                } else {
                    AppStoreInfo appStoreInfo = (AppStoreInfo) kotlin.collections.CollectionsKt.firstOrNull(AppHelper.getAvailableStores(forcedUpdateActivity));
                    String packageName;
                    // Falls back when firstOrNull yields null or an entry with no package name.
                    if (appStoreInfo == null || (packageName = appStoreInfo.getPackageName()) == null) {
                        packageName = "com.android.vending";
                    }
                    dialog = AppHelper.openStoreOrFallback(packageName, forcedUpdateActivity, forcedUpdateAction);
                }
                forcedUpdateActivity.dialog = dialog;
                return unit;
            default:
                forcedUpdateActivity.finish();
                return unit;
        }
    }
}
