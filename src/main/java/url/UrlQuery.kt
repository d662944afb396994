package url

import android.net.Uri

/** The query parameter [name] of [link] as a number; 0 when the link has none or it does not parse. */
fun queryLong(link: String, name: String): Long =
    Uri.parse(link).getQueryParameter(name)?.toLongOrNull() ?: 0L
