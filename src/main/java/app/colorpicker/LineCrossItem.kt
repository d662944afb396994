/*
 * Holds one drawn line with its two endpoints, colours, an optional elisId and a mode string. The
 * secondary constructor builds a fresh line with no elisId, not user-modified and in
 * RotationMode.CONTACT mode.
 */
package app.colorpicker

import android.graphics.PointF
import app.camera2.RotationMode

data class LineCrossItem(
    val id: Int,

    val elisId: Int?,

    val color: Int,

    val innerColor: Int,

    var startPoint: PointF,

    var endPoint: PointF,

    // пользователь двигал/менял линию руками
    var isUserModified: Boolean,

    var mode: String

) {
    constructor(
        id: Int,
        color: Int,
        innerColor: Int,
        startPoint: PointF,
        endPoint: PointF
    ) : this(
        id = id,
        elisId = null,
        color = color,
        innerColor = innerColor,
        startPoint = startPoint,
        endPoint = endPoint,
        isUserModified = false, // по умолчанию считаем, что это не ручной ввод
        mode = RotationMode.CONTACT.wireValue
    )

    // Копия с новыми объектами точек
    fun copy(): LineCrossItem {
        // The PointF objects are rebuilt from their coordinates, so moving a copy's points leaves
        // this item's points unchanged, which the generated data-class copy would not do.
        return LineCrossItem(this.id, this.elisId, this.color, this.innerColor, PointF(this.startPoint.x, this.startPoint.y), PointF(this.endPoint.x, this.endPoint.y), this.isUserModified, this.mode)
    }


}
