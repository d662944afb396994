/*
 * The house that the root main screen falls back to when the house it tried cannot be used:
 * a local-center house is entered through a local-center switch, a cloud house by switching the
 * clients to the cloud.
 */
package houseselect

import org.cyberix.android.iotapi.entity.house.HouseInfo

class LocalHouseTarget(val house: HouseInfo)

class CloudHouseTarget(val house: HouseInfo)
