/*
 * The device-caching module that the Koin definitions register (DeviceRepositoryModule).
 */
package app.device.flow

interface DeviceModule
