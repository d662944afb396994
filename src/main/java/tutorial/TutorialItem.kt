/*
 * Parcelable tutorial page holding an image id, a title and a description; writeToParcel writes
 * them in that order, the int first, then the two strings.
 */
package tutorial

import android.os.Parcel
import android.os.Parcelable
import parcel.CreatorFactory

data class TutorialItem(
    val image: Int,
    val title: String,
    val description: String
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(image)
        dest.writeString(title)
        dest.writeString(description)
    }

    companion object {
        @JvmField
        val CREATOR = CreatorFactory(28)
    }
}
