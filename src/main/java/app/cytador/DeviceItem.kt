/*
 * Holds one wizard tile: a description, title and image resource ids and a type code, which
 * onItemSelected uses for routing. Two items are equal exactly when all four fields match.
 */
package app.cytador

import org.cyberix.android.app.smart_home.ui.activity.ActivityUtils

class DeviceItem(
    val description: String,
    val titleRes: Int,
    val imageRes: Int,
    val type: Int
) {
    /** The tile's description as the hub list's row hint. */
    val hint: String
        get() = description

    /** The tile's image as the hub list's row icon. */
    val icon: Int
        get() = imageRes

    // the last argument is not used
    constructor(titleRes: Int, imageRes: Int, type: Int, ignored: Int) : this("", titleRes, imageRes, type)

    /**
     * Compares all four fields, so two placeholders from getEmptyItem are always equal.
     */
    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        if (obj !is DeviceItem) {
            return false
        }
        val deviceItem = obj
        if (this.titleRes != deviceItem.titleRes ||
            this.imageRes != deviceItem.imageRes ||
            this.type != deviceItem.type ||
            description != deviceItem.description
        ) {
            return false
        }
        return true
    }

    /**
     * Built from the same four fields that equals compares, so equal items always hash alike.
     */
    override fun hashCode(): Int {
        return description.hashCode() + ActivityUtils.combineHash(
            type,
            ActivityUtils.combineHash(imageRes, titleRes.hashCode() * 31, 31),
            31
        )
    }

    override fun toString(): String {
        return "DeviceItem(titleRes=" + this.titleRes + ", imageRes=" + this.imageRes + ", type=" + this.type + ", description=" + this.description + ")"
    }
}
