/*
 * Carries one RecordKey, and as a data class its equality and hashing follow that key.
 */
package app.camera2

import com.bumptech.glide.d_2

data class DialogDead(val recordKey: RecordKey) : d_2()
