/*
 * Shows a bottom-sheet fragment where the user types a DSK code, Matter code, MAC address or
 * serial number. showCodeSheet stores the chosen type in the arguments and builds a
 * BottomSheetFragment that embeds this fragment and shows it. onViewCreated then reads that type
 * and sets the text, hint, input type, click listener and text watcher. For DSK and serial input
 * the watcher is a CodeLengthWatcher holding the required length, which enables the button only at that
 * exact length. The keyboard mode that onViewCreated may change is saved and restored in
 * onDestroyView, and the binding is valid only between onCreateView and onDestroyView.
 */
package app.lambda

import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import app.events.ActivityEventCallback
import fragments.BaseFragment
import androidx.fragment.app.FragmentManager
import app.strings.TextHelpers
import app.ui.widgets.BottomSheetFragment
import app.util2.SharedHelpers
import com.google.firebase.messaging.ThreeViewBinding
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixEditTextInput

public class DskBottomSheet : BaseFragment() {
    @JvmField
    var binding: ThreeViewBinding? = null

    @JvmField
    var helper: ActivityEventCallback? = null

    @JvmField
    var wasShown = false

    @JvmField
    var keepHostFixed = false

    @JvmField
    var hasSummary = false

    /**
     * Activity keyboard mode saved before it is changed; null means there is nothing to restore.
     */
    @JvmField
    var savedSoftInputMode: Int? = null

    /**
     * Throws IllegalArgumentException before onCreateView or after onDestroyView, since binding is
     * null then.
     */
    @get:JvmName("getBinding")
    val requireBinding: ThreeViewBinding
        get() = binding ?: throw IllegalArgumentException("Required value was null.")

    public fun dismissSheet() {
        (parentFragment as? BottomSheetFragment)?.dismiss()
    }

