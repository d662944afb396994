/*
 * Shows the account profile screen, with list entries for e-mail, password change, PIN, login
 * history and profile deletion, and loads the profile from either the cloud or a local server.
 * inflateContentView builds a PaymentActivityBinding and hands it to a ProfileBinder, which the
 * click listeners are built around, then stores the binder for onCreate. onCreate reads the
 * is_using_sl_api extra, adjusts which items show and picks the profile source; both sources
 * deliver to a ProfileObserver bound to this activity. A 401 result from a launched screen
 * finishes this one with 401 as well.
 */
package org.cyberix.android.app.smart_home.ui.activity.home

import androidx.viewbinding.ViewBindings
import androidx.activity.result.ActivityResultLauncher
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.PaymentActivityBinding
import app.ui.binding.ServerStatusBinding
import profilebinders.ProfileContactClickListener as ActionClickListener
import app.ui.widgets.Edge
import app.ui.widgets.HintTone
import app.ui.widgets.Orientation
import app.ui.widgets.SnackbarMargins
import app.ui.widgets.TwoButtonDialog
import app.home2.HousePresenter
import app.home2.LogoutManager
import app.home2.ProfileEventListener
import logging.Logger3
import io.reactivex.android.schedulers.AndroidSchedulers
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.iotapi.entity.house.Profile
import org.cyberix.android.iotapi.net.ApiServiceClient
import profilebinders.ProfileBinder
import app.profile.ContactType
import profilesections.ProfileButtonClickListener
import androidx.activity.result.contract.ActivityResultContracts
import app.di.holders.ProviderHolder
import app.common.screen.ScreenActions
import app.common.screen.ScreenConfig
import messages.SnackbarFactory
import app.session.SyncStateUtils
import app.util2.SharedHelpers

open class ProfileActivity : SmartHomeBaseActivity(), ScreenActions {

    var profile: Profile? = null

    /**
     * Read from the is_using_sl_api extra in onCreate, defaulting to false. It selects the local
     * server profile, its reduced item set and its title.
     */
    var isUsingSlApi: Boolean = false

    @JvmField
    var profileAdapter: LogoutManager? = null

    /**
     * Assigned in inflateContentView. onCreate reads it, so it must be set before onCreate's body
     * runs.
     */
    lateinit var profileController: ProfileBinder

    /**
     * Set in onCreate to true when sync is enabled or the SL API is in use.
     */
    private var isLocalProfile: Boolean = false

    /**
     * Dismissed and cleared in onDestroy.
     */
    private var pendingDialog: TwoButtonDialog? = null

    private val activityLauncher: ActivityResultLauncher<Intent>

    /** The e-mail change screen's launcher (ProfileEventListener 0 takes its result). */
    val emailChangeLauncher: ActivityResultLauncher<Intent>
        get() = activityLauncher

    /** The password change screen's launcher (ProfileEventListener 1 takes its result). */
    val passwordChangeLauncher: ActivityResultLauncher<Intent>
        get() = secondActivityLauncher

    /** The account removal dialog of a local profile, which deletes by dialog, not by its screen. */
    var deleteDialog: TwoButtonDialog?
        get() = pendingDialog
        set(value) {
            pendingDialog = value
        }

    val useDeleteDialog: Boolean
        get() = isLocalProfile

    private val secondActivityLauncher: ActivityResultLauncher<Intent>

    /**
     * Both result callbacks are registered in the initializer, so they exist before onCreate. Each
     * gets a ProfileEventListener with its own index, 0 or 1.
     */
    init {
        val inputContract = ActivityResultContracts.StartActivityForResult()
        activityLauncher = registerForActivityResult(inputContract, ProfileEventListener(this, 0))
        val inputContract2 = ActivityResultContracts.StartActivityForResult()
        secondActivityLauncher =
            registerForActivityResult(inputContract2, ProfileEventListener(this, 1))
    }

    override fun getActivityColor(): Int = R.color.bg_surface

