/*
 * Base exception that keeps the offending fragment together with its message.
 */
package app.fragment.violation

import androidx.fragment.app.Fragment

abstract class FragmentPolicyViolation(
    val fragment: Fragment,
    message: String,
) : RuntimeException(message)
