/*
 * Inflates the IR expand info layout, wraps its LinearLayout root and required okButton in a
 * BaseInfoBinding, and sends button clicks to DeviceClickDispatcher with 22. W sets the binding
 * and Y clears it. h0 dereferences it with !!, so h0 must run after W and before Y.
 */
package app.alarm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.ui.binding.BaseInfoBinding
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceClickDispatcher
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton

class IrExpandBaseInfoFragment : j1.e0_2() {
    var binding: BaseInfoBinding? = null
    /**
     * If the okButton lookup returns null, W throws a NullPointerException naming the id's
     * resource instead of building a partial binding.
     */
    override fun W(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_ir_expand_base_info, container, false).also { view ->
            (br.f_2.B(view, R.id.okButton) as CyberixButton?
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
    override fun Y() {
        super.Y()
        binding = null
    }
    override fun h0(view: View, savedInstanceState: Bundle?): Unit = binding!!.button.setOnClickListener(DeviceClickDispatcher(22, this))
}
