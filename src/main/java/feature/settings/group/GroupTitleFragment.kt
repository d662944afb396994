/*
 * Base screen for renaming a device group: subclasses supply the hub data through createHost, and
 * the group arrives serialized in the arguments under "group_title_group". onCreateView binds the
 * layout by hand, and onViewCreated fills the field, wires both buttons to GroupTitleClickListener
 * and enables save only for non-blank text. The saving flag, the validation banner, the pending
 * warning dialog and the error snackbar form the state that the click listener and the save
 * coroutines drive through the internal methods here. Anything that reads binding must run between
 * onCreateView and onDestroyView, because binding throws once _binding is cleared.
 */
package feature.settings.group

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import app.host.HostInfo
import app.hub.models.GroupSettingsData
import messages.SnackbarFactory as Snackbars
import org.cyberix.android.app.smart_home_services.databinding.FeatureSettingsFragmentGroupTitleBinding
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import app.ui.widgets.ColorRole
import app.ui.widgets.Edge
import app.ui.widgets.Orientation
import app.ui.widgets.SnackbarMargins
import app.ui.widgets.TextInputListener
import app.ui.widgets.TwoButtonDialog
import androidx.transition.TransitionInflater
import androidx.transition.TransitionSet
import kotlinx.coroutines.launch
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixBanner
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixEditTextInput

/**
 * Group title edit screen.
 */
abstract class GroupTitleFragment : Fragment() {

    /** Hub data provided by the concrete screen. */
    internal lateinit var host: HostInfo

    /** Group data being edited. */
    internal lateinit var group: GroupSettingsData

    /** View binding for this fragment. */
    private var _binding: FeatureSettingsFragmentGroupTitleBinding? = null

    /**
     * requireNotNull throws IllegalArgumentException outside the view's lifetime; showError reads
     * _binding directly to avoid that.
     */
    internal val binding: FeatureSettingsFragmentGroupTitleBinding
        get() = requireNotNull(_binding)

    /** True while a save (or validation) operation is in progress. */
    internal var saving: Boolean = false
        /**
         * Only setSaving changes the flag, which keeps it in step with the button's loading state.
         */
        private set

    /** Warning dialog currently shown to the user, if any. */
    internal var pendingDialog: TwoButtonDialog? = null

    /**
     * Create view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.feature_settings_fragment_group_title, container, false)
        // Tracks the lookup in progress so the final throw names the first view not found; with
        // editField and saveButton found but the toolbar absent, it names the toolbar.
        var missingId = R.id.editField
        val editField = ViewBindings.findChildViewById<CyberixEditTextInput>(view, R.id.editField)
        if (editField != null) {
            missingId = R.id.saveButton
            val saveButton = ViewBindings.findChildViewById<CyberixButton>(view, R.id.saveButton)
            if (saveButton != null) {
                missingId = R.id.toolbar
                val toolbarView = ViewBindings.findChildViewById<View>(view, R.id.toolbar)
                if (toolbarView != null) {
                    val toolbar = ToolbarBinding.bind(toolbarView)
                    missingId = R.id.validationBanner
                    val banner = ViewBindings.findChildViewById<CyberixBanner>(view, R.id.validationBanner)
                    if (banner != null) {
                        val root = view as LinearLayout
                        _binding = FeatureSettingsFragmentGroupTitleBinding(root, editField, saveButton, toolbar, banner)
                        return root
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * Destroy view.
     */
    override fun onDestroyView() {
        // Dismissed with the view so no warning dialog stays on screen after the view is gone, and
        // its reference is dropped.
        pendingDialog?.dismiss()
        pendingDialog = null
        _binding = null
        super.onDestroyView()
    }

    /**
     * Reads the edited group from the arguments and sets up the transitions.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        host = createHost()

        val bundle = requireArguments()
        // On API 33 and later the lookup is type-checked; older versions cast with as?, which
        // yields null for a wrong type, and either null ends in IllegalArgumentException.
        group = if (Build.VERSION.SDK_INT >= 33) {
            bundle.getSerializable("group_title_group", GroupSettingsData::class.java)
        } else {
            @Suppress("DEPRECATION")
            bundle.getSerializable("group_title_group") as? GroupSettingsData
        } ?: throw IllegalArgumentException("Required value was null.")

        if (parentFragment == null) {
            val tf = TransitionInflater.from(requireContext())
            setEnterTransition(tf.inflateTransition(R.transition.slide_right))
            setExitTransition(tf.inflateTransition(R.transition.fade))
            setReenterTransition(TransitionSet().apply { setDuration(0L) })
        }
    }

    /**
     * On view created.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.toolbar.title.setText(R.string.feature_settings_group_settings_name)
        binding.toolbar.backButton.setOnClickListener(GroupTitleClickListener(this, GroupTitleClickListener.Action.BACK))

        // Only on a fresh start, so text restored after recreation is not overwritten.
        if (savedInstanceState == null) {
            binding.editField.setText(group.title)
        }

        // A warning stored with the group is shown as soon as the screen opens; an empty string
        // counts as none.
        val warning = group.voiceWarning?.takeIf { it.isNotEmpty() }
        if (warning != null) {
            showValidationWarning(warning, ColorRole.WARNING)
        }

        // Set once here because the watcher reacts only to later edits.
        binding.saveButton.isEnabled = !binding.editField.getText().isNullOrBlank()

        binding.editField.setTextWatcher(object : TextInputListener {
            override fun onTextChanged(kommon: String) {
                binding.saveButton.isEnabled = !kommon.isBlank()
            }

            override fun onLimitReached() {}
        })

        binding.saveButton.setOnClickListener(GroupTitleClickListener(this, GroupTitleClickListener.Action.SAVE))
    }

    internal fun showValidationWarning(
        text: String,
        colorRole: ColorRole
    ) {
        // Nothing in this class hides the banner again, so once shown it stays until the view is
        // recreated.
        binding.validationBanner.apply {
            visibility = View.VISIBLE
            setBody(text)
            setIconResource(R.drawable.ic_symbol_triangle_exclamation)
            setIconColorStyle(colorRole)
        }
    }

    /** Start confirmed save Coroutine. */
    internal fun submitTitle(newTitle: String) {
        // Saving is set again here because the warning path ended it before the dialog opened.
        setSaving(true)
        viewLifecycleOwner.lifecycleScope.launch { saveGroup(newTitle) }
    }

    /** Open error snackbar. */
    internal fun showError() {
        // A call after the view is gone does nothing instead of throwing.
        val root = _binding?.root
        if (root != null) {
            val text = getString(R.string.error)
            val icon = ResourcesCompat.getDrawable(resources, R.drawable.ic_symbol_xmark, null)
            Snackbars.make(
                root,
                text,
                0,
                icon,
                Orientation.HORIZONTAL,
                null,
                SnackbarMargins(0, 0, 0, 0),
                Edge.BOTTOM,
                binding.saveButton,
                true
            ).show()
        }
    }

    /** Switch save button to loading state (blocks repeat clicks). */
    internal fun setSaving(value: Boolean) {
        // The loading state of the button follows the flag, so the button shows progress exactly
        // while a save runs.
        saving = value
        val button = binding.saveButton
        if (value) {
            button.showLoading()
            return
        }
        button.hideLoading()
    }

    /** Hub data for the edited group. */
    abstract fun createHost(): HostInfo
}
