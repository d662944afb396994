/*
 * Routes clicks from many screens through one View.OnClickListener, where the integer kind picks a
 * branch. In each branch, target and payload are cast to the types that branch expects, so a
 * listener built with a mismatched pair throws ClassCastException on click. The branches handle
 * sign-up submission, marketplace banners, device group cards and toggles, group selection, a
 * house context popup, room and device lists, OAuth login, local center and controller navigation,
 * onboarding finish and profile contact actions. Branch 5 builds a popup whose buttons are wired
 * with kinds 6 to 8, and those kinds dismiss the popup before running their action.
 */
package app.ui.flow

import android.content.Intent
import android.view.View
import common.StringFormatter
import app.auth.intent.AuthIntentFactory
import app.auth.password.PasswordValidator
import app.auth3.SuspendWorker
import app.camera.util2.findHouseById
import app.common.ui.UiActionRunnable
import app.connection2.ControllerSelection
import app.dashboard.BuyDeviceBottomSheet
import app.dashboard.DeviceGroupAdapter
import app.dashboard.DeviceGroupCard
import app.dashboard.DeviceGroupViewHolder
import app.cytador.DeviceItem
import app.cytador.SheetViewHolder
import dispatch.AppUtils
import app.dispatch6.MultiItemAdapter
import app.home2.ProfileActions
import app.home3.LocalCenterRow
import app.hub.models.GroupOption
import app.hub.models.HouseActivity
import app.hub.models.HouseRole
import app.hub.models.HouseRoom
import app.ir.manual.CallbackDispatcher
import app.market.MarketBanner
import app.network2.SslSocketFactoryProvider
import profilebinders.ProfileBinder
import app.profile.ContactType
import sections.SectionsAdapter
import app.ui.binding.ButtonInputsBinding
import app.ui.binding.ViewStateHolder
import app.ui.popup.AnchoredPopup
import app.ui.widgets.BottomSheetFragment
import app.ui.widgets.ContextMenuPosition
import app.ui.widgets.TwoButtonDialog
import app.viewholder.DeviceViewHolder
import feature.settings.group.GroupSelectionFragment
import feature.settings.group.HouseInfoFragment
import feature.settings.group.SheetActionFunction
import io.appmetrica.analytics.AppMetrica
import onboarding.FinishPolicy
import onboarding.OnboardingBottomSheetFragment
import org.cyberix.android.app.smart_home.ui.activity.PinCodeSettingsActivity
import org.cyberix.android.app.smart_home.ui.activity.home.LocalCentersHolder
import org.cyberix.android.app.smart_home.ui.activity.devices.ControllerInfoActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.RemoteControlAdapter
import org.cyberix.android.app.smart_home.ui.activity.home.LocalCenterListActivity
import org.cyberix.android.app.smart_home.ui.activity.home.LocalCenterSettingsActivity
import org.cyberix.android.app.smart_home.ui.activity.home.LocalServerServicesActivity
import org.cyberix.android.app.smart_home.ui.activity.home.LoggedInActivity
import org.cyberix.android.app.smart_home.ui.activity.home.ProfileActivity
import org.cyberix.android.app.smart_home.ui.activity.home.ProfileDeleteActivity
import org.cyberix.android.app.smart_home.ui.activity.home.ProfilePasswordActivity
import org.cyberix.android.app.smart_home.ui.activity.home.emailChange.EmailChangeActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.app.smart_home_services.databinding.LayoutHousePopupBinding
import org.cyberix.android.feature.auth.ui.captcha.RegAuthFragment2
import org.cyberix.android.feature.auth.ui.password.LoginAuthFragment
import org.cyberix.android.iotapi.entity.account.UserInfo
import org.cyberix.android.iotapi.entity.house.HouseInfo

/**
 * Shared click listener; [kind] selects which screen action runs with [target] and [payload].
 */
