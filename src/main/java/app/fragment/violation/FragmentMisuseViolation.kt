/*
 * Reports misuse of a fragment as a FragmentPolicyViolation, with one constructor per kind of
 * misuse, each building its message from its own arguments.
 */
package app.fragment.violation

import android.view.ViewGroup
import androidx.fragment.app.Fragment

class FragmentMisuseViolation : FragmentPolicyViolation {

    /**
     * The overloads differ only in parameter types, so callers choose the message by what they
     * pass: a String ID, a Boolean hint, a ViewGroup container, or a parent with a container ID.
     */
    constructor(
        fragment: Fragment,
        previousFragmentId: String,
    ) : super(
        fragment,
        "Attempting to reuse fragment $fragment with previous ID $previousFragmentId"
    )

    constructor(
        fragment: Fragment,
        isVisibleToUser: Boolean
    ) : super(
        fragment,
        "Attempting to set user visible hint to $isVisibleToUser for fragment $fragment"
    )

    constructor(
        fragment: Fragment,
        root: ViewGroup,
    ) : super(
        fragment,
        "Attempting to use <fragment> tag to add fragment $fragment to container $root"
    )

    constructor(
        fragment: Fragment,
        parentFragment: Fragment,
        containerId: Int,
    ) : super(
        fragment,
        "Attempting to nest fragment $fragment within the view of parent fragment $parentFragment via " +
            "container with ID $containerId without using parent's childFragmentManager")
}
