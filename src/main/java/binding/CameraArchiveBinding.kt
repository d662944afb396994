/*
 * View binding of fragment_camera_archive. CameraArchiveFragment creates it empty and assigns each
 * view it has looked up, so every field is set before the binding is handed on.
 */
package binding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.media3.ui.PlayerView
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.designapi.CyberixSpinner
import org.cyberix.android.feature.camera.ui.TimelineView
import org.cyberix.android.webrtcapi.VideoTextureViewRenderer
import org.cyberix.android.app.smart_home_services.databinding.TimeLeftBinding

class CameraArchiveBinding {
    lateinit var root: ConstraintLayout
    lateinit var archivePlayState: ImageView
    lateinit var bottomGradient: View
    lateinit var calendarButton: CyberixIconButton
    lateinit var controlBar: ConstraintLayout
    lateinit var exoplayerView: PlayerView
    lateinit var fullscreenButton: CyberixIconButton
    lateinit var motionContainer: FrameLayout
    lateinit var overlayTrigger: View
    lateinit var playLive: CyberixIconButton
    lateinit var playNext: CyberixIconButton
    lateinit var playPause: CyberixIconButton
    lateinit var playPrevious: CyberixIconButton
    lateinit var playState: TextView
    lateinit var progressIndicator: CyberixSpinner
    lateinit var qualityButton: CyberixIconButton
    lateinit var screenshotButton: CyberixIconButton
    lateinit var timeLeftContainer: TimeLeftBinding
    lateinit var timeRuleView: TimelineView
    lateinit var timelineContainer: ConstraintLayout
    lateinit var timelineLiveContainer: FrameLayout
    lateinit var timelineToggleBackground: FrameLayout
    lateinit var timelineToggleButton: CyberixIconButton
    lateinit var topGradient: View
    lateinit var volumeButton: CyberixIconButton
    lateinit var webrtcView: VideoTextureViewRenderer

    /** webrtcView under the name the binding's live restart reads. */
    val videoRenderer: VideoTextureViewRenderer get() = webrtcView
}
