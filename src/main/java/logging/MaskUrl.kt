package logging

import android.net.Uri

/** url for the log: its query (tokens, signatures) is replaced by "***", the rest is kept. */
fun maskUrl(url: String): String {
    val uri = Uri.parse(url)
    if (uri.encodedQuery == null) return url
    return uri.buildUpon().encodedQuery("***").build().toString()
}
