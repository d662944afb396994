/*
 * Defines an extras container whose map starts with every entry of another container.
 */
package app.viewmodel

import app.viewmodel.a_2
import app.viewmodel.b_2

/**
 * Extras that start with a copy of the entries of [initialExtras].
 */
class MutableExtras(
    initialExtras: b_2 = a_2.b
) : b_2() {

    init {
        a.putAll(initialExtras.a)
    }
}
