/*
 * Maps each back press to one screen-specific reaction: the `kind` fixed at construction picks a
 * branch of `handleBackPressed`, and that branch casts `target` to the type it expects. Branches
 * step back through pagers, web history or navigation stacks, or finish the activity, or show a
 * confirmation dialog whose buttons are wired to callback objects. Several branches first check
 * screen state, such as an edited flag, a pager position or a completion check, before choosing
 * between stepping back and leaving.
 */
package app.lambda

import android.webkit.WebView
import androidx.viewpager2.widget.ViewPager2
import org.cyberix.android.feature.camera.ui.onboarding.QrGenExitAction
import app.audio.CameraHost
import app.camera.settings.BaseCameraFragment
import app.lifecycle.CamerasSettingsViewModel
import logging.Logger
import androidx.navigation.NavController
import app.scripts.ui.ScriptFragmentCallback
import app.scripts.ui.StepFirstFragment
import androidx.navigation.fragment.NavHostFragment
import app.support.ValueHolder
import app.ui.stage.WizardConsumer
import app.ui.stage.WizardStepFragment
import app.ui.widgets.TwoButtonDialog
import app.util3.AppUtils
import app.common.screen.BaseActivity
import org.cyberix.android.app.smart_home.ui.activity.PinCodeActivity
import org.cyberix.android.app.smart_home.ui.activity.RouterWebViewActivity
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceDetailsActivity2
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceSettingsActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.WizardActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.controllers.ControllersWizardActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.cameras.MQTTCameraSoundGenFragment
import org.cyberix.android.app.smart_home.ui.activity.guard.GuardActivity
import org.cyberix.android.app.smart_home.ui.activity.home.CreateHouseActivity
import org.cyberix.android.app.smart_home.ui.activity.home.LocalCenterListActivity
import org.cyberix.android.app.smart_home.ui.activity.home.ProfileDeleteActivity
import org.cyberix.android.app.smart_home.ui.activity.home.emailChange.EmailChangeActivity
import org.cyberix.android.app.smart_home.ui.activity.home.emailChange.EmailChangeCodeFragment
import org.cyberix.android.app.smart_home.ui.activity.home.emailChange.EmailChangeConfirmFragment
import org.cyberix.android.app.smart_home.ui.activity.home.houseInfo.HouseInfoActivity
import org.cyberix.android.app.smart_home.ui.activity.home.support_center.CreatedIssuesFragment
import org.cyberix.android.app.smart_home.ui.activity.home.support_center.ReportIssueFragment
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.ScriptFragment
import org.cyberix.android.app.smart_home.ui.activity.showcase.tutorial.TutorialActivity
import org.cyberix.android.app.smart_home.ui.activity.tariff.WebViewPaymentActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixEditTextInput
import org.cyberix.android.feature.auth.ui.server.ServerPickAuthFragment
import org.cyberix.android.feature.camera.ui.CameraArchiveFragment
import org.cyberix.android.feature.camera.ui.CameraDetailsFragment
import org.cyberix.android.feature.camera.ui.onboarding.CameraQrGenFragment
import org.cyberix.android.feature.camera.ui.onboarding.CameraSoundGenFragment

// Dispatches the back press to the handler selected by kind.
class BackPressCallback : CamerasSettingsViewModel {
	/**
	 * Chooses the branch in `handleBackPressed`; values 0 to 28 other than 10, 15, 20, 21, 23 and 26
	 * have their own branches and every other value falls through to the email-change branch.
	 */
	val kind: Int
	/**
	 * Must have the type that the branch for `kind` casts it to, or the press fails with a
	 * ClassCastException.
	 */
	val target: Any

	constructor(kind: Int, target: Any) : super(true) {
		this.kind = kind
		this.target = target
	}

	/**
	 * Always sets kind 5 and passes false to the superclass, while the general constructor passes
	 * true.
	 */
	constructor(navGraphHolder: NavController) : super(false) {
		kind = 5
		target = navGraphHolder
	}

