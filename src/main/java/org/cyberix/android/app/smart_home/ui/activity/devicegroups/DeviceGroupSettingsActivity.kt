/*
 * Hosts the device-group settings fragments, starting with DeviceGroupTitleEditorFragment, and
 * links back navigation to a ScreenHistoryHandler that keeps snapshots of the content view. The
 * handler is created on the first swipe-back request and takes an initial snapshot. Each pop
 * through popBackStackWithScreenshot discards the newest snapshot and takes a new one, so the
 * snapshot list follows the fragment stack. onDestroy releases the handler.
 */
package org.cyberix.android.app.smart_home.ui.activity.devicegroups

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import app.ui.DownloadAuthRefresher
import app.devicegroup.DeviceGroupTitleEditorFragment
import androidx.transition.TransitionSet
import org.cyberix.android.app.smart_home.ui.activity.ScreenHistoryHandler
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.app.smart_home_services.databinding.ActivityDeviceGroupSettingsBinding
import app.common.screen.ScreenActions
import app.common.screen.ScreenConfig

/**
 * Контейнер экранов настроек группы устройств.
 *
 * Для swipe-back снимок текущего экрана берётся через [ScreenHistoryHandler].
 */
class DeviceGroupSettingsActivity : SmartHomeBaseActivity(), ScreenActions {
    override fun getActivityColor(): Int {
        return R.color.bg_surface
    }



    /**
     * Null until getSwipeBackListener finds a content view, and null again after onDestroy.
     */
    internal var screenshotManager: ScreenHistoryHandler? = null

    /** Steps pushed by the title editor keep the swipe-back pictures through the same handler. */
    internal val transactionListener: ScreenHistoryHandler? get() = screenshotManager



    override fun provideBindingView(): View {
        return ActivityDeviceGroupSettingsBinding.inflate(layoutInflater).root
    }



    override fun getSwipeBackListener(): DownloadAuthRefresher? {
        if (screenshotManager == null) {
            // If the content view has no child yet, this returns null without creating the
            // handler, so a later call tries again.
            val contentView = findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)
                ?: return null
            screenshotManager =
                ScreenHistoryHandler(contentView, window)
                    .also { it.captureScreenshot() }
        }
        val manager = screenshotManager!!
        // A swipe pops with screenshot=true, while the back button passes false.
        return DownloadAuthRefresher(manager::current) {
            popBackStackWithScreenshot(true)
        }
    }



    /**
     * The root fragment is added in onCreate without addToBackStack, so an empty stack means only
     * the root is showing.
     */
    override fun isNavigationStackEmpty() = supportFragmentManager.backStackEntryCount == 0



    override fun getScreenConfig(): ScreenConfig {
        return ScreenConfig(R.color.bg_surface, R.color.bg_surface)
    }



    /**
     * Back pops a fragment while any are stacked; only at the root does it fall through to the
     * default behaviour.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            popBackStackWithScreenshot(false)
            return
        }
        super.onBackPressed()
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skipped on recreation because the fragment manager restores the fragment itself. The
        // intent extras become the fragment's arguments.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().apply {
                replace(
                    R.id.fragmentContainerView,
                    DeviceGroupTitleEditorFragment().apply {
                            arguments = intent.extras
                    },
                )
            }.commit()
        }
    }

    /**
     * Освобождаем оставшиеся снимки экрана.
     */
    override fun onDestroy() {
        screenshotManager?.release()
        screenshotManager = null
        super.onDestroy()
    }

    fun popBackStackWithScreenshot(screenshot: Boolean) {
        if (screenshot) {
            val fragmentManager = supportFragmentManager
            if (fragmentManager.backStackEntryCount > 0) {
                // The top entry is looked up through getBackStackEntryAt, which is only valid
                // because the count was checked to be above zero.
                val topId = fragmentManager.getBackStackEntryAt(fragmentManager.backStackEntryCount - 1).id
                fragmentManager.findFragmentById(R.id.fragmentContainerView)?.also { fragment ->
                    // Переход без анимации
                    TransitionSet().also { transition ->
                        transition.setDuration(0L)
                        fragment.returnTransition = transition
                    }
                }
            }
        }

        supportFragmentManager.popBackStackImmediate()

        if (screenshot) {
            // For a swipe the pop runs immediately, so the fragment below is in place before
            // captureScreenshot runs.
            supportFragmentManager.executePendingTransactions()
        }

        screenshotManager?.apply {
            // The newest snapshot is recycled before a new one is taken; if there are none,
            // removeLastOrNull yields null and nothing is recycled.
            screenshots.removeLastOrNull()?.recycle()
            captureScreenshot()
        }
    }
}
