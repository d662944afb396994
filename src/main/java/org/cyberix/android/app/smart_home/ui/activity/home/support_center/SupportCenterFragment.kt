/*
 * Builds the support center screen by binding its views by hand, then routes onward according to
 * extras in the hosting activity's intent. onCreateView inflates the layout and checks that each
 * required view exists. It wires the two list buttons to one shared DispatchHandler and stores
 * that handler in renderer. initViews and showMessage both read renderer, so they depend on
 * onCreateView having finished successfully first. onResume reports an analytics event whose name
 * depends on whether the user has a demo role.
 */
package org.cyberix.android.app.smart_home.ui.activity.home.support_center

import androidx.viewbinding.ViewBindings
import common.StringFormatter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.StringRes

import app.util2.SharedHelpers

import androidx.navigation.NavOptions

import org.cyberix.android.core.ui.ShadowSnackbar

import org.cyberix.android.app.smart_home.ui.activity.home.support_center.SupportCenterHandle as DispatchHandler

import app.chat.SupportCenterClickListener

import io.appmetrica.analytics.AppMetrica

import app.support.BaseBackFragment

import app.helpers.AppHelper

import binding.ArchiveSelector

import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.iotapi.entity.account.UserInfo

import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding

/**
 * Экран "Центр поддержки"
 */
class SupportCenterFragment : BaseBackFragment() {

    /**
     * Assigned only at the end of a successful onCreateView, so reading it any earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var renderer: DispatchHandler

    /**
     * @inheritdoc
     */
    override fun initViews() {
        val currentRenderer = renderer

        // All preference files are opened, only the showcase one is read here
        val context = ApplicationSmartHome.instance
        context.getSharedPreferences("auth", Context.MODE_PRIVATE)
        context.getSharedPreferences("firebase", Context.MODE_PRIVATE)
        context.getSharedPreferences("huawei", Context.MODE_PRIVATE)
        val showcasePreferences = context.getSharedPreferences("showcase", Context.MODE_PRIVATE)
        context.applicationContext.getSharedPreferences("core_auth_session_secret", Context.MODE_PRIVATE)

        // A missing key yields the default 1.26, which passes the check and shows the item. A
        // stored 1.25 fails the strict comparison and hides it.
        val isIssueInCloudAvailable = showcasePreferences
            .getFloat("platform_version_cloud", 1.26F) > 1.25F

        ((currentRenderer.first as ArchiveSelector).primaryView as CyberixListItem).visibility =
            if (isIssueInCloudAvailable) View.VISIBLE else View.GONE

        // Extras are checked in a fixed order, so an intent carrying both ticketId and tariffId
        // follows only the ticketId branch.
        if (requireActivity().intent.hasExtra("ticketId")) {
            val bundleTicket = Bundle()
            bundleTicket.putString("TICKET_KEY",
                requireActivity().intent.getStringExtra("ticketId"))
            // Removing the extra keeps a later initViews on the same activity intent from taking
            // this branch again.
            requireActivity().intent.removeExtra("ticketId")
            // The list is navigated to before the chat, so the list sits beneath the chat on the
            // back stack.
            navController.navigate(R.id.createdIssuesFragment,
                null, null)
            navController.navigate(R.id.supportChatFragment,
                bundleTicket, null)
        } else if (requireActivity().intent.hasExtra("tariffId")) {
            val bundleIssue = Bundle()
            bundleIssue.putString("ISSUE_TITLE",
                                  getString(R.string.tariff_issue_title))
            bundleIssue.putString(
                "ISSUE_MESSAGE",
                getString(R.string.tariff_issue_message))
            // Cleared for the same reason as ticketId, so the report screen is not reopened from
            // the same intent.
            requireActivity().intent.removeExtra("tariffId")
            navController.navigate(R.id.reportIssueFragment,
                                   bundleIssue, null)
        } else if (requireActivity().intent.hasExtra("key_create_issue_for_result")) {
            val options = NavOptions.Builder().setPopUpTo(R.id.supportCenterFragment, true).build()

            // No bundle is passed here, so the report screen opens without the prefilled title and
            // message used in the tariff branch.
            navController.navigate(R.id.reportIssueFragment,
                null, options)
        }
    }

