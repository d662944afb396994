/*
 * Checks the stored session credentials on every screen. Signed-out users go to LoginActivity in a
 * fresh task; otherwise it connects view-model state, lifecycle observers and a help-sheet result
 * listener. After creation, when SharedHelpers allows swipe-back, camera screens get a
 * ViewSnapshotter and other screens get SharedHelpers.applyRippleColor. A
 * ServerAvailabilityIndicator (guard) debounces the availability banner through its Handler. Every
 * setContentView requires the layout to hold R.id.serverAvailability.
 */
package app.common.screen

import timber.log.Timber
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import gestures.SwipeBackListener
import observers.ActivityEventsObserver
import app.lifecycle2.ActivityLifecycleObserver
import app.lifecycle2.LiveDataObserverAdapter
import org.cyberix.android.app.smart_home.ui.activity.ActivityStateCallback
import org.cyberix.android.app.smart_home.ui.activity.CredentialsProvider
import org.cyberix.android.app.smart_home.ui.activity.HelpRequestListener
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.app.smart_home.ui.activity.login.LoginActivity
import org.cyberix.android.app.smart_home_services.R
import androidx.core.view.ViewCompat
import app.session.state.AuthState
import session.SessionCredentials
import app.home.ui.HomeUtils.Companion.setupActivity
import suppliers.CredentialsSupplier
import app.util2.SharedHelpers

abstract class BaseActivity : LocaleActivity(), SwipeBackHost, ActivityCallbacks {

    /** No content layout by default: subclasses give one, or build their view in provideBindingView. */
    override fun provideLayoutRes(): Int = 0

    override fun provideBindingView(): View? = null

    open fun getActivityColor(): Int = R.color.colorActivity
    open fun getSwipeBackListener(): SwipeBackListener? = null

    override fun swipeBackWillFinish(): Boolean {
        // Swiping back finishes the activity only when there is no NavHostFragment or its
        // controller has no previous back-stack entry.
        return getNavHostFragment()?.navController?.previousBackStackEntry == null
    }

    open override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        super.onCreate(savedInstanceState)
        setupActivity()
        // The guard is created before the sign-in check, so onStop and the availability updates
        // find a guard even on a screen that is about to redirect.
        guard = ServerAvailabilityIndicator(this, ServerAvailabilityHandler())

        val activity = this as SmartHomeBaseActivity
        activity.guardAlertObserver = ActivityLifecycleObserver(activity, 0)

        val credentials =
            (CredentialsProvider.instance.supplier as CredentialsSupplier).invoke() as SessionCredentials?
        // Missing credentials leave the state unknown; empty tokens mean signed out
        val authState = if (credentials == null) {
            AuthState.UNKNOWN
        } else if (credentials.token.isNullOrEmpty() && credentials.alternateToken.isNullOrEmpty()) {
            AuthState.SIGNED_OUT
        } else {
            AuthState.SIGNED_IN
        }

