/*
 * A camera's pan-tilt panel: the joystick laid into the screen's motion container. The live details
 * screen builds one on every camera bind (its JoystickController); the archive player's ScreenBinding
 * keeps one (its ControlsAdapter) and shows or hides the panel. A tap on a direction sends that
 * direction, turned round for a camera mounted upside down (rot_180); a held press ends with "stop"
 * through the JoystickHelper. Commands go to the activity's camera as its MOVE_PTZ ability value.
 */
package app.camera3

import android.content.Context
import android.content.ContextWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import app.camera.player.CameraDetailsActions
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.app.smart_home_services.databinding.LayoutPtzControlsBinding
import org.cyberix.android.feature.camera.ui.CameraArchiveFragment

class ControlsBinder(
    val container: ViewGroup,
    val modelName: String,
    val isPatrol: Boolean,
    val isRotated: Boolean,
    var suppressed: Boolean,
    val onHide: () -> Unit,
    val onMove: ((Any?) -> Unit)?,
    val owner: LifecycleOwner,
) : CommandSender {

    /** The archive player's panel, in the archive screen's motion container. */
    constructor(fragment: CameraArchiveFragment, owner: LifecycleOwner) :
        this(fragment.binding.motionContainer, "", false, false, false, {}, null, owner)

    val vb: LayoutPtzControlsBinding

    /** Whether the panel is shown now (ScreenBinding.setPanelVisible keeps it in step). */
    var panelVisible = false
    var shownOnce = false
    var onShown: (Boolean) -> Unit = {}
    // Fields for ConditionalInvoker (Java), which reads and sets them directly.
    @JvmField var isActive = false
    @JvmField var onActiveChanged: (Boolean) -> Unit = {}
    /** The center part of the joystick runs onAction, then onAfterAction. */
    @JvmField var onAction: () -> Unit = { if (isPatrol) onPatrol() }
    @JvmField var onAfterAction: () -> Unit = {}
    var onPatrol: () -> Unit = {}
    var onStateChanged: () -> Unit = {}
    @set:JvmName("setOnlineValue") // JVM setOnline is the function below, which also enables the controls
    var online = true

    /** Runs before a tapped direction is sent: the move marks the controls shown and restarts the auto-hide. */
    val callback: () -> Unit = {
        onMove?.invoke(null)
        onHide()
    }

    init {
        container.removeAllViews()
        vb = LayoutPtzControlsBinding.inflate(LayoutInflater.from(container.context), container, true)
        vb.joystick.setOnCyberixJoystickHelper(JoystickHelper(this))
        vb.joystick.onCenterPartJoystickClicked = { ConditionalInvoker(this, 1).invoke() }
    }

    /** The camera the commands go to: the one the hosting camera activity shows. */
    private val activity: CameraDetailsActivity?
        get() {
            var context: Context? = container.context
            while (context is ContextWrapper && context !is CameraDetailsActivity) {
                context = context.baseContext
            }
            return context as? CameraDetailsActivity
        }

    /** The camera's id and node id: the panel shows only while both are known. */
    val primaryText: String
        get() = activity?.getCameraViewModel()?.camera?.id ?: ""
    val secondaryText: String
        get() = activity?.getCameraViewModel()?.camera?.nodeId ?: ""

    /** The panel can move the camera (MOVE_PTZ) or run its patrol. */
    fun isAvailable(): Boolean = onMove != null || isPatrol

    fun setOnline(isOnline: Boolean) {
        setControlsEnabled(isOnline)
        if (online != isOnline) {
            online = isOnline
            onStateChanged()
        }
    }

    fun setControlsEnabled(enabled: Boolean) {
        vb.joystick.isEnabled = enabled
    }

    fun setControlsVisible(visible: Boolean) {
        vb.container.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** onActiveChanged fires only on a change. */
    fun setActive(active: Boolean) {
        if (isActive != active) {
            isActive = active
            onActiveChanged(active)
        }
    }

    /** A tapped direction: up/down and left/right swap on a camera turned by 180 degrees. */
    fun handleDirection(direction: String) {
        val sent = if (!isRotated) direction else when (direction) {
            "up" -> "down"
            "down" -> "up"
            "left" -> "right"
            "right" -> "left"
            else -> direction
        }
        send(sent)
    }

    fun sendCommand(command: String) = send(command)

    override fun send(command: String) {
        val host = activity ?: return
        CameraDetailsActions(host.getCameraViewModel()).postPtzValue(command)
    }
}
