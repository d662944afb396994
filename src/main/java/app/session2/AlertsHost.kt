/*
 * A session_houses row as the import job builds it: the house id is the selector label (or the
 * legacy id), the API house id the pci.
 */
package app.session2

internal fun AlertsHost(
    environment: String,
    pci: String,
    selectorIndex: String,
    backend: String,
    accountKey: String,
): SessionHouseEntity = SessionHouseEntity(backend, accountKey, environment, selectorIndex, pci)
