/*
 * Factory object whose every invocation creates a new B.
 */
package com.yandex.varioqub.config.impl

internal object A : () -> B {
    override operator fun invoke(): B {
        return B()
    }
}
