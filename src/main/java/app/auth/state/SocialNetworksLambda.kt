/*
 * Index 0 builds the social-login list, and any other index reports a load failure. The build
 * compares the server's network IDs with the list cached on the fragment and rebuilds only when
 * they differ. It then stores the new list, so a repeated call with unchanged data leaves the
 * views alone.
 */
package app.auth.state

import actions.ClickDispatcher
import android.view.View
import android.widget.Toast
import core.AppState
import app.helpers.AppHelper
import logging.Logger3
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.feature.auth.ui.social.AuthSocialNetworksFragment
import app.update.AbsentValue
import app.update.HouseStateLocal
import app.update.Unavailable
import app.util2.SharedHelpers
import app.ui.widgets.ListItemHeader

class SocialNetworksLambda(val def: AuthSocialNetworksFragment, val `this`: Int): Function0<Any> {
    override fun invoke(): Any {
        when (`this`) {
            0 -> {
                def.hideProgress()
                def.getAuthScreensHost()
                val networks: List<String> = AppState.serverConfig?.socialNetworks() ?: emptyList()
                if (networks != def.networks) {
                    val viewBinding = def.binding
                    if (viewBinding != null) {
                        val textView = viewBinding.host
                        viewBinding.primary.removeAllViews()
                        def.getAuthScreensHost()
                        val localMode: Boolean = app.network2.SslSocketFactoryProvider.isOfflineMode()
                        // When local mode gives a value other than AbsentValue, only the host text
                        // is shown and no items are added. Otherwise the text is shown only when
                        // the list is empty.
                        if ((if (localMode) Unavailable(HouseStateLocal) else AbsentValue) != AbsentValue) {
                            textView.setVisibility(0)
                        } else {
                            def.getAuthScreensHost()
                            // The list is read a second time here, so the items follow the current
                            // config while the cache below keeps the earlier read.
                            val currentNetworks: List<String> = AppState.serverConfig?.socialNetworks() ?: emptyList()
                            textView.setVisibility(if (currentNetworks.isEmpty()) 0 else 8)
                            for (network in currentNetworks) {
                                val linearLayout = def.binding?.primary ?: continue
                                // Only yandex, vk and mail-ru map to an icon and title; unknown
                                // IDs and a null container skip the item.
                                val entry: Pair<Int, String> = when (network) {
                                    "yandex" -> Pair(R.drawable.feature_auth_logo_yandex, def.getString(R.string.yandex2eltex))
                                    "vk" -> Pair(R.drawable.feature_auth_logo_vk, def.getString(R.string.vk))
                                    "mail-ru" -> Pair(R.drawable.feature_auth_logo_mailru, def.getString(R.string.mail))
                                    else -> continue
                                }
                                val (iconRes, title) = entry
                                // The item is inflated unattached so it can be configured before
                                // it is added; a null view throws NullPointerException.
                                val inflate: View? = def.layoutInflater.inflate(R.layout.item_social_network, linearLayout, false)
                                if (inflate != null) {
                                    val root = inflate as CyberixListItem
                                    AppHelper.setLeadingImage(root, iconRes)
                                    AppHelper.setTrailingIconRes(root, R.drawable.ic_arrow_chevron_chevron_right)
                                    AppHelper.setTrailingIconTint(root, R.color.icon_secondary)
                                    root.setHeader(ListItemHeader(title, null, 96))
                                    // The click handler receives the raw network ID, such as vk,
                                    // with dispatch index 5.
                                    root.setOnClickListener(ClickDispatcher(def, 5, network))
                                    linearLayout.addView(root)
                                } else throw NullPointerException("rootView")
                            }
                        }
                    }
                    // The cache is updated even when the binding was null, so a later call with
                    // the same list skips the rebuild.
                    def.networks = networks.toList()
                }
                return Unit
            }
            else -> {
                // Logs a warning, hides progress and shows a long toast, leaving the cached list
                // unchanged.
                Logger3.log.warn("не удалось получить список внешних служб")
                def.hideProgress()
                Toast.makeText(def.requireContext(), def.getString(R.string.social_networks_load_error), Toast.LENGTH_LONG).show()
                return Unit
            }
        }
    }
}