        when (
            authState
        ) {
            AuthState.SIGNED_OUT -> {
                Timber.w("signed-out screen %s -> login", javaClass.simpleName)
                // NEW_TASK with CLEAR_TASK makes LoginActivity the only activity of its task; the
                // zero transition and finishAffinity then close this screen and those below it
                // without animation.
                startActivity(
                    Intent(this, LoginActivity::class.java)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                )

                overridePendingTransition(0, 0)
                finishAffinity()
            }

            // Missing credentials are handled like a signed-in session, so an unknown state never
            // redirects.
            AuthState.SIGNED_IN, AuthState.UNKNOWN -> {
                activity.getBaseViewModel().stateData.observe(
                    activity,
                    LiveDataObserverAdapter(ActivityStateCallback(0, activity), 1)
                )
                // Every screen starts observing (the time zone screen of another version, which
                // skipped it, exists nowhere: this version picks a time zone in a dialog).
                run {
                    activity.startObserving()
                }
                activity.lifecycle.run {
                    addObserver(app.lifecycle2.EventBusRegistrar(activity))
                    addObserver(ActivityEventsObserver(activity, activity))
                    addObserver(ActivityLifecycleObserver(activity, 1))
                    addObserver(activity.guardAlertObserver)
                }
                activity.supportFragmentManager.setFragmentResultListener("help_bottom_sheet_request", activity, HelpRequestListener(activity, 0))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releasing detaches the snapshotter's listeners and recycles its bitmap; nulling the
        // field drops the released instance.
        snapshotter?.release()
        snapshotter = null
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Both branches depend on SharedHelpers, not on isSwipeBackEnabled, which always returns
        // true.
        if (SharedHelpers.isSwipeBackEnabled(this)) {
            if (isCameraScreen()) {
                snapshotter = com.bumptech.glide.setupSwipeBack(this, this, getActivityColor())
            } else {
                SharedHelpers.applyRippleColor(
                    this,
                    ::swipeBackAllowedAt,
                    ::swipeBackWillFinish,
                    getSwipeBackListener(),
                    getActivityColor()
                )
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Dropping every pending callback cancels a delayed unavailable indication, so it cannot
        // run after the activity stops.
        guard?.run {
            (handler as Handler).removeCallbacksAndMessages(null)
        }
    }

    open fun isCameraScreen(): Boolean = this is CameraDetailsActivity

    fun requireServerAvailabilityView() {
        // Called after both setContentView overloads, so a layout without R.id.serverAvailability
        // fails at once with the resource name in the message.
        if (findViewById<View?>(R.id.serverAvailability) == null) {
            throw RuntimeException("Layout must contain " + resources.getResourceEntryName(R.id.serverAvailability))
        }
    }

    override fun showsCamera(): Boolean = this is CameraDetailsActivity

    var guard: ServerAvailabilityIndicator? = null
    /**
     * Holds the last value passed to serverAvailabilityIndication, even when no guard exists and
     * the views are left untouched.
     */
    var serverAvailable = false
    open fun serverAvailabilityIndication(value: Boolean) {
        this.serverAvailable = value
        guard?.run {
            val activity = host as BaseActivity
            // When available, the text is hidden and the elevation is 0; when unavailable, the
            // text is shown and the elevation is 99.
            activity.findViewById<View>(R.id.serverAvailabilityText).visibility =
                if (value) View.GONE else View.VISIBLE
            ViewCompat.setElevation(activity.findViewById<View>(R.id.serverAvailability), if (value) 0f else 99f)
        }
    }

    fun updateServerAvailabilityIndication(
        available: Boolean
    ) {
        guard?.run {
            val indication = this@BaseActivity::serverAvailabilityIndication
            val handler = handler as Handler
            // Clearing first means only the latest call counts. False at 0 ms then true at 300 ms
            // shows available at once, and the false never runs. Two false calls 200 ms apart show
            // unavailable 500 ms after the second.
            handler.removeCallbacksAndMessages(null)
            // Availability is shown at once, unavailability only after a delay
            if (available) {
                indication(true)
            } else {
                handler.postDelayed({ indication(false) }, 500L)
            }
        }
    }

    override fun swipeBackAllowedAt(x: Float, y: Float): Boolean {
        return SharedHelpers.isTouchOutsideContent(this, x, y)
    }

    final override fun setContentView(
        layoutResID: Int
    ) {
        super.setContentView(layoutResID)
        requireServerAvailabilityView()
    }

    override fun setContentView(view: View?) {
        super.setContentView(view)
        requireServerAvailabilityView()
    }

    final override fun isSwipeBackEnabled(): Boolean = true

    var snapshotter: ViewSnapshotter? = null

    override fun getNavHostFragment(): NavHostFragment? {
        // Returns null when the primary navigation fragment is missing or is not a
        // NavHostFragment, which makes swipeBackWillFinish return true.
        return supportFragmentManager.primaryNavigationFragment as? NavHostFragment
    }
}
