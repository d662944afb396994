/*
 * One shared AppHelper action, reached through INSTANCE and compared by identity.
 */
package app.wizard.flow;

import app.helpers.AppHelper;

public final class DeviceReadyAction extends AppHelper {
    public static final DeviceReadyAction INSTANCE = new DeviceReadyAction();
}
