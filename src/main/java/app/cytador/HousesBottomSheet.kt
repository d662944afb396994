/*
 * Shows houses taken from its arguments in a bottom sheet and reports the tapped house to a
 * listener. Setup runs through the overrides in turn. U picks the listener, V reads the house
 * list, and W builds the MultiplexCallback whose click handler maps a summary back to its
 * HouseInfo. h0 then binds that callback to the view with the summaries and the current house id.
 */
package app.cytador

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.lifecycle.BundleExtras
import app.cytador.HouseListSheet as MultiplexCallback
import com.bumptech.glide.d_2.Companion.toHouseSummary
import house.ShellHouse
import androidx.fragment.app.Fragment
import org.cyberix.android.iotapi.entity.house.HouseInfo

class HousesBottomSheet : Fragment() {
    lateinit var houseList: List<HouseInfo>
    var listener: HousesClickListener? = null
    lateinit var sheet: MultiplexCallback

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val parent = parentFragment
        // The listener is taken from y's own y only when it implements HousesClickListener;
        // otherwise it stays null and clicks do nothing.
        if (parent != null) {
            val grandParent = parent.parentFragment
            if (grandParent is HousesClickListener) {
                listener = grandParent
            }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // houseList is set only when g is non-null, and h0 reads it, so h0 fails on the
        // uninitialized property when there are no arguments.
        if (arguments != null) {
            houseList = if (Build.VERSION.SDK_INT >= 33) {
                BundleExtras.getHouseList(requireArguments()) as List<HouseInfo>
            } else {
                requireArguments().getParcelableArrayList<HouseInfo>("houseList") as List<HouseInfo>
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        sheet = MultiplexCallback(28, { summary: ShellHouse ->
            listener?.onHouseClicked(findHouse(this, summary))
        })
        return MultiplexCallback.inflateView(inflater, group)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        sheet.bindViews(
            view,
            houseList.map { it.toHouseSummary() },
            arguments?.getString("currentHouseId", "") ?: ""
        )
    }

    companion object {
        @JvmStatic
        fun findHouse(fragment: HousesBottomSheet, summary: ShellHouse): HouseInfo? {
            // Matches houseIdCloud against the summary's cloudHouseId(); when nothing matches, the
            // listener receives null.
            return fragment.houseList.find { house -> house.houseIdCloud == summary.cloudId }
        }
    }
}
