/*
 * Lets a user name a new house and pick a time zone, then asks the home view model to create it.
 * Where leaving is not allowed, it offers a logout confirmation instead. createContentView builds
 * the screen binding that onCreate then wires up, so inflation must happen first. The time zone
 * comes from saved state or d_2.getLocalGmt(), can be replaced by the picker's fragment result, is
 * shown as the list item hint, and is finally passed to createHouse. The name and time zone
 * survive recreation through onSaveInstanceState, and onDestroy drops the binding so late
 * callbacks find null and do nothing.
 */
package org.cyberix.android.app.smart_home.ui.activity.home

import app.home2.AccountLogout
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import com.bumptech.glide.d_2
import app.ui.widgets.ListItemHeader
import app.ui.widgets.TwoButtonDialog
import app.ui.window.WindowBars
import app.util2.SharedHelpers
import app.home2.HomeViewModel
import app.home2.CreateHouseClickListener
import app.resource.Resource
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import org.cyberix.android.iotapi.net.HouseApi
import org.cyberix.android.iotapi.entity.house.timezone.CityTimeZone
import retrofit2.Response
import logging.Logger
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixContentSpinner
import org.cyberix.android.designapi.CyberixEditTextInput
import org.cyberix.android.designapi.CyberixListItem
import app.common.screen.ScreenActions
import app.common.screen.ScreenConfig
import org.cyberix.android.app.smart_home_services.databinding.LayoutCreateHouseScreenNewBinding
import listitem.setTrailingIconRes
import listitem.setTrailingIconTint

class CreateHouseActivity : SmartHomeBaseActivity(), ScreenActions {

    /**
     * Set in createContentView and cleared in onDestroy; every later access goes through ?. except
     * the !! in onCreate.
     */
    var binding: LayoutCreateHouseScreenNewBinding? = null
    /**
     * Kept so a second dialog is not opened over a showing one, and so onDestroy can dismiss it.
     */
    private var logoutDialog: TwoButtonDialog? = null
    /**
     * Read from the "isErrorCreateHouse" extra; when true the screen acts as if the user had no
     * houses, hiding the close button and offering logout instead.
     */
    private var isErrorMode = false
    /**
     * Time zone label passed to createHouse; starts empty and is filled in onCreate before any
     * click can read it.
     */
    var timeZone = ""
    val viewModel: HomeViewModel by lazy { ViewModelProvider(this)[HomeViewModel::class.java] }

