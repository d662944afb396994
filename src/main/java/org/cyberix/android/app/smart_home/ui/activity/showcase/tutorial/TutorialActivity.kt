/*
 * Shows an onboarding carousel. createView checks that the button, page indicator and pager exist
 * and stores them in viewBindingNew. onCreate fills the pager from the lazily built page list,
 * sets the indicator's page count and attaches it to the pager, wires the next button and back
 * press, and logs a one-time open event. A VPN snackbar follows a shared live boolean: onCreate
 * registers an observer, onStart replays the current value, and onStop dismisses the snackbar so
 * the next start can show it again. Event names get a demo_ prefix for demo roles.
 */
package org.cyberix.android.app.smart_home.ui.activity.showcase.tutorial

import account.CurrentUser as RoleLookup
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import androidx.appcompat.app.AppCompatActivity
import android.content.Intent
import com.google.firebase.messaging.ThreeViewBinding
import app.home2.HomeViewModel
import io.appmetrica.analytics.AppMetrica
import app.lambda.BackPressCallback
import app.lambda.SwitchLambda
import androidx.viewbinding.ViewBindings
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.carousel.CyberixCarousel
import org.cyberix.android.iotapi.entity.account.UserInfo
import extensions.newPagerAdapter
import messages.PopupSnackbar
import app.common.screen.ScreenActions
import app.common.screen.ScreenConfig
import app.common.screen.ActivityCallbacks as ScreenViewProvider
import app.home.ui.HomeUtils.Companion.setupActivity
import stories.StoryPageChangeListener
import carousel.binding.CarouselPagerHost
import app.ui.FragmentPagerAdapterCompat
import app.ui.VpnSnackbar
import org.cyberix.android.app.smart_home.ui.activity.main.MainActivity

/**
 * Экран онбординга с учётом VPN Snackbar
 */
class TutorialActivity : AppCompatActivity(), ScreenViewProvider, ScreenActions {

    /**
     * onCreate reads this right after super.onCreate, so createView must have assigned it by then;
     * reading a lateinit before assignment throws.
     */
    lateinit var viewBindingNew: ThreeViewBinding
    var pagerAdapter: FragmentPagerAdapterCompat? = null

    var currentPage = INITIAL_PAGE

    /**
     * The VPN snackbar now shown, or null when none is; handleOverlayState checks null so it never
     * stacks a second snackbar.
     */
    var overlay: PopupSnackbar? = null
    /**
     * Makes reportClose send onb_close at most once per activity instance.
     */
    var closeReported = false

    /**
     * Built on first read of value; onCreate reads it for both the adapter and the indicator's
     * page count.
     */
    val pages = lazy(SwitchLambda(17, this))

    /** No layout resource: setupActivity shows the view createView builds. */
    override fun provideLayoutRes(): Int = 0

    override fun provideBindingView(): View = createView()

