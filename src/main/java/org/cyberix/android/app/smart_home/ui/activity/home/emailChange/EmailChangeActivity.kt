/*
 * Hosts the flow for changing or adding an account email. On first creation it places
 * EmailChangeFragment when the current house state already has an email, and EmailAdditionFragment
 * otherwise; the choice is kept across recreation. A ScreenHistoryHandler is built lazily from the
 * content view's first child and is refreshed through updateScreen; it also backs the swipe-back
 * listener. popBackStack keeps the fragment stack and the handler's backStack in step.
 */
package org.cyberix.android.app.smart_home.ui.activity.home.emailChange

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.commit
import app.ui.widgets.TwoButtonDialog
import androidx.transition.AutoTransition
import app.ui.DownloadAuthRefresher
import logging.Logger3
import org.cyberix.android.app.smart_home.ui.activity.ScreenHistoryHandler
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.app.smart_home_services.databinding.ActivityEmailChangeBinding
import app.common.screen.ScreenActions
import app.common.screen.ScreenConfig

class EmailChangeActivity : SmartHomeBaseActivity(), ScreenActions {

    var screen: ScreenHistoryHandler? = null
    var isEmailChangeFlow: Boolean = false
    /**
     * When true, the next popBackStack replaces the top fragment's return transition and runs the
     * pop at once; every pop clears the flag.
     */
    @JvmField
    var isPopping: Boolean = false
    private var errorDialog: TwoButtonDialog? = null

    override fun getActivityColor(): Int = R.color.bg

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        @Suppress("DEPRECATION")
        window.navigationBarColor = getColor(R.color.bg_accent)

        // With a saved bundle the stored flag wins, because Bundle.getBoolean gives false for a
        // missing key. The house state decides only on first creation.
        isEmailChangeFlow = savedInstanceState?.getBoolean("is_email_change_flow")
            ?: !houseViewModel.getUserInfo().email.isNullOrEmpty()

        // This runs only on first creation; after recreation the fragment manager restores the
        // fragment itself.
        if (savedInstanceState == null) {
            val fragment = if (isEmailChangeFlow) EmailChangeFragment() else EmailAdditionFragment()
            val tag = if (isEmailChangeFlow) "email_change_root" else "email_addition_root"
            supportFragmentManager.commit(allowStateLoss = true) {
                setReorderingAllowed(true)
                replace(R.id.emailChangeFragmentContainer, fragment, tag)
            }
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Runs after onCreate has completed, so the content view's first child exists for
        // ensureScreen to wrap.
        updateScreen()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("is_email_change_flow", isEmailChangeFlow)
        super.onSaveInstanceState(outState)
    }

    override fun getScreenConfig(): ScreenConfig = ScreenConfig(
        R.color.bg_surface,
        R.color.bg_surface
    )

    override fun getSwipeBackListener(): DownloadAuthRefresher? = ensureScreen()?.let { screenHandler ->
        DownloadAuthRefresher(screenHandler::current, EmailChangeConfirmAction(this))
    }

    override fun isNavigationStackEmpty(): Boolean {
        return supportFragmentManager.backStackEntryCount == 0
    }

    override fun onServerRestored() {
        Logger3.log("onServerAvailable")
    }

    override fun provideBindingView(): View {
        return ActivityEmailChangeBinding.inflate(layoutInflater).root
    }

    override fun onDestroy() {
        errorDialog?.dismiss()
        screen?.clear()
        screen = null
        super.onDestroy()
    }

    fun updateScreen() {
        ensureScreen()?.update()
    }

    fun ensureScreen(): ScreenHistoryHandler? {
        if (screen == null) {
            // If the content view has no child yet, screen stays null and the next call tries
            // again.
            screen = findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)?.let { view ->
                ScreenHistoryHandler(view, window)
            }
        }
        return screen
    }

    fun popBackStack() {
        if (isPopping) {
            // Pop the top fragment without its return animation
            val fm = supportFragmentManager
            if (fm.backStackEntryCount != 0) {
                // The fragment is found by using the back stack entry's name as a tag, so this
                // only works for fragments added with a matching name and tag.
                val topEntry = fm.findFragmentByTag(fm.getBackStackEntryAt(fm.backStackEntryCount - 1).name)
                if (topEntry != null) {
                    val transition = AutoTransition()
                    transition.setDuration(0L)
                    topEntry.returnTransition = transition
                }
            }
        }
        supportFragmentManager.popBackStack()
        if (isPopping) {
            supportFragmentManager.executePendingTransactions()
        }
        isPopping = false
        // One history entry is dropped and recycled per pop, keeping the handler's backStack in
        // step with the fragment stack.
        screen?.backStack?.removeLastOrNull()?.recycle()
        updateScreen()
    }

    fun showError(messageRes: Int) {
        // An activity that is going away cannot show a dialog, so the error is dropped in that
        // case.
        if (isFinishing || isDestroyed) return
        errorDialog?.dismiss()
        errorDialog = TwoButtonDialog(
            this,
            getString(R.string.error),
            getString(messageRes),
            getString(R.string.ok_small)
        ).also { dialog -> dialog.showSingleButton() }
    }
}
