/*
 * Lets the user pick a wired ("ethernet") or wireless ("wifi") connection for a camera, then shows
 * the matching list of models and enables the complete button. onCreateView builds a
 * FeatureCameraFragmentConnectionTypeBinding from the required views. onViewCreated resets
 * additionType, disables the button and sets up both option rows through bindOption, whose click
 * and radio callbacks carry the row's type. additionType is the shared state: it decides
 * getNextDestination and is written into the navigation arguments by getNavArgs. All binding access
 * goes through requireBinding, so it only works between onCreateView and onDestroyView.
 */
package org.cyberix.android.feature.camera.ui.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

import app.audio.CameraBaseFragment
import app.audio.CameraHost
import app.audio.CameraModels
import app.audio.ConnectionTypeCallback
import app.helpers.AppHelper
import app.audio.CameraModelsAdapter as DeviceDetailsAction
import app.ui.widgets.ContentType
import app.ui.widgets.ListItemHeader


import state.events.LazyUtils

import org.cyberix.android.app.smart_home_services.databinding.FeatureCameraFragmentConnectionTypeBinding

import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixListItem

import androidx.viewbinding.ViewBindings

/**
 * Экран выбора типа подключения камеры: проводное ("ethernet") или беспроводное ("wifi").
 *
 * После выбора показывается список моделей камер для выбранного типа и становится
 * доступной кнопка [complete]. Пока тип не выбран, кнопка disabled.
 */
class CameraConnectionTypeFragment : CameraBaseFragment() {
    var binding: FeatureCameraFragmentConnectionTypeBinding? = null

    /**
     * Builds the navigation arguments from the fragment's arguments, or from an empty bundle when
     * none are set. HOUSE_KEY is replaced by the host's label for its current value, and the
     * chosen type is added under ADDITION_TYPE_KEY.
     */
    override fun getNavArgs(): Bundle {
        val bundle: Bundle
        val currentArgs = arguments
        if (currentArgs == null) {
            bundle = Bundle()
        } else {
            bundle = currentArgs
        }

        // The cast throws ClassCastException if the hosting activity is not a CameraHost.
        val cameraHost = requireActivity() as CameraHost
        bundle.putString("HOUSE_KEY", cameraHost.getLabel(bundle.getString("HOUSE_KEY")))
        bundle.putString("ADDITION_TYPE_KEY", additionType)
        return bundle
    }

    /**
     * Only the exact string "ethernet" leads to toCameraSoundGenerate; "wifi", and also the
     * initial empty type, lead to toWifiList.
     */
    override fun getNextDestination(): Int {
        if (additionType == "ethernet") {
            return R.id.toCameraSoundGenerate
        }
        return R.id.toWifiList
    }

    /**
     * Empty until the user chooses; setAdditionType compares against it to skip repeated
     * selections of the same type.
     */
    @set:JvmName("setAdditionTypeValue") // JVM setAdditionType is the function below
    var additionType: String = ""

    /**
     * Адаптер списка моделей камер; модели подставляются в [setAdditionType].
     */
    val adapter: DeviceDetailsAction = DeviceDetailsAction().also { it.models = emptyList() }

