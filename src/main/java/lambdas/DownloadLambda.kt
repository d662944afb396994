/*
 * One record order for a DownloadManager2, as the download retry rebuilds it from a stored session:
 * kind 20 orders an SD record (downloadSdRecord with SdDownloadParams), kind 21 an archive record
 * (downloadRecord with EviDownloadParams).
 */
package lambdas

import app.archive.EviDownloadParams
import app.archive.SdDownloadParams
import app.download.DownloadManager2

class DownloadLambda(val manager: DownloadManager2, val kind: Int, val params: Any) : () -> Unit {

    override fun invoke() {
        when (kind) {
            20 -> manager.downloadSdRecord(params as SdDownloadParams)
            else -> manager.downloadRecord(params as EviDownloadParams)
        }
    }
}
