package outline

import app.text2.Utils

/** The Rx subscribe catch block: reports the error and hands back an NPE carrying it (Utils.newNpeWithCauses). */
object ExceptionOutline {
    @JvmStatic
    fun toNullPointer(error: Throwable, reported: Throwable, message: String, cause: Throwable): NullPointerException =
        Utils.newNpeWithCauses(error, reported, message, cause)
}
