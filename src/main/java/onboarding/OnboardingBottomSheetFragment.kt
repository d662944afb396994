/*
 * Shows onboarding as a bottom sheet that pages through the items of an activity-scoped view
 * model, with one child fragment per item. onCreateView builds the view holder, and onViewCreated
 * fills the pager and restores currentPage. navigate and updateButtons keep currentPage, the pager
 * position and the button states in step. Every handler reads the shared binding through !!, so
 * they only work between onCreateView and onDestroyView, while binding is non-null.
 */
package onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Space
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.viewbinding.ViewBindings
import app.common.snackbar.AppUtils
import app.ui.FragmentPagerAdapterCompat
import org.cyberix.android.app.smart_home_services.databinding.OnboardingBottomSheetBinding
import onboarding.OnboardingNextClickListener as ActionClickListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.CustomViewPager
import stories.StoryPageChangeListener
import stories.StoryStateCallback
import extensions.newPagerAdapter
import utils.LazyUtils

class OnboardingBottomSheetFragment : BottomSheetDialogFragment() {

    private val viewModel: OnboardingViewModel by activityViewModels()

    internal var binding: OnboardingBottomSheetBinding? = null

    /**
     * Current pager index; it lives on the fragment instance rather than on the view, so
     * onViewCreated puts a recreated view back on the same page.
     */
    var currentPage = 0

    /**
     * The first value of viewModel.items is cached here, so this sheet does not pick up a later
     * reassignment of items in the view model.
     */
    private val pages by lazy { viewModel.items }

    private var pagerAdapter: FragmentPagerAdapterCompat? = null

    /**
     * Backing list handed to the pager adapter; it is cleared before it is refilled, so a second
     * onViewCreated does not append a duplicate set of pages.
     */
    private val pageFragments = ArrayList<Fragment>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.onboarding_bottom_sheet, null, false)

        // id always names the view being looked up, so the thrown message names the first missing
        // view; for example, if next is absent the error cites R.id.next.
        var id = R.id.back
        val back = ViewBindings.findChildViewById<MaterialButton>(view, R.id.back)
        if (back != null) {
            id = R.id.next
            val next = ViewBindings.findChildViewById<MaterialButton>(view, R.id.next)
            if (next != null) {
                id = R.id.pager
                val pager = ViewBindings.findChildViewById<CustomViewPager>(view, R.id.pager)
                if (pager != null) {
                    id = R.id.pass
                    val pass = ViewBindings.findChildViewById<MaterialButton>(view, R.id.pass)
                    if (pass != null) {
                        id = R.id.passSpace
                        val passSpace = ViewBindings.findChildViewById<Space>(view, R.id.passSpace)
                        if (passSpace != null) {
                            id = R.id.space
                            val space = ViewBindings.findChildViewById<Space>(view, R.id.space)
                            if (space != null) {
                                val root = view as LinearLayout
                                binding = OnboardingBottomSheetBinding(root, back, next, pager, pass, passSpace, space)
                                return root
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        pagerAdapter = null
        // The pager's adapter is detached before the binding is dropped, because the !! here would
        // throw once binding is null.
        binding!!.pager.adapter = null
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppUtils.expandBottomSheet(this)
        dialog?.window?.let { LazyUtils.setupWindow(it) }

        val sheetDialog = (dialog as BottomSheetDialog)

        sheetDialog.behavior.apply { addBottomSheetCallback(StoryStateCallback(this@OnboardingBottomSheetFragment, 2)) }

        val fragments = pages.mapIndexed { _, page ->
            OnboardingPageFragment().apply {
                // This key must match the one OnboardingPageFragment reads its page from.
                arguments = Bundle().apply { putParcelable("ONBOARDING_KEY", page) }
            }
        }
        pageFragments.clear()
        pageFragments.addAll(fragments)
        pagerAdapter = newPagerAdapter(childFragmentManager, pageFragments)
        binding!!.pager.adapter = pagerAdapter
        binding!!.pager.currentItem = currentPage
        binding!!.pager.addOnPageChangeListener(StoryPageChangeListener(3, this))
        binding!!.pager.currentItem = currentPage

        // updateButtons only reads currentPage and pages, so here it gives the buttons the state
        // for the restored page.
        updateButtons()

        binding!!.pass.setOnClickListener(PageClickListener(this, 0))
    }

    /** However the sheet closes, the onboarding is over for the screen that showed it. */
    override fun onDismiss(dialog: android.content.DialogInterface) {
        super.onDismiss(dialog)
        viewModel.state.value = org.cyberix.android.core.model.StateData.Success(Unit)
    }

    fun navigate(forward: Boolean) {
        // target is clamped to 0..size-1: with 3 pages, forward from 1 gives 2, while back from 0
        // stays at 0 and changes nothing.
        var target = currentPage
        val size = pages.size
        if (forward && target < size - 1) {
            target++
        } else if (!forward && target > 0) {
            target--
        }

        // Moving forward from the last page closes the sheet.
        if (forward && currentPage == pages.size - 1) {
            dismiss()
            return
        }

        // When target equals currentPage, as with back on the first page, nothing happens;
        // otherwise the buttons are updated before the pager moves.
        if (target != currentPage) {
            currentPage = target
            updateButtons()
            binding!!.pager.setCurrentItem(currentPage)
        }
    }

    /** The page listener's call after a swipe changed currentPage. */
    fun onCurrentPageChanged() = updateButtons()

    fun updateButtons() {
        val page = currentPage
        val size = pages.size
        // With 3 pages, page 0 takes the first branch, page 1 the second since 1 < 2, and page 2
        // the last, with the to_main label; with a single page, page 0 fails both size > 1 and 0 <
        // 0, so it goes straight to the final state.
        val finish = if (page == 0 && size > 1) {
            FinishPolicy(false, true, R.string.next, false)
        } else if (page < size - 1) {
            FinishPolicy(true, false, R.string.next, false)
        } else {
            FinishPolicy(true, false, R.string.to_main, true)
        }
        val holder = binding!!

        // Listeners are reattached on every call, so the next button always carries the policy for
        // the current page.
        holder.next.visibility = View.VISIBLE
        holder.back.visibility = if (finish.showBack) View.VISIBLE else View.GONE
        holder.space.visibility = if (finish.showSpace) View.VISIBLE else View.GONE
        holder.next.text = getString(finish.labelRes)
        holder.next.setOnClickListener(ActionClickListener(finish, this))
        holder.back.setOnClickListener(PageClickListener(this@OnboardingBottomSheetFragment, 1))
        val passButton = holder.pass
        // The pass button and its stand-in space are set to opposite visibilities, keyed on
        // whether the policy is final.
        passButton.visibility = if (finish.isFinal) View.GONE else View.VISIBLE
        holder.passSpace.visibility = if (finish.isFinal) View.VISIBLE else View.GONE
    }
}