    /**
     * requireNotNull throws IllegalArgumentException when called before onCreateView or after
     * onDestroyView, while binding is null.
     */
    fun requireBinding(): FeatureCameraFragmentConnectionTypeBinding {
        return requireNotNull(binding)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.feature_camera_fragment_connection_type, null, false)
        // id первого не найденного обязательного view для сообщения об ошибке
        var missingId = R.id.camerasCaption
        val camerasCaption = ViewBindings.findChildViewById(view, R.id.camerasCaption) as TextView?
        if (camerasCaption != null) {
            // As in the rest of the chain, missingId moves on before each lookup; a missing
            // description, for example, produces an error that names description.
            missingId = R.id.camerasList
            val camerasList = ViewBindings.findChildViewById(view, R.id.camerasList) as RecyclerView?
            if (camerasList != null) {
                missingId = R.id.complete
                val complete = ViewBindings.findChildViewById(view, R.id.complete) as CyberixButton?
                if (complete != null) {
                    missingId = R.id.contentScroll
                    if (ViewBindings.findChildViewById(view, R.id.contentScroll) as NestedScrollView? != null) {
                        missingId = R.id.description
                        if (ViewBindings.findChildViewById(view, R.id.description) as TextView? != null) {
                            missingId = R.id.title
                            if (ViewBindings.findChildViewById(view, R.id.title) as TextView? != null) {
                                missingId = R.id.wiredOption
                                val wiredOption = ViewBindings.findChildViewById(view, R.id.wiredOption) as CyberixListItem?
                                if (wiredOption != null) {
                                    missingId = R.id.wirelessOption
                                    val wirelessOption = ViewBindings.findChildViewById(view, R.id.wirelessOption) as CyberixListItem?
                                    if (wirelessOption != null) {
                                        // contentScroll, description and title are only checked
                                        // for presence. The binding stores the root, caption,
                                        // list, button and the two option rows.
                                        binding = FeatureCameraFragmentConnectionTypeBinding(
                                            view as ConstraintLayout,
                                            camerasCaption,
                                            camerasList,
                                            complete,
                                            wiredOption,
                                            wirelessOption,
                                        )
                                        val root = requireBinding().root as ConstraintLayout
                                        return root
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Фон экрана и цвета системных панелей по ресурсу R.color.bg
        val bgColorRes: Int? = R.color.bg
        view.setBackgroundColor(resources.getColor(R.color.bg, null))
        LazyUtils.setBarColors(
            (requireActivity() as CameraHost).getHostActivity().window,
            bgColorRes,
            bgColorRes,
            true,
        )

        (requireBinding().camerasList as RecyclerView).adapter = adapter
        // Reset on every view creation, so the first choice after the view is recreated passes
        // setAdditionType's equality check. The button also stays disabled until that choice is
        // made.
        additionType = ""
        (requireBinding().complete as CyberixButton).also {
            it.isEnabled = false
        }

        (requireBinding().complete as CyberixButton).setOnClickListener { goNext() }

        // Both rows get their text, icon and listeners here; bindOption works out each row's type
        // by comparing the row with the binding's wiredOption.
        bindOption(
            item = requireBinding().wiredOption as CyberixListItem,
            textRes = org.cyberix.android.app.smart_home_services.R.string.feature_camera_wired_connection,
            iconRes = org.cyberix.android.app.smart_home_services.R.drawable.ic_energy_plug_wire,
        )
        bindOption(
            item = requireBinding().wirelessOption as CyberixListItem,
            textRes = org.cyberix.android.app.smart_home_services.R.string.feature_camera_wireless_connection,
            iconRes = org.cyberix.android.app.smart_home_services.R.drawable.ic_connection_wifi_signal,
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    fun setAdditionType(type: String) {
        // Choosing the current type again returns early, so the button, radios and model list are
        // not touched a second time.
        if (additionType == type) {
            return
        }
        additionType = type

        (requireBinding().complete as CyberixButton).isEnabled = true

        // Слушатель снимается на время смены отметки, чтобы программное
        // изменение не вызвало его, затем назначается заново.
        val wiredOption = requireBinding().wiredOption as CyberixListItem
        val wiredChecked = type == "ethernet"
        AppHelper.setTrailingRadioChangeListener(wiredOption, null)
        AppHelper.setTrailingRadioChecked(wiredOption, wiredChecked)
        // wiredOption is the binding's own wiredOption, so this always yields "ethernet". The
        // matching check below gives the wireless row "wifi" unless it is the same view.
        val wiredType = if (wiredOption == requireBinding().wiredOption) "ethernet" else "wifi"
        AppHelper.setTrailingRadioChangeListener(
            wiredOption,
            ConnectionTypeCallback(this, wiredType, 1),
        )
        val wirelessOption = requireBinding().wirelessOption as CyberixListItem
        val wirelessChecked = type == "wifi"
        AppHelper.setTrailingRadioChangeListener(wirelessOption, null)
        AppHelper.setTrailingRadioChecked(wirelessOption, wirelessChecked)
        val wirelessType = if (wirelessOption == requireBinding().wiredOption) "ethernet" else "wifi"
        AppHelper.setTrailingRadioChangeListener(
            wirelessOption,
            ConnectionTypeCallback(this, wirelessType, 1),
        )

        // "ethernet" shows CameraModels.baseModels; every other type, here "wifi", shows
        // CameraModels.extendedModels.
        val cameras = if (type == "ethernet") CameraModels.baseModels else CameraModels.extendedModels
        (requireBinding().camerasCaption as TextView).visibility = View.VISIBLE
        (requireBinding().camerasList as RecyclerView).visibility = View.VISIBLE
        // The caption and list become visible on the first choice and stay visible afterwards;
        // refresh is called only after the model list has been swapped.
        adapter.also { adapter ->
            adapter.models = cameras
            adapter.refresh()
        }
    }

    /**
     * Настраивает строку выбора типа подключения.
     *
     * @param item строка проводного или беспроводного подключения.
     * @param textRes строка заголовка.
     * @param iconRes иконка слева.
     */
    fun bindOption(
        item: CyberixListItem,
        textRes: Int,
        iconRes: Int,
    ) {
        val title = getString(textRes)
        item.setHeader(ListItemHeader(text = title))
        item.setLeadingItem(ContentType.ICON)
        AppHelper.setLeadingIconRes(item, iconRes)
        AppHelper.setLeadingIconTint(item, org.cyberix.android.app.smart_home_services.R.color.icon_brand)
        // The type comes from identity with the binding's wiredOption: the wired row maps to
        // "ethernet" and any other row to "wifi". The same type is passed to both the row click
        // dispatcher and the radio change callback.
        val type = if (item == requireBinding().wiredOption) "ethernet" else "wifi"
        item.setOnItemClickListener { setAdditionType(type) }
        AppHelper.setTrailingRadioChangeListener(
            item,
            ConnectionTypeCallback(this, type, 0),
        )
    }
}
