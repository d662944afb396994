/*
 * Pairs a Mask with an integer affinity as an immutable value.
 */
package affinity

import mask.Mask

data class MaskAffinity(val mask: Mask, val affinity: Int)
