/*
 * Shows houses from the arguments as a single-choice list with a confirm button that passes the
 * chosen house's cloud id to a MultiplexCallback. V reads the list, and W inflates the layout and
 * checks it. h0 preselects the first house and wires a tag-0 TypedWrapper as the selection
 * listener. That wrapper writes back into selectedHouseId and enables the button.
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
import app.support.MultiplexCallback
import app.ui.binding.ButtonListBinding
import app.ui.stage.SelectionController
import app.util2.f_2
import com.bumptech.glide.d_2
import j1.e0_2
import n4.p_2
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.iotapi.entity.house.HouseInfo

class HousePickBottomSheet : e0_2() {
    lateinit var vb: ButtonListBinding
    lateinit var houseList: List<HouseInfo>
    lateinit var houses: MultiplexCallback
    var selectedHouseId: String? = null

    override fun V(bundle: Bundle?) {
        super.V(bundle)

        houseList = if (Build.VERSION.SDK_INT >= 33) {
            BundleExtras.getHouseList(n0()) as List<HouseInfo>
        } else {
            n0().getParcelableArrayList<HouseInfo>("houseList") as List<HouseInfo>
        }
    }

    override fun W(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_house_pick, group, false)
        // missingId follows the lookup in progress, so the exception names the first view that was
        // not found.
        var missingId = R.id.nextButton
        val button = f_2.B(view, R.id.nextButton) as CyberixButton?
        if (button != null) {
            missingId = R.id.recycler
            val recycler = f_2.B(view, R.id.recycler) as RecyclerView?
            if (recycler != null) {
                val layout = view as LinearLayout
                vb = ButtonListBinding(layout, button, recycler, 0)
                return layout
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun h0(view: View, bundle: Bundle?) {

        val items = houseList.map { d_2.U(it) }
        val first = items.firstOrNull()
        // The first house is preselected: its cloudId is kept here while the adapter receives its
        // title. An empty list leaves the id null, the title empty and the button disabled.
        selectedHouseId = first?.cloudId

        val listener = TypedWrapper(0, this)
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

        (vb.recyclerView.itemAnimator as? p_2)?.g = false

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
