/*
 * Inflates the IR expand info layout, wraps its LinearLayout root and required okButton in a
 * BaseInfoBinding, and sends button clicks to DeviceClickDispatcher with 22. onCreateView sets
 * the binding and onDestroyView clears it. onViewCreated dereferences it with !!, so it must run
 * after onCreateView and before onDestroyView.
 */
package app.alarm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import app.ui.binding.BaseInfoBinding
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceClickDispatcher
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import androidx.viewbinding.ViewBindings

class IrExpandBaseInfoFragment : Fragment() {
    var binding: BaseInfoBinding? = null
    /**
     * If the okButton lookup returns null, onCreateView throws a NullPointerException naming the id's
     * resource instead of building a partial binding.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_ir_expand_base_info, container, false).also { view ->
            (ViewBindings.findChildViewById<View>(view, R.id.okButton) as CyberixButton?
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(
                        view.getResources().getResourceName(R.id.okButton)
                    )
                )).also { okButton ->
                BaseInfoBinding(view as LinearLayout, okButton, 0).also { binding ->
                    this.binding = binding
                }
            }
    }
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?): Unit = binding!!.button.setOnClickListener(DeviceClickDispatcher(22, this))
}
