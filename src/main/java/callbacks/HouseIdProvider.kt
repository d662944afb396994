/*
 * Gives the id of the house the camera screen works in (the shown device's house), read at each
 * call: the ability and archive requests invalidate and load that house's cameras.
 */
package callbacks

fun interface HouseIdProvider {
    operator fun invoke(): String
}
