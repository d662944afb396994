package app.model.timing

/**
 * The Koin definitions the module registrations build by kind (12 HouseDeviceFactory,
 * 13 DeviceService, 14 LocalModeState): the same factory as ServiceDefinitions.
 */
typealias DefinitionLambda = app.session.ServiceDefinitions
