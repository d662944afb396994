/*
 * Implements a single Consumer whose accept branches on the kind fixed at construction. Each
 * branch casts both the stored target and the incoming argument to the types it expects, so a
 * mismatched pair fails with a ClassCastException. Kind 0 cancels a pending timeout, and kind 2
 * toggles a menu item. Kind 1 and every other value report a banner analytics event and then open
 * the banner link; these two branches differ only in which fragment supplies the Context.
 */
package app.ui.events

import app.more.binding.selectMenuItem
import app.dashboard.HomeDevicesFragment
import app.eventutil.DeviceEventHelper
import app.gateway.Section2
import app.home.MarketFragment
import stories.MarketBanner
import dispatch.AppUtils
import common.StringFormatter
import io.appmetrica.analytics.AppMetrica
import java.util.function.Consumer
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.WizardActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.cameras.MQTTCameraSoundGenFragment
import org.cyberix.android.app.smart_home.ui.activity.home.LocalCenterSettingsActivity
import org.cyberix.android.iotapi.entity.account.UserInfo

/**
 * Обработчик, поведение которого выбирается по [kind]:
 * `1` и остальные — отправка события аналитики по маркетплейсу баннера
 * (с префиксом `demo_` для демо-пользователей) и открытие ссылки баннера.
 */
class DispatchConsumer(
    val kind: Int,
    val target: Any?,
) : Consumer<Any?> {

    override fun accept(t: Any?) {
        when (kind) {
            0 -> {
                val fragment = target as MQTTCameraSoundGenFragment
                val wizard = t as WizardActivity
                // The step's back callback (timeoutTask, made on resume) goes to the wizard's
                // back dispatcher for as long as the fragment lives.
                wizard.onBackPressedDispatcher.addCallback(fragment, fragment.timeoutTask!!)
            }

            1 -> {
                val fragment = target as MarketFragment
                val banner = t as MarketBanner
                val store = banner.packageName
                if (store != null) {
                    // The hash branch only narrows the choice and the equals check decides, so a
                    // string outside the three recognized store names yields a null key and no
                    // event, even if it shares a hash.
                    val key = when (store.hashCode()) {
                        3787 -> if (store.equals("wb")) {
                            "mp_main_wb"
                        } else {
                            null
                        }

                        -737882127 -> if (store.equals("yandex")) {
                            "mp_main_market"
                        } else {
                            null
                        }

                        3427594 -> if (store.equals("ozon")) {
                            "mp_main_ozon"
                        } else {
                            null
                        }

                        else -> null
                    }
                    if (key != null) {
                        // Both demo roles get the same demo_ prefix, so a demo user tapping a
                        // recognized store reports demo_ followed by the key, while any other role
                        // reports the key unchanged.
                        val role = StringFormatter.requireRole("getRole(...)")
                        val isDemo = role == UserInfo.Role.DEMO_USER || role == UserInfo.Role.ENDLESS_DEMO_USER
                        AppMetrica.reportEvent(if (isDemo) "demo_$key" else key)
                    }
                }
                // The link opens whether or not an event was sent, including when store is null or
                // unrecognized.
                AppUtils.openUrlInBrowser(fragment.requireContext(), banner.link)
            }

            2 -> {
                val screen = target as LocalCenterSettingsActivity
                // The flag is inverted onto the menu item: true disables the reboot entry and
                // false enables it.
                val rebootAllowed = t as Boolean
                DeviceEventHelper.selectMenuItem(
                    screen.screen.binding,
                    Section2.REBOOT_LOCAL_CENTER,
                ).isEnabled = !rebootAllowed
            }

            else -> {
                // This follows the same flow as kind 1, but the Context comes from a
                // HomeDevicesFragment, so any change to the store keys or the demo rule has to be
                // made in both branches to keep them in step.
                val fragment = target as HomeDevicesFragment
                val banner = t as MarketBanner
                val store = banner.packageName
                if (store != null) {
                    val key = when (store.hashCode()) {
                        3787 -> if (store.equals("wb")) {
                            "mp_main_wb"
                        } else {
                            null
                        }

                        -737882127 -> if (store.equals("yandex")) {
                            "mp_main_market"
                        } else {
                            null
                        }

                        3427594 -> if (store.equals("ozon")) {
                            "mp_main_ozon"
                        } else {
                            null
                        }

                        else -> null
                    }
                    if (key != null) {
                        val role = StringFormatter.requireRole("getRole(...)")
                        val isDemo = role == UserInfo.Role.DEMO_USER || role == UserInfo.Role.ENDLESS_DEMO_USER
                        AppMetrica.reportEvent(if (isDemo) "demo_$key" else key)
                    }
                }
                AppUtils.openUrlInBrowser(fragment.requireContext(), banner.link)
            }
        }
    }
}
