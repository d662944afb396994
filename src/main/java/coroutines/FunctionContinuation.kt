/*
 * Adds a fixed arity to the continuation. It renders itself as a lambda when completion is null
 * and otherwise uses the inherited string.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutines

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

internal abstract class FunctionContinuation(
        final override val arity: Int,
        completion: Continuation<Any?>?
) : InterceptedContinuation(completion), FunctionBase<Any?> {
    final override fun toString(): String =
            if (completion == null) Reflection.renderLambdaToString(this)
            else super.toString()
}
