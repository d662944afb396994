/*
 * Results of matching a camera pairing event against the device a pairing screen waits for
 * (ObserverDispatcher branches 10, 11 and 13): the stage results, the legacy pairing results with
 * the matched device, and the process actions.
 */
package states

import app.camera.model.PairingDevice

object StageReady

object StageIgnored

object StageCancelled

object LegacyNoChange

object LegacyDone

object LegacyRegisterAgain

data class LegacyAddedOnline(val device: PairingDevice)

data class LegacyAddedWaiting(val device: PairingDevice)

data class LegacyChangedOnline(val device: PairingDevice)

data class LegacyChangedWaiting(val device: PairingDevice)

object ActionClose

object ActionNone
