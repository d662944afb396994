/*
 * A no-argument function reference whose invoke returns ConnectionKeys.meaningfulLocalContextId(),
 * so that call can be passed wherever a function value is expected.
 */
package app.session

import kotlin.jvm.internal.FunctionReferenceImpl

class ContextIdFunction(
    arity: Int,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
) : FunctionReferenceImpl(arity, owner, name, signature, flags), () -> Any? {
    /**
     * Each call asks ConnectionKeys afresh; nothing is cached between calls.
     */
    override fun invoke(): Any? {
        return ConnectionKeys.buildEndpointKey()
    }

    companion object {
        const val DEFAULT_ID: Int = 0

        init {
            ContextIdFunction(
                0,
                ConnectionKeys::class.java,
                "meaningfulLocalContextId",
                "meaningfulLocalContextId()Ljava/lang/String;",
                1
            )
        }
    }
}