    /**
     * Looks up each required view in turn. n tracks the last ID tried, so the final throw names
     * the first missing view, for example R.id.email when the e-mail item is absent.
     */
    override fun provideBindingView(): View {
        val inflater = layoutInflater
        val inflate = inflater.inflate(R.layout.activity_profile, null, false)
        var n = R.id.applyButton
        val applyButton = ViewBindings.findChildViewById<CyberixIconButton>(inflate, n)
        if (applyButton != null) {
            n = R.id.backHome
            val backHome = ViewBindings.findChildViewById<CyberixIconButton>(inflate, n)
            if (backHome != null) {
                n = R.id.change_password_button
                val changePasswordButton = ViewBindings.findChildViewById<CyberixListItem>(inflate, n)
                if (changePasswordButton != null) {
                    n = R.id.collapsedToolbarTitle
                    val collapsedToolbarTitle = ViewBindings.findChildViewById<TextView>(inflate, n)
                    if (collapsedToolbarTitle != null) {
                        n = R.id.customToolbar
                        // The custom toolbar only has to exist; it is not stored in the binding.
                        if (ViewBindings.findChildViewById<LinearLayout>(inflate, n) != null) {
                            n = R.id.delete_profile
                            val deleteProfile = ViewBindings.findChildViewById<CyberixListItem>(inflate, n)
                            if (deleteProfile != null) {
                                n = R.id.email
                                val email = ViewBindings.findChildViewById<CyberixListItem>(inflate, n)
                                if (email != null) {
                                    n = R.id.more_login_history
                                    val moreLoginHistory = ViewBindings.findChildViewById<CyberixListItem>(inflate, n)
                                    if (moreLoginHistory != null) {
                                        n = R.id.more_pincode
                                        val morePincode = ViewBindings.findChildViewById<CyberixListItem>(inflate, n)
                                        if (morePincode != null) {
                                            // The root must be a ConstraintLayout. It is passed to
                                            // the binding twice: as the root and in the last slot.
                                            val root = inflate as ConstraintLayout
                                            n = R.id.serverAvailability
                                            val serverAvailability = ViewBindings.findChildViewById<View>(inflate, n)
                                            if (serverAvailability != null) {
                                                ServerStatusBinding.bind(serverAvailability)
                                                val g = PaymentActivityBinding(
                                                    root,
                                                    applyButton,
                                                    backHome,
                                                    changePasswordButton,
                                                    collapsedToolbarTitle,
                                                    deleteProfile,
                                                    email,
                                                    moreLoginHistory,
                                                    morePincode,
                                                    root
                                                )
                                                val h = ProfileBinder(g, this)
                                                val tone = HintTone.DEFAULT
                                                // Each item gets its icon. All use the default hint
                                                // tone except delete, which uses the critical tone.
                                                ProfileBinder.setupItem(email, R.drawable.ic_doc_atmail, tone)
                                                ProfileBinder.setupItem(
                                                    changePasswordButton,
                                                    R.drawable.ic_security_key,
                                                    tone
                                                )
                                                ProfileBinder.setupItem(morePincode, R.drawable.ic_device_dialpad, tone)
                                                ProfileBinder.setupItem(
                                                    moreLoginHistory,
                                                    R.drawable.ic_time_clock_arrow_rotate_left,
                                                    tone
                                                )
                                                ProfileBinder.setupItem(
                                                    deleteProfile,
                                                    R.drawable.ic_unsorted_trash_bin,
                                                    HintTone.CRITICAL
                                                )
                                                // Every entry of the binder's items map, keyed by
                                                // ContactType, gets a click listener carrying that
                                                // ContactType. An item added to that map therefore
                                                // becomes clickable without further wiring here.
                                                for ((key, value) in h.items as Map<*, *>) {
                                                    val contactType = key as ContactType
                                                    (value as CyberixListItem).setOnClickListener(
                                                        ActionClickListener(h, contactType)
                                                    )
                                                }
                                                (g.mediaGroup as CyberixIconButton).setOnClickListener(
                                                    ProfileButtonClickListener(h, 0)
                                                )
                                                (g.footerLayout as CyberixIconButton).setOnClickListener(
                                                    ProfileButtonClickListener(h, 1)
                                                )
                                                // The binder is stored before returning, so onCreate
                                                // can reach it through profileController.
                                                profileController = h
                                                return (h.binding as PaymentActivityBinding).root as ConstraintLayout
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(n))
    }

    override fun onServerRestored() {
        Logger3.Logger2.info("onServerAvailable")
    }

    override fun getScreenConfig(): ScreenConfig = ScreenConfig(R.color.bg, R.color.bg, true, true)

    /**
     * Every result is logged. A result code of 401 from any launched screen is passed on: this
     * activity sets the same code and finishes, so its own caller sees 401 as well.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger3.Logger2.debug("onActivityResult $requestCode $resultCode")
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 401) {
            setResult(401)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.navigationBarColor = resources.getColor(R.color.bg_surface)
        this.isUsingSlApi = intent.getBooleanExtra("is_using_sl_api", false)
        this.profileAdapter = LogoutManager(this, HousePresenter {})
        // For example, with sync off and the extra false this stays false; either one being on
        // makes it true.
        this.isLocalProfile = SyncStateUtils.isSyncEnabled() || this.isUsingSlApi
        val controller = profileController
        // Login history is made visible first and hidden again below when the SL API is used.
        controller.setItemVisible(ContactType.LOGIN_HISTORY, true)
        if (this.isUsingSlApi) {
            // The local server profile offers no deletion, PIN or login history
            profileController.setItemVisible(ContactType.DELETE, false)
            profileController.setItemVisible(ContactType.PIN, false)
            profileController.setItemVisible(ContactType.LOGIN_HISTORY, false)
            val titleController = profileController
            val title = getString(R.string.local_profile_settings)
            ((titleController.binding as PaymentActivityBinding).avatar as TextView).text = title
        }
        // The cloud profile loads only when neither sync nor the SL API is on. With sync on alone,
        // the local server path below is still taken, but all items stay visible and the default
        // title is kept.
        if (!SyncStateUtils.isSyncEnabled() && !this.isUsingSlApi) {
            this.loadProfile()
            return
        }
        val repository = getRepository()
        Logger3.Logger2.debug("getProfileLocalServer")
        val client = ApiServiceClient(2)
        // The stored SL user id is read with an empty default, and a missing or empty value is
        // sent as an empty string.
        val userId = (repository.prefStore.preferences as SharedPreferences).getString("user_id_sl", "")
        client.getProfile2(if (!TextUtils.isEmpty(userId)) userId!! else "")
            .subscribeOn(ProviderHolder.providerThree)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ProfileObserver(this))
    }

    override fun onDestroy() {
        val dialog = this.pendingDialog
        if (dialog != null) {
            dialog.dismiss()
        }
        this.pendingDialog = null
        super.onDestroy()
    }

    /**
     * Fetches the current user's profile through homeViewModel's API on
     * ProviderHolder.providerThree and delivers it on the main thread. The result goes to the same
     * kind of ProfileObserver that the local server path uses.
     */
    fun loadProfile() {
        val houseViewModel = this.houseViewModel
        Logger3.Logger2.debug("getProfile")
        val zone = houseViewModel.getApiClient().getProfile2(houseViewModel.getUserId())
        val realmSl = zone.subscribeOn(ProviderHolder.providerThree)
        val enqueueCallback = realmSl.observeOn(AndroidSchedulers.mainThread())
        val localLoginDataCallback = ProfileObserver(this)
        enqueueCallback.subscribe(localLoginDataCallback)
    }

    /**
     * Shows the given string resource as a snackbar anchored at the view with ID R.id.root. It
     * uses the cross-mark icon, horizontal layout and the bottom edge, with 12 in the last slot of
     * SnackbarMargins.
     */
    fun showErrorSnackbar(message: Int) {
        val findViewById: View = this.findViewById(R.id.root)
        val string = this.getString(message)
        val resources = this.resources
        val icon = resources.getDrawable(R.drawable.ic_symbol_xmark, null)
        val snackbar = SnackbarFactory.make(
            findViewById,
            string,
            -1,
            icon,
            Orientation.HORIZONTAL,
            null,
            SnackbarMargins(0, 0, 0, 12),
            Edge.BOTTOM,
            null,
            true
        )
        snackbar.show()
    }

    companion object {
        const val DEFAULT_INDEX: Int = 0
    }
}
