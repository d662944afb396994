/*
 * Edits a script step's delay inside a bottom sheet. The step and its list position arrive as
 * arguments, and the picker shows the delay as hours, minutes and seconds. Saving writes the total
 * back to the activity-scoped ScriptViewModel as a seconds string. When the step exists, has a
 * position and is marked deletable, onStart turns the parent sheet's close button into a trash
 * button that removes the step. The binding exists only between onCreateView and onDestroyView.
 */
package app.scripts.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelLazy
import androidx.recyclerview.widget.RecyclerView
import app.common.snackbar.AppUtils
import app.ui.widgets.BottomSheetFragment
import app.ui.widgets.HoursItem
import app.ui.widgets.MinutesRange
import app.ui.widgets.SecondsRange
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptViewModel
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.app.smart_home_services.databinding.FragmentDelayBottomSheetBinding
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.iotapi.entity.script.ScriptAction
import java.time.LocalTime

class DelayStepFragment : Fragment() {

    var binding: FragmentDelayBottomSheetBinding? = null
    /**
     * Resolved from the activity's store, so every fragment in that activity gets the same
     * ScriptViewModel instance.
     */
    val viewModel: ScriptViewModel by ViewModelLazy(
        ScriptViewModel::class,
        ViewModelLambda(0, this),
        ViewModelLambda(2, this),
        ViewModelLambda(1, this)
    )

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return FragmentDelayBottomSheetBinding.inflate(inflater, container, false)
            .let {
                binding = it
                binding!!.root
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the destroyed view hierarchy is not held while the fragment itself remains.
        binding = null
    }

    override fun onStart() {
        super.onStart()
        val step = requireArguments().getSerializable("action") as? ScriptAction
        val pos = requireArguments().getInt("position", RecyclerView.NO_POSITION)

        if (step != null && pos != RecyclerView.NO_POSITION && requireArguments().getBoolean("isDeletable")) {
            // Nothing changes if the parent has no view or the view has no such button.
            parentFragment?.view?.findViewById<CyberixIconButton>(R.id.closeButton)?.let {
                it.setIconResource(R.drawable.ic_unsorted_trash_bin)
                it.visibility = View.VISIBLE
                it.setOnClickListener { viewModel.setAction(null, pos) }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val step = requireArguments().getSerializable("action") as? ScriptAction
        val pos = requireArguments().getInt("position", RecyclerView.NO_POSITION)

        (parentFragment as? BottomSheetFragment)?.let {
            AppUtils.applyNavigationBarContrast(it, R.color.bg)
        }

        val initialDelay = step?.delaySecs.orEmpty()
        // A missing or empty delay counts as zero seconds, and a non-numeric delay throws here.
        val initialSec = if (TextUtils.isEmpty(initialDelay)) 0 else initialDelay.toInt()

        binding!!.timePicker.columns = (
            listOf(
                HoursItem(header = null),
                MinutesRange(),
                SecondsRange()
            )
        )
        // For example, 3725 seconds gives 01:02:05, and totals of a day or more clamp the hour to
        // 23. A new step starts at one second so that it can be saved at once.
        val initialTime = step?.let {
            LocalTime.of(
                initialSec.div(3600).coerceIn(0, 23),
                (initialSec % 3600 / 60).coerceIn(0, 59),
                (initialSec % 60).coerceIn(0, 59)
            )
        } ?: run { LocalTime.of(0, 0, 1) }

        binding!!.timePicker.time = (initialTime)
        // Save stays disabled whenever the picked duration is zero.
        binding!!.saveAction.isEnabled = initialTime.let {
            (it.hour * 60 * 60 + it.minute * 60 + it.second) > 0
        }

        binding!!.timePicker.onValueChanged = {
            binding!!.saveAction.isEnabled = (it.hour * 60 * 60 + it.minute * 60 + it.second) > 0
        }

        binding!!.saveAction.setOnClickListener {
            binding!!.timePicker.time.run {
                (hour * 60 * 60 + minute * 60 + second).toString()
            }.also {
                // A new delay step is appended; an edited one replaces the step at its position.
                val delay = ScriptAction.builder().apply { delay(it) }.build()
                if (step == null) viewModel.addAction(delay) else viewModel.setAction(delay, pos)
            }
        }
    }
}
