/*
 * Shows a list of script templates in a RecyclerView, with the toolbar title taken from the
 * "title" argument and the back button wired to the navigation controller. The items come from the
 * shared static currentTemplates list, which callers must fill before this fragment's view is
 * created. Scroll position is kept across view recreation: onDestroyView saves the layout manager
 * state into savedLayoutState, and the next onCreateView restores it once and clears it. If the
 * fragment is recreated from saved state and the shared list is empty, the host activity is
 * finished instead of showing an empty screen.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts.templates

import actions.ClickDispatcher
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import fragments.BaseFragment
import androidx.navigation.fragment.NavHostFragment
import androidx.core.os.bundleOf
import app.scripts.templates.ScriptTemplateListener
import org.cyberix.android.iotapi.entity.script.ScriptTemplateItem
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixIconButton
import app.scripts.templates.TemplatesAdapter
import androidx.transition.TransitionInflater
import androidx.viewbinding.ViewBindings

class ScriptTemplatesFragment2 : BaseFragment() {

    /**
     * Held on the fragment instance, not in the Bundle, so it only survives view recreation while
     * this instance is alive; it is written in onDestroyView and consumed in onCreateView.
     */
    @JvmField
    var savedLayoutState: Parcelable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TransitionInflater.from(requireContext()).apply {
            exitTransition = inflateTransition(R.transition.slide_right)
            enterTransition = inflateTransition(R.transition.fade)
            reenterTransition = inflateTransition(R.transition.fade)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_scripts_templates2, container, false)
        // Each successful lookup advances missingId to the next required view, so the exception at
        // the end names the first view that was not found.
        var missingId = R.id.customToolbar
        val toolbarView = ViewBindings.findChildViewById<View>(view, R.id.customToolbar)
        if (toolbarView != null) {
            val toolbar = ToolbarBinding.bind(toolbarView)
            missingId = R.id.templatesRecycler
            val templatesRecycler = ViewBindings.findChildViewById<RecyclerView>(view, R.id.templatesRecycler)
            if (templatesRecycler != null) {
                missingId = R.id.toolbarDivider
                // The divider is only checked for presence; no reference to it is kept.
                if (ViewBindings.findChildViewById<View>(view, R.id.toolbarDivider) != null) {
                    val root = view as LinearLayout
                    val navController = NavHostFragment.findNavController(this)

                    (toolbar.title as TextView).text = requireArguments().getString("title")
                    (toolbar.backButton as CyberixIconButton).setOnClickListener(
                        ClickDispatcher(navController, 19, this)
                    )

                    // Null and an empty shared list are handled the same way.
                    val templates = currentTemplates.orEmpty()
                    // Nothing to show when recreated without templates
                    if (templates.isNotEmpty() || savedInstanceState == null) {
                        val adapter = TemplatesAdapter(
                            // A chosen template opens the script editor with it.
                            object : ScriptTemplateListener {
                                override fun onTemplateSelected(templateItem: ScriptTemplateItem) =
                                    navController.navigate(R.id.scriptFragment, bundleOf("template" to templateItem))

                                override fun onEditScript(script: ScriptTemplateItem) = onTemplateSelected(script)
                            },
                            false,
                            false
                        )
                        templatesRecycler.layoutManager = LinearLayoutManager(requireContext())
                        templatesRecycler.adapter = adapter

                        // The adapter's list is cleared before adding, so repeated view creation
                        // never duplicates items; the elements are added into the adapter's own
                        // list rather than sharing the static list object.
                        adapter.items.clear()
                        adapter.items.addAll(templates)
                        adapter.notifyDataSetChanged()

                        savedLayoutState?.let {
                            templatesRecycler.layoutManager?.onRestoreInstanceState(it)
                        }
                        // Cleared after use so a later view creation without a preceding
                        // onDestroyView does not restore a stale position.
                        savedLayoutState = null
                    } else {
                        // The whole host activity is closed, not just this fragment, and root is
                        // still returned below.
                        requireActivity().finish()
                    }
                    return root
                }
            }
        }
        // Reached only when one of the nested lookups fails.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        // Read before super.onDestroyView so the recycler is still reachable; the result is null
        // when there is no view or no layout manager.
        savedLayoutState = view
            ?.findViewById<RecyclerView>(R.id.templatesRecycler)
            ?.layoutManager
            ?.onSaveInstanceState()
        super.onDestroyView()
    }

    companion object {

        /**
         * Process-wide state shared by every instance of this fragment; it is not saved with the
         * fragment, so it can be null after process recreation.
         */
        @JvmField
        var currentTemplates: List<ScriptTemplateItem>? = null
    }
}
