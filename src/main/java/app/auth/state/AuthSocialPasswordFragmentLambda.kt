/*
 * Returns the host activity's ViewModelStore for index 0, its default creation extras for 1, and
 * the fragment itself for any other index.
 */
package app.auth.state

import org.cyberix.android.feature.auth.ui.social.AuthSocialPasswordFragment

internal class AuthSocialPasswordFragmentLambda(val def: AuthSocialPasswordFragment, val `this`: Int): Function0<Any> {
    override fun invoke(): Any {
        return when (`this`) {
            0 -> def.requireActivity().viewModelStore
            1 -> def.requireActivity().defaultViewModelCreationExtras
            else -> def
        }
    }
}
