/*
 * Shows the account deletion summary, with the user's e-mail in bold, plus a send button, and
 * takes over back navigation. inflateContentView builds a ScreenViewHolder from the layout.
 * onCreate fills in the text and attaches the click and back-press listeners.
 */
package org.cyberix.android.app.smart_home.ui.activity.home

import androidx.viewbinding.ViewBindings
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.lambda.BackPressCallback
import app.ui.binding.ServerStatusBinding
import io.reactivex.disposables.CompositeDisposable
import app.home2.HousePresenter
import app.home2.LogoutManager
import app.home2.ProfileDeleteClickListener
import app.home2.TypefaceSpan
import app.dispatch4.ViewTripleBinding as ScreenViewHolder
import logging.Logger3
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import androidx.core.content.res.ResourcesCompat
import org.cyberix.android.app.smart_home_services.databinding.ActivityProfileDeleteBinding
import app.common.screen.ScreenActions
import app.common.screen.ScreenConfig
import app.util2.SharedHelpers

class ProfileDeleteActivity : SmartHomeBaseActivity(), ScreenActions {

    @JvmField var binding: ActivityProfileDeleteBinding? = null

    @JvmField var deleteProfileAdapter: LogoutManager? = null

    @JvmField val disposables: CompositeDisposable = CompositeDisposable()

    override fun getActivityColor(): Int = R.color.bg

    /**
     * n keeps the last ID tried, so the throw names the first missing view.
     */
    override fun provideBindingView(): View {
        val res = layoutInflater.inflate(R.layout.activity_profile_delete, null, false)
        var n = R.id.removingAccountSummary
        val removing = ViewBindings.findChildViewById<TextView>(res, n)
        if (removing != null) {
            n = R.id.sendEmailButton
            val btn = ViewBindings.findChildViewById<CyberixButton>(res, n)
            if (btn != null) {
                n = R.id.serverAvailability
                val status = ViewBindings.findChildViewById<View>(res, n)
                if (status != null) {
                    ServerStatusBinding.bind(status)
                    val layout = res as LinearLayout
                    this.binding = ActivityProfileDeleteBinding(layout, removing, btn)
                    return layout
                }
            }
        }
        throw NullPointerException("Missing required view with ID: ".plus(res.resources.getResourceName(n)))
    }

    override fun onServerRestored() {
        Logger3.Logger2.info("onServerAvailable")
    }

    override fun getScreenConfig(): ScreenConfig = ScreenConfig(R.color.bg, R.color.bg)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val l = HousePresenter {}
        val adapter = LogoutManager(this, l)
        this.deleteProfileAdapter = adapter
        val email = this.houseViewModel.getUserInfo().email
        val delete = getString(R.string.removing_account_summary, email)
        val text = SpannableString(delete)
        // Bolding needs the address inside the formatted summary. With a null e-mail, or one the
        // text does not contain, the summary stays plain.
        if (email != null) {
            // The e-mail address inside the summary is shown in bold
            val idx = delete.indexOf(email)
            if (idx >= 0) {
                val typeface = ResourcesCompat.getFont(this, R.font.opensans_bold)!!
                // The span covers the first occurrence; for example, an e-mail of length 9 found
                // at index 20 is bolded from 20 to 29. Flag 33 is
                // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge is not bolded.
                text.setSpan(TypefaceSpan(typeface), idx, email.length + idx, 33)
            }
        }
        val binding = this.binding
        // The binding is null-checked rather than forced, so a missing binding skips the text and
        // click setup instead of throwing.
        if (binding != null) {
            (binding.removingAccountSummary as TextView).text = text
        }
        val binding2 = this.binding
        if (binding2 != null) {
            (binding2.sendEmailButton as CyberixButton).setOnClickListener(ProfileDeleteClickListener(this, 0))
        }
        val btnBack = this.findViewById<View>(R.id.backButton)
        btnBack.setOnClickListener(ProfileDeleteClickListener(this, 1))

        // Registered with this activity as lifecycle owner, so the callback is removed when the
        // activity is destroyed.
        onBackPressedDispatcher.addCallback(this, BackPressCallback(17, this))
    }

    override fun onDestroy() {
        this.disposables.dispose()
        super.onDestroy()
    }

    companion object {
        const val DEFAULT_INDEX: Int = 0
    }
}
