/*
 * Click handler shared by three fragments, with behavior chosen by kind. Each branch casts target
 * to the fragment type it expects: kind 0 needs a SocketNoPasswordSheet, kind 1 a
 * WifiDeviceWifiListFragment, and any other kind a WifiIRCAddedFragment. Pairing a kind with the
 * wrong fragment fails with ClassCastException.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.wifi;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.ui.widgets.BottomSheetFragment;

public final class WifiDialogClickListener implements View.OnClickListener {
    public final int kind;
    public final Fragment target;

    public WifiDialogClickListener(int kind, Fragment target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        int kind = this.kind;
        Fragment target = this.target;
        switch (kind) {
            case 0: {
                // Dismisses the sheet's content only when that content is a BottomSheetFragment;
                // in every other case the click does nothing.
                Fragment parent = ((SocketNoPasswordSheet) target).getParentFragment();
                BottomSheetFragment dialog;
                if (parent instanceof BottomSheetFragment) {
                    dialog = (BottomSheetFragment) parent;
                } else {
                    dialog = null;
                }

                if (dialog != null) {
                    dialog.dismiss();
                }
                return;
            }
            case 1: {
                // Opens the system app-details settings screen for this app's own package.
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", ((WifiDeviceWifiListFragment) target).requireContext().getPackageName(), null));
                ((WifiDeviceWifiListFragment) target).startActivity(intent);
                return;
            }
            default: {
                ((WifiIRCAddedFragment) target).requireActivity().setResult(65479846);
                ((WifiIRCAddedFragment) target).requireActivity().finish();
                return;
            }
        }
    }

}
