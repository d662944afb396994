/*
 * Hears the hub tapped in the hub picker (HubPickBottomSheet), which takes it from the fragment
 * that hosts its sheet.
 */
package app.cytador

import org.cyberix.android.iotapi.entity.script.LocalScriptHubSummary

interface IHubSelectedListener {
    fun onHubSelected(hub: LocalScriptHubSummary.LocalScriptHub)
}
