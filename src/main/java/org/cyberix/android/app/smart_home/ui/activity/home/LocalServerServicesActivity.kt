/*
 * Shows the Matter, Zigbee and Z-Wave services of the local center, each bound to the first
 * controller of its kind in a house. onCreate reads the launch extras, starts observing repository
 * house data and binds the HouseInfo passed in right away. onStart reloads the houses, and every
 * successful load rebinds the items from the first house. A controller status event also triggers
 * a reload, so each such message leads to a fresh bind.
 */
package org.cyberix.android.app.smart_home.ui.activity.home

import app.ui.binding.ListItemPairBinding
import app.ui.binding.ServerStatusBinding
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.viewbinding.ViewBindings
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.app.smart_home_services.databinding.ActivityLocalCenterServicesBinding
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.iotapi.entity.house.ControllerModel
import org.cyberix.android.iotapi.entity.house.HouseInfo
import org.cyberix.android.iotapi.net.messages.ControllerStatusMessage
import org.greenrobot.eventbus.ThreadMode
import app.connection2.ControllerRef
import app.resource.Resource
import app.resource.ResourceStatus
import app.common.screen.ScreenActions
import app.common.screen.ScreenConfig
import org.greenrobot.eventbus.Subscribe

class LocalServerServicesActivity : SmartHomeBaseActivity(), ScreenActions {

    lateinit var screen: LocalServicesScreen
    /**
     * Read from the is_using_sl_api extra in onCreate, and false when the extra is absent.
     */
    var usingSlApi = false
    val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), LocalServerServicesResult(this))

    override fun onServerRestored() = Unit

    override fun provideBindingView(): View {
        val layoutInflater = layoutInflater
        val view = layoutInflater.inflate(R.layout.activity_local_center_services, null, false)
        // missingId always names the view being looked up, so the exception reports the one that
        // is absent. For example, if Matter and Zigbee are found but Z-Wave is not, it names
        // localZwaveService.
        var missingId = R.id.localMatterService
        val matterView = ViewBindings.findChildViewById<View>(view, R.id.localMatterService)
        if (matterView != null) {
            val matterItem = matterView as CyberixListItem
            // Each service item is wrapped in a ListItemPairBinding that holds the same
            // CyberixListItem twice.
            val matterBinding = ListItemPairBinding(matterItem, matterItem, 9)
            missingId = R.id.localZigbeeService
            val zigbeeView = ViewBindings.findChildViewById<View>(view, R.id.localZigbeeService)
            if (zigbeeView != null) {
                val zigbeeItem = zigbeeView as CyberixListItem
                val zigbeeBinding = ListItemPairBinding(zigbeeItem, zigbeeItem, 9)
                missingId = R.id.localZwaveService
                val zwaveView = ViewBindings.findChildViewById<View>(view, R.id.localZwaveService)
                if (zwaveView != null) {
                    val zwaveItem = zwaveView as CyberixListItem
                    val zwaveBinding = ListItemPairBinding(zwaveItem, zwaveItem, 9)
                    missingId = R.id.serverAvailability
                    val serverAvailability = ViewBindings.findChildViewById<View>(view, R.id.serverAvailability)
                    if (serverAvailability != null) {
                        ServerStatusBinding.bind(serverAvailability)
                        missingId = R.id.toolbar
                        val toolbarView = ViewBindings.findChildViewById<View>(view, R.id.toolbar)
                        if (toolbarView != null) {
                            val toolbar = ToolbarBinding.bind(toolbarView)
                            val root = view as LinearLayout
                            val binding = ActivityLocalCenterServicesBinding(root, matterBinding, zigbeeBinding, zwaveBinding, toolbar)
                            // The holder gets the toolbar title and a finishing click on the toolbar
                            // icon button before screen is assigned. onCreate and
                            // bindHouseControllers read screen afterwards.
                            val viewHolder = LocalServicesScreen(binding, this)
                            (toolbar.title as TextView).setText(R.string.local_center_services)
                            (toolbar.backButton as CyberixIconButton).setOnClickListener { finish() }
                            screen = viewHolder
                            return root
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun getScreenConfig() = ScreenConfig(R.color.bg, R.color.bg, true, true)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onControllerStatus(controllerStatusMessage: ControllerStatusMessage) {
        getRepository().loadHouses()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        usingSlApi = intent.getBooleanExtra("is_using_sl_api", false)
        val houseInfo = getRepository().localCenterResult
        // The observer is attached before the extra is checked, so the items still get bound on
        // the first successful load when no HouseInfo was passed.
        houseInfo.observe(this, Observer(::handleHousesInfoData))

        // When LocalCenterSettingsActivity had no houses, this is a HouseInfo built from empty
        // strings and an empty list.
        val list = intent.getParcelableExtra<HouseInfo>("houseInfo")
        if (list == null) {
            return
        }

        bindHouseControllers(list)
    }

    override fun onStart() {
        super.onStart()
        // Runs after super.onStart on every start, so returning to the screen refreshes the
        // controller states.
        getRepository().loadHouses()
    }

    /**
     * Only a SUCCESS with a non-empty list rebinds, and only from the first house. Errors, loading
     * and empty lists keep the current bindings.
     */
    private fun handleHousesInfoData(stateData: Resource<*>) {
        if (stateData.status == ResourceStatus.SUCCESS) {
            val houses = stateData.data as List<HouseInfo>?
            if (!houses.isNullOrEmpty()) {
                bindHouseControllers(houses[0])
            }
        }
    }

    /**
     * Takes the first Z-Wave, Zigbee and Matter controllers of the house and reduces each one to
     * its id and status. Each is then bound to its list item together with the matching service
     * title string.
     */
    fun bindHouseControllers(info: HouseInfo) {
        val adapter = screen
        val zwave = toControllerRef(info.firstZwayController)
        val zigbee = toControllerRef(info.firstZigbeeController)
        val matter = toControllerRef(info.firstMatterController)

        val binding = adapter.binding
        adapter.bindController(zwave, (binding.localZwaveService as ListItemPairBinding).listItem, R.string.zwave)
        adapter.bindController(zigbee, (binding.localZigbeeService as ListItemPairBinding).listItem, R.string.zigbee)
        adapter.bindController(matter, (binding.localMatterService as ListItemPairBinding).listItem, R.string.matter)
    }

    companion object {

        const val DEFAULT_INDEX = 0

        @JvmStatic
        fun toControllerRef(controller: ControllerModel): ControllerRef {
            val id = controller.id
            val status = controller.status
            return ControllerRef(id, status)
        }
    }
}
