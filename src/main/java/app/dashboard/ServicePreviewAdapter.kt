/*
 * Shows dashboard service tiles in a RecyclerView. Lighting and security tiles share a status
 * layout, the comfort tile has its own layout with a row of problem icons, and other section types
 * get a plain holder. setSections supplies the list without camera sections. The guard,
 * availability and comfort fields are set from outside and read back during binding through the
 * holders' owner, which is this adapter, and the guard setters request a rebind of the GUARD tile.
 * Clicks are forwarded to the HomeFragment passed in.
 */
package app.dashboard

import app.camera.util.guardStatusIcon
import app.ui.binding.StatusItemBinding
import app.ui.binding.StepCameraAbilityBinding
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.ui.util.ViewUtils
import app.common.ui.StateRippleDrawable
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.dashboards.ComfortProblem
import org.cyberix.android.iotapi.entity.dashboards.Section
import org.cyberix.android.iotapi.entity.house.EStatusCode
import org.cyberix.android.iotapi.entity.house.GuardStatus

class ServicePreviewAdapter(

    private val servicesListener: HomeFragment
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** The home tab the tiles belong to. */
    val fragment: HomeFragment
        get() = servicesListener

    /**
     * Chooses between the surface and secondary surface colours for every tile background. It is
     * read when a holder is created and again on every bind, so a change shows after the next
     * rebind.
     */
    var highlighted: Boolean = false

    /**
     * Setting it rebinds each GUARD tile, so the new status code and message are shown.
     */
    var guardStatus: GuardStatus? = null
        set(guardStatus) {
            field = guardStatus
            for (section in sections) {
                if (section.sectionType == "GUARD") {
                    notifyItemChanged(sections.indexOf(section))
                }
            }
        }

    /**
     * When false, the guard tile shows the add stub in brand colour. Setting it rebinds the GUARD
     * tile.
     */
    var guardAvailable: Boolean = true
        set(status) {
            field = status
            for (section in sections) {
                if (section.sectionType == "GUARD") {
                    notifyItemChanged(sections.indexOf(section))
                }
            }
        }

    /**
     * Replaced only through setSections.
     */
    var sections: List<Section> = emptyList()
        private set

    /**
     * Zero, one or several problems select three different comfort tile layouts in
     * onBindViewHolder.
     */
    var comfortProblems: List<ComfortProblem> = emptyList()

    /**
     * When false, the lighting tile's summary becomes the add stub in brand colour, whatever the
     * switch state.
     */
    var available: Boolean = true

    /**
     * Used only when comfortProblems is empty: true shows the normal summary in success colour,
     * false shows the add stub in brand colour.
     */
    var comfortNormal: Boolean = true

    /**
     * Camera sections are dropped, so every position refers to the filtered list. The whole list
     * is rebound because old and new entries are not compared.
     */
    fun setSections(data: List<Section>) {

        sections = data.filter { return@filter it.sectionType != "CAMERAS" }
        notifyDataSetChanged()
    }

    /** Rebinds the tile at [position]; -1, a section not shown, does nothing. */
    fun refreshSection(position: Int) {
        if (position >= 0) {
            notifyItemChanged(position)
        }
    }

    override fun getItemCount(): Int {
        return sections.size
    }

    /**
     * Derived from the section type alone, so two sections of the same type share an id.
     */
    override fun getItemId(position: Int): Long {
        return sections[position].sectionType.hashCode().toLong()
    }

    /**
     * Types map to holders in onCreateViewHolder: 0 to the status tile, 1 to the comfort tile and
     * 2 to the plain holder. A position past the end falls back to 2.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position < sections.size) {
            when (sections[position].sectionType) {
                "LIGHT", "GUARD" -> 0
                "COMFORT" -> 1
                else -> 2
            }
        } else 2
    }

    /**
     * First recolours the ripple background installed in onCreateViewHolder, then fills the tile
     * according to the holder kind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (sections.isEmpty()) {
            return
        }
        (holder.itemView.background as? StateRippleDrawable)
            ?.setColors(
                if (highlighted) R.color.bg_surface else R.color.bg_surface_secondary,
                if (highlighted) R.color.bg_surface_pressed else R.color.bg_surface_secondary_pressed
            )
        if (holder is StatusTextViewHolder) {
            val section = sections[position]
            val listener = holder
            val owner = holder.owner
            val b = holder.binding
            val summaryView = b.serviceSummary
            val iconView = b.serviceIcon
            val titleView = b.serviceTitle
            val itemView = holder.itemView
            // Set on every bind because a recycled holder keeps the colours of the tile it showed
            // before.
            titleView.setTextColor(ViewUtils.color(itemView, R.color.text))
            when (section.sectionType) {
                "LIGHT" -> {
                    titleView.setText(R.string.lighting_service)
                    // The switch state picks both the summary text and the lamp icon.
                    val switch = section.isSwitchOn
                    if (switch) {
                        summaryView.setText(R.string.service_management_on)
                        listener.applyColor(R.color.text_success)

                        iconView.setImageResource(R.drawable.device_photo_lamp_on)
                    } else {
                        summaryView.setText(R.string.service_management_off)
                        listener.applyColor(R.color.text_secondary)

                        iconView.setImageResource(R.drawable.device_photo_lamp_off)
                    }
                    // Runs after the switch branch, so an unavailable service keeps the lamp icon
                    // but its text and colour are replaced by the add stub.
                    if (!owner.available) {
                        summaryView.setText(R.string.service_stub_title_add)
                        listener.applyColor(R.color.text_brand)
                    }
                }

                "GUARD" -> {
                    titleView.setText(R.string.security_service)
                    // A null guardStatus falls to the else branch and only clears the summary.
                    // Each known code sets its own summary and colour and takes the icon from
                    // AppUtils using the code and the message.
                    when (owner.guardStatus?.statusCode) {
                        EStatusCode.OK -> {
                            summaryView.setText(R.string.guard_ok)
                            listener.applyColor(R.color.text_success)
                            iconView.setImageResource(
                                guardStatusIcon(
                                    owner.guardStatus?.statusCode,
                                    owner.guardStatus?.message
                                )
                            )
                        }

                        EStatusCode.ALARM -> {
                            summaryView.setText(R.string.guard_alarm)
                            listener.applyColor(R.color.text_critical)
                            iconView.setImageResource(
                                guardStatusIcon(
                                    owner.guardStatus?.statusCode,
                                    owner.guardStatus?.message
                                )
                            )
                        }

                        EStatusCode.ERROR -> {
                            summaryView.setText(R.string.guard_error)
                            listener.applyColor(R.color.text_warning)
                            iconView.setImageResource(
                                guardStatusIcon(
                                    owner.guardStatus?.statusCode,
                                    owner.guardStatus?.message
                                )
                            )
                        }

                        EStatusCode.NOT_READY -> {
                            summaryView.setText(R.string.not_ready_for_arming)
                            listener.applyColor(R.color.text_warning)
                            iconView.setImageResource(
                                guardStatusIcon(
                                    owner.guardStatus?.statusCode,
                                    owner.guardStatus?.message
                                )
                            )
                        }

                        EStatusCode.INIT -> {
                            summaryView.setText(R.string.ready_for_arming)
                            listener.applyColor(R.color.text_secondary)
                            iconView.setImageResource(
                                guardStatusIcon(
                                    owner.guardStatus?.statusCode,
                                    owner.guardStatus?.message
                                )
                            )
                        }

                        EStatusCode.EXCLUDE -> {
                            summaryView.setText(R.string.service_stub_title_add)
                            listener.applyColor(R.color.text_brand)
                            iconView.setImageResource(guardStatusIcon(
                                owner.guardStatus?.statusCode,
                                owner.guardStatus?.message
                            ))
                        }

                        EStatusCode.IN_PROCESS -> {
                            // The pending operation is told apart by the status message text
                            val disarmTitle =
                                owner.guardStatus?.message
                                    ?: ""
                            // Compared case-insensitively against fixed texts, two for each of
                            // rearming, arming and disarming. A null message becomes empty and
                            // matches none of them.
                            if (disarmTitle.equals(
                                    "Процесс перепостановки охраны",
                                    ignoreCase = true
                                ) || disarmTitle.equals(
                                    "Идет перепостановка на охрану...",
                                    ignoreCase = true
                                )
                            ) {
                                summaryView.setText(R.string.rearming_in_process)
                                listener.applyColor(R.color.text_secondary)
                                iconView.setImageResource(
                                    guardStatusIcon(
                                        owner.guardStatus?.statusCode,
                                        owner.guardStatus?.message
                                    )
                                )
                            } else if (disarmTitle.equals("Процесс постановки на охрану", ignoreCase = true)
                                || disarmTitle.equals("Идет постановка на охрану...", ignoreCase = true)
                            ) {
                                summaryView.setText(R.string.arming_in_process)
                                listener.applyColor(R.color.text_secondary)
                                iconView.setImageResource(
                                    guardStatusIcon(
                                        owner.guardStatus?.statusCode,
                                        owner.guardStatus?.message
                                    )
                                )
                            } else if (disarmTitle.equals("Процесс снятия с охраны", ignoreCase = true)
                                || disarmTitle.equals("Снятие с охраны...", ignoreCase = true)
                            ) {
                                summaryView.setText(R.string.disarming_in_process)
                                listener.applyColor(R.color.text_secondary)
                                iconView.setImageResource(
                                    guardStatusIcon(
                                        owner.guardStatus?.statusCode,
                                        owner.guardStatus?.message
                                    )
                                )
                            } else {
                                // Unrecognised text only clears the summary; colour and icon are
                                // not set in this branch.
                                summaryView.setText("")
                            }
                        }

                        else -> summaryView.setText("")
                    }
                    // Runs after the status branch, so an unavailable guard always shows the add
                    // stub in brand colour, while the icon still follows the current status.
                    if (!owner.guardAvailable) {
                        summaryView.setText(R.string.service_stub_title_add)
                        listener.applyColor(R.color.text_brand)
                        iconView.setImageResource(guardStatusIcon(
                            owner.guardStatus?.statusCode,
                            owner.guardStatus?.message
                        ))
                    }
                }
            }
            // The section is captured when the tile is bound and handed to the fragment on click
            // or long click.
            itemView.setOnClickListener { servicesListener.onServiceClick(section) }
            itemView.setOnLongClickListener { servicesListener.onServiceLongClick(section) }
        } else if (holder is SectionViewHolder) {
            val layout = holder.itemView
            val binding = holder.binding
            val listener = holder.owner
            // The section is read from the owner and stored on the holder, so the click listener
            // below uses the section of the latest bind.
            val section = listener.sections[position]
            holder.section = section
            if (section.sectionType == "COMFORT") {
                // Casts the binding's fields to the views of the comfort layout built in
                // onCreateViewHolder.
                val titleView = binding.viewModel as TextView
                val iconView = binding.extrasProducer as ImageView
                val problemsContainer = binding.storeProducer as LinearLayout
                val summaryView = binding.factoryProducer as TextView
                titleView.setText(R.string.comfort_service)
                titleView.setTextColor(ViewUtils.color(layout, R.color.text))
                // With no problems, only the summary shows and the icon row is hidden.
                if (listener.comfortProblems.isEmpty()) {
                    ViewUtils.setVisible(summaryView, true)
                    ViewUtils.setVisible(problemsContainer, false)
                    if (listener.comfortNormal) {
                        summaryView.setText(R.string.service_comfort_normal)
                        summaryView.setTextColor(
                            ViewUtils.color(layout, R.color.text_success)
                        )
                    } else {
                        summaryView.setText(R.string.service_stub_title_add)
                        summaryView.setTextColor(
                            ViewUtils.color(layout, R.color.text_brand)
                        )
                    }
                    iconView.setImageResource(R.drawable.img_monitoring)
                } else if (listener.comfortProblems.size == 1) {
                    ViewUtils.setVisible(summaryView, true)
                    ViewUtils.setVisible(problemsContainer, false)
                    summaryView.setText(
                        listener.comfortProblems[0].getSummary(layout.context)
                            .text
                    )
                    iconView.setImageResource(R.drawable.img_monitoring_problem)
                    summaryView.setTextColor(
                        ViewUtils.color(
                            layout,
                            R.color.text_critical
                        )
                    )
                } else {
                    // With several problems, the summary is hidden and the row shows one icon per
                    // distinct kind. Example: TEMPERATURE_LOW, TEMPERATURE_HIGH, LEAK, SMOKE and
                    // GAS give thermometer, thermometer, droplet, smoke, smoke, which distinct
                    // reduces to three icons.
                    ViewUtils.setVisible(summaryView, false)
                    ViewUtils.setVisible(problemsContainer, true)
                    iconView.setImageResource(R.drawable.img_monitoring_problem)
                    val problems = listener.comfortProblems
                    // One icon per kind of problem, problems without an icon are skipped
                    val iconIds = problems.map { problem ->
                        when (problem.problemType) {
                            "TEMPERATURE_LOW", "TEMPERATURE_HIGH" -> R.drawable.ic_weather_thermometer
                            "HUMIDITY_LOW", "HUMIDITY_HIGH" -> R.drawable.ic_finance_percent
                            "LEAK" -> R.drawable.ic_weather_droplet
                            "VOC_HIGH" -> R.drawable.ic_weather_smoke
                            "CO2_HIGH" -> R.drawable.ic_weather_smoke
                            "GAS" -> R.drawable.ic_weather_smoke
                            "FIRE" -> R.drawable.ic_weather_smoke
                            "SMOKE" -> R.drawable.ic_weather_smoke
                            else -> 0
                        }
                    }
                        .distinct()
                        .filter { it != 0 }
                    // With four child views and three icons, the first three show and the fourth
                    // is hidden, so a recycled row keeps no stale icon. Icons beyond the child
                    // count are not shown.
                    for (i in 0 until problemsContainer.childCount) {
                        val iconView = problemsContainer.getChildAt(i) as ImageView
                        if (i < iconIds.size) {
                            iconView.setImageResource(iconIds[i])
                            ViewUtils.setVisible(iconView, true)
                        } else {
                            ViewUtils.setVisible(iconView, false)
                        }
                    }
                }
                // holder.section is read at click time, not at bind time.
                layout.setOnClickListener { servicesListener.onServiceClick(holder.section) }
            }
        } else if (holder is UnknownSectorViewHolder) {
            // Plain holders bind themselves and take no section data.
            holder.bindUnknownSector()
        }
    }

    /**
     * The status layout is inflated for every view type. Type 2 reuses its binding, while type 1
     * builds the comfort layout as well and leaves the status one unused.
     */
    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(group.context)
        val itemTreeChild: View = layoutInflater
            .inflate(R.layout.layout_service_preview, group, false)
        // A missing view ID fails here with a NullPointerException naming the resource. The same
        // check is repeated for each required view below.
        val serviceIcon =
            ViewBindings.findChildViewById<ImageView>(itemTreeChild, R.id.serviceIcon)
                ?: throw NullPointerException(
                    "Missing required view with ID: " +
                            itemTreeChild.resources.getResourceName(R.id.serviceIcon)
                )

        val serviceSummary =
            ViewBindings.findChildViewById<TextView>(itemTreeChild, R.id.serviceSummary)
                ?: throw NullPointerException(
                    "Missing required view with ID: " +
                            itemTreeChild.resources.getResourceName(R.id.serviceSummary)
                )

        val serviceTitle =
            ViewBindings.findChildViewById<TextView>(itemTreeChild, R.id.serviceTitle)
                ?: throw NullPointerException(
                    "Missing required view with ID: " +
                            itemTreeChild.resources.getResourceName(R.id.serviceTitle)
                )
        val binding3 = StatusItemBinding(
            itemTreeChild as LinearLayout,
            serviceIcon,
            serviceSummary,
            serviceTitle,
            1
        )
        val holder: RecyclerView.ViewHolder = when (viewType) {
            0 -> StatusTextViewHolder(this, binding3)
            1 -> {
                // Needs the same three view IDs as the status layout, plus the container for the
                // problem icons.
                val commontTree = layoutInflater.inflate(R.layout.layout_comfort_service_preview, group, false)
                val problemContainer =
                    ViewBindings.findChildViewById<LinearLayout>(commontTree, R.id.comfortProblemsContainer)
                        ?: throw NullPointerException(
                            "Missing required view with ID: " +
                                    commontTree.resources.getResourceName(R.id.comfortProblemsContainer)
                        )
                val treeNested = commontTree as LinearLayout
                val comfortIcon =
                    ViewBindings.findChildViewById<ImageView>(commontTree, R.id.serviceIcon)
                        ?: throw NullPointerException(
                            "Missing required view with ID: " +
                                    commontTree.resources.getResourceName(R.id.serviceIcon)
                        )

                val comfortSummary =
                    ViewBindings.findChildViewById<TextView>(commontTree, R.id.serviceSummary)
                        ?: throw NullPointerException(
                            "Missing required view with ID: " +
                                    commontTree.resources.getResourceName(R.id.serviceSummary)
                        )

                val comfortTitle =
                    ViewBindings.findChildViewById<TextView>(commontTree, R.id.serviceTitle)
                        ?: throw NullPointerException(
                            "Missing required view with ID: " +
                                    commontTree.resources.getResourceName(R.id.serviceTitle)
                        )

                val holder2 = StepCameraAbilityBinding(
                    treeNested,
                    problemContainer,
                    comfortIcon,
                    comfortSummary,
                    comfortTitle,
                    17
                )
                SectionViewHolder(this, holder2)
            }

            2 -> UnknownSectorViewHolder(binding3)
            else -> throw IllegalArgumentException("Unsupported layout")
        }
        val itemView = holder.itemView
        // Every holder gets a ripple background here; the cast in onBindViewHolder relies on it to
        // recolour the tile.
        itemView.background = StateRippleDrawable(
            group.context,
            if (highlighted) R.color.bg_surface else R.color.bg_surface_secondary,
            if (highlighted) R.color.bg_surface_pressed else R.color.bg_surface_secondary_pressed
        )
        // Clips the tile's content to the outline of its background.
        itemView.clipToOutline = true
        return holder
    }
}
