/*
 * Drives a multi-step search icon animation, where each instance runs one step on the icon it
 * holds. Step 0 starts two size animations and passes a step-3 action to the second one. Step 3
 * plays the mirrored pairs plus a third animation and passes a step-4 action, which lands in the
 * final branch. Steps 1 and 2 are invoked on their own to show a success or failure drawable with
 * a cut.
 */
package app.common.ui

import android.widget.FrameLayout
import android.widget.LinearLayout
import app.common.snackbar.AppUtils
import app.settings.AppSettings
import org.cyberix.android.app.smart_home.ui.view.CyberixAnimationSearchIcon
import org.cyberix.android.app.smart_home.ui.view.CyberixDrawableHole
import org.cyberix.android.app.smart_home_services.R

class SearchIconAction(
    val icon: CyberixAnimationSearchIcon,
    val step: Int
) : () -> Unit {
    override fun invoke() {
        when (step) {
            // Both animations share one duration, but only the second carries the next step, so
            // step 3 is tied to that animation alone.
            0 -> {
                val binding = icon.binding
                icon.startAnimation(
                    AppUtils.dpToPixels(48, icon.context),
                    icon.shrinkDuration,
                    binding.d as CyberixDrawableHole, AppUtils.dpToPixels(40, icon.context), null
                )
                icon.startAnimation(
                    AppUtils.dpToPixels(128, icon.context),
                    icon.shrinkDuration,
                    binding.e as FrameLayout,
                    AppUtils.dpToPixels(88, icon.context),
                    SearchIconAction(icon, 3)
                )
            }

            1 -> {
                //показ результата поиска
                val binding = icon.binding
                (binding.d as CyberixDrawableHole).setInnerDrawable(AppUtils.getTintedDrawable((binding.b as LinearLayout).context, R.drawable.ic_symbol_circle_check_filled, R.color.icon_success))
                (binding.d as CyberixDrawableHole).setCutEnabled(true)
                // Places the cut 24 dp from the right and -3 dp from the bottom, then invalidates
                // so the next draw uses both values.
                val cutView = (binding.d as CyberixDrawableHole).mainView
                cutView.cutMarginRightPx = AppSettings.dpToPx(24).toFloat()
                cutView.cutMarginBottomPx = AppSettings.dpToPx(-3).toFloat()
                cutView.invalidate()
            }

            // Matches step 1 except for the xmark drawable tinted critical, so cut placement
            // changes must be made in both branches.
            2 -> {
                val binding = icon.binding
                (binding.d as CyberixDrawableHole).setInnerDrawable(AppUtils.getTintedDrawable((binding.b as LinearLayout).context, R.drawable.ic_symbol_circle_xmark_filled, R.color.icon_critical))
                (binding.d as CyberixDrawableHole).setCutEnabled(true)
                val cutView = (binding.d as CyberixDrawableHole).mainView
                cutView.cutMarginRightPx = AppSettings.dpToPx(24).toFloat()
                cutView.cutMarginBottomPx = AppSettings.dpToPx(-3).toFloat()
                cutView.invalidate()
            }

            3 -> {
                val binding = icon.binding
                // Mirrors the values of step 0: 88/128 here against 128/88 there, and 40/48
                // against 48/40.
                icon.startAnimation(
                    AppUtils.dpToPixels(88, icon.context),
                    icon.shrinkDuration, binding.e as FrameLayout, AppUtils.dpToPixels(128, icon.context), null
                )
                icon.startAnimation(
                    AppUtils.dpToPixels(40, icon.context),
                    icon.shrinkDuration, binding.d as CyberixDrawableHole, AppUtils.dpToPixels(48, icon.context), null
                )
                // This third animation is the only one here with a follow-up, and its step-4
                // action reaches the else branch below.
                icon.startAnimation(
                    AppUtils.dpToPixels(87, icon.context),
                    icon.shrinkDuration,
                    binding.c as FrameLayout,
                    AppUtils.dpToPixels(160, icon.context),
                    SearchIconAction(icon, 4)
                )
            }

            else -> {
                // Step 4 and any unlisted step value end here, with isShrunk cleared first.
                // collapse() is called only when isNeedRepeatAnimation is set.
                icon.isShrunk = false

                //Если в момент анимации пришел тотал, то сразу же анимируемся обратно
                if (icon.isNeedRepeatAnimation) {
                    icon.collapse()
                }
            }
        }
    }

}
