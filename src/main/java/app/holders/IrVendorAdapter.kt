/*
 * Shows a searchable list of IR vendor brands, where loading and "show more" rows are special
 * Brand entries in the same list. allBrands holds the full set and filteredBrands is the
 * prefix-filtered view the adapter actually displays. setDataAndFilter replaces the full set and
 * then runs applyLocalFilter, which rebuilds the filtered list, updates the host fragment's empty
 * state and redraws everything. addToBottom and removeFromBottom change only filteredBrands, so
 * the next filter pass drops those rows unless allBrands also has them. Row clicks go to
 * vendorUpdater through callbacks that carry fixed action codes.
 */
package app.holders

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.router.RouterDiscoveryHandler as ItemTextShowMoreBinding
import views.ViewInflater
import app.ir.wizard.IRVendorSearchListener
import app.ui.binding.ListItemPairBinding
import org.cyberix.android.app.smart_home_services.databinding.ItemLoadingBinding
import logging.Logger3 as Logger
import app.recycler.BaseViewHolder
import app.recycler.RecyclerAdapter
import app.ui.LoadingViewHolder
import app.ui.widgets.ListItemHeader
import vendors.VendorUpdater
import androidx.viewbinding.ViewBindings
import app.viewutils.ViewUtils
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.iotapi.entity.device.Brand

class IrVendorAdapter(private val vendorUpdater: VendorUpdater) : RecyclerAdapter() {
    private val allBrands = arrayListOf<Brand>()
    /**
     * Item count, view types and bound positions all index into this list, never allBrands.
     */
    private val filteredBrands = arrayListOf<Brand>()
    var host: IRVendorSearchListener? = null

    /** The rows shown; the paged (server-filtered) vendor screen replaces them in place. */
    val brands: ArrayList<Brand> get() = filteredBrands

    override fun getItemCount() = filteredBrands.size

    /**
     * The row type comes from the Brand itself: 2 for a loader, 3 for show-more, and 1 for an
     * ordinary vendor. The loader check runs first, so an entry that is both shows as a loader.
     */
    override fun getItemViewType(position: Int): Int = when {
        filteredBrands[position].isLoader() -> 2
        filteredBrands[position].isShowMore() -> 3
        else -> 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder = when (viewType) {
        2 -> LoadingViewHolder(ItemLoadingBinding.inflate(LayoutInflater.from(parent.context), parent).root)
        3 -> {
            val itemView = ViewInflater.inflate(parent, R.layout.item_text_show_more, parent, false)
            // The show-more layout must contain the showMore button; if it is absent, creation
            // fails at once with the resource name in the message.
            val button = ViewBindings.findChildViewById(itemView, R.id.showMore) as CyberixButton?
                ?: throw NullPointerException(
                    "Missing required view with ID: " + itemView.resources.getResourceName(R.id.showMore)
                )
            val binding = ItemTextShowMoreBinding(itemView as FrameLayout, 7, button)
            FrameViewHolder(binding)
        }
        else -> {
            val itemView = ViewInflater.inflate(parent, R.layout.item_ir_vendor, parent, false)
                ?: throw NullPointerException("rootView")
            val item = itemView as CyberixListItem
            // The inflated list item is passed twice, so the binding's view fields point at this
            // same view.
            val binding = ListItemPairBinding(item, item, 4)
            ItemViewHolder(binding)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        when (holder) {
            is LoadingViewHolder -> holder.hideProgress()
            is FrameViewHolder -> (holder.binding.routerInfo as CyberixButton).setOnClickListener(VendorReloadClickListener(vendorUpdater))
            is ItemViewHolder -> {
                val brand = filteredBrands[position]
                holder.binding.secondItem.apply {
                    setHeader(ListItemHeader(brand.getName()))
                    setOnItemClickListener { vendorUpdater.onBrandPicked(brand) }
                }
            }
        }
    }

    /**
     * The spinner runs only while a loading row is on screen, and detaching stops the animation.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        (holder as? LoadingViewHolder)?.progressBar?.apply {
            visibility = View.VISIBLE
            ViewUtils.startAnimation(this)
        }
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        (holder as? LoadingViewHolder)?.progressBar?.let(ViewUtils::stopAnimation)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun applyLocalFilter(input: String) {
        Logger.tree.debug("localFilter")
        filteredBrands.clear()
        allBrands.forEach {
            // A brand matches on a case-insensitive prefix. For example, input "so" keeps "Sony"
            // and "SONOS" but not "Alsonic". An empty input keeps every brand.
            if (it.getName().startsWith(input, true)) filteredBrands.add(it)
        }

        // This call must come after the rebuild, because it picks the visible view from whether
        // filteredBrands is empty.
        updateVendorState(input)
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setDataAndFilter(filter: String, data: List<Brand>) {
        Logger.tree.debug("setDataWithLocalFilter")
        allBrands.clear()
        allBrands.addAll(data)
        applyLocalFilter(filter)
    }

    fun addToBottom(vendor: Brand) {
        Logger.tree.debug("addToBottom %s", vendor.getBrandId())
        // Only the last row is compared, so calling this twice in a row with the same item adds it
        // once. A copy further up the list does not stop the append.
        if (filteredBrands.isNotEmpty() && filteredBrands[filteredBrands.lastIndex] == vendor) {
            Logger.tree.debug("Already exists")
            return
        }
        filteredBrands.add(vendor)
        notifyItemInserted(filteredBrands.lastIndex)
    }

    fun removeFromBottom(vendor: Brand) {
        Logger.tree.debug("deleteAtBottom %s", vendor.getBrandId())
        // The search runs from the end, so if the brand appears twice, only the bottom copy is
        // removed.
        val index: Int = filteredBrands.lastIndexOf(vendor)
        if (index == -1) {
            Logger.tree.debug("element not found")
            return
        }
        filteredBrands.removeAt(index)
        notifyItemRemoved(index)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateVendorState(filter: String) {
        // When nothing matches, the fragment gets the filter text for its empty message. Otherwise
        // the list is shown and the empty state hidden; binding!! throws if the fragment has no
        // binding at that point.
        if (filteredBrands.isEmpty()) {
            host?.fragment?.showSearchEmpty(filter)
        } else {
            host?.fragment?.apply {
                binding!!.vendorRecycler.visibility = View.VISIBLE
                binding!!.emptyState.visibility = View.GONE
            }
        }
    }
}
