/*
 * What the archive screen hands to its zoom controller as callbacks: the screen's binding (the
 * controls over the picture), the aspect toggle to run, and whether zoom gestures are taken.
 */
package overlay

import binding.CameraArchiveBinding

class ZoomOverlay {
    lateinit var binding: CameraArchiveBinding
    var callback: (() -> Any)? = null
    var enabled = false
}
