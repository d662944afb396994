/*
 * Lets the user pick one value of a house variable for a script condition or action. onCreate
 * obtains the HomeViewModel, onCreateView builds the binding from the required views, and
 * setupViews fills a radio-button adapter with the variable's visible enum values. When an
 * existing condition or action is being edited, setupViews also prefills its value. For conditions
 * the tabs choose between EQ, on tab 0, and any other comparison, on tab 1; for actions the tabs
 * are hidden. Which save listener is attached depends on whether an existing item is being edited.
 * showChooseModeTooltip shows a snackbar anchored to the save button.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts.steps

import org.cyberix.android.app.smart_home_services.databinding.FragmentStepHouseModesBinding
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewbinding.ViewBindings
import app.scripts.ui.HouseModesClickListener
import app.scripts.ui.ScriptStepFragment
import app.scripts.ui.ScriptPatchLogger
import logging.Logger3
import app.ui.widgets.Edge
import app.ui.widgets.Orientation
import app.ui.widgets.SnackbarMargins
import app.common.snackbar.AppUtils
import messages.makeSnackbar
import org.cyberix.android.app.smart_home.ui.activity.scripts.`RadioButtonsAdapter$IconType` as IconType
import app.home2.HomeViewModel
import app.home2.ViewModelFactory
import androidx.lifecycle.ViewModelProvider
import org.cyberix.android.app.smart_home.ui.activity.scripts.RadioButtonsAdapter
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixTabLayout
import org.cyberix.android.iotapi.entity.script.Condition
import org.cyberix.android.iotapi.entity.script.ScriptAction

open class HouseModesStepFragment : ScriptStepFragment() {

    lateinit var binding: FragmentStepHouseModesBinding
    lateinit var viewModel3: HomeViewModel
    /**
     * 0 marks a condition; any other value is taken as an action.
     */
    var stepType: Int = 0
    /**
     * Stays null when variableId is none of guard, emergency or houseMode, because no icon type is
     * chosen for other variables.
     */
    @JvmField
    var modesAdapter: RadioButtonsAdapter? = null

    override fun setupViews() {
        // The arguments!! calls throw when the fragment was created without arguments.
        stepType = arguments!!.getInt("type")
        val variableId = arguments!!.getString("variableId")
        binding.header.title.setText(
            if ("houseMode" == variableId) {
                getString(R.string.scripts_house_modes_title)
            } else {
                getStepTitle()
            },
        )

        // The same variable supplies both the visible list and the lookup from a stored value to
        // its index.
        val variable = viewModel3.house.getVariableById(variableId)
        val houseModeList = variable.visibleEnumValues
        // guard and emergency share the guard icon, while houseMode uses the small icon.
        val iconType = when (variableId) {
            "guard", "emergency" -> IconType.GUARD_ICON
            "houseMode" -> IconType.SMALL_ICON
            else -> null
        }

        if (iconType != null) {
            modesAdapter = RadioButtonsAdapter(houseModeList, iconType, Runnable { onModeSelected() })
        }

        // An empty list hides the save button and the list and shows the error view, but setup
        // still continues below.
        if (houseModeList.isEmpty()) {
            Logger3.instance.log("houseModeList is empty!")
            (binding.saveButton as CyberixButton).visibility = View.INVISIBLE
            (binding.recycler as RecyclerView).visibility = View.INVISIBLE
            (binding.errorView as TextView).visibility = View.VISIBLE
        }

        // When a condition is being edited, the last listener argument is 0; a new condition
        // passes 1 and always starts on tab 0.
        if (stepType == 0) {
            arguments!!.getSerializable("condition")
                ?.let { it as Condition }
                ?.let { editedCondition ->
                    val checkedIndex = variable.findEnumValueIndex(editedCondition.targetValueRaw)
                    // Sets the index, redraws every row and then runs the adapter's onSelected
                    // callback, if one is set.
                    modesAdapter!!.apply {
                        selectedIndex = checkedIndex
                        notifyDataSetChanged()
                        onSelected?.run()
                    }
                    // Only the exact comparison "EQ" selects tab 0; any other comparison selects
                    // tab 1.
                    if (editedCondition.comparison == "EQ") {
                        binding.tabs.getTabAt(0)!!.select()
                    } else {
                        binding.tabs.getTabAt(1)!!.select()
                    }
                    (binding.saveButton as CyberixButton).setOnClickListener(
                        HouseModesClickListener(
                            this,
                            houseModeList,
                            variableId,
                            0,
                        )
                    )
                }
                ?: run {
                    binding.tabs.getTabAt(0)!!.select()
                    (binding.saveButton as CyberixButton).setOnClickListener(
                        HouseModesClickListener(
                            this,
                            houseModeList,
                            variableId,
                            1,
                        )
                    )
                }
        } else {
            binding.tabs.visibility = View.GONE
            // An edited action gets a HouseModeSaveClickListener that carries the action; a new action
            // gets the three-argument HouseModesClickListener.
            arguments!!.getSerializable("action")
                ?.let { it as ScriptAction }
                ?.let { editedScriptAction ->
                    val checkedIndex = variable.findEnumValueIndex(editedScriptAction.newValue)
                    // Prefills the same way as for conditions, using the action's newValue.
                    modesAdapter!!.apply {
                        selectedIndex = checkedIndex
                        notifyDataSetChanged()
                        onSelected?.run()
                    }
                    (binding.saveButton as CyberixButton).setOnClickListener(
                        HouseModeSaveClickListener(
                            this,
                            editedScriptAction,
                            variableId,
                            houseModeList,
                        )
                    )
                }
                ?: run {
                    (binding.saveButton as CyberixButton).setOnClickListener(
                        HouseModesClickListener(
                            this,
                            variableId,
                            houseModeList,
                        )
                    )
                }
        }

        (binding.recycler as RecyclerView).layoutManager = LinearLayoutManager(requireContext())
        (binding.recycler as RecyclerView).adapter = modesAdapter
        ((binding.recycler as RecyclerView).itemAnimator as SimpleItemAnimator)
            .supportsChangeAnimations = false
        (binding.saveButton as CyberixButton).isEnabled = (modesAdapter?.selectedIndex ?: -1) >= 0
    }

    /** The step title that the opening screen puts under "title" in the arguments. */
    fun getStepTitle(): String = requireArguments().getString("title", "")

    /** A picked mode enables the save button. */
    fun onModeSelected() {
        (binding.saveButton as CyberixButton).isEnabled = (modesAdapter?.selectedIndex ?: -1) >= 0
    }

    /**
     * Observes beforeSave for as long as the view lifecycle lasts.
     */
    override fun setupListeners() {
        viewModel.scriptChanges.observe(viewLifecycleOwner, ScriptPatchLogger(9))
    }

    /**
     * Shows the choose-mode message horizontally at the bottom edge, anchored to the save button,
     * with a 12 bottom margin.
     */
    fun showChooseModeTooltip() {
        AppUtils.makeSnackbar(
            binding.root as ConstraintLayout,
            getString(R.string.choose_mode),
            -1,
            null,
            Orientation.HORIZONTAL,
            null,
            SnackbarMargins(0, 0, 0, 12),
            Edge.BOTTOM,
            binding.saveButton as CyberixButton,
            true,
        ).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment's own viewModelStore, so the model lives only as long as this
        // fragment.
        val factory = ViewModelFactory(HomeViewModel.getInstance())
        val provider = ViewModelProvider(viewModelStore, factory, defaultViewModelCreationExtras)
        val modelClass = HomeViewModel::class
        // Local and anonymous classes have no qualified name, so they cannot form the key.
        val className = modelClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        // The key follows the ViewModelProvider default-key format, so repeated requests in this
        // store return the same instance.
        viewModel3 = provider.get(
            "androidx.lifecycle.ViewModelProvider.DefaultKey:$className",
            modelClass.java,
        ) as HomeViewModel
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with no parent; the root is checked and cast to ConstraintLayout only once
        // every view is found.
        val view = inflater.inflate(R.layout.fragment_step_house_modes, null, false)
        // Tracks the view currently being looked up. Each view that is found advances it, so on
        // failure it names the first missing view.
        var missingId = R.id.customToolbar
        val toolbarView = ViewBindings.findChildViewById<View>(view, R.id.customToolbar)
        if (toolbarView != null) {
            val toolbar = ToolbarBinding.bind(toolbarView)
            missingId = R.id.errorView
            val errorView = ViewBindings.findChildViewById<TextView>(view, R.id.errorView)
            if (errorView != null) {
                missingId = R.id.house_modes_recyclerView
                val recycler = ViewBindings.findChildViewById<RecyclerView>(view, R.id.house_modes_recyclerView)
                if (recycler != null) {
                    missingId = R.id.saveAction
                    val saveButton = ViewBindings.findChildViewById<CyberixButton>(view, R.id.saveAction)
                    if (saveButton != null) {
                        missingId = R.id.tabsLayout
                        val tabsView = ViewBindings.findChildViewById<View>(view, R.id.tabsLayout)
                        if (tabsView != null) {
                            val tabLayout = tabsView as CyberixTabLayout
                            missingId = R.id.toolbarDivider
                            val divider = ViewBindings.findChildViewById<View>(view, R.id.toolbarDivider)
                            if (divider != null) {
                                val root = view as ConstraintLayout
                                // Reached only when all six views exist.
                                binding = FragmentStepHouseModesBinding(root, toolbar, errorView, recycler, saveButton, tabLayout, divider)
                                return root
                            }
                        }
                    }
                }
            }
        }
        // Reports the resource name of the first view that was not found.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
