/*
 * Live action sent under the fixed name MOVE_PTZ, with the direction as its value.
 */
package app.camera2

data class MovePtz(
    val direction: String
) : LiveAction {
    override fun getActionName(): String = "MOVE_PTZ"
    /**
     * The value is copied from direction when the object is built, so copy() with a new direction
     * also updates it.
     */
    override fun getValue(): String = direction
}