class ActionClickListener(
    val target: Any,
    val kind: Int,
    val payload: Any,
) : View.OnClickListener {
    /**
     * The when ends in else, so no kind is ignored: negative kinds and kinds above 15 reach the
     * profile branch.
     */
    override fun onClick(view: View) {
        when (this.kind) {
            0 -> {
                // Sign-up submit sends a request only when the password pair passes validation and
                // the captcha is valid.
                val fragment = this.target as RegAuthFragment2
                val inputs = this.payload as ButtonInputsBinding
                // Missing arguments and a missing "email" key both give an empty string rather
                // than null.
                val email = fragment.arguments?.getString("email", "") ?: ""
                val password = inputs.passwordInput.text
                val captcha = fragment.getCaptchaText()
                val binding = fragment.binding
                // The && chain short-circuits. With a null binding the whole condition is false
                // and nothing is sent, and the captcha is checked only after the password fields
                // validate.
                if ((binding != null &&
                            PasswordValidator.validate(
                                fragment.requireContext(),
                                binding.passwordInput,
                                binding.passwordRepeatInput,
                            )) &&
                    fragment.isCaptchaValid(captcha)
                ) {
                    val viewModel = fragment.captchaFormViewModel
                    // The worker receives the email, the raw password text and the captcha, with a
                    // null argument and the constant 2 passed as they stand.
                    viewModel.launchRequest(SuspendWorker(viewModel, email, password, captcha, null, 2))
                }
            }

            1 -> {
                val banner = this.target as MarketBanner
                val sheet = this.payload as BuyDeviceBottomSheet
                // On a banner click, a recognised market id is reported first, and the link then
                // opens in every case, including a null or unrecognised id.
                val marketId = banner.marketId
                timber.log.Timber.i("Buy device market clicked alt=%s", marketId)
                // An id matching none of the three names falls through the inner when and reports
                // no event.
                if (marketId != null) {
                    // Demo accounts report their events with a "demo_" prefix.
                    when (marketId) {
                        "yandex" -> {
                            // Only the two demo roles add the prefix to the event name. For
                            // example, a DEMO_USER here reports "demo_mp_bnr_market", and any
                            // other role reports "mp_bnr_market".
                            val role = StringFormatter.requireRole("getRole(...)")
                            AppMetrica.reportEvent(
                                (if (role != UserInfo.Role.DEMO_USER && role != UserInfo.Role.ENDLESS_DEMO_USER) "" else "demo_") +
                                        "mp_bnr_market"
                            )
                        }
                        "wb" -> {
                            val role = StringFormatter.requireRole("getRole(...)")
                            AppMetrica.reportEvent(
                                (if (role != UserInfo.Role.DEMO_USER && role != UserInfo.Role.ENDLESS_DEMO_USER) "" else "demo_") +
                                        "mp_bnr_wb"
                            )
                        }
                        "ozon" -> {
                            val role = StringFormatter.requireRole("getRole(...)")
                            AppMetrica.reportEvent(
                                (if (role != UserInfo.Role.DEMO_USER && role != UserInfo.Role.ENDLESS_DEMO_USER) "" else "demo_") +
                                        "mp_bnr_ozon"
                            )
                        }
                    }
                }
                // The browser opens before the parent sheet is asked to close. If the parent is
                // not a BottomSheetFragment, the safe call skips closing.
                AppUtils.openUrlInBrowser(sheet.requireContext(), banner.url)
                (sheet.parentFragment as? BottomSheetFragment)?.dismiss()
            }

            2 -> {
                val adapter = this.target as DeviceGroupAdapter
                val card = this.payload as DeviceGroupCard
                // Card taps go unchanged to the adapter's listener.
                adapter.listener.invoke(card)
            }

            3 -> {
                val holder = this.target as DeviceGroupViewHolder
                val adapter = this.payload as DeviceGroupAdapter
                // A holder with no bound item ignores the click.
                val card = holder.item ?: return
                val toggle = holder.deviceStateButton
                // The toggle is set at once to the inverse of the card's state, so a card with
                // isOn true shows unselected. Any checked state is cleared so that only selection
                // carries the new value.
                val newState = !card.isOn
                toggle.setSelected(newState)
                if (toggle.isChecked) {
                    toggle.setChecked(false)
                }
                // The card id is stored on the holder before the delayed action is scheduled.
                holder.boundId = card.cardId
                // Pending callbacks are cleared first, so rapid taps leave a single delayed
                // action, which runs 1500 ms after the last tap.
                holder.mainHandler.removeCallbacksAndMessages(null)
                holder.mainHandler.postDelayed(UiActionRunnable(29, holder), 1500L)
                // The listener runs after the UI update and gets the card object itself, whose
                // isOn this branch never changes.
                adapter.listener.invoke(card)
            }

            4 -> {
                val fragment = this.target as GroupSelectionFragment
                val option = this.payload as GroupOption
                // Tapping the group that is already selected does nothing.
                if (option.id != fragment.selectedId) {
                    val adapter = fragment.groupAdapter
                    // The old id is read before it is overwritten, so both the previous and the
                    // new row can be found.
                    val oldId = adapter.host.selectedId
                    adapter.host.selectedId = option.id
                    // Only rows whose id equals the old or the new selection are rebound. Moving
                    // from id 3 to id 7 notifies just those two positions, and every row sharing
                    // one of those ids is notified too.
                    val indices = adapter.items.indices.filter { i ->
                        adapter.items[i].id == oldId || adapter.items[i].id == option.id
                    }
                    for (idx in indices) {
                        // The "selection" payload reaches the adapter's bind call so it can do a
                        // partial rebind instead of a full one.
                        adapter.notifyItemChanged(idx, "selection")
                    }
                    // The confirm button is refreshed only after the adapter holds the new
                    // selection.
                    fragment.updateConfirmButton()
                }
            }

            5 -> {
                val fragment = this.target as HouseInfoFragment
                val bindings = this.payload as ViewStateHolder
                val anchor = bindings.quaternary
                // The cast requires the fragment to be hosted by a HouseActivity, otherwise it
                // throws.
                val settingsEnabled = (fragment.requireActivity() as HouseActivity).isSlApiEnabled()
                val house = fragment.currentHouse
                val isInSettings = fragment.getSettingsHost() != null
                // Edit and delete are wrapped as function objects bound to the fragment's methods,
                // and invite as a dispatcher, so the popup buttons can run them later through
                // kinds 6 to 8.
                val handleEdit = SheetActionFunction(0, fragment, HouseInfoFragment::class.java, "openHouseEditing", "openHouseEditing()V", 0, 1)
                val handleShare = CallbackDispatcher(8, fragment)
                val handleDelete = SheetActionFunction(0, fragment, HouseInfoFragment::class.java, "confirmRemoval", "confirmRemoval()V", 0, 2)

                // The generated binding throws if any required view is missing from the layout.
                val popupBinding = LayoutHousePopupBinding.inflate(fragment.layoutInflater, null, false)
                val editBtn = popupBinding.editHouseButton
                val editDivider = popupBinding.editHouseDivider
                val shareBtn = popupBinding.inviteHouseButton
                val divider = popupBinding.divider
                val deleteBtn = popupBinding.deleteHouseButton
                val deleteTitle = popupBinding.deleteHouseTitle
                val popupView = popupBinding.root

                // The width comes from a dimension resource. It is used both for the root layout
                // params and for the horizontal offset when showing.
                val popupWidth = fragment.resources.getDimensionPixelSize(
                    org.cyberix.android.app.smart_home_services.R.dimen.house_popup_menu_width,
                )
                popupView.layoutParams = android.view.ViewGroup.LayoutParams(
                    popupWidth,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                )
                // The popup helper is created before the buttons are wired so that each button's
                // listener can dismiss it.
                val helper = AnchoredPopup(popupView)

                // A null house counts as UNKNOWN, which is treated as a regular user because only
                // GUEST is excluded.
                val ownership = house?.ownership ?: HouseRole.UNKNOWN
                val isRegularUser = ownership != HouseRole.GUEST
                // For example, with the API flag off and a GUEST role, editHidden is true. With
                // the flag on, every flag here except isOwner is false, so edit shows while
                // invite, both dividers and delete are hidden.
                val editHidden = !settingsEnabled && !isRegularUser
                val canShare = !settingsEnabled && isRegularUser
                val canDelete = canShare
                val showDelete = !settingsEnabled && isInSettings
                val isOwner = ownership == HouseRole.OWNER

                editBtn.visibility = if (editHidden) android.view.View.GONE else android.view.View.VISIBLE
                editDivider.visibility = if (canShare) android.view.View.VISIBLE else android.view.View.GONE
                // Each button gets a new listener whose kind dismisses this popup before running
                // the handler.
                editBtn.setOnClickListener(ActionClickListener(helper, 6, handleEdit))
                shareBtn.visibility = if (canDelete && showDelete) android.view.View.VISIBLE else android.view.View.GONE
                shareBtn.setOnClickListener(ActionClickListener(helper, 7, handleShare))
                divider.visibility = if (canDelete && showDelete) android.view.View.VISIBLE else android.view.View.GONE
                deleteBtn.visibility = if (settingsEnabled) android.view.View.GONE else android.view.View.VISIBLE
                deleteBtn.setOnClickListener(ActionClickListener(helper, 8, handleDelete))
                // Owners see the delete wording, and every other role, including UNKNOWN, sees the
                // unbind wording.
                deleteTitle.setText(
                    if (isOwner) org.cyberix.android.app.smart_home_services.R.string.delete_house
                    else org.cyberix.android.app.smart_home_services.R.string.unbound_house,
                )

                // The anchor must be a View or the cast throws. The x offset is the anchor width
                // minus the popup width, so a 300 px anchor with a 200 px popup gives 100.
                helper.show(
                    fragment.requireContext(),
                    anchor as android.view.View,
                    ContextMenuPosition(offsetX = anchor.width - popupWidth),
                )
            }

            6 -> {
                val helper = this.target as AnchoredPopup
                val handler = this.payload as SheetActionFunction
                // Dismissing first closes the popup before the edit action runs, whatever that
                // action opens.
                helper.dismissPopup()
                handler.invoke()
            }

            7 -> {
                val helper = this.target as AnchoredPopup
                val handler = this.payload as CallbackDispatcher
                // Same order as kind 6, used by the invite button, with a dispatcher in place of a
                // function object.
                helper.dismissPopup()
                handler.invoke()
            }

            8 -> {
                val helper = this.target as AnchoredPopup
                val handler = this.payload as SheetActionFunction
                // Used by the delete button, whose handler points at the fragment's removal
                // confirmation.
                helper.dismissPopup()
                handler.invoke()
            }

            9 -> {
                val adapter = this.target as MultiItemAdapter
                val room = this.payload as HouseRoom
                val callback = adapter.callback
                // The tapped room goes straight to the adapter's callback.
                callback.invoke(room)
            }

            10 -> {
                val adapter = this.target as SectionsAdapter
                val viewHolder = this.payload as SheetViewHolder
                val unitViewModel = adapter.entries
                // The adapter's entries function receives the value read from the clicked holder.
                unitViewModel.invoke(viewHolder.c())
            }

            11 -> {
                val holder = this.target as DeviceViewHolder
                val device = this.payload as DeviceItem
                // Device taps go to the holder's own callback together with the bound item.
                holder.onClick.invoke(device)
            }

            12 -> {
                val fragment = this.target as LoginAuthFragment
                val url = this.payload as String
                // The server URL is read from the current device settings at click time, so a
                // changed server applies on the next tap.
                val serverUrl = SslSocketFactoryProvider.deviceSettings.getServerUrl()
                // The payload string is appended as registration_id after the fixed client_id, so
                // a payload abc ends the URL with registration_id=abc.
                val authUrl = serverUrl +
                        "/api/v1/oauth2/preauthorize?client_id=android-client&registration_id=$url"
                val activityLauncher = fragment.activityLauncher
                // The cast requires the auth host's factory to be an AuthIntentFactory.
                val intentFactory = fragment.getAuthScreensHost().intentFactory as AuthIntentFactory
                val context = fragment.requireContext()
                // Launching through the fragment's registered launcher sends the result back to
                // that fragment.
                activityLauncher.launch(intentFactory.createAuthIntent(context, authUrl))
            }

            13 -> {
                val controller = this.target as LocalCentersHolder
                val item = this.payload as LocalCenterRow
                val activity = controller.owner
                val allHouses = activity.houses
                // If the row's cloud house id is not among the activity's houses, the click is
                // ignored before any state changes.
                val house = findHouseById(item.houseIdCloud, allHouses) ?: return
                // The local context is refreshed before the current and selected house are
                // replaced.
                activity.refreshLocalContext()
                activity.currentHouse = house
                activity.selectedHouseId = house.getHouseIdCloud()
                // Settings open directly only in local mode and only when the tapped house is the
                // settings context house. Every other case goes through authorization.
                if (SslSocketFactoryProvider.deviceSettings.isSlApi()
                    && house.getHouseIdCloud() == activity.settingsContextHouseId
                ) {
                    val intent = Intent(activity, LocalCenterSettingsActivity::class.java)
                    intent.putExtra("settings_context_house_id", activity.settingsContextHouseId)
                    activity.startActivity(intent)
                } else {
                    activity.authorizeLocalCenter(house)
                }
            }

            14 -> {
                val adapter = this.target as RemoteControlAdapter
                val item = this.payload as ControllerSelection
                val activity = adapter.secondary as LocalServerServicesActivity
                val controllerId = item.controllerId
                val intent = Intent(activity, ControllerInfoActivity::class.java)
                intent.putExtra("controller_id", controllerId)
                // The !! throws when the houseInfo extra is missing, so this activity must be
                // started with it.
                val houseInfo = activity.getIntent().getParcelableExtra<HouseInfo>("houseInfo")!!
                intent.putExtra("house_id", houseInfo.getHouseId())
                intent.putExtra("is_using_sl_api", activity.usingSlApi)
                // Launching through resultLauncher returns the controller screen's result to this
                // activity.
                activity.resultLauncher.launch(intent)
            }

            15 -> {
                val policy = this.target as FinishPolicy
                val sheet = this.payload as OnboardingBottomSheetFragment
                // The policy decides whether the whole host activity finishes or the sheet
                // navigates onward.
                if (policy.finishActivity) {
                    sheet.requireActivity().finish()
                } else {
                    sheet.navigate(true)
                }
            }

            else -> {
                // Every kind not matched above ends here and opens profile screens according to
                // the contact type.
                val binder = this.target as ProfileBinder
                val item = this.payload as ContactType
                val activity = binder.activity as ProfileActivity
                when (item) {
                    ContactType.EMAIL -> {
                        val intent = Intent(activity, EmailChangeActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        // The old email is put only when present, so the extra is absent rather
                        // than null.
                        if (activity.accountInfo.email != null) {
                            intent.putExtra("oldEmail", activity.accountInfo.email)
                        }
                        activity.emailChangeLauncher.launch(intent)
                    }

                    ContactType.PASSWORD -> {
                        val intent = Intent(activity, ProfilePasswordActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        intent.putExtra("is_using_sl_api", activity.usingSlApi)
                        activity.passwordChangeLauncher.launch(intent)
                    }

                    ContactType.PIN ->
                        activity.startActivity(Intent(activity, PinCodeSettingsActivity::class.java))

                    ContactType.LOGIN_HISTORY ->
                        activity.startActivity(Intent(activity, LoggedInActivity::class.java))

                    ContactType.DELETE -> {
                        // The activity flag decides whether deletion is confirmed in a dialog or
                        // in a separate screen.
                        if (activity.useDeleteDialog) {
                            // Only one removal dialog is shown at a time.
                            val current = activity.deleteDialog
                            // A dialog that was dismissed is replaced by a new one rather than
                            // shown again.
                            if (current == null || !current.isShowing()) {
                                val dialog = TwoButtonDialog(
                                    activity,
                                    activity.getString(R.string.removing_account),
                                    activity.getString(R.string.removing_account_dialog_description),
                                    activity.getString(R.string.cancel),
                                    activity.getString(R.string.delete_string),
                                )
                                // Storing the dialog before show lets the next tap see that it is
                                // showing.
                                activity.deleteDialog = dialog
                                // Cancel and confirm both route to ProfileActions on the same
                                // activity, with codes 2 and 3.
                                dialog.onCancelClick = ProfileActions(activity, 2)
                                dialog.onConfirmClick = ProfileActions(activity, 3)
                                dialog.show()
                            }
                        } else {
                            val intent = Intent(activity, ProfileDeleteActivity::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            // The delete screen starts with request code 0 and no options bundle.
                            activity.startActivityForResult(intent, 0, null)
                        }
                    }
                }
            }
        }
    }
}