    /**
     * Enabled in onCreate only where leaving is not allowed, so there a system back press goes
     * through the logout confirmation instead of finishing the activity directly.
     */
    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            showLogoutDialog()
        }
    }

    override fun getScreenConfig(): ScreenConfig = ScreenConfig(
            R.color.white,
            R.color.bg_surface
        )

    // Swipe-back is only possible while the toolbar's back button is shown.
    override fun swipeBackAllowedAt(x: Float, y: Float): Boolean {
        val trailingButton = binding?.toolbar?.closeButton
        return trailingButton != null && trailingButton.visibility == View.VISIBLE && SharedHelpers.isTouchOutsideContent(this, x, y)
    }

    /**
     * Inflates the layout and checks each required child in turn; missingId is set to the ID being
     * checked before each lookup, so a null result throws with that view's name, e.g. a layout
     * without saveButton fails naming R.id.saveButton even though editName and logoutProgress were
     * found.
     */
    override fun provideBindingView(): View {
        val view = layoutInflater.inflate(R.layout.layout_create_house_screen_new, null, false)
        var missingId = R.id.editName
        val editName = ViewBindings.findChildViewById<CyberixEditTextInput>(view, R.id.editName)
        if (editName != null) {
            missingId = R.id.logoutProgress
            val logoutProgress = ViewBindings.findChildViewById<CyberixContentSpinner>(view, R.id.logoutProgress)
            if (logoutProgress != null) {
                missingId = R.id.saveButton
                val saveButton = ViewBindings.findChildViewById<CyberixButton>(view, R.id.saveButton)
                if (saveButton != null) {
                    missingId = R.id.serverAvailability
                    val serverAvailability = ViewBindings.findChildViewById<View>(view, R.id.serverAvailability)
                    if (serverAvailability != null) {
                        // The server-availability include is bound here, but the result is not
                        // stored in the screen binding.
                        app.ui.binding.ServerAvailabilityBinding.bind(serverAvailability)
                        missingId = R.id.timezoneEditButton
                        val timezoneEditButton =
                            ViewBindings.findChildViewById<CyberixListItem>(view, R.id.timezoneEditButton)
                        if (timezoneEditButton != null) {
                            missingId = R.id.toolbar
                            val toolbar = ViewBindings.findChildViewById<View>(view, R.id.toolbar)
                            if (toolbar != null) {
                                val toolbarBinding = ToolbarBinding.bind(toolbar)
                                // The root is cast to FrameLayout because the screen binding takes
                                // that type as its root.
                                val root = view as FrameLayout
                                binding = LayoutCreateHouseScreenNewBinding(
                                    root,
                                    editName,
                                    logoutProgress,
                                    saveButton,
                                    timezoneEditButton,
                                    toolbarBinding
                                )
                                return root
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val surfaceColor = R.color.bg_surface
        super.onCreate(savedInstanceState)

        Logger.log("onCreate")
        // Relies on createContentView having filled binding during super.onCreate; if it has not,
        // the !! throws.
        val toolbar = binding!!.toolbar
        toolbar.title.setText(R.string.create_house)
        toolbar.actionButton.setIconResource(R.drawable.ic_arrow_chevron_arrow_from_square)
        // Time zone picker results arrive under this request key; a result without the time zone
        // key keeps the current value, and the value is then shown as the list item hint.
        supportFragmentManager.setFragmentResultListener("timezone_picker_request", this) { _, result ->
            val zone = result.getParcelable<CityTimeZone>("timezone_picker_result_zone")
            timeZone = if (zone != null) zone.continent + "/" + zone.cityKey else timeZone
            binding?.timezoneEditButton?.setHint(timeZone)
        }
        isErrorMode = intent.getBooleanExtra("isErrorCreateHouse", false)
        // A saved value wins over d_2.getLocalGmt(), so recreating the screen keeps a picked zone.
        timeZone = savedInstanceState?.getString(KEY_TIME_ZONE) ?: d_2.getLocalizedTimeZoneName()
        val title = savedInstanceState?.getString(KEY_TITLE_HOUSE) ?: ""
        if (title.isNotEmpty()) {
            binding?.saveButton?.isEnabled = true
        }
        binding?.editName?.setText(title)
        val currentName = binding?.editName?.getText()
        binding?.saveButton?.isEnabled = currentName != null && currentName.isNotEmpty()
        binding?.timezoneEditButton?.setHeader(ListItemHeader(getString(R.string.settlement), null))
        binding?.timezoneEditButton?.setTrailingIconRes(R.drawable.ic_arrow_chevron_chevron_right)
        binding?.timezoneEditButton?.setTrailingIconTint(R.color.icon_disabled)
        val loadingText = getString(R.string.loading)
        // The hint shows the loading text until timezonesState emits.
        binding?.timezoneEditButton?.setHint(loadingText)

        WindowBars.setColors(window, surfaceColor, surfaceColor, true)

        // Any change in the time zone state replaces the loading hint with the current timeZone,
        // whether loading succeeded or failed.
        houseViewModel.timezonesState.observe(this) {
            binding?.timezoneEditButton?.setHint(timeZone)
            // Once the list has loaded, the row opens the settlement picker.
            if ((it as Resource<*>?)?.isSuccess() == true) {
                binding?.timezoneEditButton?.setOnClickListener(CreateHouseClickListener(this, 0))
            }
        }

        binding?.editName?.setTextWatcher(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                // Runs on every edit, so save is enabled only while the name has at least one
                // character.
                binding?.saveButton?.isEnabled = !s.isNullOrEmpty()
            }
        })
        // The name and the time zone the picker or the restore step last set go to the house
        // request; its result reaches CreateHouseCallback.
        binding?.saveButton?.setOnClickListener(CreateHouseClickListener(this, 1))
        binding?.toolbar?.closeButton?.setOnClickListener {
            finish()
        }

        // Both buttons use the same test. For example, with one existing house and no error mode,
        // the close button shows and the logout button is hidden. With no houses, or in error
        // mode, the close button is INVISIBLE and the logout button is VISIBLE.
        binding?.toolbar?.closeButton?.visibility =
            if (!houseViewModel.getHouseInfos().isEmpty() && !isErrorMode) View.VISIBLE else View.INVISIBLE
        binding?.toolbar?.actionButton?.visibility =
            if (!houseViewModel.getHouseInfos().isEmpty() && !isErrorMode) View.INVISIBLE else View.VISIBLE
        // The logout click handler is attached only in the case where that button is visible.
        if (houseViewModel.getHouseInfos().isEmpty() || isErrorMode) {
            binding?.toolbar?.actionButton?.setOnClickListener {
                showLogoutDialog()
            }
        }

        backPressCallback.isEnabled = houseViewModel.getHouseInfos().isEmpty() || isErrorMode
        onBackPressedDispatcher.addCallback(this, backPressCallback)

        // Timezones are requested in the background; results go back to the view model.
        val houseViewModel = houseViewModel
        // The request starts in onCreate on the io scheduler; success and error both go to the
        // view model, which drives the timezonesState observer above.
        houseViewModel.timezonesState.setLoading()
        HouseApi().loadTimezones()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { timeZones -> houseViewModel.onTimezonesLoaded(timeZones as Response<*>) },
                { error -> houseViewModel.timezonesState.postError(error as Throwable) }
            )
    }

    override fun onDestroy() {
        // Dismissed before the window goes away, so the dialog is not left attached to a destroyed
        // activity.
        logoutDialog?.dismiss()
        super.onDestroy()
        // Cleared after super so the views are not held past destruction; the ?. calls in
        // listeners then do nothing.
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_TIME_ZONE, timeZone)
        // Read back in onCreate under the same keys; the name is stored even when empty.
        outState.putString(KEY_TITLE_HOUSE, binding?.editName?.getText())
    }

    fun showLogoutDialog() {
        val currentBinding = binding
        // No dialog opens while the logout spinner is visible or over one already showing, so
        // repeated back presses open at most one.
        if (currentBinding != null && currentBinding.logoutProgress.visibility == View.VISIBLE) return
        if (logoutDialog?.isShowing() == true) return

        val dialog = TwoButtonDialog(
            context = this,
            title = getString(R.string.logout_confirmation),
            summary = "",
            leftButtonText = getString(R.string.cancel),
            rightButtonText = getString(R.string.exit)
        )
        dialog.setLeftClickListener {
            dialog.dismiss()
        }
        // Confirming closes the dialog and then starts logout through the view model; cancel only
        // closes it.
        dialog.setRightClickListener {
            dialog.dismiss()
            AccountLogout.logoutAccountWithAllData(this)
        }
        dialog.showCriticalButtons()
        // Stored so the isShowing check and onDestroy can reach it.
        logoutDialog = dialog
    }

    private companion object {
        /**
         * The time zone key of the saved-state bundle; the picker answers under its own key.
         */
        const val KEY_TIME_ZONE = "TimeZone"
        const val KEY_TITLE_HOUSE = "TitleHouse"
    }
}
