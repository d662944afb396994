/*
 * The PlayerEvent of the camera being added having been removed again: the sound adding screen
 * opens the process screen with the adding error.
 */
package addingflow

import app.camera2.PlayerEvent

object RememberRemoved : PlayerEvent
