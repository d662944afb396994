/*
 * Pairs a local script hub with the title the hub picker shows for it.
 */
package app.cytador

import org.cyberix.android.iotapi.entity.script.LocalScriptHubSummary

data class HubItem(
    val hub: LocalScriptHubSummary.LocalScriptHub,
    val title: String,
)
