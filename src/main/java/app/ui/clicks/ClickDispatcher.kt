/*
 * Routes clicks to a per-code action: the integer chosen at construction selects a branch of
 * onClick, and the target is cast to whatever type that branch needs before a method on it runs.
 * Branches cover plain callbacks, checkbox toggles, ending an animation, back and navigation
 * handling, showing bottom sheets at most once, uploading a support-chat photo, creating Z-Wave
 * scripts through the cloud API, and finishing the tutorial. Only the two constructor values are
 * held, so each listener stays bound to one code and one target. A code paired with the wrong
 * target fails with ClassCastException at click time, and any code without its own branch runs the
 * connection-type close action.
 */
package app.ui.clicks

import io.reactivex.android.schedulers.AndroidSchedulers
import app.camera.settings.AbilityAction
import actions.ResultCallback
import app.alarm.PromoteBannerListener
import android.animation.AnimatorSet
import android.content.Intent
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import auth.ActionCallback
import binding.CheckboxHolder
import bindings.ImageInspectionBinding
import org.cyberix.android.app.smart_home_services.databinding.TariffConnectionBinding
import app.camera2.DetectionType
import app.dispatch2.ConnectionController
import app.handler.adapter.DeviceSetupHelper
import handlers.IndexedCallback
import app.camera.util2.CameraHelpers
import app.home2.HomeViewModel
import app.camera3.ArchiveFilterBottomSheet
import app.camera3.CameraStreamFragment
import app.camera3.CloseAction
import app.camera3.EmptyMarker
import app.camera3.LocalCenterChecker
import io.appmetrica.analytics.AppMetrica
import logging.Logger
import navigation.FragmentNavigation
import app.audio.CameraHost
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.CytaDorViewModel
import org.cyberix.android.app.smart_home.ui.activity.devices.card.BlockableContentLayout
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.zway.ChooseZwaveHubFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.zway.PatternsZWaveFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.zway.SuccessAddZwayVirtualFragment
import org.cyberix.android.app.smart_home.ui.activity.groups.GroupCreateActivity
import org.cyberix.android.app.smart_home.ui.activity.home.support_center.CreatedIssuesFragment
import org.cyberix.android.app.smart_home.ui.activity.home.support_center.SupportChatImageInspectionFragment
import org.cyberix.android.app.smart_home.ui.activity.main.MainActivity
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.SubscribeBottomSheetFragment
import org.cyberix.android.app.smart_home.ui.activity.showcase.ShowCaseGuardActivity
import org.cyberix.android.app.smart_home.ui.activity.showcase.fragments.HighlightingFragment
import org.cyberix.android.app.smart_home.ui.activity.showcase.tutorial.TutorialActivity
import org.cyberix.android.app.smart_home.ui.activity.tariff.TariffsActivity
import org.cyberix.android.app.smart_home.ui.activity.tariff.WebViewPaymentActivity
import org.cyberix.android.app.smart_home.ui.activity.tariff.fragments.TariffConnectionFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.CyberixCheckbox
import org.cyberix.android.designapi.CyberixBanner
import org.cyberix.android.designapi.CyberixGroupChip
import org.cyberix.android.designapi.CyberixSearchBar
import org.cyberix.android.feature.camera.ui.CameraArchiveFragment
import org.cyberix.android.feature.camera.ui.CameraDetailsFragment
import org.cyberix.android.feature.camera.ui.list.CameraPanelView
import org.cyberix.android.feature.camera.ui.onboarding.CameraAddedFragment
import org.cyberix.android.feature.camera.ui.onboarding.CameraConnectionTypeFragment
import org.cyberix.android.iotapi.entity.account.UserInfo
import org.cyberix.android.iotapi.entity.script.ScriptPattenBody
import org.cyberix.android.iotapi.net.CloudApiClient
import app.text2.Utils
import app.di.holders.ProviderHolder
import app.camera.quality.VideoQualitySheet
import selection.ArchiveSelector
import app.support.MultiplexCallback
import app.support.NavigateToChat
import support.NewIssueRequest
import app.support.ValueHolder
import app.dispatch6.SubscriptionsFragment
import app.dispatch6.TariffsBottomSheet
import app.chat.TicketViewHolder
import upload.UploadTaskFactory
import utils.AppUtils
import app.ui.widgets.Callback
import widgets.CollapsedDrawable
import app.ui.widgets.Edge

/**
 * Shared [View.OnClickListener]; [type] selects which action runs on [target].
 *
 * @param type selects the action to run on click
 * @param target the object the action works on
 */
