/*
 * Provides shared behaviour for the camera settings sub-screens hosted in CameraDetailsActivity;
 * subclasses supply bindViews and applySettings, and this class wires back handling, loads
 * settings and routes exits. onViewCreated binds views, then observes the activity's camera
 * settings. On every emission it pushes the entry for cameraId into settings and applySettings.
 * Leaving goes through confirmExit, which asks hasUnsavedChanges and may show a dialog before
 * exitScreen; exitAfterSave sets a flag in the activity-scoped ViewModel, which the next screen to
 * resume consumes in onResume to show a saved message. Dialogs and the snackbar are held in fields
 * so that onDestroyView can dismiss them.
 */
package app.camera.settings

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.doOnAttach
import androidx.core.view.doOnDetach
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.fragment.NavHostFragment
import androidx.transition.TransitionInflater
import app.camera2.CameraAnalyticsAreas
import app.camera2.CameraSchedule
import app.camera2.CameraSettings
import cameramodel.SettingChangeEvent
import cameramodel.SettingChangeKeys
import com.google.android.material.slider.Slider
import common.SnackbarHost
import io.reactivex.disposables.CompositeDisposable
import intents.CameraIntents
import app.camera3.CameraSettingsViewModel
import launch.DirectLaunch
import listeners.FragmentPreDrawListener
import messages.SnackbarFactory
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.app.smart_home_services.R
import app.ui.widgets.TwoButtonDialog as ConfirmDialog
import app.ui.widgets.SnackbarMargins as PopupMargins
import app.ui.widgets.Orientation as PopupOrientation
import app.ui.widgets.Edge as PopupPosition

/**
 * Base fragment for camera detail sub-screens.
 * Handles: ViewModel access, settings loading, exit confirmation dialog, messages.
 */
abstract class BaseCameraFragment : Fragment() {

    /**
     * Kept so that onDestroyView can dismiss the quit confirmation; confirmExit replaces it with a
     * new dialog on each call that has unsaved changes.
     */
    var exitDialog: ConfirmDialog? = null

    var pendingDialog: ConfirmDialog? = null

    /**
     * Cleared in onDestroyView; nothing in this class sets it to true.
     */
    var isContentReady: Boolean = false

    /**
     * Created for each view in onViewCreated and nulled in onDestroyView; showSnackbar does
     * nothing while it is null.
     */
    var snackbarHost: SnackbarHost? = null

    /** ID камеры из аргументов фрагмента. */
    val cameraId: String by lazy {
        // Computed once on first access, so arguments must be set before cameraId is first read; a
        // missing argument gives an empty string.
        arguments?.getString("camera_id") ?: ""
    }

    /**
     * Holds default values until the settings observer in onViewCreated assigns the loaded entry
     * for cameraId.
     */
    @JvmField
    var settings: CameraSettings = run {
        val empty = emptyMap<String, Nothing>()
        CameraSettings(
            empty, empty, "", "", "", "", false, false, false, false, empty, "", false, false, "", false, false,
            CameraSchedule(), 0, 0, "", false, "", false, false, CameraAnalyticsAreas()
        )
    }

    val compositeDisposable = CompositeDisposable()

    /**
     * Scoped to the activity, so every screen of the activity shares one instance and its
     * changesSaved flag.
     */
    val settingsViewModel: CameraSettingsViewModel by activityViewModels()

    /**
     * view != null is checked before viewLifecycleOwner, which throws when there is no view; the
     * result is true only while the view lifecycle is STARTED or RESUMED.
     */
    val isStarted: Boolean
        get() = isAdded && view != null &&
            viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

    /**
     * Subclasses override this to make confirmExit ask before leaving; the default exits at once.
     */
    open fun hasUnsavedChanges(): Boolean = false

    fun exitScreen() {
        if (!isStarted) return
        val destinationId = (parentFragment as? NavHostFragment)
            ?.navController
            ?.currentBackStackEntry
            ?.destination
            ?.id
        // Reads the launch source from the activity's intent on every call.
        val launchSource = CameraIntents.parse(requireActivity().intent).launchSource
        // The details screen opened by a direct launch closes the whole activity.
        if (destinationId != null && destinationId == R.id.cameraDetailsFragment && launchSource is DirectLaunch) {
            requireActivity().finish()
            return
        }
        val activity = requireActivity() as CameraDetailsActivity
        // In every other case the activity's nav controller handles the exit; when getNavController()
        // returns null, nothing happens.
        activity.getNavController()?.popBackStack()
    }

    fun exitAfterSave() {
        if (!isStarted) return
        // Set before exitScreen so that onResume of the screen shown next reads it and shows the
        // saved message; both steps are skipped when the view is not started.
        settingsViewModel.changesSaved.set(true)
        exitScreen()
    }

    /**
     * Sends the (ability, value) changes through CameraDetailsActivity.applyAbilities; on success
     * the screen is left with the saved message, on failure the connection error is shown.
     */
    fun saveSettings(changes: List<Pair<String, String>>) {
        (requireActivity() as CameraDetailsActivity).applyAbilities(changes, { exitAfterSave() }, { showConnectionError() })
    }

    abstract fun bindViews()

