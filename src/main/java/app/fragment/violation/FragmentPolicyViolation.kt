/*
 * Base exception that keeps the offending fragment together with its message.
 */
package app.fragment.violation

import j1.e0_2

abstract class FragmentPolicyViolation(
    val fragment: e0_2,
    message: String,
) : RuntimeException(message)