    public fun showCodeSheet(context: Context, fragmentManager: FragmentManager, type: String) {
        // 1. Сохраняем тип кода в аргументах
        val currentArgs = arguments ?: Bundle()
        // The type is stored in the arguments because onViewCreated reads it from there, not from
        // this call.
        currentArgs.putString("dsk_type", type)
        setArguments(currentArgs)

        // 2. Определение заголовка
        val titleResId = when (type) {
            "dsk" -> R.string.input_code_dsk
            "matter" -> R.string.input_matter_code
            "mac" -> R.string.controller_mac_address
            else -> R.string.local_hub_serial_title
        }
        // Any type other than dsk, matter and mac, serial included, gets the hub serial title.
        val title = context.getString(titleResId)

        // 3. Создание шторки, в которую встраивается этот фрагмент
        BottomSheetFragment().also { sheet ->
            sheet.setArguments(Bundle().apply {
                putString("title", title)
                putBoolean("with_grabber", true)
                putBoolean("is_full_height", false)
                putBoolean("with_close_button", true)
            })

            sheet.apply {
                contentFragment = this@DskBottomSheet
                onCancelCallback = null
                onViewDestroyedCallback = { DispatchLambda(0)(it) }
                onDismissCallback = { SwitchLambda(0, this@DskBottomSheet)() }
            }

            // The type also serves as the fragment tag for the sheet.
            sheet.show(fragmentManager, type)
        }
    }

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.layout_dsk_bottomsheet, container, false)
        // missingId tracks the next view to look up, so the exception names the first one that was
        // not found.
        var missingId = R.id.bottomSheetSummary
        val summary = SharedHelpers.findChildView(rootView, R.id.bottomSheetSummary) as TextView?
        if (summary != null) {
            missingId = R.id.complete
            val button = SharedHelpers.findChildView(rootView, R.id.complete) as CyberixButton?
            if (button != null) {
                missingId = R.id.dskField
                val input = SharedHelpers.findChildView(rootView, R.id.dskField) as CyberixEditTextInput?
                if (input != null) {
                    val root = rootView as NestedScrollView
                    binding = ThreeViewBinding(root, summary, button, input, 20)
                    return root
                }
            }
        }
        val resourceName = rootView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    public override fun onDestroyView() {
        // Восстанавливаем режим клавиатуры, если он был изменен
        savedSoftInputMode?.let { mode ->
            activity?.window?.setSoftInputMode(mode)
        }
        savedSoftInputMode = null
        // binding is cleared here, so any later requireBinding call throws.
        super.onDestroyView()
        binding = null // Очищаем ссылку на биндинг
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val parentSheet = parentFragment as? BottomSheetFragment
        // Only the sheet's dialog window is set to resize; the host activity window changes only
        // when keep_host_content_fixed is set.
        parentSheet?.dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        // Не даём содержимому экрана под шторкой сдвигаться при показе клавиатуры
        if (arguments?.getBoolean("keep_host_content_fixed") == true) {
            val window = requireActivity().window
            // The current mode is saved first so onDestroyView can restore it.
            savedSoftInputMode = window.attributes.softInputMode
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        }

        (requireBinding.d as CyberixButton).isEnabled = false

        // With no arguments or no stored type the DSK layout is used, and an unknown type leaves
        // the default layout unconfigured.
        val type = arguments?.getString("dsk_type") ?: "dsk"

        when (type) {
            "dsk" -> {
                // Ограничение длины ввода DSK
                val editText: TextView = (requireBinding.e as CyberixEditTextInput).findViewById<EditText>(R.id.editTextArea)
                // Appends to any existing filters rather than replacing them; the limit of 5
                // matches the exact length that CodeLengthWatcher(5, this) needs to enable the
                // button.
                editText.filters = editText.filters + InputFilter.LengthFilter(5)

                (requireBinding.d as CyberixButton).setOnClickListener(CompleteClickListener(this, 2))
                (requireBinding.e as CyberixEditTextInput).setTextWatcher(CodeLengthWatcher(5, this))
            }

            "serial" -> {
                (requireBinding.c as TextView).setText(R.string.local_hub_serial_summary)
                (requireBinding.e as CyberixEditTextInput).setHintResource(R.string.input_number)
                (requireBinding.d as CyberixButton).setText(R.string.proceed)
                (requireBinding.d as CyberixButton).setOnClickListener(CompleteClickListener(this, 0))
                (requireBinding.e as CyberixEditTextInput).setTextWatcher(CodeLengthWatcher(10, this))
            }

            "mac" -> {
                (requireBinding.c as TextView).visibility = View.GONE
                (requireBinding.e as CyberixEditTextInput).setupInputType(2)
                (requireBinding.e as CyberixEditTextInput).setHintResource(R.string.controller_mac_address)
                (requireBinding.d as CyberixButton).setOnClickListener(CompleteClickListener(this, 1))
                (requireBinding.e as CyberixEditTextInput).setTextWatcher(InputValidationWatcher(this, 0))
            }

            "matter" -> {
                (requireBinding.c as TextView).setText(R.string.matter_manual_code)
                (requireBinding.e as CyberixEditTextInput).setHintResource(R.string.input_matter_code_hint)
                (requireBinding.e as CyberixEditTextInput).findViewById<EditText>(R.id.editTextArea).inputType =
                    InputType.TYPE_CLASS_PHONE
                (requireBinding.d as CyberixButton).setText(R.string.add)
                (requireBinding.d as CyberixButton).setOnClickListener(CompleteClickListener(this, 3))
                (requireBinding.e as CyberixEditTextInput).setTextWatcher(InputValidationWatcher(this, 1))
            }
        }
    }

    companion object {
        @JvmStatic
        public fun formatDsk(text: String): String {
            // Оставляем только цифры, не более 11
            val digitsOnly = TextHelpers.takeChars(11, text.filter { it.isDigit() })
            // Digits are grouped as 4-3-rest: "12345678901" gives "1234-567-8901", "12345" gives
            // "1234-5", and "1234" stays unchanged.
            val formatted = buildString {
                append(TextHelpers.takeChars(4, digitsOnly)) // Первые 4 цифры

                if (digitsOnly.length > 4) append('-')

                append(TextHelpers.takeChars(3, TextHelpers.dropChars(4, digitsOnly))) // Следующие 3 цифры

                if (digitsOnly.length > 7) {
                    append('-')
                }

                // Добавляем остаток
                append(TextHelpers.dropChars(7, digitsOnly))
            }
            // Возвращаем отформатированный текст
            return formatted
        }
    }
}
