/*
 * Keeps the device list shown as cards, filters and diffs incoming lists, and works out the width
 * left for status icons in each card. When x gets a RecyclerView parent, the adapter stores it and
 * adds a layout-change listener that keeps cellWidth up to date; DeviceSensorViewHolder reads that
 * value during bind, and y removes the listener again. items is the only source for the count, the
 * view types and binding: setDevices replaces it as a whole, while updateDevice swaps single
 * entries matched by nodeId.
 */
package app.dashboard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.device.DeviceCommands
import app.form.state.DiffItemCallback
import androidx.recyclerview.widget.DiffUtil
import org.cyberix.android.app.smart_home_services.R
import app.home2.HomeViewModel
import org.cyberix.android.iotapi.entity.camera.CameraCommon
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DeviceStatus
import org.cyberix.android.iotapi.entity.house.Room
import org.cyberix.android.iotapi.entity.script.EDeviceClassType

/**
 * View type 1 maps to DeviceSensorViewHolder and type 2 to PowerDeviceViewHolder; both receive
 * this adapter and the shared click listener.
 */
class DeviceListAdapter(
    clickListener: DeviceCardListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    
    val clickListener: DeviceCardListener

    /**
     * Changed only by setDevices and updateDevice; the positions used by the other methods are
     * indices into this list.
     */
    val items: ArrayList<Device> = ArrayList()
    var rooms: ArrayList<Room>? = null
    /**
     * Passed to every bind, but nothing in this class binds the holders again when it changes.
     */
    var compact: Boolean = false
    
    // Ширина ячейки для 2 колонок при равномерной раскладке
    var cellWidth: Int = -1
    
    // View для определения ширины
    var recyclerView: RecyclerView? = null

    // Слушатель для обновления ширины ячейки при изменении размеров
    val layoutChangeListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
        updateCellWidth(true)
    }



    init {
        this.clickListener = clickListener
    }

    /**
     * Сброс view-holder'а и закрытие его всплывающих подсказок
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        // The cast expects a DeviceCardViewHolder. The holder is reset and both status views close
        // their popups, so no tooltip outlives the card.
        val deviceHolder: DeviceCardViewHolder = holder as DeviceCardViewHolder
        deviceHolder.reset()
        deviceHolder.statusIconView.dismissPopups()
        deviceHolder.statusTooltipView.dismissPopups()
    }

    /**
     * Сброс view-holder'а и закрытие его всплывающих подсказок
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // Does the same cleanup as B, so both paths leave the holder reset with no open popups.
        val deviceHolder: DeviceCardViewHolder = holder as DeviceCardViewHolder
        deviceHolder.reset()
        deviceHolder.statusIconView.dismissPopups()
        deviceHolder.statusTooltipView.dismissPopups()
    }

    // Метод для принудительного обновления
    fun refreshVisibleHolders() {
        // Does nothing until x has stored a list; only the child views attached right now are
        // visited, and holders that are not DeviceCardViewHolder are skipped.
        val rv = recyclerView
        if (rv != null) {
            val count = rv.getChildCount()

            for (i in 0..<count) {
                val child = rv.getChildAt(i)
                val holder = rv.getChildViewHolder(child)
                if (holder is DeviceCardViewHolder) {
                    holder.refreshButton()
                }
            }
        }
    }

    /**
     * Обновление ширины ячейки
     * @param updateEach Обновить все элементы
     */
    fun updateCellWidth(updateEach: Boolean) {
        val rv = recyclerView
        if (rv == null) {
            return
        }

        // With width 1080 and 16 px padding on each side, 1048 px is left, so each of the 2
        // columns gets 524 px before margins.
        val totalWidth = rv.width - rv.paddingLeft - rv.paddingRight
        val columnsCount = 2

        val width = totalWidth / columnsCount
        // Before the first layout the width is 0, so this returns early and cellWidth keeps its
        // old value.
        if (width <= 0) return

        val margins = rv.resources.getDimensionPixelSize(R.dimen.device_card_margin) * 2
        val iconWidth = rv.resources.getDimensionPixelSize(R.dimen.devices_icon_margin_start) +
                rv.resources.getDimensionPixelSize(R.dimen.devices_icon_size) +
                rv.resources.getDimensionPixelSize(R.dimen.device_row_margin_end)

        // Two card margins and the icon area are taken away; with margin 8, icon start 16, icon 40
        // and row end 12, 524 - 16 - 68 = 440.
        val newCellWidth = width - margins - iconWidth

        // Returning early on an unchanged width stops the listener, which fires on every layout,
        // from calling m for every item each time.
        if (newCellWidth == cellWidth) return

        cellWidth = newCellWidth

        if (updateEach) {
            // Posting delays the per-position calls until after the layout pass that triggered the
            // listener.
            rv.post {
                for (position in items.indices) {
                    notifyItemChanged(position)
                }
            }
        }
    }

    /**
     * Devices still INITIALIZING or VIRTUAL are dropped, except routers that are INITIALIZING; a
     * VIRTUAL router is still dropped.
     */
    fun setDevices(newDevices: List<Device>, rooms: List<Room>) {
        this.rooms = ArrayList<Room>(rooms)

        var filtered = ArrayList<Device>()
        for (device in newDevices) {
            if ((device.status != DeviceStatus.INITIALIZING && device.status != DeviceStatus.VIRTUAL)
                || (device.isClassType(EDeviceClassType.ROUTER) && device.status == DeviceStatus.INITIALIZING)
            ) {
                filtered.add(device)
            }
        }

        // When only one house is shown, its id comes from the first room; with no rooms the list
        // is left unfiltered.
        // Only the house of the rooms is shown (a show-all-houses setting, UserPreferences of another
        // version, exists nowhere: nothing stores or offers it).
        if (rooms.isNotEmpty()) {
            val houseId = rooms[0].getHouseId()
            filtered = ArrayList(filtered.filter { d -> d.houseId == houseId })
        }
        // The old items are copied before they are compared with the filtered list, and result.b
        // is called on this adapter only after items holds the new list.
        val result = DiffUtil.calculateDiff(DiffItemCallback(
            ArrayList<Device>(items),
            filtered
        ), true)
        items.clear()
        items.addAll(filtered)
        result.dispatchUpdatesTo(this)
    }

    /** The voice assistant of the house is ready: the cards take their compact form. */
    var voiceAssistantAvailable: Boolean
        get() = compact
        set(value) {
            compact = value
        }

    /**
     * Shows the devices together with the cameras that are not among them yet (as devices, with
     * their node id and status), in the rooms of the current house.
     */
    @JvmName("setDevicesWithCameras")
    fun setDevices(devices: List<Device>, cameras: List<CameraCommon>) {
        val all = ArrayList(devices)
        for (camera in cameras) {
            if (camera.id.isNullOrEmpty() || all.any { it.getId2() == camera.id }) {
                continue
            }
            val cameraDevice = camera.toDevice()
            cameraDevice.nodeId = camera.nodeId
            cameraDevice.status = camera.deviceStatus
            all.add(cameraDevice)
        }
        setDevices(all, HomeViewModel.getInstance().getRooms())
    }

    /** Drops the delayed work (button resets) of the cards on screen. */
    fun stopUpdates() {
        val rv = recyclerView ?: return
        for (i in 0 until rv.childCount) {
            val holder = rv.getChildViewHolder(rv.getChildAt(i))
            if (holder is DeviceCardViewHolder) {
                holder.handler.removeCallbacksAndMessages(null)
            }
        }
    }

    fun updateDevice(device: Device) {
        // Every entry with the same nodeId is replaced, not just the first, and a device that is
        // not in the list is ignored.
        for (i in items.indices) {
            if (items[i].nodeId == device.nodeId) {
                items[i] = device
                notifyItemChanged(i)
            }
        }
    }

    /**
     * Полчить количство элементов в списке
     */
    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Получить тип элемента списка
     */
    override fun getItemViewType(position: Int): Int {
        // On/off devices get type 2 and every other device gets 1; x turns these into the two card
        // layouts.
        if (DeviceCommands.hasSwitchProperty(items[position])) {
            return 2
        }
        return 1
    }

    /**
     * Привязать данные к view-holder'у
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val deviceHolder: DeviceCardViewHolder = holder as DeviceCardViewHolder
        deviceHolder.bind(items[position], compact)
    }

    /**
     * Создать view-holder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Moving to a different RecyclerView moves the layout listener with it, so only one list
        // drives cellWidth; passing false measures without touching existing items.
        if (parent is RecyclerView && this.recyclerView !== parent) {
            if (this.recyclerView != null) {
                this.recyclerView!!.removeOnLayoutChangeListener(layoutChangeListener)
            }
            this.recyclerView = parent
            this.recyclerView!!.addOnLayoutChangeListener(layoutChangeListener)
            updateCellWidth(false)
        }

        // Any type other than 1 gets the on/off card layout.
        if (viewType == 1) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_device_sensor, parent, false)
            return DeviceSensorViewHolder(this, view, clickListener)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_device_on_off, parent, false)
            return PowerDeviceViewHolder(this, view, clickListener)
        }
    }

    /**
     * Отвязка от RecyclerView
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Only the stored list is released; a call for any other list leaves the listener and the
        // reference in place.
        if (this.recyclerView === recyclerView) {
            recyclerView.removeOnLayoutChangeListener(layoutChangeListener)
            this.recyclerView = null
        }
    }


}