	override fun handleBackPressed() {
		when (kind) {
			0 -> (target as WizardActivity).navigateBack()
			1 -> AppUtils.toGlideFragment(target as ServerPickAuthFragment).popBackStack()
			2 -> {
				val activity = target as ControllersWizardActivity
				// At page 0 there is no earlier step, so the activity finishes; otherwise, for
				// example, page 2 goes to page 1 without animation after the adding flow is stopped.
				if ((activity.binding.viewPager as ViewPager2).currentItem != 0) {
					activity.cancelWifiAddingFlow()
					val pager = activity.binding.viewPager as ViewPager2
					pager.setCurrentItem(pager.currentItem - 1, false)
				} else {
					activity.finish()
				}
			}
			3 -> (target as StepFirstFragment).navigateUp()
			4 -> {
				val fragment = target as ScriptFragment
				// A read-only script only leaves; when the navigation stack has nothing to pop,
				// `popBack` returns false and the activity finishes instead.
				if (fragment.isReadOnly()) {
					if (!NavHostFragment.findNavController(fragment).popBackStack()) {
						fragment.requireActivity().finish()
					}
				} else {
					// Leaving without a prompt needs all of these: the state is unmodified and the
					// name is unchanged or empty; the early return skips the dialog.
					if (!fragment.viewModel.scriptModified) {
						val text = (fragment.binding.titleInput as CyberixEditTextInput).text
						if (text == fragment.initialName || text.isEmpty()) {
							AppUtils.trackEvent(fragment.requireContext(), "ScriptEvent", "CANCEL")
							fragment.requireActivity().finish()
							return
						}
					}
					Logger.DEFAULT.info("showConfirmationDialog")
					val dialog = TwoButtonDialog(
						fragment.requireContext(),
						fragment.getString(R.string.cancel_changes),
						fragment.getString(R.string.data_not_save),
						fragment.getString(R.string.back),
						fragment.getString(R.string.cancel2),
						true
					)
					// Stored on the fragment so the fragment keeps a reference to the open dialog;
					// its two buttons route codes 3 and 4 back into the fragment.
					fragment.deferredTask = dialog
					dialog.leftClickAction = ScriptFragmentCallback(fragment, 3)
					dialog.rightClickAction = ScriptFragmentCallback(fragment, 4)
					dialog.showDualButtons()
				}
			}
			// Only kind 5, made by the NavController constructor, reaches this branch.
			5 -> (target as NavController).popBackStack()
			6 -> {
				// Does not step back; it only logs and signals `onSettingsReady`.
				Logger.DEFAULT.debug("Blocked back callback")
				(target as WizardStepFragment).onSettingsReady()
			}
			7 -> {
				val fragment = target as MQTTCameraSoundGenFragment
				// Passes a `WizardConsumer(1)` to the wizard (back a step); the sound stops in onPause.
				fragment.getWizardActivityRunIfActive(WizardConsumer(1))
			}
			8 -> {
				val activity = target as TutorialActivity
				activity.reportClose()
				// Disabled before the press is re-dispatched, so the repeated back press is not
				// handled by this tutorial branch a second time.
				isEnabled = false
				activity.onBackPressedDispatcher.onBackPressed()
			}
			9 -> {
				val fragment = target as CameraArchiveFragment
				// Without a launch link the press navigates up within the fragment's navigation; a
				// screen opened from a link closes the whole activity.
				if (fragment.link.length == 0) {
					NavHostFragment.findNavController(fragment).navigateUp()
				} else {
					fragment.requireActivity().finish()
				}
			}
			11 -> {
				val activity = target as WebViewPaymentActivity
				// Web history is used up one page per press before the payment screen closes.
				if ((activity.binding.badgeGroup as WebView).canGoBack()) {
					(activity.binding.badgeGroup as WebView).goBack()
				} else {
					WebViewPaymentActivity.closePayment(activity)
				}
			}
			12 -> {
				val fragment = target as CameraQrGenFragment
				// Once the camera is paired (online under the QR's id) the step exits at once; otherwise the user must
				// confirm, because the dialog warns that the QR code will become invalid.
				if (fragment.pairedDevice?.let { it.nodeId == fragment.deviceId && it.online } == true) {
					fragment.navigateTo(null)
				} else {
					val dialog = TwoButtonDialog(
						fragment.requireContext(),
						fragment.getString(R.string.feature_camera_wanna_exit),
						fragment.getString(R.string.feature_camera_qr_will_be_invalid),
						fragment.getString(R.string.cancel),
						fragment.getString(R.string.exit_string)
					)
					// The positive button dispatches code 27 with the fragment and the dialog; the
					// dialog is kept in `confirmDialog`.
					dialog.rightClickAction = QrGenExitAction(fragment, dialog)
					fragment.confirmDialog = dialog
					dialog.showDualButtons()
				}
			}
			13 -> {
				val fragment = target as CameraSoundGenFragment
				val device = fragment.pairedDevice
				// An ongoing pairing is cancelled by device id instead of navigating back; either
				// way the step is left afterwards.
				if (device != null) {
					(fragment.requireActivity() as CameraHost).getDevice().connectDevice(device.nodeId)
				}
				fragment.navigateTo(null)
			}
			14 -> {
				val guardActivity: GuardActivity = target as GuardActivity
				guardActivity.finish()
				guardActivity.openServicesScreen()
			}
			16 -> (target as LocalCenterListActivity).returnToDevices()
			17 -> {
				val activity = target as ProfileDeleteActivity
				val state = activity.deleteProfileAdapter
				// Result 401 is set only when the logout manager exists and its local logout is done; the
				// activity finishes in both cases.
				if (state != null && state.localLogoutDone) {
					activity.setResult(401)
				}
				activity.finish()
			}
			18 -> (target as BaseCameraFragment).confirmExit()
			19 -> (target as HouseInfoActivity).popBackStack(false)
			22 -> (target as ReportIssueFragment).renderer.hideKeyboardAndNavigateBack()
			24 -> {
				Logger.DEFAULT.info("onBackPressed")
				val activity = target as PinCodeActivity
				// Result 10 is set before `finish`, so it is what the caller receives.
				activity.setResult(10)
				activity.finish()
			}
			25 -> {
				val activity = target as RouterWebViewActivity
				// Same pattern as the payment web view, except that running out of history just
				// finishes.
				if ((activity.binding.badgeGroup as WebView).canGoBack()) {
					(activity.binding.badgeGroup as WebView).goBack()
				} else {
					activity.finish()
				}
			}
			27 -> (target as DeviceSettingsActivity).onBackFragment(false)
			28 -> (target as EmailChangeCodeFragment).handleBack()
			else -> ((target as EmailChangeConfirmFragment).requireActivity() as EmailChangeActivity).popBackStack()
		}
	}
}
