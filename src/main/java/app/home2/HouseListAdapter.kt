/*
 * Drives two different lists through one adapter: houses, each card showing its controllers, or
 * script condition blocks with dividers between them. The constructor used fixes mode for the
 * adapter's lifetime, and mode decides the view types, which holder is created and which bind path
 * runs. In house mode each card either hands its data to a MultiTypeAdapter inside the flat layout
 * or fills the card's own ControllerListAdapter. Callers change items, compactMode or
 * selectedPosition and then notify the adapter themselves.
 */
package app.home2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui2.MultiListener
import app.adapter.MultiTypeAdapter
import app.hub.models.IrRemote
import app.hub.models.IrRemotesHouse
import app.scripts.ui.DividerViewHolder
import app.scripts.ui.ScriptConditionActions
import app.session.SyncStateUtils
import app.status.StatusType
import app.status.parseStatus
import app.ui.ext.setFooterPadding
import feature.settings.group.HouseSelectListener
import org.cyberix.android.app.smart_home.ui.activity.scripts.ConditionGroup
import org.cyberix.android.app.smart_home.ui.activity.scripts.ConditionsViewHolder
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.script.Condition
import org.cyberix.android.iotapi.entity.house.HouseInfo

class HouseListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is compared as an Int against the bound position to highlight one house card's shadow.
     * When it is null, no card is highlighted.
     */
    var selectedPosition: Int? = null
    @JvmField
    var compactMode: Boolean = false

    val mode: Int
    /**
     * It is typed Any because it holds either listener type, and each bind path casts it back to
     * the type its mode's constructor took.
     */
    @JvmField
    val listener: Any
    /**
     * In house mode, true makes full cards list gerIRControllers() instead of only non-virtual
     * controllers, and switches rows to the hub icon.
     */
    var hubsEnabled: Boolean = false

    /**
     * Holds HouseInfo entries in house mode. In condition mode, ConditionGroup entries get type
     * 10, and any other entry gets type 11 and becomes a divider.
     */
    var items = ArrayList<Any>()

    var extraRef: Any? = null

    /** The house the screen was opened for; its card becomes the selected one once loaded. */
    var targetHouseId: String? = null

    /**
     * House list mode.
     */
    constructor(listener: MultiListener) {
        this.mode = 0
        this.listener = listener
    }

    /**
     * Script condition blocks mode.
     */
    constructor(listener: ScriptConditionActions) {
        this.mode = 1
        this.hubsEnabled = true
        this.listener = listener
    }

    override fun getItemCount(): Int = when (mode) {
        0 -> items.size
        else -> items.size
    }

    // В режиме домов тип 1 — компактная (flat) разметка
    override fun getItemViewType(position: Int): Int = when (mode) {
        // compactMode switches every card at once, since all houses share it. A change shows once
        // the adapter is notified and holders of the new type are created.
        0 -> if (compactMode) 1 else 0
        else -> if (items[position] is ConditionGroup) 10 else 11
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (mode) {
            0 -> bindHouseItem(holder, position)
            else -> bindConditionItem(holder, position)
        }
    }

    private fun bindHouseItem(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as HouseViewHolder
        val item = items[position] as HouseInfo
        val isHomeOnGuard = item.isHomeOnGuard
        val allowForHubs = hubsEnabled
        val isHushedPosition = selectedPosition == position
        val lListener = listener as MultiListener
        val guardHint = viewHolder.guardHint
        val guardIcon = viewHolder.guardIcon
        val controllerAdapter = viewHolder.controllerAdapter
        val emptyHouseBlock = viewHolder.emptyHouseBlock
        val screenHolder = viewHolder.expandedContent
        // Flat layout: the card's data is converted to an IrRemotesHouse and bound through the
        // inner MultiTypeAdapter, then the method returns so none of the full-card code below
        // runs. This path always uses gerIRControllers() and does not drop controllers with
        // UNKNOWN status.
        if (screenHolder != null) {
            val isGuarded = item.isHomeOnGuard
            val remotes = item.gerIRControllers().map { controller ->
                IrRemote(
                    controller.id.orEmpty(),
                    controller.title.orEmpty(),
                    controller.status
                )
            }
            val entity2 = IrRemotesHouse(
                item.houseId,
                item.title.orEmpty(),
                isGuarded,
                ArrayList(remotes)
            )
            // One house-listener pair per bind is shared by all of this card's HouseSelectListeners
            // and is given to the inner adapter as extra.
            val dispatcher = Pair(item, lListener)
            val guardHintView = screenHolder.root as TextView
            val emptyBlock = screenHolder.emptyBlock
            val guardButton = screenHolder.stateRef
            val recycler = screenHolder.recyclerView
            // A recycled view keeps whatever alpha it last had, so full opacity is restored on
            // every bind.
            recycler.alpha = 1f
            // The guard button gets a listener only while it is shown. When hidden, it keeps its
            // old listener but cannot be tapped, being GONE.
            if (isGuarded) {
                guardHintView.visibility = View.VISIBLE
                guardButton.visibility = View.VISIBLE
                guardButton.setOnClickListener(
                    HouseSelectListener(
                        dispatcher,
                        entity2,
                        0
                    )
                )
            } else {
                guardHintView.visibility = View.GONE
                guardButton.visibility = View.GONE
            }
            if (remotes.isEmpty()) {
                emptyBlock.visibility = View.VISIBLE
                emptyBlock.setOnClickListener(
                    HouseSelectListener(
                        dispatcher,
                        entity2,
                        1
                    )
                )
                screenHolder.addHubButton.setOnClickListener(
                    HouseSelectListener(
                        dispatcher,
                        entity2,
                        2
                    )
                )
            } else {
                emptyBlock.visibility = View.GONE
            }
            val adapter = screenHolder.adapterHolder as MultiTypeAdapter
            adapter.data = entity2
            adapter.extra = dispatcher
            adapter.notifyDataSetChanged()
            return
        }
        viewHolder.controllerList.alpha = 1f
        viewHolder.houseTitle?.text = item.title
        // Example: with selectedPosition 2, the card at position 2 gets the azure100 shadow and
        // every other card the plain shadow colour. If houseShadow is absent from the layout,
        // nothing changes.
        viewHolder.houseShadow?.let { shadow ->
            val color =
                if (isHushedPosition) R.color.azure100 else R.color.shadow
            shadow.setShadow_color(
                viewHolder.itemView.context.resources.getColor(
                    color
                )
            )
        }
        if (isHomeOnGuard) {
            guardIcon?.visibility = View.VISIBLE
            guardHint.visibility = View.VISIBLE
        } else {
            guardIcon?.visibility = View.GONE
            guardHint.visibility = View.GONE
        }
        // With sync on or hubsEnabled true the card lists gerIRControllers(), and otherwise
        // virtual controllers are left out.
        val controllers = ArrayList(when {
            SyncStateUtils.isSyncEnabled() || allowForHubs -> item.gerIRControllers()
            else -> item.getControllersExceptVirtual()
        })
        // Drops controllers whose status parses as UNKNOWN but keeps those with a null status.
        // Example: three controllers, one UNKNOWN and one with no status, leave two rows, and the
        // second shows the unavailable hint.
        controllers.removeIf {
            it.status?.parseStatus() == StatusType.UNKNOWN
        }
        // Both empty-house views route to onControllerSelected through HouseClickListener.
        if (controllers.isEmpty()) {
            emptyHouseBlock.visibility = View.VISIBLE
            emptyHouseBlock.setOnClickListener(
                HouseClickListener(
                    lListener,
                    item,
                    0
                )
            )
            viewHolder.addHubButton.setOnClickListener(
                HouseClickListener(
                    lListener,
                    item,
                    1
                )
            )
        } else {
            emptyHouseBlock.visibility = View.GONE
        }
        controllerAdapter.houseId = item.houseId
        controllerAdapter.onGuard = isHomeOnGuard
        controllerAdapter.useHubIcon = allowForHubs
        controllerAdapter.listener = lListener
        controllerAdapter.controllers = controllers
        controllerAdapter.notifyDataSetChanged()
    }

    private fun bindConditionItem(holder: RecyclerView.ViewHolder, position: Int) {

        // Only blocks of type 10 are bound here, and divider holders of type 11 are left as
        // inflated.
        when (holder.itemViewType) {
            10 -> {
                val holderConditions = holder as ConditionsViewHolder
                val conditions = items[position] as ConditionGroup

                val footer = holderConditions.footer
                val root = holderConditions.itemView

                holderConditions.conditionsState = conditions

                val conditionAdapter = holderConditions.adapter

                // The inner adapter is reconfigured with the group's fields and refreshed on every
                // bind, since holders are reused across groups.
                conditionAdapter.apply {
                    selectedIndex = conditions.level
                    @Suppress("UNCHECKED_CAST")
                    this.conditions = conditions.children as List<Condition>
                    grouped = conditions.enabled
                    @Suppress("UNCHECKED_CAST")
                    startIndices = conditions.items as ArrayList<Int>
                    @Suppress("UNCHECKED_CAST")
                    endIndices = conditions.selectedItems as ArrayList<Int>
                    notifyDataSetChanged()
                }

                val empty = conditions.children.isEmpty()

                holderConditions.conditionsRecycler.visibility = if (empty) View.GONE else View.VISIBLE

                val footerVisible = conditions.selectedCount != 0

                val dividerVisible = conditions.children.isEmpty()

                footer.visibility = if (footerVisible) View.VISIBLE else View.GONE

                if (footerVisible) {
                    holderConditions.footerButton.setText(root.resources.getString(conditions.selectedCount))
                    footer.setFooterPadding(dividerVisible)
                }

                val defaultPadding = root.resources.getDimensionPixelSize(R.dimen.spacing_2x)

                // Example: no children and a selectedCount of 3 give top and bottom padding of 0,
                // while children present and a selectedCount of 0 give spacing_2x on both.
                root.setPadding(
                    root.paddingLeft,
                    if (dividerVisible) 0 else defaultPadding,
                    root.paddingRight,
                    if (footerVisible) 0 else defaultPadding
                )
            }
        }
    }

    /**
     * House mode picks the layout from the view type and tells HouseViewHolder whether it is flat.
     * Condition mode passes this adapter into ConditionsViewHolder and inflates a plain divider
     * for any other type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (mode) {
            0 -> {
                val layoutRes =
                    if (viewType == 1) R.layout.controller_house_list_flat else R.layout.controller_house_list_new
                HouseViewHolder(
                    LayoutInflater.from(parent.context).inflate(layoutRes, parent, false),
                    isFlatMode = viewType == 1
                )
            }

            else -> {
                val inflater = LayoutInflater.from(parent.context)
                if (viewType == 10) {
                    ConditionsViewHolder(
                        this, inflater.inflate(
                            R.layout.layout_script_block,
                            parent,
                            false
                        )
                    )
                } else {
                    DividerViewHolder(
                        inflater.inflate(
                            R.layout.layout_script_or_divider,
                            parent,
                            false
                        )
                    )
                }
            }
        }
    }
}
