/*
 * Watches three results while a local server is added or updated, with actionId choosing which
 * one: the platform version check, the update progress, and the device change that carries the
 * house. An error on any stream stores the error message in errorKey and calls navigateNext with
 * that key set, while a passing version check clears errorKey before navigating. Update patches
 * are saved into the fragment arguments, and a successful device change only records its houseId
 * in houseKey.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hubs;

import android.os.Parcelable;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.common.snackbar.AppUtils;

import logging.Logger;

import org.cyberix.android.iotapi.entity.account.LocalCenterUpdateData;
import org.cyberix.android.iotapi.entity.account.PlatformVersion;
import org.cyberix.android.iotapi.entity.device.Device;

import app.resource.Resource;
import app.resource.ResourceStatus;

public final class LocalServerProcessObserver implements Observer {
    public final int actionId;
    public final LocalServerProcessAddingFragment fragment;

    public LocalServerProcessObserver(LocalServerProcessAddingFragment localServerProcessAddingFragment, int i) {
        this.actionId = i;
        this.fragment = localServerProcessAddingFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        int i = this.actionId;
        Resource resource = (Resource) obj;
        LocalServerProcessAddingFragment localServerProcessAddingFragment = this.fragment;
        if (i == 0) {
            switch (resource.status) {
                case SUCCESS:
                    // The version is turned into a float by AppUtils.parseLegacyPlatformVersion.
                    // For example, a parsed 1.17 or more moves on, while a parsed 1.16 only logs
                    // and the screen stays.
                    if (AppUtils.parseLegacyPlatformVersion((PlatformVersion) resource.data) >= 1.17f) {
                        Logger.INSTANCE.debug("handleSlVersion. update success, go to create house", new Object[0]);
                        // errorKey is emptied before navigating, so a message left by an earlier
                        // error does not travel with a successful version check.
                        localServerProcessAddingFragment.errorKey = "";
                        localServerProcessAddingFragment.navigateNext();
                        return;
                    }
                    Logger.INSTANCE.debug("handleSlVersion. update failed", new Object[0]);
                    return;
                case ERROR:
                    // On the error path resource.error is read twice, for the log and for
                    // errorKey, so an ERROR resource here must carry a throwable.
                    Logger.INSTANCE.error("<" + resource.error.getMessage() + ">", new Object[0]);
                    localServerProcessAddingFragment.errorKey = resource.error.getMessage();
                    localServerProcessAddingFragment.navigateNext();
                    return;
                default:
                    return;
            }
        } else if (i == 1) {
            switch (resource.status) {
                case SUCCESS:
                    Logger.INSTANCE.debug("handleSlUpdate success, start checking", new Object[0]);
                    ((TextView) localServerProcessAddingFragment.binding.factoryProducer).setText(((LocalCenterUpdateData) resource.data).getMessage());
                    localServerProcessAddingFragment.processViewModel.scheduleVersionCheck();
                    return;
                case PATCH:
                    Logger.INSTANCE.debug("handleSlUpdate patch, save message", new Object[0]);
                    Object updateData = resource.data;
                    if (updateData != null) {
                        // A patch without data is skipped. Otherwise the data replaces any earlier
                        // value under SL_UPDATE_KEY in the arguments.
                        localServerProcessAddingFragment.getArguments().putParcelable("SL_UPDATE_KEY", (Parcelable) updateData);
                    }
                    return;
                case ERROR:
                    Logger.INSTANCE.error("<" + resource.error.getMessage() + ">", new Object[0]);
                    localServerProcessAddingFragment.errorKey = resource.error.getMessage();
                    localServerProcessAddingFragment.navigateNext();
                    return;
                default:
                    return;
            }
        } else {
            // Any actionId other than 0 and 1 observes device changes here. A success only records
            // houseId in houseKey without navigating, and other statuses besides ERROR are
            // ignored.
            if (resource.status.equals(ResourceStatus.SUCCESS)) {
                Logger.INSTANCE.info("handleDevicePropertyChange", new Object[0]);
                localServerProcessAddingFragment.setHouseKey(((Device) resource.data).houseId);
            } else if (resource.status.equals(ResourceStatus.ERROR)) {
                // The error goes both to Logger.logThrowable and to the error log before
                // navigateNext runs with errorKey set.
                Logger.logThrowable(resource.error);
                Logger.INSTANCE.error("<" + resource.error.getMessage() + ">", new Object[0]);
                localServerProcessAddingFragment.errorKey = resource.error.getMessage();
                localServerProcessAddingFragment.navigateNext();
            }
        }
    }
}
