/*
 * Builds the on-screen display settings screen and keeps its form in step with the camera's
 * key-value state. onCreateView looks up each required view and throws with the missing resource
 * name if one is absent. applySettings then fills two checkbox rows and the text field from state,
 * and hides any row whose change ability is missing. The fields enableOsdDate, enableOsdData and
 * nameTooLong hold the form's current choices. hasUnsavedChanges compares them with a snapshot
 * rebuilt from state, and updateSaveButton enables the complete button only when the two differ.
 * onCreateView must run before applySettings because binding and customTextReveal are lateinit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package org.cyberix.android.feature.camera.ui.settings

import org.cyberix.android.app.smart_home.ui.view.SlideRevealLayout
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import app.camera.settings.BaseCameraFragment
import app.camera.settings.OsdClickListener
import app.camera.settings.OsdTextLengthFilter
import app.camera.settings.OsdToggleListener
import app.camera2.CameraSettings
import app.camera2.DateLabelState
import app.camera2.OsdSnapshot
import listitem.setLeadingCheckboxChecked
import org.cyberix.android.app.smart_home_services.databinding.FeatureCameraOsdSettingsBinding
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import app.camera.settings.SlideRevealController as ViewStateHolder
import app.ui.widgets.CheckedChangeListener
import app.camera.settings.OsdTextWatcher
import app.util2.SharedHelpers
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixCheckbox
import org.cyberix.android.designapi.CyberixEditTextInput
import org.cyberix.android.designapi.CyberixListItem

/**
 * Фрагмент настройки экранной информации (OSD): дата,
 * пользовательский текст и кнопка применения параметров.
 */
class OSDFragment : BaseCameraFragment() {
    /**
     * Assigned only at the end of a successful onCreateView, so any access before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FeatureCameraOsdSettingsBinding
    /**
     * Reset to false for every newly created view, so the length filter is appended once per
     * EditText rather than once per fragment instance.
     */
    var filterAttached = false
    /**
     * Флаг включения отображения текущей даты.
     */
    var enableOsdDate = false

    /**
     * Флаг включения отображения пользовательского текста.
     */
    var enableOsdData = false

    /**
     * Флаг превышения максимальной длины введённого текста.
     * Используется для визуальной индикации ошибки в поле ввода.
     */
    @JvmField
    var nameTooLong = false

    /** Контроллер анимации появления и скрытия блока ввода пользовательского текста. */
    lateinit var customTextReveal: ViewStateHolder

    /**
     * Before each lookup, missingId is advanced to the ID about to be checked, so the value left
     * in it names exactly the view that was absent. For example, if customText is not found,
     * missingId still holds R.id.customText when control falls through to the throw.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent, so the root is not attached here and the returned view is
        // added to the container by the fragment.
        val view = inflater.inflate(R.layout.feature_camera_osd_settings, null, false)
        // Идентификатор первого ненайденного обязательного элемента разметки
        var missingId = R.id.complete
        val completeButton = SharedHelpers.findChildViewById(view, R.id.complete) as CyberixButton?
        if (completeButton != null) {
            missingId = R.id.contentScroll
            if ((SharedHelpers.findChildViewById(view, R.id.contentScroll) as NestedScrollView?) != null) {
                missingId = R.id.customText
                val customText = SharedHelpers.findChildViewById(view, R.id.customText) as CyberixEditTextInput?
                if (customText != null) {
                    missingId = R.id.customTextReveal
                    val revealLayout = SharedHelpers.findChildViewById(view, R.id.customTextReveal) as SlideRevealLayout?
                    if (revealLayout != null) {
                        missingId = R.id.enableCustomText
                        val customTextItem = SharedHelpers.findChildViewById(view, R.id.enableCustomText) as CyberixListItem?
                        if (customTextItem != null) {
                            missingId = R.id.enableDate
                            val dateItem = SharedHelpers.findChildViewById(view, R.id.enableDate) as CyberixListItem?
                            if (dateItem != null) {
                                missingId = R.id.toolbar
                                val toolbarView = SharedHelpers.findChildViewById<View>(view, R.id.toolbar)
                                if (toolbarView != null) {
                                    val toolbar = ToolbarBinding.bind(toolbarView)
                                    missingId = R.id.toolbarDivider
                                    val divider = SharedHelpers.findChildViewById<View>(view, R.id.toolbarDivider)
                                    if (divider != null) {
                                        // The root is cast to LinearLayout, so a layout with a
                                        // different root type fails with ClassCastException
                                        // instead of the missing-view error.
                                        val binding = FeatureCameraOsdSettingsBinding(
                                            view as LinearLayout,
                                            completeButton,
                                            customText,
                                            revealLayout,
                                            customTextItem,
                                            dateItem,
                                            toolbar,
                                            divider
                                        )
                                        this.binding = binding
                                        filterAttached = false
                                        customTextReveal = ViewStateHolder(root = revealLayout, viewHolder = customText)
                                        return binding.root
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // This line is reached only after one of the nested checks has failed; getResourceName
        // turns the remaining ID into a readable name for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        // The reveal controller is released first, before the base class tears down the view.
        customTextReveal.cancelAnimation()
        super.onDestroyView()
    }

    override fun bindViews() {
        binding.toolbar.title.setText(R.string.display_info)
    }

    /**
     * Загружает настройки OSD из пар ключ-значение камеры.
     * Дата включена, если enable_osd_date = "1". Текст включён,
     * если enable_osd_data = "1". Текст берётся из osd_data.
     */
    fun loadState(): OsdSnapshot {
        // A flag counts as enabled only when the stored value is exactly "1"; any other value, or
        // no value, reads as disabled.
        val dateEnabled = settings.getStateValue("enable_osd_date") == "1"
        val textEnabled = settings.getStateValue("enable_osd_data") == "1"
        val text = settings.getStateValue("osd_data")
        return OsdSnapshot(text = text, dateShown = dateEnabled, textShown = textEnabled)
    }

