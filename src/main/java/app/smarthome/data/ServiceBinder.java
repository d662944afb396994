/*
 * Binder that hands out the SmartService instance given at construction.
 */
package app.smarthome.data;

import android.os.Binder;

import org.cyberix.android.app.smart_home.service.SmartService;

public final class ServiceBinder extends Binder {
    public final SmartService service;

    public ServiceBinder(SmartService smartService) {
        this.service = smartService;
    }
}
