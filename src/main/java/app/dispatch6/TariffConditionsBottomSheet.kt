/*
 * Shows the conditions of one tariff in a bottom sheet backed by PaymentViewModel. onCreateView
 * inflates the layout and checks each required child view in turn, and it fails with the id of the
 * first view not found. onViewCreated then wires the back button and the advantages list, observes
 * subscriptionErrors (TariffConditionsResult fills the sheet), requests the tariff and shows the
 * progress bar. setContentVisible switches the list, the help button and the banner together.
 * onDestroyView and onDismiss release the pending dialog and the error stream.
 */
package app.dispatch6

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.stage.FunctionObserverAdapter as h1_2
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.snackbar.AppUtils as FragmentUtils
import app.common.view.ViewUtils
import app.payment.PaymentViewModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import androidx.fragment.app.activityViewModels
import androidx.viewbinding.ViewBindings
import org.cyberix.android.app.smart_home_services.databinding.LayoutTariffDetailsBannerBinding as AlarmHintBinding
import org.cyberix.android.app.smart_home_services.databinding.FragmentTariffConditionsBottomSheetBinding as ToolbarBinding
import app.ui.widgets.TwoButtonDialog
import com.google.android.material.button.MaterialButton
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.ShadowLayout

/**
 * tariffId defaults to empty and is passed unchanged to loadTariff in onViewCreated.
 */
class TariffConditionsBottomSheet(
  @JvmField
  val tariffId: String = ""
) : BottomSheetDialogFragment() {

  lateinit var binding: ToolbarBinding

  /**
   * Scoped to the host activity, like the other tariff screens.
   */
  private val viewModel: PaymentViewModel by activityViewModels()

  /**
   * onDestroyView dismisses and clears this dialog before the base teardown.
   */
  var pendingJob: TwoButtonDialog? = null

  /**
   * All four views change together. GONE, rather than INVISIBLE, frees their layout space while
   * hidden.
   */
  fun setContentVisible(isVisible: Boolean) {
    if (isVisible) {
      (binding.tariffAdvantages as RecyclerView).visibility = View.VISIBLE
      (binding.help as MaterialButton).visibility = View.VISIBLE
      ((binding.tariffDetailsBanner as AlarmHintBinding).hintText as TextView).visibility = View.VISIBLE
      ((binding.tariffDetailsBanner as AlarmHintBinding).shadowLayout as ShadowLayout).visibility = View.VISIBLE
    } else {
      (binding.tariffAdvantages as RecyclerView).visibility = View.GONE
      (binding.help as MaterialButton).visibility = View.GONE
      ((binding.tariffDetailsBanner as AlarmHintBinding).hintText as TextView).visibility = View.GONE
      ((binding.tariffDetailsBanner as AlarmHintBinding).shadowLayout as ShadowLayout).visibility = View.GONE
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    // The layout is inflated with no parent, so its root gets no layout params from a container.
    val view = inflater.inflate(R.layout.fragment_tariff_conditions_bottom_sheet, null, false)
    // id of the child view checked last, reported when it is missing
    var missingId = R.id.help
    // Each lookup sets missingId before it is tried, so the exception names exactly the view that
    // was not found. slide and toolbarTitle are only checked for presence and are not kept.
    val help = ViewBindings.findChildViewById<View>(view, R.id.help) as MaterialButton?
    if (help != null) {
      missingId = R.id.loadProgressBar
      val loadProgressBar = ViewBindings.findChildViewById<View>(view, R.id.loadProgressBar) as ProgressBar?
      if (loadProgressBar != null) {
        missingId = R.id.slide
        if ((ViewBindings.findChildViewById<View>(view, R.id.slide) as LinearLayout?) != null) {
          missingId = R.id.tariffAdvantages
          val tariffAdvantages = ViewBindings.findChildViewById<View>(view, R.id.tariffAdvantages) as RecyclerView?
          if (tariffAdvantages != null) {
            missingId = R.id.tariffBackButton
            val tariffBackButton = ViewBindings.findChildViewById<View>(view, R.id.tariffBackButton) as ImageView?
            if (tariffBackButton != null) {
              missingId = R.id.tariffDetailsBanner
              val bannerView = ViewBindings.findChildViewById<View>(view, R.id.tariffDetailsBanner)
              if (bannerView != null) {
                // The banner gets its own AlarmHintBinding, which setContentVisible reaches into
                // for hintText and shadowLayout.
                val banner = AlarmHintBinding.bind(bannerView)
                missingId = R.id.toolbarTitle
                if ((ViewBindings.findChildViewById<View>(view, R.id.toolbarTitle) as TextView?) != null) {
                  // binding is assigned only here, so any member that reads it before onCreateView succeeds
                  // hits an uninitialized lateinit.
                  binding = ToolbarBinding(
                    view as ConstraintLayout,
                    help,
                    loadProgressBar,
                    tariffAdvantages,
                    tariffBackButton,
                    banner
                  )
                  return binding.root as ConstraintLayout
                }
              }
            }
          }
        }
      }
    }
    // getResourceName turns the id into its full resource name. For example, a missing help button
    // yields a name ending in id/help.
    val resourceName = view.resources.getResourceName(missingId)
    throw NullPointerException("Missing required view with ID: " + resourceName)
  }

  override fun onDestroyView() {
    // The dialog is dismissed before super.onDestroyView() so that it does not outlive the sheet.
    pendingJob?.dismiss()
    pendingJob = null

    super.onDestroyView()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    FragmentUtils.expandSheetMatchParent(this)

    (binding.tariffBackButton as ImageView).setOnClickListener(TariffConditionsClickListener(this, 0))
    (binding.tariffAdvantages as RecyclerView).layoutManager = LinearLayoutManager(requireContext())

    viewModel.subscriptionErrors.observe(viewLifecycleOwner, h1_2(TariffConditionsResult(this), 13))

    // The load request uses the tariffId given at construction, which is empty by default.
    viewModel.loadTariff(tariffId)

    // Nothing in this class hides the progress bar again after it is shown here.
    ViewUtils.showProgress(binding.loadProgressBar as ProgressBar)

    FragmentUtils.applyNavigationBarContrast(this, R.color.colorActivity)
  }

  override fun onDismiss(dialog: DialogInterface) {
    super.onDismiss(dialog)

    // subscriptionErrors is the same object that onViewCreated began observing. It is reset only
    // after the base dismissal has run, so the next sheet does not get this tariff's result.
    viewModel.subscriptionErrors.reset()
  }
}
