/*
 * Holds the class key that InitializerFactory compares requested view model classes against.
 */
package app.viewmodel

import kotlin.reflect.KClass

class Initializer(
    val clazz: KClass<*>
)
