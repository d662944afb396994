/*
 * Creates a room in a house or renames or deletes an existing one. Callers (HouseRoomsFragment,
 * MainBottomSheet) start it with editRoom and, when editing, the room under houseGroup, plus the
 * house_id and the is_using_sl_api flag. The result carries the saved room under houseGroup, and
 * room_deleted after a delete, which HouseRoomEditResult folds into the rooms list.
 */
package org.cyberix.android.app.smart_home.ui.activity.home

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.Button
import android.widget.EditText
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.house.Room
import org.cyberix.android.iotapi.net.ClientMode
import org.cyberix.android.iotapi.net.HouseApi
import retrofit2.Response

class HouseCreateRoomActivity : SmartHomeBaseActivity() {

    /** True when the house is served by the local server (is_using_sl_api). */
    @JvmField
    var isLocal = false

    /** The room being edited; null while a new one is created. */
    @JvmField
    var room: Room? = null

    private lateinit var titleInput: EditText

    private val clientMode: ClientMode
        get() = if (isLocal) ClientMode.LOCAL else ClientMode.ACTIVE

    override fun provideBindingView(): View {
        val root = layoutInflater.inflate(R.layout.activity_house_create_room, null)
        titleInput = root.findViewById(R.id.roomTitleInput)
        return root
    }

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isLocal = intent.getBooleanExtra("is_using_sl_api", false)
        if (intent.getBooleanExtra("editRoom", false)) {
            room = intent.getParcelableExtra("houseGroup")
        }
        val editing = room
        val deleteButton = findViewById<Button>(R.id.deleteRoomButton)
        if (editing != null) {
            titleInput.setText(editing.title)
            deleteButton.setOnClickListener { confirmDelete(editing) }
        } else {
            deleteButton.visibility = View.GONE
        }
        findViewById<Button>(R.id.saveRoomButton).setOnClickListener { save() }
    }

    /** An existing room is renamed; a new one is created in house_id and gets the id the server answers. */
    fun save() {
        val title = titleInput.text.toString().trim()
        if (title.isEmpty()) return
        val editing = room
        if (editing != null) {
            editing.setTitle(title)
            HouseApi(clientMode).renameRoom(editing)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response -> if ((response as Response<*>).isSuccessful) finishWith(editing) else onError() }, { onError() })
        } else {
            val created = Room(intent.getStringExtra("house_id"), title)
            HouseApi(clientMode).createRoom(created.houseId, title)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    val answer = response as Response<*>
                    if (answer.isSuccessful) {
                        (answer.body() as? String)?.let { created.setId(it) }
                        houseViewModel.loadRooms()
                        finishWith(created)
                    } else {
                        onError()
                    }
                }, { onError() })
        }
    }

    /** The delete goes through the house view model; the caller gets the room with room_deleted. */
    fun confirmDelete(target: Room) {
        AlertDialog.Builder(this)
            .setTitle(R.string.delete_group)
            .setMessage(R.string.remove_group_confirmation)
            .setNegativeButton(R.string.cancel2, null)
            .setPositiveButton(R.string.delete_string) { _, _ ->
                houseViewModel.deleteRoom(target, clientMode, this)
                setResult(
                    Activity.RESULT_OK,
                    Intent().putExtra("houseGroup", target as Parcelable).putExtra("room_deleted", true)
                )
                finish()
            }
            .show()
    }

    private fun finishWith(saved: Room) {
        setResult(Activity.RESULT_OK, Intent().putExtra("houseGroup", saved as Parcelable))
        finish()
    }
}