    abstract fun applySettings(settings: CameraSettings)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireContext is valid here because onCreate runs after the fragment is attached.
        val inflater = TransitionInflater.from(requireContext())
        enterTransition = inflater.inflateTransition(R.transition.slide_right)
        exitTransition = inflater.inflateTransition(R.transition.fade)
        reenterTransition = inflater.inflateTransition(R.transition.fade)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Bound to viewLifecycleOwner, so the callback is removed with the view and system back
        // reaches confirmExit only while this view exists.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    confirmExit()
                }
            }
        )

        snackbarHost = SnackbarHost(view)

        val preDrawListener = FragmentPreDrawListener(this, view)
        view.viewTreeObserver.addOnPreDrawListener(preDrawListener)
        // Removing the listener on detach keeps the view tree observer from holding this fragment
        // after the view leaves the window.
        view.doOnAttach { view.doOnDetach { view.viewTreeObserver.removeOnPreDrawListener(preDrawListener) } }

        bindViews()
        // Runs after bindViews; layouts without a backButton get no click handler and rely on the
        // system back callback.
        view.findViewById<View>(R.id.backButton)?.setOnClickListener { confirmExit() }

        // onStart fires each time the view lifecycle reaches STARTED, so onViewReady can run again
        // after the screen is stopped and restarted.
        viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                onViewReady()
            }
        })

        val host = requireActivity() as CameraDetailsActivity
        val owner = viewLifecycleOwner
        val id = cameraId
        val onSettingsLoaded: (CameraSettings) -> Unit = { loaded ->
            settings = loaded
            applySettings(loaded)
        }
        // Every emission that contains cameraId reassigns settings and calls applySettings, so
        // applySettings must tolerate repeated calls; emissions without that key are ignored.
        host.getCameraViewModel().cameraSettings.observe(owner) { settingsById ->
            settingsById[id]?.let(onSettingsLoaded)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismissing here keeps dialogs and the snackbar from outliving the view they were created
        // for.
        isContentReady = false
        exitDialog?.dismiss()
        exitDialog = null
        pendingDialog?.dismiss()
        pendingDialog = null
        val host = snackbarHost
        if (host != null) {
            host.current?.dismiss()
            host.current = null
        }
        snackbarHost = null
    }

    override fun onResume() {
        super.onResume()
        // getAndSet(false) consumes the flag, so the message is shown once even if several screens
        // resume later.
        if (settingsViewModel.changesSaved.getAndSet(false)) {
            showMessage(R.string.feature_camera_changes_saved)
        }
    }

    open fun onViewReady() {}

    open fun confirmExit() {
        if (!hasUnsavedChanges()) {
            exitScreen()
            return
        }
        val onExitConfirmed = { exitScreen() }
        val dialog = ConfirmDialog(
            requireContext(),
            getString(R.string.feature_camera_confirm_quit_title),
            getString(R.string.feature_camera_confirm_quit_text),
            getString(R.string.feature_camera_cancel),
            getString(R.string.feature_camera_exit)
        )
        dialog.setRightClickListener { onExitConfirmed() }
        exitDialog = dialog
        // The dialog is shown only while the fragment is resumed and the dialog is not already
        // showing; otherwise it is stored but stays hidden.
        if (isResumed) {
            val shown = exitDialog
            if (shown != null && !shown.isShowing()) {
                exitDialog?.showDualButtons()
            }
        }
    }

    open fun onSettingChanged(event: SettingChangeEvent) {
        val key = event.key
        // Only keys in SettingChangeKeys.forwarded are sent to the activity's camera ViewModel;
        // other keys are dropped unless a subclass handles them.
        if (SettingChangeKeys.forwarded.contains(key)) {
            val host = requireActivity() as CameraDetailsActivity
            host.getCameraViewModel().sendSetting(key, event.value)
        }
    }

    fun navigateToScreen(screen: CameraSettingsPage, bundle: Bundle?) {
        // Navigation is ignored unless the view is started.
        if (!isStarted) return
        (requireActivity() as CameraDetailsActivity).getNavController()?.navigate(screen.destination, bundle)
    }

    fun showMessage(resId: Int) {
        // Returns without showing anything when the fragment is detached and has no context.
        val context = context ?: return
        showSnackbar(context.getString(resId))
    }

    fun showConnectionError() {
        showMessage(R.string.connection_error_title)
    }

    fun showSnackbar(message: String) {
        val host = snackbarHost ?: return
        val anchor = host.anchor
        // When canShow is false, the message is dropped rather than queued.
        if (host.canShow()) {
            // Only one popup is kept; the current one is dismissed before the new one is made.
            host.current?.dismiss()
            host.current = null
            val resources = anchor.resources
            val popup = SnackbarFactory.make(
                anchor,
                message,
                -1,
                ResourcesCompat.getDrawable(resources, R.drawable.ic_symbol_xmark, null),
                PopupOrientation.HORIZONTAL,
                { host.current?.dismiss() },
                PopupMargins(0, 0, 0, 12),
                PopupPosition.BOTTOM,
                null,
                true
            )
            popup.onTimeout = { popup.dismiss() }
            // The identity check stops a late hide of an older popup from clearing a newer one
            // already stored in current.
            popup.onHidden = {
                if (host.current === popup) {
                    host.current = null
                }
            }
            host.current = popup
            popup.show()
        }
    }

    companion object {
        // Recursively collects all sliders inside the view hierarchy.
        @JvmStatic
        fun collectViews(view: View): List<View> {
            // A Slider is returned without searching its children, and a view that is neither a
            // Slider nor a ViewGroup contributes nothing. For example, a LinearLayout holding a
            // Slider and a FrameLayout with another Slider yields both sliders in child order.
            if (view is Slider) return listOf(view)
            if (view is ViewGroup) {
                return (0 until view.childCount).flatMap { index ->
                    val child = view.getChildAt(index)
                    collectViews(child)
                }
            }
            return emptyList()
        }
    }
}
