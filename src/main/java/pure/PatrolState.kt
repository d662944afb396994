/*
 * Patrol setup of a camera: whether its initial and final patrol spots are set.
 */
package pure

data class PatrolState(val initialSpotSet: Boolean, val finalSpotSet: Boolean) {

    /** A patrol route can run only once both of its end spots are set. */
    val isReady: Boolean get() = initialSpotSet && finalSpotSet
}
