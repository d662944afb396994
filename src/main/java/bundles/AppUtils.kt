/*
 * Builds fragment argument bundles from key-value pairs (the banner sheet reads its banner under
 * "key_banner").
 */
package bundles

import android.os.Bundle
import androidx.core.os.bundleOf

object AppUtils {

    @JvmStatic
    fun toBundle(vararg pairs: Pair<String, Any?>): Bundle = bundleOf(*pairs)
}
