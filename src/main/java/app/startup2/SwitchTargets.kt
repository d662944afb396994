/*
 * The switch target of a house for the startup chain's connection requests: its cloud id and its
 * cloud MQTT controller id (empty when it has none).
 */
package app.startup2

import api.connection.SwitchTarget
import app.support.ImageOptions
import org.cyberix.android.iotapi.entity.house.HouseInfo

fun ImageOptions.forHouse(house: HouseInfo): SwitchTarget =
    SwitchTarget(house.houseIdCloud, house.mqttCloudController?.id.orEmpty())
