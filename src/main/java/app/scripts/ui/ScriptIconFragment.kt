/*
 * Shows the script icons in a recycler and lets the user pick one for the script held by a
 * ScriptViewModel. W inflates a single RecyclerView into a RecyclerPairBinding. h0 then looks up
 * the view model and turns every drawable in iconResIds into a short name. It works out which name
 * to preselect from the script's current icon and installs an adapter whose callback stores the
 * new icon and calls A0 on y when y is a BottomSheetFragment. binding is set in W and cleared in
 * Y, so h0 must run between the two.
 */
package app.scripts.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.RecyclerPairBinding
import app.ui.widgets.BottomSheetFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptViewModel
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.script.Script

class ScriptIconFragment : Fragment() {

    /**
     * The !! uses in h0 rely on this being set by W and not yet cleared by Y.
     */
    var binding: RecyclerPairBinding? = null

    companion object {
        /**
         * The order of this array is the order of the icons in the list. Each entry's resource
         * entry name, minus Script.ICON_NAME_PREFIX, is the short name offered to the script.
         */
        val iconResIds = intArrayOf(
            R.drawable.script_pic_house,
            R.drawable.script_pic_cold,
            R.drawable.script_pic_scenario,
            R.drawable.script_pic_window,
            R.drawable.script_pic_water,
            R.drawable.script_pic_fan,
            R.drawable.script_pic_ac,
            R.drawable.script_pic_speaker,
            R.drawable.script_pic_night,
            R.drawable.script_pic_power,
            R.drawable.script_pic_chandelier,
            R.drawable.script_pic_move,
            R.drawable.script_pic_party,
            R.drawable.script_pic_tv,
            R.drawable.script_pic_ledstrip,
            R.drawable.script_pic_remote,
            R.drawable.script_pic_switcher,
            R.drawable.script_pic_mic,
            R.drawable.script_pic_alarm,
            R.drawable.script_pic_smoke,
            R.drawable.script_pic_guard,
            R.drawable.script_pic_privacy,
            R.drawable.script_pic_intrusion,
            R.drawable.script_pic_sun,
            R.drawable.script_pic_heater,
            R.drawable.script_pic_tablelamp,
            R.drawable.script_pic_socket,
            R.drawable.script_pic_bulb,
            R.drawable.script_pic_camera,
            R.drawable.script_pic_timer,
            R.drawable.script_pic_door,
            R.drawable.script_pic_plant,
            R.drawable.script_pic_floorlamp
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_script_icon_bottom_sheet, container, false)
            ?: throw NullPointerException("rootView")
        val root = view as RecyclerView
        // The same RecyclerView is passed as both views of the binding.
        binding = RecyclerPairBinding(root, root, 1)
        return root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The view model is shared with the hosting activity
        val activity = requireActivity()
        val factory = activity.defaultViewModelProviderFactory
        val provider = ViewModelProvider(activity.viewModelStore, factory, activity.defaultViewModelCreationExtras)
        val modelClass = ScriptViewModel::class
        // The provider key is built from the qualified class name in the same way as in
        // ScriptNameFragment.
        val className = modelClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        val scriptViewModel =
            provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:$className", modelClass.java)
        // Short names come from the resource entry names at runtime, so renaming a drawable
        // changes the name the script receives.
        val iconItems = iconResIds.map { iconResId ->
            val iconName = resources.getResourceEntryName(iconResId)
            val shortName = iconName.removePrefix(Script.ICON_NAME_PREFIX)
            IconItem(iconResId, shortName)
        }
        var currentIconName = scriptViewModel.script?.iconName
        // The prefix is stripped as many times as it repeats. A stored name made of the prefix
        // twice followed by "Fan" becomes "Fan", and then "fan" after lowercasing.
        while (currentIconName != null && currentIconName.startsWith(Script.ICON_NAME_PREFIX)) {
            currentIconName = currentIconName.removePrefix(Script.ICON_NAME_PREFIX)
        }
        val defaultName: String? = currentIconName?.lowercase()
        // Unknown or missing icons fall back to the scenario icon
        val finalDefault = if (defaultName != null && iconItems.any { it.shortName == defaultName }) {
            defaultName
        } else {
            "scenario"
        }

        binding!!.secondRecycler.setAdapter(
            ScriptIconsAdapter(
                iconItems,
                finalDefault,
                { iconName: String ->
                    if (iconName != defaultName) {
                        scriptViewModel.setNewIcon(iconName)
                    }
                    (parentFragment as? BottomSheetFragment)?.dismiss()
                }
            )
        )
        // Both spacings are pixel sizes read from dimension resources before they are handed to
        // the decoration.
        val horizontalSpacing = resources.getDimensionPixelSize(R.dimen.spacing_6x)
        val verticalSpacing = resources.getDimensionPixelSize(R.dimen.spacing_4x)
        binding!!.secondRecycler.addItemDecoration(SpacingItemDecoration(horizontalSpacing, verticalSpacing, 0))
    }

}
