/*
 * What the archive screen hands to its zoom controller as callbacks: the screen's binding (the
 * controls over the picture), whether the time-left toolbar may show, and whether the controls
 * show; a tap on the picture (TouchDragListener) hides or shows them.
 */
package overlay

import binding.CameraArchiveBinding

class ZoomOverlay {
    lateinit var binding: CameraArchiveBinding
    var callback: (() -> Any)? = null
    var enabled = false
}
