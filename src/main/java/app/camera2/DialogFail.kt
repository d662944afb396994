/*
 * Carries a RecordKey, and equality and hashing follow that key as for any data class.
 */
package app.camera2

import com.bumptech.glide.d_2

data class DialogFail(val recordKey: RecordKey) : d_2()
