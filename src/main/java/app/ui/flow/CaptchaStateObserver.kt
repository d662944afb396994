/*
 * Captcha state observer of CaptchaFragment. A ready state loads the image URL with Glide into
 * the captcha image, an error state shows the error, and any other state, including null, shows
 * the progress indicator and hides the image.
 */
package app.ui.flow

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import org.cyberix.android.app.smart_home_services.R

class CaptchaStateObserver(
    val fragment: CaptchaFragment,
    val view: View,
) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        val state = value as CaptchaState?
        if (state is ReadyState) {
            val image = view.findViewById<ImageView>(R.id.captchaImage)
            view.findViewById<View>(R.id.captchaProgress).visibility = View.GONE
            image.visibility = View.VISIBLE
            Glide.with(fragment.requireContext()).load(state.imageUrl).into(image)
            fragment.hideLoading()
        } else if (state is CaptchaError) {
            fragment.showError(view)
            fragment.hideLoading()
        } else {
            view.findViewById<View>(R.id.captchaProgress).visibility = View.VISIBLE
            view.findViewById<View>(R.id.captchaImage).visibility = View.GONE
        }
        return Unit
    }
}
