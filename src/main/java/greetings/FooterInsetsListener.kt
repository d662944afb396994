/*
 * Window insets of the first sign-in screen: the privacy policy footer gives way while the
 * keyboard is shown. The insets are passed on unchanged.
 */
package greetings

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import org.cyberix.android.app.smart_home_services.databinding.FragmentAuthGreetingsBinding

class FooterInsetsListener(private val binding: FragmentAuthGreetingsBinding) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
        binding.privacyPolicyFooter.visibility = if (imeVisible) View.GONE else View.VISIBLE
        return insets
    }
}
