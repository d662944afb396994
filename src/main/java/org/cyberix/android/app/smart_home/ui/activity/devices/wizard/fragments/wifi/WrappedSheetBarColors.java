/*
 * Callback that receives a Dialog. It first lets the owning BottomSheetFragment take its content
 * height again (AppUtils.wrapBottomSheetHeight), then calls setBarColors on the dialog's window with null for the first
 * color and bg_surface for the second. It always returns Unit.INSTANCE.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.wifi;

import android.app.Dialog;
import android.view.Window;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import app.common.snackbar.AppUtils;

import app.ui.widgets.BottomSheetFragment;

import state.events.LazyUtils;

import org.cyberix.android.app.smart_home_services.R;

public final class WrappedSheetBarColors implements Function1 {
    public final BottomSheetFragment sheet;

    public WrappedSheetBarColors(BottomSheetFragment sheet) {
        this.sheet = sheet;
    }

    @Override
    public final Object invoke(Object object) {
        Window window;
        Dialog dialog = (Dialog) object;
        AppUtils.wrapBottomSheetHeight(sheet);
        // A null dialog, or a dialog without a window, skips the coloring, but the height wrap has
        // already run by then.
        if (dialog != null) {
            if (dialog.getWindow() != null) {
                window = dialog.getWindow();
                Integer noColor = null;
                LazyUtils.setBarColors(window, noColor, R.color.bg_surface, true);
            }
        }

        return Unit.INSTANCE;
    }
}