    fun createView(): View {
        val view = layoutInflater.inflate(R.layout.activity_tutorial_new, null, false)
        // Id of the view being looked up, reported if it is missing
        var missingId = R.id.button
        val button = ViewBindings.findChildViewById(view, R.id.button) as CyberixButton?
        if (button != null) {
            // Each successful lookup moves missingId to the next id, so a failure names the first
            // view not found; e.g. button found but carousel missing leaves pagerIndicator.
            missingId = R.id.pagerIndicator
            val carousel = ViewBindings.findChildViewById(view, R.id.pagerIndicator) as CyberixCarousel?
            if (carousel != null) {
                missingId = R.id.viewPager
                val pager = ViewBindings.findChildViewById(view, R.id.viewPager) as ViewPager?
                if (pager != null) {
                    // The root must be a ConstraintLayout, or this cast throws.
                    val layout = view as ConstraintLayout
                    viewBindingNew = ThreeViewBinding(layout, button, carousel, pager, 2)
                    return layout
                }
            }
        }
        // Reached only when a lookup returned null.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun getScreenConfig(): ScreenConfig {
        return ScreenConfig(R.color.onb_bg, R.color.onb_bg)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val metricsPrefs = getSharedPreferences("showcase", MODE_PRIVATE)
        // The flag lives in the private showcase preferences, so onb_open is sent once for the
        // app's stored data, not on every creation; it is written before reporting, so later
        // creations skip it.
        if (!metricsPrefs.getBoolean("onb_open_logged", false)) {
            metricsPrefs.edit().putBoolean("onb_open_logged", true).apply()
            AppMetrica.reportEvent("${analyticsPrefix()}onb_open")
        }

        setupActivity()

        // The same adapter is kept in pagerAdapter and set on the pager.
        val adapter = newPagerAdapter(supportFragmentManager, pages.value as List<androidx.fragment.app.Fragment>)
        pagerAdapter = adapter
        val viewPager = viewBindingNew.e as ViewPager
        viewPager.adapter = adapter

        viewPager.addOnPageChangeListener(StoryPageChangeListener(2, this))
        (viewBindingNew.d as CyberixCarousel).setPageCount((pages.value as List<*>).size)
        (viewBindingNew.d as CyberixCarousel).attachToPager(viewBindingNew.e as ViewPager, CarouselPagerHost())

        (viewBindingNew.c as CyberixButton).setText(resources.getString(R.string.next))
        (viewBindingNew.c as CyberixButton).setOnClickListener { onNextClick() }

        // TutorialVpnObserver is registered on the VPN snackbar live data here; onStart covers
        // the value already present at start.
        VpnSnackbar.liveData.observe(this, TutorialVpnObserver(this))

        // With this activity as owner, the callback is active only while the activity is at least
        // started and is removed when it is destroyed.
        onBackPressedDispatcher.addCallback(this, BackPressCallback(8, this))
    }

    override fun onStart() {
        // onStop cleared the snackbar, so each start replays the current value; a null value skips
        // the call.
        super.onStart()

        (VpnSnackbar.liveData.value as Boolean?)?.let { loading ->
            handleOverlayState(loading)
        }
    }

    override fun onStop() {
        super.onStop()

        // Nulling overlay after dismiss lets handleOverlayState show a fresh snackbar on the next
        // start.
        overlay?.dismiss()
        overlay = null
    }

    /**
     * true shows the snackbar only if none is showing and the user has not dismissed it; false
     * hides and clears it; null changes nothing. E.g. two true values in a row show one snackbar,
     * because overlay is non-null the second time.
     */
    fun handleOverlayState(isVisible: Boolean?) {
        if (isVisible == true && overlay == null) {
            if (!VpnSnackbar.isVpnSnackbarDismissed(this)) {
                val anchor = findViewById<View>(android.R.id.content)
                overlay = VpnSnackbar.showVpnSnackbar(anchor, 0)
                overlay?.show()
            }
        } else if (isVisible == false) {
            overlay?.dismiss()
            overlay = null
        }
    }

    fun reportClose() {
        if (closeReported) return
        closeReported = true
        val role = RoleLookup.requireRole("getRole(...)")
        // DEMO_USER and ENDLESS_DEMO_USER produce demo_onb_close; any other role produces
        // onb_close.
        val prefix = if (role != UserInfo.Role.DEMO_USER && role != UserInfo.Role.ENDLESS_DEMO_USER) "" else "demo_"
        AppMetrica.reportEvent(prefix + "onb_close")
    }

    /**
     * The next button: moves the pager one page on, or on the last page reports get_started, marks
     * the showcase as done in the "showcase" preferences and replaces the tutorial with
     * MainActivity as the root of a new task.
     */
    fun onNextClick() {
        if (currentPage == (pages.value as List<*>).size - 1) {
            reportClose()
            AppMetrica.reportEvent(analyticsPrefix() + "get_started")
            getSharedPreferences("showcase", 0).edit().putBoolean("is_showcase_done", true).apply()
            val intent = Intent(this, MainActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            finish()
            overridePendingTransition(0, 0)
            startActivity(intent)
        } else {
            (viewBindingNew.e as ViewPager).setCurrentItem(++currentPage)
        }
    }

    private fun analyticsPrefix(): String {
        // Reads the role from the HomeViewModel instance's user info, while reportClose takes it
        // from RoleLookup.
        val role = HomeViewModel.getInstance().getUserInfo().role
        return if (role == UserInfo.Role.DEMO_USER || role == UserInfo.Role.ENDLESS_DEMO_USER) "demo_" else ""
    }

    companion object {

        const val INITIAL_PAGE = 0
    }
}
