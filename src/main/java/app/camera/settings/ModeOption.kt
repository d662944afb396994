/*
 * Holds one selectable mode option so that it can be passed between Android components as a
 * Parcelable.
 */
package app.camera.settings

import android.os.Parcel
import android.os.Parcelable
import app.parcel.ModeOptionCreator

/**
 * Представляет один вариант в списке опций выбора.
 * @param value Значение режима
 * @param label Текст для отображения в UI
 * @param description Описание режима (опционально)
 */
data class ModeOption(
    val value: String,
    val label: String,
    val description: String = ""
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Writes value, label, then description; the creator must read the three strings back in this
     * same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(value)
        dest.writeString(label)
        dest.writeString(description)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ModeOption> = ModeOptionCreator(9)
    }
}
