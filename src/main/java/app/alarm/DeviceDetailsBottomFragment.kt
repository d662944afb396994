/*
 * Shows a device's details as a vertical stack of section views and keeps that stack in step with
 * each newly loaded device. onDeviceLoaded builds a DeviceSectionContext of callbacks and hands it
 * to bindSections. That method resolves grouped blocks and then single-property sections, diffs
 * them by SectionKey against boundViews, and removes, creates or rebinds and moves views in
 * sectionsContainer. It then tells contentContainer whether to block touches and which views stay
 * usable. boundViews and binding are shared by these steps, so bindSections may run only between
 * onCreateView and onDestroyView.
 */
package app.alarm

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import app.ui.widgets.TwoButtonDialog
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceBaseFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceSectionAssembler
import app.alarm.MiscDeviceSection as BuiltInBlockSection
import app.alarm.BinaryStatusSection as CustomBlockSection
import app.alarm.DevicePropertySection as BuiltInPropertySection
import app.alarm.ReadOnlySection as CustomPropertySection
import org.cyberix.android.app.smart_home.ui.activity.devices.IndexChangeListener
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet.adapters.WizardBottomSheetAdapter
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptActivity
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptViewModel
import org.cyberix.android.app.smart_home.ui.activity.scripts.WizardItemListener
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.app.smart_home_services.databinding.FragmentDeviceDetailsBottomAssembledBinding
import org.cyberix.android.iotapi.entity.device.Device
import timber.log.Timber
import app.session.UiStateUpdater
import app.text.LambdaDispatcher
import com.bumptech.glide.reportAddScenarioStart
import com.bumptech.glide.reportLocalScenarioStart
import guard.GuardHeaderItem
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceDetailsActivity2
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.app.smart_home.ui.activity.devices.PropertyHistoryActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.showColorPickerDialog
import org.cyberix.android.app.smart_home.ui.activity.home.support_center.SupportCenterActivity
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptBottomSheetFragment
import org.cyberix.android.iotapi.entity.device.DevicePropertyValue

