/*
 * Each call to FACTORY builds a new SpeakerDetailsFragment through its constructor reference.
 */
package app.alarm

import org.cyberix.android.app.smart_home.ui.activity.devices.SpeakerDetailsFragment

object ControllerFactory {
  @JvmField val FACTORY: () -> SpeakerDetailsFragment = ::SpeakerDetailsFragment
}
