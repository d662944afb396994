/*
 * Returns the host activity's ViewModelStore for index 0, its default creation extras for 1, and
 * the fragment itself otherwise.
 */
package app.auth.state

import org.cyberix.android.feature.auth.ui.social.AuthSocialCodeFragment

internal class AuthSocialCodeFragmentLambda(val def: AuthSocialCodeFragment, val `this`: Int): Function0<Any> {
    override fun invoke(): Any {
        return when (`this`) {
            0 -> def.requireActivity().viewModelStore
            1 -> def.requireActivity().defaultViewModelCreationExtras
            else -> def
        }
    }
}