    /** Проверяет текущие изменения формы против сохранённого снимка. */
    override fun hasUnsavedChanges(): Boolean {
        // The form counts as changed as soon as the text, the date flag or the text flag differs
        // from what loadState rebuilds. For example, if state has enable_osd_date "1" and the user
        // unchecks the date row, enableOsdDate becomes false, the snapshots differ and the result
        // is true.
        return loadState() != OsdSnapshot(
            text = binding.customText.getText(),
            dateShown = enableOsdDate,
            textShown = enableOsdData,
        )
    }

    override fun applySettings(settings: CameraSettings) {
        // The checkbox and a click on the whole row both get listeners, using index 0 for the date
        // row and 1 for the text row.
        if (settings.hasAbility("CHANGE_ENABLE_OSD_DATE")) {
            val dateItem = binding.enableDate
            val dateToggle = OsdToggleListener(this, 0)
            val dateCheckbox = dateItem.leadingView as? CyberixCheckbox
            dateCheckbox?.setOnCheckedChangeListener(CheckedChangeListener(dateToggle, 2))
            binding.enableDate.setOnClickListener(OsdClickListener(this, 0))
            // The field is read from state before the checkbox is set, so the flag and the visible
            // check start out equal.
            enableOsdDate = settings.getStateValue("enable_osd_date") == "1"
            binding.enableDate.setLeadingCheckboxChecked(enableOsdDate)
        } else {
            binding.enableDate.visibility = View.GONE
        }

        if (settings.hasAbility("CHANGE_ENABLE_OSD_DATA")) {
            val customTextItem = binding.enableCustomText
            val textToggle = OsdToggleListener(this, 1)
            val textCheckbox = customTextItem.leadingView as? CyberixCheckbox
            textCheckbox?.setOnCheckedChangeListener(CheckedChangeListener(textToggle, 2))
            binding.enableCustomText.setOnClickListener(OsdClickListener(this, 1))
            enableOsdData = settings.getStateValue("enable_osd_data") == "1"
            binding.enableCustomText.setLeadingCheckboxChecked(enableOsdData)
        } else {
            binding.enableCustomText.visibility = View.GONE
        }

        // The initial text is set before the text watcher is attached a few lines below.
        binding.customText.setText(settings.getStateValue("osd_data"))
        binding.customText.findViewById<View>(R.id.linearLayoutEditText)
            .setBackgroundResource(R.drawable.bg_cyberix_edittext_input)
        updateTextValidation(binding.customText.getText())
        // The text input is revealed only while the text flag is on, which matches the checkbox.
        customTextReveal.setRevealed(enableOsdData, false)
        binding.customText.setTextWatcher(OsdTextWatcher(this))
        // Фильтр длины текста добавляется к полю ввода только один раз
        if (!filterAttached) {
            filterAttached = true
            val editText = binding.customText.findViewById<EditText>(R.id.editTextArea)
            // copyOf(size + 1) keeps every existing filter and adds one empty last slot, which
            // then receives the OSD length filter. For example, with one existing filter the new
            // array has two entries and index 1 gets the new one.
            editText.filters = editText.filters.copyOf(editText.filters.size + 1).also { filters ->
                filters[filters.lastIndex] = OsdTextLengthFilter(this, editText)
            }
        }
        binding.complete.setOnClickListener(OsdClickListener(this, 2))
        // This runs last so that the button reflects all the values loaded above; when both
        // abilities are present the form equals loadState, so the button starts disabled.
        updateSaveButton()
    }

    /**
     * This method only reads nameTooLong, so the flag must be updated before the call. The clear
     * icon is shown only for non-empty text, and a null error clears any message already on the
     * field.
     */
    fun updateTextValidation(value: String) {
        binding.customText.findViewById<View>(R.id.rightIconView).visibility =
            if (value.isEmpty()) View.GONE else View.VISIBLE
        binding.customText.setError(if (nameTooLong) getString(R.string.feature_camera_name_is_too_long) else null)
    }

    fun updateSaveButton() {
        // Called after every form change so the button follows hasUnsavedChanges.
        binding.complete.isEnabled = hasUnsavedChanges()
    }

    companion object {
        /** Ключ изменения настройки для выбранного элемента OSD. */
        fun getChangeKey(state: DateLabelState): String = when (state) {
            // Without an else branch, the when must cover every DateLabelState constant, so adding
            // a constant breaks compilation until it is mapped here.
            DateLabelState.DATE_SHOWN -> "CHANGE_ENABLE_OSD_DATE"
            DateLabelState.TEXT_SHOWN -> "CHANGE_ENABLE_OSD_DATA"
            DateLabelState.TEXT -> "CHANGE_OSD_DATA"
        }
    }
}
