/*
 * The device-group data source as the group screens reach it (app.host.HostInfo.repository()):
 * GroupSettingsRepository, the one implementation, which the title editor casts it back to.
 */
package app.devicegroup2

interface AlertsHost
