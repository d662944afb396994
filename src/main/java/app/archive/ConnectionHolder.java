/*
 * Holds one DeviceRepository, fixed at construction, in its connection field.
 */
package app.archive;

import app.session.DeviceRepository;

public final class ConnectionHolder {
    public final DeviceRepository connection;

    public ConnectionHolder(DeviceRepository connection) {
        this.connection = connection;
    }
}
