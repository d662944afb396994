/*
 * Shows houses from the arguments as a single-choice list with a confirm button that passes the
 * chosen house's cloud id to a MultiplexCallback. V reads the list, and W inflates the layout and
 * checks it. h0 preselects the first house and wires a HousePickSelection as the selection
 * listener. It writes back into selectedHouseId and enables the button.
 */
package app.cytador

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.lifecycle.BundleExtras
import app.cytador.HousePickConfirm as MultiplexCallback
import app.ui.binding.ButtonListBinding
import app.ui.stage.SelectionController
import androidx.viewbinding.ViewBindings
import com.bumptech.glide.d_2.Companion.toHouseSummary
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.SimpleItemAnimator
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.iotapi.entity.house.HouseInfo

class HousePickBottomSheet : Fragment() {
    lateinit var vb: ButtonListBinding
    lateinit var houseList: List<HouseInfo>
    lateinit var houses: MultiplexCallback
    var selectedHouseId: String? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        houseList = if (Build.VERSION.SDK_INT >= 33) {
            BundleExtras.getHouseList(requireArguments()) as List<HouseInfo>
        } else {
            requireArguments().getParcelableArrayList<HouseInfo>("houseList") as List<HouseInfo>
        }
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_house_pick, group, false)
        // missingId follows the lookup in progress, so the exception names the first view that was
        // not found.
        var missingId = R.id.nextButton
        val button = ViewBindings.findChildViewById(view, R.id.nextButton) as CyberixButton?
        if (button != null) {
            missingId = R.id.recycler
            val recycler = ViewBindings.findChildViewById(view, R.id.recycler) as RecyclerView?
            if (recycler != null) {
                val layout = view as LinearLayout
                vb = ButtonListBinding(layout, button, recycler, 0)
                return layout
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {

        val items = houseList.map { it.toHouseSummary() }
        val first = items.firstOrNull()
        // The first house is preselected: its cloudId is kept here while the adapter receives its
        // title. An empty list leaves the id null, the title empty and the button disabled.
        selectedHouseId = first?.cloudId

        val listener = HousePickSelection(this)
        val sheet = MultiplexCallback(listener)
        houses = sheet

        val adapter = SelectionController(
            items,
            listener,
            if (first != null) first.title else "",
            false
        )
        // The same adapter goes to the RecyclerView and to the MultiplexCallback, which
        // TypedWrapper reaches through houses.adapter.
        vb.recyclerView.adapter = adapter
        sheet.adapter = adapter

        (vb.recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

        vb.actionButton.run {
            isEnabled = selectedHouseId != null
            setOnClickListener {
                // The click passes the id with CODE_PICKED only when an id is set.
                selectedHouseId?.let {
                    houses.take(MultiplexCallback.CODE_PICKED, it)
                }
            }
        }
    }
}