class DeviceDetailsBottomFragment : DeviceBaseFragment(), WizardItemListener,
    IndexChangeListener {

    /**
     * Receives every index passed to onIndexChanged; with no listener set, index changes are
     * dropped.
     */
    var indexListener: ((Int) -> Unit)? = null

    /**
     * onDestroyView dismisses and clears this dialog, so a dialog stored here does not outlive the
     * fragment's view.
     */
    var twoButtonDialog: TwoButtonDialog? = null

    /**
     * Created once, and only when the first loaded device is a button; until then openScripts and
     * onItemSelected return without doing anything.
     */
    private var viewModel: ScriptViewModel? = null

    /**
     * Non-null only between onCreateView and onDestroyView; bindSections dereferences it with !!,
     * so it must not run outside that window.
     */
    private var binding: FragmentDeviceDetailsBottomAssembledBinding? =
        null

    var device: Device? = null

    /** Источники секций: блоки по группам свойств и секции по одиночным свойствам. */
    private val assembler = DeviceSectionAssembler(
        listOf(
            BuiltInBlockSection(2),
            BuiltInBlockSection(1),
            BuiltInBlockSection(3),
            CustomBlockSection(),
            BuiltInBlockSection(0),
            BuiltInBlockSection(4),
        ),
        listOf(
            BuiltInPropertySection(4),
            BuiltInPropertySection(1),
            BuiltInPropertySection(2),
            BuiltInPropertySection(0),
            BuiltInPropertySection(3),
            CustomPropertySection(),
            BuiltInPropertySection(5),
        ),
    )

    /**
     * Mounted sections keyed by SectionKey, each paired with the view it was bound to; insertion
     * order keeps the order in which views were first created.
     */
    private val boundViews = LinkedHashMap<SectionKey, Pair<ResolvedSection, View>>()

    /**
     * Both launchers are registered in field initializers, during construction, which the androidx
     * result API requires before the fragment is started.
     */
    private val activityLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), FragmentResultHandler(this, 0))

    private val scriptLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), FragmentResultHandler(this, 1))

    override fun onDeviceLoaded(device: Device) {
        this.device = device

        // ── ScriptViewModel для кнопочных устройств ──────────
        if (device.isButton() && viewModel == null) {
            // Scoping the provider to this fragment gives one ScriptViewModel per fragment; both
            // script lists start loading right away so openScripts can send their summaries later.
            val vm = ViewModelProvider(this)
                .get(ScriptViewModel::class.java)
                .also {
                    it.loadScripts()
                    it.loadLocalScriptHubs()
                }
            viewModel = vm
        }

        // ── Пересобираем секции ──────
        bindSections(
            device,
            sectionContext = DeviceSectionContext(
                device = device,
                isGuardHandleNeeded = ::isGuardHandleNeeded,
                showGuardAlertDialog = ::showGuardAlertDialog,
                openColorPicker = ::openColorPicker,
                openSupportCenter = ::openSupportCenter,
                openButtonScripts = ::openButtonScripts,
                openPropertyHistory = ::openPropertyHistory,
                startTestAlarm = ::confirmStartTestAlarm,
                showSnackbar = ::showCardSnackbar,
                onPropertyChangeWithFailure = GuardHeaderItem(this),
                onPropertyChange = LambdaDispatcher(9, this),
            )
        )
    }

    /**
     * Собирает секции для [device], сравнивает их со смонтированными,
     * удаляет отвалившиеся (с unbind), создаёт новые (с bind) и переставляет
     * существующие в новом порядке.
     */
    private fun bindSections(
        device: Device,
        sectionContext: DeviceSectionContext,
    ) {
        // ── Сборка: сначала блоки по группам свойств, затем секции по оставшимся свойствам ──
        val visibleProperties = device.properties.filter { !it.hidden }
        // Maps each visible property by id; a property with hidden set never reaches any section.
        val propertiesById = visibleProperties.associateBy { it.id }
        // Ids still open to sections; exclusive blocks remove the ids they take, and whatever is
        // left goes to single-property sections.
        val remainingIds = propertiesById.keys.toMutableSet()
        remainingIds.removeAll(emptySet())
        val resolved = ArrayList<ResolvedSection>()
        // Blocks run in ascending order, so a lower-order exclusive block claims shared properties
        // before a higher-order one sees them.
        for (block in assembler.blockSections.sortedBy { it.order }) {
            val consumedIds = block.getConsumedPropertyIds(device, remainingIds)
            // A block that takes no properties yields no section and no view.
            if (consumedIds.isEmpty()) continue
            resolved += ResolvedSection(
                SectionKey(block.key, consumedIds),
                block.order,
                block::createView,
                { view -> block.bindView(view, sectionContext, consumedIds) },
                // Block sections keep nothing that needs releasing.
                { },
            )
            // A non-exclusive block leaves its ids in the set, so the same property can also get
            // its own single-property section.
            if (!block.isReadOnly) {
                remainingIds.removeAll(consumedIds.toSet())
            }
        }
        // Every visible property not taken by an exclusive block is offered to the property
        // sections.
        for (property in remainingIds.mapNotNull { propertiesById[it] }) {
            // The first section in the assembler's list whose kinds include the property's kind
            // and that matches wins, so list position sets priority.
            val section = assembler.propertySections
                .filter { property.kind in it.kinds }
                .firstOrNull { it.isVisible(device, property) }
            // A property with no matching section is logged and left without a view.
            if (section == null) {
                Timber.d(
                    "DeviceCardAssembler: no section for device=%s kind=%s propertyId=%s",
                    device.id,
                    property.kind,
                    property.id
                )
                continue
            }
            resolved += ResolvedSection(
                SectionKey(section.kind, listOf(property.id)),
                section.getWeight(device, property),
                { parent -> section.createView(parent, property) },
                { view -> section.bindView(view, sectionContext, property) },
                // Property sections keep nothing that needs releasing.
                { },
            )
        }
        // sortedBy is stable, so sections with equal order keep the order they were added in:
        // blocks first, then properties.
        val sections = resolved.sortedBy { it.order }

        // ── Дифф со смонтированными секциями; при повторе ключа остаётся первая ──
        val mountedKeys = boundViews.keys.toList()
        // Counts keys that appear more than once, only so they can be logged.
        val duplicateKeys = sections.map { it.key }
            .groupingBy { it }
            .eachCount()
            .filter { it.value > 1 }
            .keys
        if (duplicateKeys.isNotEmpty()) {
            Timber.e(
                "DeviceCardSectionDiffer: duplicate section keys, keeping first occurrence: %s",
                duplicateKeys
            )
        }
        // After sorting, only the first section with a given key is kept and mounted.
        val uniqueSections = sections.distinctBy { it.key }
        val uniqueKeys = uniqueSections.map { it.key }
        val actions = ArrayList<SectionAction>()
        // Removes come before all Create and Update actions, so the indexes that follow refer to
        // the container after stale views are gone. For example, with A and B mounted and B and C
        // resolved, the actions are Remove A, Update B at 0, then Create C at 1.
        mountedKeys.filter { it !in uniqueKeys }.forEach { key ->
            actions += Remove(key)
        }
        // The index is the section's target position in the final sorted list.
        uniqueSections.forEachIndexed { index, section ->
            actions += if (section.key in mountedKeys) {
                Update(section, index)
            } else {
                Create(section, index)
            }
        }

        for (action in actions) {
            when (action) {
                is Remove -> {
                    // A key that is no longer mounted is skipped; otherwise the section is unbound
                    // before its view leaves the container.
                    val (section, view) = boundViews.remove(action.key) ?: continue
                    section.unbind(view)
                    binding!!.sectionsContainer.removeView(view)
                }
                is Create -> {
                    val section = action.section
                    // The container is passed as parent for inflation, but the view is only
                    // attached by the addView below.
                    val view = section.createView(binding!!.sectionsContainer)
                    section.bind(view)
                    boundViews[section.key] = section to view
                    // Capping at childCount keeps addView in range; a target past the end simply
                    // appends.
                    binding!!.sectionsContainer.addView(view, action.index.coerceAtMost(
                        binding!!.sectionsContainer.childCount
                    ))
                }
                is Update -> {
                    // rebind существующего view + перестановка по индексу
                    val section = action.section
                    val key = section.key
                    // Only the existing view is reused; the newly resolved section replaces the
                    // stored one, so later unbind calls go to the current section.
                    val (_, view) = boundViews[key] ?: continue
                    section.bind(view)
                    boundViews[key] = section to view
                    // The view is already a child here, so the last valid index is childCount
                    // minus one.
                    val maxIndex = binding!!.sectionsContainer.childCount - 1
                    val safeIndex = action.index.coerceAtMost(maxIndex)
                    // Moves the view only when it is out of place, by detaching it and reinserting
                    // it at the capped index.
                    if (binding!!.sectionsContainer.indexOfChild(view) != safeIndex) {
                        binding!!.sectionsContainer.removeView(view)
                        binding!!.sectionsContainer.addView(view, safeIndex)
                    }
                }
            }
        }

        // With no sections, the empty state shows instead of the container.
        binding!!.emptyState.visibility = if (sections.isEmpty()) View.VISIBLE else View.GONE
        binding!!.sectionsContainer.visibility =
            if (sections.isEmpty()) View.GONE else View.VISIBLE

        // ── Блокировка ─────────────────────────────
        // Неактивное устройство блокируется целиком, активное — если оно выключено.
        // Переключатели остаются доступны у активного устройства, строки только для
        // чтения с обработчиком клика — всегда.
        val isDeviceOff = !device.isActive()
        // This flag marks the device as blocked while it is powered off. Example: a thermostat
        // whose SYSTEM_MODE value is "off" is blocked. Any other device is blocked only when it
        // has exactly one power property and that value is not "true"; with two power properties,
        // power never blocks.
        val powerLockState = when {
            isDeviceOff -> false
            device.isThermostatLike() -> device.findPropertyByKind("SYSTEM_MODE")?.value == "off"
            else -> device.onOffProperties.let { power ->
                power.size == 1 && power.none { it.value == "true" }
            }
        }
        // An inactive device is always blocked, whatever its power state.
        val isBlocked = isDeviceOff || powerLockState

        val exemptViews = mutableListOf<View>()
        val veilCutoutViews = mutableListOf<View>()
        val iterator = boundViews.iterator()
        while (iterator.hasNext()) {
            // Reads the views already mounted by the diff above, so every blocking decision
            // follows the current sections.
            val (key, pair) = iterator.next()
            val view = pair.second
            // Toggle sections are always cut out of the veil, but stay touchable only while the
            // device is active.
            if (key.sectionId in toggleControlKinds) {
                veilCutoutViews += view
                if (!isDeviceOff) exemptViews += view
                continue
            }
            // Read-only rows count only if they have a click listener; every other section type is
            // neither exempt nor cut out.
            if (key.sectionId != "readonly_row" || !view.hasOnClickListeners()) continue
            exemptViews += view
            // For an inactive sensor, clickable rows showing a TEMPERATURE or HUMIDITY property
            // are also drawn through the veil.
            if (isDeviceOff && device.hasSensorProperty(key.propertyIds)) {
                veilCutoutViews += view
            }
        }
        // The exempt and cutout lists are set before isBlocked, so the container has both lists
        // when blocking is switched on.
        binding!!.contentContainer.exemptViews = exemptViews
        binding!!.contentContainer.veilCutoutViews = veilCutoutViews
        binding!!.contentContainer.setBlocked(isBlocked)
        // The lambda captures this load's isDeviceOff, so a snackbar appears only for an inactive
        // device; touches blocked only by power show nothing.
        binding!!.contentContainer.onBlockedTouch = {
            if (isDeviceOff) {
                TransientSnackbarCallback.show(
                    requireView(),
                    getString(R.string.device_off_ui_blocked)
                )
            }
        }
    }

    /**
     * Есть ли у устройства-датчика среди свойств [propertyIds] свойство
     * из [sensorKinds].
     */
    private fun Device.hasSensorProperty(propertyIds: List<String>): Boolean =
        isSensor() && properties.any { it.id in propertyIds && it.kind in sensorKinds }

    /**
     * param is passed on as the localScript extra; with no view model, no screen opens.
     */
    fun openScripts(param: Boolean) {
        val vm = viewModel ?: return
        val intent = Intent(requireActivity(), ScriptActivity::class.java).apply {
            // FLAG_ACTIVITY_CLEAR_TOP reuses an instance of ScriptActivity already on the stack,
            // clearing the activities above it, instead of stacking a second one.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        intent.putExtra("scriptSummaries", vm.getCachedScripts())
        intent.putExtra("localScriptSummary", vm.getHubList())
        intent.putExtra("localScript", param)
        // The result comes back through the handler registered with scriptLauncher.
        scriptLauncher.launch(intent)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentDeviceDetailsBottomAssembledBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    /**
     * Every mounted section is unbound while binding and its views still exist, and the map is
     * cleared. The next bindSections therefore sees nothing mounted and creates every section
     * anew.
     */
    override fun onDestroyView() {
        // Unbind всех смонтированных view до сброса binding.
        boundViews.values.forEach { (section, view) -> section.unbind(view) }
        boundViews.clear()

        twoButtonDialog?.dismiss()
        twoButtonDialog = null

        // binding is cleared only after the superclass call, so code running in
        // super.onDestroyView still sees it.
        super.onDestroyView()
        binding = null
    }

    /** The device's house is under guard and the device is one of the guarded ones. */
    fun isGuardHandleNeeded(): Boolean =
        (requireActivity() as DeviceDetailsActivity2).getBaseViewModel().isSecurityEnabled &&
            device?.isGuardInclude == true

    /** Offers to take the house off guard before the device can be changed. */
    fun showGuardAlertDialog() {
        if (twoButtonDialog?.isShowing() == true) return
        val dialog = TwoButtonDialog(
            requireActivity(),
            getString(R.string.take_house_off_guard_title),
            getString(R.string.guard_hint),
            getString(R.string.cancel),
            getString(R.string.disarm)
        )
        dialog.leftClickAction = { dialog.dismiss() }
        // With the guard armed, switchGuardMode disarms it.
        dialog.rightClickAction = {
            (requireActivity() as DeviceDetailsActivity2).getBaseViewModel().switchGuardMode { }
        }
        twoButtonDialog = dialog
        dialog.showDualButtons()
    }

    /** The picker sheet hands its colour back through onIndexChanged. */
    fun openColorPicker(color: Int, onPicked: (Int) -> Unit) {
        indexListener = onPicked
        showColorPickerDialog(color, childFragmentManager, "")
    }

    /** A support ticket for this device; a sent ticket is confirmed through activityLauncher. */
    fun openSupportCenter() {
        val intent = Intent(requireActivity(), SupportCenterActivity::class.java)
        intent.putExtra("key_create_issue_for_result", "key_create_issue_for_result")
        activityLauncher.launch(intent)
    }

    /**
     * A button's scripts: with local hubs the sheet lets the user pick local or cloud scripts
     * (onItemSelected); otherwise cloud scripts open at once.
     */
    fun openButtonScripts() {
        val vm = viewModel ?: return
        val summary = vm.hubSummary
        if (summary != null && summary.hubs.isNotEmpty()) {
            ScriptBottomSheetFragment().show(childFragmentManager, ScriptBottomSheetFragment::class.simpleName)
        } else {
            reportAddScenarioStart(requireContext())
            openScripts(false)
        }
    }

    fun openPropertyHistory(propertyId: String) {
        val device = device ?: return
        val intent = Intent(requireContext(), PropertyHistoryActivity::class.java)
        intent.putExtra("controller_id", device.controllerId)
        intent.putExtra("node_id", device.nodeId)
        intent.putExtra("property_id", propertyId)
        startActivity(intent)
    }

    /** Asks first; launching sets the device's ALARM_TEST property, and the answer is shown. */
    fun confirmStartTestAlarm() {
        val device = device ?: return
        val dialog = TwoButtonDialog(
            requireContext(),
            getString(R.string.test_alarm_launch),
            getString(R.string.alarm_indicators),
            getString(R.string.cancel),
            getString(R.string.launch),
        )
        dialog.leftClickAction = { dialog.dismiss() }
        dialog.rightClickAction = {
            HomeDevicesViewModel.sendDevicePropertyValue(
                device.controllerId, device.nodeId, device.getPropertyIdByKind("ALARM_TEST"),
                DevicePropertyValue("true"), UiStateUpdater(5, this)
            )
        }
        twoButtonDialog = dialog
        dialog.showDualButtons()
    }

    fun showCardSnackbar(text: String) {
        (activity as? DeviceDetailsActivity2)?.showMessage(text, requireView(), true)
    }

    /** A property value for this device; onFailed runs when it is refused. */
    fun sendProperty(propertyId: String, value: DevicePropertyValue, onFailed: (() -> Any?)?) {
        val device = device ?: return
        showLoading()
        HomeDevicesViewModel.setProperty(device.controllerId, device.nodeId, propertyId, value,
            PropertyCommandCallback(onFailed, this, device))
    }

    /** The screen's spinner, until the device comes back (DeviceDetailsActivity2.handleDevice). */
    fun showLoading() {
        (activity as? DeviceDetailsActivity2)?.binding?.loadProgressBar?.visibility = View.VISIBLE
    }

    fun showError(message: Int) {
        (activity as? DeviceDetailsActivity2)?.hideLoadProgress()
        showMessage(message)
    }

    /** Reloads a device after a refused command. */
    val devicesManager: HomeDevicesViewModel
        get() = getViewModel()

    companion object {
        /** Типы секций-переключателей: у активного устройства остаются доступны. */
        val toggleControlKinds = setOf("toggle_control", "multi_channel_toggle")

        /** Виды свойств датчиков: их строки вырезаются из вуали у неактивного устройства. */
        val sensorKinds = setOf(
            "TEMPERATURE",
            "HUMIDITY",
        )
    }

    override fun onIndexChanged(index: Int) {
        indexListener?.invoke(index)
    }

    override fun onItemSelected(item: WizardBottomSheetAdapter.EAdapterItem) {
        val vm = viewModel ?: return
        // Local scripts open in local mode only when the hub summary lists at least one local hub.
        if (item == WizardBottomSheetAdapter.EAdapterItem.LOCAL_SCRIPT) {
            val summary = vm.hubSummary
            val hasActionableButtons =
                summary != null && summary.hubs.isNotEmpty()
            if (hasActionableButtons) {
                reportLocalScenarioStart(requireContext())
                openScripts(true)
                return
            }
        }
        // Every other item, and the local-script item without local hubs, opens scripts in
        // non-local mode.
        reportAddScenarioStart(requireContext())
        openScripts(false)
    }
}
