/*
 * Combines three outcomes into one list, keeping them in the order they were passed.
 */
package app.camera.webrtc

import app.callbacks2.Combiner3
import app.camera2.Outcome

class OutcomeCombiner : Combiner3<Outcome, Outcome, Outcome, Any> {
    override fun combine(outcome1: Outcome, outcome2: Outcome, outcome3: Outcome): Any {
        return listOf(outcome1, outcome2, outcome3)
    }
}
