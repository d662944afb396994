/*
 * Handles focus changes for many views, with kind choosing what target is and how it reacts.
 * Several branches collapse a container or app bar while a search field has focus. The first
 * measured height is kept in a field that starts at 0. A 200 ms decelerating ValueAnimator then
 * drives the height to 0 on focus and back to the kept height on blur, with LayoutHeightListener
 * applying each frame. Other branches fill in a stored Wi-Fi password, hide the keyboard when no
 * field in a group has focus, or refresh custom views.
 */
package app.controllers.wizard

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import app.lambda.LayoutHeightListener
import org.cyberix.android.app.smart_home.ui.activity.devices.ChooseDeviceClassActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.DevicesFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.IRWizardActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.setup.IRVendorFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.ChooseDeviceClassFragment
import org.cyberix.android.core.ui.CustomTextInputLayout
import org.cyberix.android.designapi.CyberixEditText
import org.cyberix.android.designapi.CyberixSearchBar
import org.cyberix.android.feature.auth.ui.OtpPinInputView

// Focus listener shared by several views; [kind] selects what [target] is.
class FocusChangeHandler(val kind: Int, val target: Any) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        when (kind) {
            0 -> {
                val thisHolder = target as WifiPasswordViewHolder
                // Only on gaining focus, and only when the layout's text is empty while field e
                // has text: a password stored for that text is filled in, and a null result leaves
                // the layout empty.
                if (hasFocus) {
                    val binding = thisHolder.binding
                    val passwordLayout = binding.c as CustomTextInputLayout
                    val passwordEditText = binding.e as EditText
                    if (passwordLayout.getTextFromEdit().isEmpty() && passwordEditText.length() != 0) {
                        val oldPass = WifiPasswordViewHolder.loadPassword(thisHolder.itemView.context, passwordEditText.text.toString())
                        if (oldPass != null) {
                            passwordLayout.setText(oldPass)
                        }
                    }
                }
            }

            1 -> {
                val fields = target as Array<EditText>
                // Moving focus from one grouped field to another returns here, so the keyboard
                // hides only when none of them has focus.
                for (f in fields) {
                    if (f.hasFocus()) {
                        return
                    }
                }
                // If the input method service is unavailable, the safe call skips hiding.
                v.context.getSystemService(InputMethodManager::class.java)?.hideSoftInputFromWindow(v.windowToken, 0)
            }

            2 -> {
                val fragment = target as ChooseDeviceClassFragment
                val binding = fragment.chooseDeviceBinding
                val root = binding.container as LinearLayout
                // Any running animation is cancelled and cleared first, so two animators never
                // drive the container height at once.
                fragment.loadingAnimator?.cancel()
                fragment.loadingAnimator = null

                // A value of 0 means no height is kept yet; e.g. a 480 px container gaining focus
                // keeps 480 and animates 480 to 0, and on blur animates 0 to 480.
                if (fragment.scrollPosition == 0) {
                    fragment.scrollPosition = root.height
                }

                val from = root.height
                val to = if (hasFocus) 0 else fragment.scrollPosition
                // Equal start and end heights start no animator.
                if (from != to) {
                    val va = ValueAnimator.ofInt(root.height, to)
                    fragment.loadingAnimator = va
                    va.duration = 200
                    va.interpolator = DecelerateInterpolator()
                    va.addUpdateListener(LayoutHeightListener(root, 1))
                    va.start()
                }

                // The wizard activity, when present, animates its own container in step; the
                // search bar's back button shows only while focused.
                val act = fragment.wizardActivity
                act?.animateContainerHeight(hasFocus)
                (binding.searchBar as CyberixSearchBar).setBackButtonVisibility(hasFocus)
            }

            3 -> {
                val edit = target as CyberixEditText
                // The focus state is stored before refreshState so the refresh reads the new
                // value.
                edit.focused = hasFocus
                edit.refreshState()
            }

            6 -> {
                val df = target as DevicesFragment
                val parentAct = df.activity
                // The app bar is animated only when the parent is a ChooseDeviceClassActivity,
                // whose selectedIndex holds the kept bar height; other parents get only the
                // search-bar update.
                if (parentAct is ChooseDeviceClassActivity) {
                    val binding = parentAct.binding
                    val bar = binding.appBar
                    if (parentAct.selectedIndex == 0) {
                        parentAct.selectedIndex = bar.height
                    }

                    val from = bar.height
                    val to = if (hasFocus) 0 else parentAct.selectedIndex
                    if (from != to) {
                        val va = ValueAnimator.ofInt(bar.height, to)
                        va.duration = 200
                        va.interpolator = DecelerateInterpolator()
                        va.addUpdateListener(LayoutHeightListener(bar, 3))
                        va.start()
                    }
                }

                // The non-null assertion throws if the fragment's binding is null when focus
                // changes.
                val b2 = df.binding!!
                (b2.searchBar as CyberixSearchBar).setBackButtonVisibility(hasFocus)
            }

            7 -> {
                (target as OtpPinInputView).invalidate()
            }

            else -> {
                // Covers kind 8 and any unlisted kind: the same collapse as kind 6, for an
                // IRWizardActivity parent, with wizardStep holding the kept app-bar height.
                val frag = target as IRVendorFragment
                val idx = IRVendorFragment.defaultIndex
                val parentAct = frag.activity
                if (parentAct is IRWizardActivity) {
                    val binding = parentAct.binding
                    val bar2 = binding.appBar
                    if (parentAct.wizardStep == 0) {
                        parentAct.wizardStep = bar2.height
                    }

                    val from = bar2.height
                    val to = if (hasFocus) 0 else parentAct.wizardStep
                    if (from != to) {
                        val va = ValueAnimator.ofInt(bar2.height, to)
                        va.duration = 200
                        va.interpolator = DecelerateInterpolator()
                        va.addUpdateListener(LayoutHeightListener(bar2, 4))
                        va.start()
                    }
                }

                val b3 = frag.binding!!
                (b3.searchBar as CyberixSearchBar).setBackButtonVisibility(hasFocus)
            }
        }
    }
}
