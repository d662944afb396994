/*
 * Adds a fixed arity to the continuation. It renders itself as a lambda when a is null and
 * otherwise uses the inherited string.
 */
package coroutines

import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection
import ng.e_2

internal abstract class FunctionContinuation(
        final override val arity: Int,
        completion: e_2<Any?>?
) : InterceptedContinuation(completion), FunctionBase<Any?> {
    final override fun toString(): String =
            if (a == null) Reflection.renderLambdaToString(this)
            else super.toString()
}