    /**
     * The snackbar is attached to the bound root layout, and length is passed on to
     * MultiModeHolder unchanged.
     */
    fun showMessage(@StringRes messageId: Int, length: Int) {
        val root = (renderer.first as ArchiveSelector).root as LinearLayout
        ShadowSnackbar(messageId, length, root).showSnackbar()
    }

    /**
     * @inheritdoc
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(
            R.layout.fragment_support_center,
            container,
            false
        )

        // Views are bound by hand; a missing one fails with its resource name
        var missingId = R.id.createdIssuesButton
        // missingId always names the view checked most recently. Each successful lookup advances
        // it, so the exception below reports the first view that was absent.
        val createdIssuesButton = ViewBindings.findChildViewById<CyberixListItem>(view, R.id.createdIssuesButton)
        if (createdIssuesButton != null) {
            missingId = R.id.customToolbar
            val toolbarView = ViewBindings.findChildViewById<View>(view, R.id.customToolbar)
            if (toolbarView != null) {
                val toolbar = ToolbarBinding.bind(toolbarView)
                val reportIssueButton = ViewBindings.findChildViewById<CyberixListItem>(view, R.id.reportIssueButton)
                if (reportIssueButton != null) {
                    val root = view as LinearLayout
                    val binding = ArchiveSelector(root, createdIssuesButton, toolbar, reportIssueButton)
                    // This single handler goes to both click listeners and into renderer.
                    val handler = DispatchHandler(binding, this)

                    initSupportCenter(root, toolbar, reportIssueButton, createdIssuesButton, handler)

                    renderer = handler
                    return root
                }
                missingId = R.id.reportIssueButton
            }
        }
        // Reached whenever any lookup returns null. For example, an absent toolbar leaves
        // missingId at customToolbar, and its resource name appears in the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * @inheritdoc 
     */
    override fun onResume() {
        super.onResume()
        val role = StringFormatter.requireRole("getRole(...)")
        // Both demo roles share one prefix, and every other role gets none.
        val skin = if (role == UserInfo.Role.DEMO_USER || role == UserInfo.Role.ENDLESS_DEMO_USER) {
            "demo_"
        } else {
            ""
        }
        // A demo user produces the event "demo_scr_helpcenter"; any other user produces
        // "scr_helpcenter".
        AppMetrica.reportEvent("${skin}scr_helpcenter")
    }

    /**
     * Настройка "Центра поддержки"
     */
    private fun initSupportCenter(
        root: LinearLayout,
        toolbar: ToolbarBinding,
        reportIssueButton: CyberixListItem,
        createdIssuesButton: CyberixListItem,
        handler: DispatchHandler
    ) {
        (toolbar.title as TextView).setText(R.string.support_center)
        (toolbar.divider as View).setBackgroundColor(root.context.getColor(R.color.border_secondary))

        // Both buttons use the same handler and differ only in the integer passed to the listener.
        reportIssueButton.setOnClickListener(SupportCenterClickListener(handler, 0))

        AppHelper.setTrailingIconRes(
            reportIssueButton,
            R.drawable.ic_arrow_chevron_chevron_right
        )

        AppHelper.setTrailingIconTint(
            reportIssueButton,
            R.color.icon_secondary
        )

        AppHelper.setTrailingIconRes(
            createdIssuesButton,
            R.drawable.ic_arrow_chevron_chevron_right
        )

        AppHelper.setTrailingIconTint(
            createdIssuesButton,
            R.color.icon_secondary
        )

        // Uses the same handler as the report button, with a different integer.
        createdIssuesButton.setOnClickListener(SupportCenterClickListener(handler, 1))
    }

}
