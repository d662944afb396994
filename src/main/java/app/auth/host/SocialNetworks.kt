/*
 * The sign-in social networks list of the networks screen now on view: update keeps the list the
 * screen hands over (the cached copy, then the server's), refresh lays it out as one row per known
 * network (yandex, vk, mail-ru) whose click starts that network's web sign-in (ClickDispatcher kind
 * 5). The host text shows alone in offline mode, or when no network is offered. The running fetch
 * (subscription) is disposed with the screen's view.
 */
package app.auth.host

import actions.ClickDispatcher
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.helpers.AppHelper
import app.network2.SslSocketFactoryProvider
import app.ui.widgets.ListItemHeader
import io.reactivex.disposables.Disposable
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.feature.auth.ui.social.AuthSocialNetworksFragment

class SocialNetworks internal constructor(private val screen: AuthSocialNetworksFragment) {

    private var networks: List<String> = emptyList()

    /** What the rows show now, so a refresh with the same list leaves them alone. */
    private var shown: List<String>? = null

    var subscription: Disposable? = null
        set(value) {
            field?.dispose()
            field = value
        }

    init {
        screen.viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) subscription = null
        })
    }

    fun update(list: List<String>) {
        networks = list.toList()
    }

    fun refresh() {
        val binding = screen.binding ?: return
        if (networks == shown) return
        shown = networks
        binding.primary.removeAllViews()
        if (SslSocketFactoryProvider.isOfflineMode()) {
            binding.host.visibility = View.VISIBLE
            return
        }
        binding.host.visibility = if (networks.isEmpty()) View.VISIBLE else View.GONE
        for (network in networks) {
            val (iconRes, title) = when (network) {
                "yandex" -> R.drawable.feature_auth_logo_yandex to screen.getString(R.string.yandex2eltex)
                "vk" -> R.drawable.feature_auth_logo_vk to screen.getString(R.string.vk)
                "mail-ru" -> R.drawable.feature_auth_logo_mailru to screen.getString(R.string.mail)
                else -> continue
            }
            val item = screen.layoutInflater.inflate(R.layout.item_social_network, binding.primary, false) as CyberixListItem
            AppHelper.setLeadingImage(item, iconRes)
            AppHelper.setTrailingIconRes(item, R.drawable.ic_arrow_chevron_chevron_right)
            AppHelper.setTrailingIconTint(item, R.color.icon_secondary)
            item.setHeader(ListItemHeader(title))
            item.setOnClickListener(ClickDispatcher(screen, 5, network))
            binding.primary.addView(item)
        }
    }
}
