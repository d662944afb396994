/*
 * Click handler for WifiConnectTutorFragment, chosen by kind. Kind 0 shows a bottom sheet with a
 * SocketNoPasswordSheet inside, kind 1 opens Wi-Fi settings, and any other kind moves the wizard
 * on with navigateNext.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.wifi;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.ui.widgets.BottomSheetFragment;

import logging.Logger3;

import org.cyberix.android.app.smart_home_services.R;

public final class WifiConnectTutorClickListener implements View.OnClickListener {
    public final int kind;
    public final WifiConnectTutorFragment fragment;

    public WifiConnectTutorClickListener(WifiConnectTutorFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0: {
                int screenType = this.fragment.screenType;
                // Only screen types 0, 1 and 3 have a sheet picture; any other type ignores the
                // click.
                if (screenType != 0 && screenType != 1 && screenType != 3) {
                    return;
                }

                // Type 1 maps to img_rele, type 3 to img_ir_tutor and type 0 to img_new_socket.
                // For example, screenType 3 fails the first test and passes the second, which
                // gives img_ir_tutor.
                int image = screenType != 1
                        ? (screenType != 3 ? R.drawable.img_new_socket : R.drawable.img_ir_tutor)
                        : R.drawable.img_rele;
                Fragment content = new SocketNoPasswordSheet();
                Bundle contentArgs = new Bundle();
                contentArgs.putInt("image", image);
                content.setArguments(contentArgs);
                // The sheet has an empty title, a grabber, a close button and non-full height. Its
                // callback is a WrappedSheetBarColors, which wraps the sheet and recolors the dialog
                // window's bars when invoked.
                BottomSheetFragment sheet = new BottomSheetFragment();
                Bundle sheetArgs = new Bundle();
                sheetArgs.putString("title", "");
                sheetArgs.putBoolean("with_grabber", true);
                sheetArgs.putBoolean("is_full_height", false);
                sheetArgs.putBoolean("with_close_button", true);
                sheet.setArguments(sheetArgs);
                sheet.contentFragment = content;
                sheet.setBackgroundColor(null);
                sheet.onViewDestroyedCallback = new WrappedSheetBarColors(sheet);
                // Shown through the child fragment manager under the tag socket_no_password.
                sheet.show(this.fragment.getChildFragmentManager(), "socket_no_password");
                return;
            }
            case 1: {
                Intent intent = new Intent("android.settings.panel.action.WIFI");

                // When the manufacturer is huawei (any letter case), the full Wi-Fi settings
                // screen opens directly. Elsewhere the Wi-Fi panel is tried, and a
                // RuntimeException such as ActivityNotFoundException is logged and the full
                // Wi-Fi settings screen opens instead.
                if (!Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
                    try {
                        this.fragment.requireContext().startActivity(intent);
                    }
                    catch (RuntimeException e) {
                        Object[] args = new Object[0];
                        Logger3.Logger2.e(e, "Failed to open WiFi settings panel", args);
                        this.fragment.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                    }
                }
                else {
                    this.fragment.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                    return;
                }

                break;
            }
            default: {
                this.fragment.navigateNext();
                return;
            }
        }
    }

}