class ClickDispatcher(
    val type: Int,
    val target: Any,
) : View.OnClickListener {

    /**
     * The clicked view is never read; only type and target decide the effect, so one instance
     * behaves the same on every view it is attached to.
     */
    override fun onClick(view: View) {
        when (type) {
            // ── Plain unit-function invocation ──────────────────────────────────────────────
            20 -> (target as ActionCallback).invoke()
            21 -> (target as AbilityAction).invoke()
            13 -> (target as CloseAction).invoke()
            18 -> (target as Callback).execute()

            // ── Single method calls ─────────────────────────────────────────────────────────
            11 -> (target as DeviceSetupHelper).dismissPopup()
            5  -> (target as ChooseZwaveHubFragment).onNextClick()
            7  -> (target as SuccessAddZwayVirtualFragment).onDoneClick()
            27 -> (target as TariffsBottomSheet).dismiss()
            // Calls the activity's own back-press callback directly instead of going through the
            // dispatcher, so only that callback runs.
            16 -> (target as WebViewPaymentActivity).backPressCallback.handleOnBackPressed()

            // ── Animation ────────────────────────────────────────────────────────────────────
            1 -> {
                val animatorSet = target as AnimatorSet
                // end() jumps the animators to their final values, so a click fast-forwards a
                // running animation; a click on an idle set does nothing.
                if (animatorSet.isRunning) animatorSet.end()
            }

            // ── Checkbox helpers ─────────────────────────────────────────────────────────────
            9 -> {
                val checkbox = (target as CheckboxHolder).checkbox
                // Inverts the current checked state with the animated setter; code 26 uses the
                // same toggle for the tariff checkbox.
                checkbox.setCheckedAnimated(!checkbox.isChecked, true)
            }

            // ── Fragment-specific logic ──────────────────────────────────────────────────────
            2 -> {
                // The target only carries the fragment: it is read from the sessionFactory field,
                // and the cast assumes that field holds a CreatedIssuesFragment.
                val fragment = (target as ConnectionController).sessionFactory as CreatedIssuesFragment
                // The result listener under "requestKey" is registered before the new-issue
                // request is posted, and it is tied to the fragment's lifecycle.
                fragment.parentFragmentManager.setFragmentResultListener("requestKey", fragment, ResultCallback(16, fragment))
                // Each click wraps a new ValueHolder, so repeated clicks post distinct values on
                // messageSent.
                fragment.viewModel.messageSent.value = ValueHolder(NewIssueRequest())
            }

            3 -> {
                val fragment  = (target as ArchiveSelector).fragment as SupportChatImageInspectionFragment
                val imagePath = fragment.photoUri
                val fileId    = fragment.ticketId
                // Uploading needs both the photo URI and the ticket id; if either is null nothing
                // is uploaded, but the screen still closes below.
                if (imagePath != null && fileId != null) {
                    val filesUploader = fragment.lazyBinding.value
                    val uploadTask    = UploadTaskFactory(29, false)
                        .createUploadTask(imagePath, fileId, fragment.requireContext(), filesUploader)
                    // The upload task is added to the uploader's disposables, so its lifetime
                    // belongs to that container, not to this click.
                    filesUploader.disposables.add(uploadTask)
                    // binding is forced with !!, so this branch expects the fragment's view to
                    // exist when clicked.
                    val content = fragment.binding!!.content as ImageInspectionBinding
                    val root: View = content.owner as ConstraintLayout
                    // The uploading message is shown as a snackbar on the inspection root, with
                    // the bottom container passed to the snackbar helper.
                    root.context
                        .getString(R.string.photo_uploading)
                        .let { msg ->
                            AppUtils.makeSnackbarWithDefaults(
                                root, msg, null, Edge.BOTTOM,
                                content.bottomContainer as LinearLayout,
                                126,
                            ).show()
                        }
                }
                // Runs in every case, so the inspection screen closes whether or not an upload
                // started.
                fragment.navController.popBackStack()
            }

            4 -> {
                val viewHolder = target as TicketViewHolder
                // A holder with no bound ticket ignores the click.
                viewHolder.ticket?.let { ticket ->
                    val fragment = (viewHolder.clickListener.target as ConnectionController)
                        .sessionFactory as CreatedIssuesFragment
                    val issueId   = ticket.id
                    val viewModel = fragment.viewModel
                    // isIssueOpening is a one-shot guard: the first click sets it and posts
                    // navigation, later clicks only log; this branch never clears it.
                    if (viewModel.isIssueOpening) {
                        Logger.debug("Navigation skipped: another issue already open")
                    } else {
                        viewModel.isIssueOpening = true
                        // The chat request carries the ticket id and the current session user's
                        // name, read from the HomeViewModel singleton.
                        val username = HomeViewModel.getInstance().session.currentUser().username
                        viewModel.messageSent.value = ValueHolder(NavigateToChat(issueId, username))
                    }
                }
            }

            0 -> {
                // The activity is reached through the highlighting fragment's guardHelper and
                // handed to the static openGuardAndFinish.
                ShowCaseGuardActivity.openGuardAndFinish(
                    (target as HighlightingFragment).guardHelper.activity as ShowCaseGuardActivity
                )
            }

            6 -> {
                val dialog = target as PatternsZWaveFragment
                // The adapter's extra set of checked tags is copied into a list, keeping the
                // LinkedHashSet's insertion order in the request.
                val tags   = ArrayList(ArrayList(dialog.scriptsAdapter.extra as LinkedHashSet<String>))

                // With no tags checked, no request is made and the wizard moves straight to the
                // next screen.
                if (tags.isEmpty()) {
                    Logger.info("No checked scripts, next screen")
                    dialog.openNextScreen()
                } else {
                    // Creates the activity-scoped view model; the instance itself is not used here.
                    ViewModelProvider(dialog.requireActivity())[CytaDorViewModel::class.java]
                    // One request creates scripts from the chosen patterns for this controller and
                    // device node; it runs on ProviderHolder.providerThree and its result is
                    // delivered on the main scheduler to a callback wrapping the fragment.
                    CloudApiClient(2)
                        .createScriptsByPattern(
                            ScriptPattenBody(dialog.controllerId(), dialog.device.nodeId, tags),
                        )
                        .subscribeOn(ProviderHolder.providerThree)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(MultiplexCallback(6, IndexedCallback(29, dialog)))
                }
            }

            8 -> {
                val activity = target as TutorialActivity
                // With a pages list of size 4, currentPage 3 finishes the tutorial; indexes 0 to 2
                // pre-increment currentPage and move the pager to the next page.
                if (activity.currentPage == (activity.pages.value as List<*>).size - 1) {
                    activity.reportClose()
                    // Demo and endless-demo users get the "demo_" prefix, so the event is
                    // demo_get_started for them and get_started for everyone else.
                    when (HomeViewModel.getInstance().getUserInfo().role) {
                        UserInfo.Role.DEMO_USER,
                        UserInfo.Role.ENDLESS_DEMO_USER -> "demo_"
                        else                            -> ""
                    }.let { AppMetrica.reportEvent("${it}get_started") }

                    // Open the app's preference files, then mark the showcase as done
                    val context = ApplicationSmartHome.instance
                    context.getSharedPreferences("auth", 0)
                    context.getSharedPreferences("firebase", 0)
                    context.getSharedPreferences("huawei", 0)
                    val showcasePreferences = context.getSharedPreferences("showcase", 0)
                    context.applicationContext.getSharedPreferences("core_auth_session_secret", 0)
                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background, so the flag is readable right after this call.
                    showcasePreferences
                        .edit()
                        .putBoolean("is_showcase_done", true)
                        .apply()

                    val intent = Intent(activity, MainActivity::class.java)
                    // NEW_TASK with CLEAR_TASK starts MainActivity as the root of a fresh task,
                    // removing the tutorial from the back stack.
                    intent.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK,
                    )
                    activity.finish()
                    // Passing 0 for both animations suppresses the transition for the finishing
                    // tutorial.
                    activity.overridePendingTransition(0, 0)
                    activity.startActivity(intent)
                } else {
                    (activity.viewBindingNew.pager as ViewPager)
                        .setCurrentItem(++activity.currentPage)
                }
            }

            17 -> {
                val dialog = (target as PromoteBannerListener).fragment
                // The delayed transition starts before the banner is hidden, so AutoTransition
                // animates the layout change in the content container.
                TransitionManager.beginDelayedTransition(
                    dialog.binding!!.content as BlockableContentLayout,
                    AutoTransition(),
                )
                (dialog.binding!!.promoteBanner as CyberixBanner).visibility = View.GONE
                // Persists promoteIsVisible as false, so the banner's hidden state outlives this
                // click.
                Utils.putBooleanPref(dialog.preferences.prefs, "promoteIsVisible", false)
            }

            19 -> {
                // Nothing to do besides the type check
                target as CyberixGroupChip
            }

            22 -> {
                ((target as CyberixSearchBar).binding.input as EditText).setText("")
            }

            23 -> {
                val view = target as CameraPanelView
                // The new state is computed once and used for both the animated update and the
                // listener, so both see the same value; a null listener is skipped.
                val expanding = !view.expanded
                view.updateExpanded(expanding, true)
                view.listener?.invoke(expanding)
            }

            // Going through the dispatcher lets any registered OnBackPressedCallback handle back
            // before the default behaviour.
            24 -> {
                (target as GroupCreateActivity).onBackPressedDispatcher.onBackPressed()
            }

            25 -> {
                FragmentNavigation.findNavController(target as SubscriptionsFragment)
                    .navigate(R.id.paymentHistoryFragment, null, null)
            }

            26 -> {
                // Same toggle as code 9, but the checkbox is reached through the fragment's
                // binding, which must be non-null.
                val holder = target as TariffConnectionFragment
                ((holder.binding!! as TariffConnectionBinding).checkboxHolder.checkbox as CyberixCheckbox).let { checkbox ->
                    checkbox.setCheckedAnimated(!checkbox.isChecked, true)
                }
            }

            // Finishes the activity held by the host's onboarding router, not the fragment's own
            // activity reference.
            28 -> {
                ((target as CameraAddedFragment)
                    .requireActivity() as CameraHost).onboardingRouter().activity
                    .finish()
            }

            15 -> {
                val dialog = target as TariffsActivity
                val navController = CameraHelpers.findNavControllerOrThrow(dialog, R.id.nav_host_fragment)
                // navigateUp returns false when there is no destination to go up to; only then is
                // the activity finished, so back from the start destination closes the tariffs
                // screen.
                if (!navController.navigateUp()) {
                    dialog.finish()
                }
            }

            12 -> {
                // The host activity vibrates on every click, even when the quality sheet is
                // already showing.
                val fragment = target as CameraStreamFragment
                (fragment.requireActivity() as EmptyMarker as CameraDetailsActivity).vibrate()
                val stubHolder = fragment.requireActivity() as EmptyMarker
                // The flag comes from the fragment's runtime class, so a CameraArchiveFragment
                // sends isArchivePlayer = true to the sheet.
                val isArchivePlayer = fragment is CameraArchiveFragment
                val activity = stubHolder as CameraDetailsActivity
                val fragmentManager = activity.supportFragmentManager
                // The sheet is shown only when the manager holds no VideoQualitySheet, so rapid
                // clicks do not stack sheets.
                if (!AppUtils.hasFragment(fragmentManager, VideoQualitySheet::class.java)) {
                    // A missing camera_id extra becomes an empty string in the sheet arguments
                    // instead of null.
                    val cameraId = activity.intent.getStringExtra("camera_id") ?: ""
                    val bundle = bundleOf(
                        "camera_id" to cameraId,
                        "isArchivePlayer" to isArchivePlayer,
                    )
                    val sheet = VideoQualitySheet()
                    sheet.arguments = bundle
                    sheet.show(activity.supportFragmentManager, "")
                    // The shown sheet is stored on the activity's qualitySheet field.
                    activity.qualitySheet = sheet
                }
            }

            10 -> {
                val avatarHolder = target as ArchiveFilterBottomSheet
                val items = avatarHolder.pendingItems
                // Each item pairs a filter entry with its checkbox holder; only checked entries
                // contribute types.
                val checked = items.filter { it.second.checkbox.isChecked }
                // All boxes checked selects every detection type
                val selectedTypes: Iterable<DetectionType> = if (checked.size == items.size) {
                    DetectionType.entries.toSet()
                } else {
                    val types = ArrayList<DetectionType>()
                    for (item in checked) {
                        types.addAll(item.first.types)
                    }
                    types.toSet()
                }
                // Types go back under request_key_archive_filter as a list of enum names, and the
                // sheet is dismissed only after the result is set.
                avatarHolder.parentFragmentManager.setFragmentResult(
                    "request_key_archive_filter",
                    bundleOf("key_selected_types" to ArrayList(selectedTypes.map { it.name })),
                )
                avatarHolder.dismiss()
            }

            14 -> {
                val fragment = (target as LocalCenterChecker).deviceActivity.fragment as CameraDetailsFragment
                val fragmentManager = fragment.childFragmentManager
                // The subscribe sheet is shown at most once in the details fragment's child
                // manager; a click while it is present does nothing.
                if (!AppUtils.hasFragment(fragmentManager, SubscribeBottomSheetFragment::class.java)) {
                    SubscribeBottomSheetFragment()
                        .show(fragment.childFragmentManager, "")
                }
            }

            else -> (target as CameraConnectionTypeFragment).onCloseClick()
        }
    }

    /**
     * Fixes the code at 19, whose branch performs only the cast check on the target.
     */
    constructor(target: CyberixGroupChip, collapsedDrawable: CollapsedDrawable) : this(19, target)
}
