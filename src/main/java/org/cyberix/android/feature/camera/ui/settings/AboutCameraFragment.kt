/*
 * Configures a camera screen in one of two modes, chosen by the open_name_settings argument:
 * renaming the camera with a title field capped at 30 characters, or creating a room through a
 * chips input. onCreateView inflates the layout and collects its views into a ToolbarBinding that
 * every later callback reads, so it must run first. onViewCreated wires up the inputs for the
 * current mode and the complete button, which calls applyNewName or createRoom. applySettings,
 * hasUnsavedChanges and bindViews each branch on the same argument.
 */
package org.cyberix.android.feature.camera.ui.settings

import app.camera2.CameraSettings
import app.camera.settings.BaseCameraFragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.CyberixTextInputWithChipsLayout
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixEditTextInput

import org.cyberix.android.app.smart_home_services.databinding.FeatureCameraAboutBinding
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import views.ViewLookup
import app.home2.HomeViewModel
import app.home2.SuccessCallback
import callbacks.FailureCallback
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.iotapi.net.HouseApi
import retrofit2.Response
import org.cyberix.android.iotapi.entity.camera.CameraCommon

class AboutCameraFragment : BaseCameraFragment() {

    internal lateinit var vb: FeatureCameraAboutBinding

    /**
     * The argument is read again on every call; a missing bundle or key counts as room-creation
     * mode.
     */
    fun isOpenNameSettings(): Boolean {
        return arguments?.getBoolean("open_name_settings") == true
    }

    private var initialBind = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val root = inflater.inflate(R.layout.feature_camera_about, null, false)
        // Each required view is looked up by ID, and a missing one throws NullPointerException
        // naming the resource, so a layout mismatch fails when the view is created rather than on
        // first use.
        val cameraTitle = ViewLookup.findChildViewById<CyberixEditTextInput>(root, R.id.camera_title)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.camera_title)}")
        val complete = ViewLookup.findChildViewById<CyberixButton>(root, R.id.complete)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.complete)}")
        val customToolbar = ViewLookup.findChildViewById<View>(root, R.id.customToolbar)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.customToolbar)}")
        val customToolbar_ = ToolbarBinding.bind(customToolbar)
        val roomsLayout = ViewLookup.findChildViewById<CyberixTextInputWithChipsLayout>(root, R.id.roomsLayout)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.roomsLayout)}")
        val toolbarDivider = ViewLookup.findChildViewById<View>(root, R.id.toolbarDivider)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.toolbarDivider)}")
        return root.also {
            vb = FeatureCameraAboutBinding(
                root as LinearLayout,
                cameraTitle,
                complete,
                customToolbar_,
                roomsLayout,
                toolbarDivider,
            )
        }
    }

    internal var originalName = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Rename mode hides the room input and enables the button only while the title is
        // non-blank. The other mode hides the title field and sends room text and errors to
        // setRoom and setRoomError.
        if (isOpenNameSettings()) {
            (vb.roomsLayout as CyberixTextInputWithChipsLayout).visibility = View.GONE
            (vb.complete as CyberixButton).isEnabled = false
            (vb.cameraTitle as CyberixEditTextInput).setTextWatcher { text ->
                (vb.complete as CyberixButton).isEnabled = text.isNotBlank()
            }
        } else {
            (vb.cameraTitle as CyberixEditTextInput).visibility = View.GONE
            (vb.roomsLayout as CyberixTextInputWithChipsLayout).setChipsHintVisible(false)
            (vb.complete as CyberixButton).setText(R.string.feature_camera_create)
            (vb.roomsLayout as CyberixTextInputWithChipsLayout).onTextChange = { room: String -> setRoom(room) }
            (vb.roomsLayout as CyberixTextInputWithChipsLayout).onError = { error: String -> setRoomError(error) }
        }
        (vb.complete as CyberixButton).setOnClickListener {
            // The mode is checked at click time, not captured when the listener is set.
            if (isOpenNameSettings()) applyNewName() else createRoom()
        }
        (vb.complete as CyberixButton).isEnabled = false
        (vb.cameraTitle as CyberixEditTextInput).setMaxNumberOfSigns(30)
    }

    /**
     * Only rename mode fills the field; the title is cut to 30 characters to fit the limit set in
     * onViewCreated.
     */
    override fun applySettings(settings: CameraSettings) {
        if (isOpenNameSettings()) {
            (vb.cameraTitle as CyberixEditTextInput).setText(settings.title.take(30))
        }
    }

    /**
     * Compares against the same 30-character cut that applySettings used. A 35-character stored
     * title, shown as its first 30 characters, is therefore not reported as changed. Room-creation
     * mode never reports changes.
     */
    override fun hasUnsavedChanges(): Boolean {
        when {
            isOpenNameSettings() -> {
                val title = settings.title.take(30)
                return (title != (vb.cameraTitle as CyberixEditTextInput).getText())
            }

            else -> return false
        }
    }

    /**
     * The toolbar's title names the current mode.
     */
    override fun bindViews() {
        if (isOpenNameSettings()) {
            vb.customToolbar.title.text =
                getString(R.string.feature_camera_camera_name)
        } else {
            vb.customToolbar.title.text =
                getString(R.string.feature_camera_room_creation)
        }
    }

    /** Room name typed in room-creation mode; createRoom sends it. */
    private var roomName = ""

    /** The create button is active only while the typed room name is not blank. */
    fun setRoom(room: String) {
        roomName = room
        (vb.complete as CyberixButton).isEnabled = room.isNotBlank()
    }

    /** The field's error is shown on it, and nothing can be created until the text changes. */
    fun setRoomError(error: String) {
        (vb.roomsLayout as CyberixTextInputWithChipsLayout).setError(error)
        (vb.complete as CyberixButton).isEnabled = false
    }

    /**
     * Gives the loaded camera the typed title and sends it to the server; the screen is left with
     * the saved message once the server has taken it.
     */
    fun applyNewName() {
        val activity = requireActivity() as CameraDetailsActivity
        val camera = activity.getSelectedCamera() ?: return
        CameraCommon.setTitleOf(camera, (vb.cameraTitle as CyberixEditTextInput).getText().trim())
        (vb.complete as CyberixButton).showLoading()
        activity.getCameraViewModel().updateCameraCloud(
            camera,
            SuccessCallback { exitAfterSave() },
            FailureCallback {
                (vb.complete as CyberixButton).hideLoading()
                showConnectionError()
            },
        )
    }

    /**
     * Creates the typed room in the current house, then moves the camera into it (the server
     * answers with the new room's id) and leaves the screen.
     */
    fun createRoom() {
        val activity = requireActivity() as CameraDetailsActivity
        val homeViewModel = HomeViewModel.getInstance()
        (vb.complete as CyberixButton).showLoading()
        val request = HouseApi().createRoom(homeViewModel.getCurrentHouseId(), roomName.trim())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                val roomId = (response as Response<*>).body() as String?
                if (roomId.isNullOrEmpty()) {
                    (vb.complete as CyberixButton).hideLoading()
                    showConnectionError()
                } else {
                    homeViewModel.loadRooms()
                    activity.updateLocation(roomId, getString(R.string.feature_camera_room_updated)) { exitAfterSave() }
                }
            }, {
                (vb.complete as CyberixButton).hideLoading()
                showConnectionError()
            })
        compositeDisposable.add(request)
    }
}
