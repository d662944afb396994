/*
 * The PlayerEvent of a camera message that concerns no step of the sound adding screen: the
 * screen does nothing with it.
 */
package addingflow

import app.camera2.PlayerEvent

object NoEvent : PlayerEvent
