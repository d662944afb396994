/*
 * A resolver that ignores its string argument and always returns null.
 */
package app.camera4

object NullStringCallback : (String) -> Any? {

    override fun invoke(p1: String): Any? = null
}
